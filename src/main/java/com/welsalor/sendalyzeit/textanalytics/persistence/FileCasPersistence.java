/*
 * Stores a CAS as an XCAS file under baseDir, which defaults to the working directory, and reads
 * one back into a given CAS. save returns the file's absolute path, and load takes that path as
 * from.
 */
package com.welsalor.sendalyzeit.textanalytics.persistence;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.impl.XCASDeserializer;
import org.apache.uima.cas.impl.XCASSerializer;

public class FileCasPersistence implements CASPersistence {
	private String baseDir = "." ;
	@Override
	public Object save(CAS cas) throws Exception   {
		// A random UUID name gives each save its own file, even when several batches save at once.
		String fileName = UUID.randomUUID().toString();
		File save = new File(this.baseDir,fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(save));
		// The stream is closed even when serialization fails.
		try {
			XCASSerializer.serialize(cas, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		return save.getAbsolutePath();
	}

	@Override
	public void load(String from, CAS loadFrom) throws Exception {
		// from may be relative, in which case it resolves against the working directory rather
		// than baseDir.
		File f = new File(from);
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f));
		try {
			XCASDeserializer.deserialize(bis, loadFrom);
		} finally {
			bis.close();
		}

	}

	public String getBaseDir() {
		return baseDir;
	}

	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

}
