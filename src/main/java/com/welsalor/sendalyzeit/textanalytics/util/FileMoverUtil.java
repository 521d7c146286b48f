package com.welsalor.sendalyzeit.textanalytics.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * File helpers: writing lines, creating files and folders, clearing folders and copying streams.
 */
public class FileMoverUtil {

	/**
	 * Writes each string as a line of the file at path, creating its parent folders.
	 */
	public static void writeStringListToFile(Collection<String> lines, String path) {
		try {
			FileUtils.writeLines(new File(path), "UTF-8", lines);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void writeStringListToFile(String[] lines, String path) {
		writeStringListToFile(Arrays.asList(lines), path);
	}

	/**
	 * Creates the file, or the folder when directory is true, with its parent folders.
	 */
	public static void createFile(File file, boolean directory) throws IOException {
		if (directory) {
			FileUtils.forceMkdir(file);
		} else {
			if (file.getParentFile() != null)
				FileUtils.forceMkdir(file.getParentFile());
			file.createNewFile();
		}
	}

	/**
	 * Deletes everything below the folder, keeping the folder itself.
	 */
	public static void deleteSubDirectories(File dir) throws IOException {
		FileUtils.cleanDirectory(dir);
	}

	public static void copyInputStream(InputStream in, OutputStream out) throws IOException {
		IOUtils.copy(in, out);
	}
}
