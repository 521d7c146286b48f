/*
 * Holds a mutable begin and end offset behind the AnnotationPojo accessors; nothing checks that
 * begin is at most end.
 */
package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import com.welsalor.sendalyzeit.textanalytics.core.AnnotationPojo;

/**
 * Basic pojo for {@link AnnotationPojo}: a begin/end span.
 */
public class BaseAnnotationPojo implements AnnotationPojo {

	private static final long serialVersionUID = 1L;
	private int begin;
	private int end;

	public BaseAnnotationPojo(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	/**
	 * Leaves both offsets at 0 until the setters run.
	 */
	public BaseAnnotationPojo() {
	}

	@Override
	public int getBegin() {
		return begin;
	}

	@Override
	public void setBegin(int begin) {
		this.begin = begin;
	}

	@Override
	public int getEnd() {
		return end;
	}

	@Override
	public void setEnd(int end) {
		this.end = end;
	}
}
