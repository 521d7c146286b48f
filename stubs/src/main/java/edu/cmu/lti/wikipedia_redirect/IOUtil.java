/*
 * Stand-in for edu.cmu.lti.wikipedia_redirect.IOUtil (on no registry): reads a WikipediaRedirect
 * saved with Java serialization.
 */
package edu.cmu.lti.wikipedia_redirect;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class IOUtil {

	public static WikipediaRedirect loadWikipediaRedirect(File file) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
		try {
			return (WikipediaRedirect) in.readObject();
		} finally {
			in.close();
		}
	}
}
