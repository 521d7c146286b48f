/*
 * Finds the likely languages of a text with the langdetect library and maps each language code to
 * its probability. init must run first: loadProfilesDir finds the profiles directory on the
 * classpath, or extracts it from the jar into the working directory through loadWordnetDir. The
 * static loc holds that directory and is shared by all instances. destroy clears the library's
 * loaded profiles and marks loc for deletion at exit.
 */
package com.welsalor.sendalyzeit.textanalytics.service.base;

import com.welsalor.sendalyzeit.textanalytics.langdetect.LangDetectService;
import com.welsalor.sendalyzeit.textanalytics.util.FileMoverUtil;
import com.cybozu.labs.langdetect.Detector;
import com.cybozu.labs.langdetect.DetectorFactory;
import com.cybozu.labs.langdetect.LangDetectException;
import com.cybozu.labs.langdetect.Language;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.springframework.core.io.ClassPathResource;

/**
 * 
 * Language detection implementation backed by the cybozu langdetect library.
 * 
 * The n gram profiles are looked up on the classpath; when running from a jar
 * they are extracted to the working directory first.
 *
 */
public class LangDetectServiceImpl implements LangDetectService {

	private Detector detector;
	private static File loc;
	private boolean loaded = true;
	
	

	public void init() throws LangDetectException {

		try {
			loc = loadProfilesDir();
		} catch (IOException e) {
			throw new LangDetectException(null, e.getMessage());
		}

		// Profiles are read from a profiles subdirectory. After jar extraction loc is the relative
		// com/welsalor/sendalyzeit/profiles, so this reads com/welsalor/sendalyzeit/profiles/profiles under
		// the working directory.
		DetectorFactory.loadProfile(loc + "/profiles");
		// This detector is only kept for getDetector; getLanguageGuesses builds its own.
		detector = DetectorFactory.create();
	}
	
	public void destroy() {
		DetectorFactory.clear();
		loc.deleteOnExit();
	}

	public Map<String, Double> getLanguageGuesses(String text)  {
		try {
			if(!loaded) {
				DetectorFactory.loadProfile(loc + "/profiles");
				loaded = true;
			}
			// A fresh Detector on each call keeps text appended by earlier calls out of this
			// result.
			Detector detector = DetectorFactory.create();
			detector.append(text);
			// The map holds only the languages this list returns, so it can be shorter than the
			// loaded profile set. A detection failure is rethrown unchecked below.
			List<Language> languages = detector.getProbabilities();
			Map<String,Double> map = new HashMap<String, Double>();
			for(Language l : languages)
				map.put(l.lang, l.prob);
			return map;
		} catch (LangDetectException e) {
			throw new RuntimeException(e);
		} 
	}
	
	public static File loadProfilesDir() throws IOException  {
	    String wordnetDir = "com/welsalor/sendalyzeit/profiles";
		ClassPathResource resource = new ClassPathResource(wordnetDir);
		// A missing resource fails with an unchecked exception rather than the declared
		// IOException.
		if(!resource.exists())
			throw new IllegalStateException("Wordnet doesn't exist ");

		String uri = resource.getURI().toString();
		if(uri.startsWith("jar:")) {
			// reduce the jar URL to the path of the jar file itself
			uri = uri.replace("!com/welsalor/sendalyzeit/profiles","");
			uri = uri.replace("jar:file:","");
			// E.g. jar:file:/opt/app.jar!/com/welsalor/sendalyzeit/profiles ends as /opt/app.jar. A URI
			// without '!' makes substring throw.
			uri = uri.substring(0,uri.lastIndexOf('!'));
			return loadWordnetDir(new File(URLDecoder.decode(uri, "UTF-8")),wordnetDir);
		}
		else {
			try {
				// When the classes are not in a jar, the classpath directory is used in place and
				// nothing is copied.
				return resource.getFile();
			} catch (FileNotFoundException e) {
		    	throw new RuntimeException("Wordnet couldn't be loaded " + resource.getURI());
			}
		}
	}


	public static File loadWordnetDir(File input,String wordnetDir) throws IOException {
		if(input.isDirectory())
			return input;
		JarFile jar = new JarFile(input);

		int numEntriesLoaded = 0;

		List<String> files = new ArrayList<String>();
		// Jar directory entries end in '/', so the lookup needs the suffix.
		JarEntry directory = jar.getJarEntry(wordnetDir + "/");
		if(directory == null)
			throw new IllegalArgumentException("Entry " + wordnetDir + " not found!");

		if(!directory.isDirectory())
			throw new IllegalArgumentException(" Entry " + wordnetDir + " not a directory!");



		Enumeration<JarEntry> entries = jar.entries();
		File dir = new File(wordnetDir);
		File wordnetCheck = new File(wordnetDir);
		if(wordnetCheck.exists()) 
			FileMoverUtil.deleteSubDirectories(wordnetCheck);
		
		while(entries.hasMoreElements()) {
			JarEntry next = entries.nextElement();
			String name = next.getName();
			files.add(name);

			// indexOf returning 0 is a prefix test. Entry names are relative, so for example
			// com/welsalor/sendalyzeit/profiles/profiles/en is written to that same path under the
			// working directory.
			if(name.indexOf(wordnetDir) == 0) {
				numEntriesLoaded++;


				if(next.isDirectory())
					new File(next.getName()).mkdirs();
				else {
					InputStream is = jar.getInputStream(next);
					// createNewFile needs the parent directory to exist, so this relies on the jar
					// listing each directory entry before the files inside it.
					File f = new File(name);
					f.createNewFile();
					FileOutputStream fos = new FileOutputStream(f);
					FileMoverUtil.copyInputStream(is,fos);
					fos.flush();
					fos.close();
					is.close();
				}

			}

		}


		jar.close();
		// Also sets the shared static loc, which destroy later marks for deletion.
		loc = dir;
		return dir;
	}

	

	
	
	public Detector getDetector() {
		return detector;
	}

	public void setDetector(Detector detector) {
		this.detector = detector;
	}

}
