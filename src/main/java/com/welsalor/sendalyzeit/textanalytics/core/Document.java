/*
 * Holds a title and a text with value-based equality, so documents can serve as hash keys; equals
 * and hashCode both look at title and content and handle nulls.
 */
package com.welsalor.sendalyzeit.textanalytics.core;

import java.io.Serializable;

/**
 * A page: its title and its text. Two documents are equal when both title and content are.
 */
public class Document implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String content;

	public Document(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * This changes the hash code, so a document already used as a hash key cannot be found under
	 * its old hash afterwards.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Document))
			return false;
		Document other = (Document) o;
		return (title == null ? other.title == null : title.equals(other.title))
				&& (content == null ? other.content == null : content.equals(other.content));
	}

	@Override
	public int hashCode() {
		// Combines both hashes and counts a null field as 0, which matches how equals treats null.
		return 31 * (title == null ? 0 : title.hashCode()) + (content == null ? 0 : content.hashCode());
	}

	@Override
	public String toString() {
		return title;
	}
}
