/*
 * Holds one SRL predicate over a begin/end span with its sense, base form, frame set and covered
 * text, and keeps its arguments in a list of its own.
 */
package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import com.welsalor.sendalyzeit.textanalytics.core.SRLArgument;
import com.welsalor.sendalyzeit.textanalytics.core.SRLPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Basic pojo for {@link SRLPredicate}
 *
 */
public class SRLPredicateImpl extends BaseAnnotationPojo implements
		SRLPredicate {
	private static final long serialVersionUID = 8219309228988167456L;
	private int sense;
	private String baseForm;
	private List<SRLArgument> args;
	private String frameSet;
	private String coveredText;

	public SRLPredicateImpl(int begin,int end) {
		super(begin,end);
	}
	
	public SRLPredicateImpl() {
		super();
	}
	
	@Override
	public String getCoveredText() {
		return this.coveredText;
	}
	
	@Override
	public void setCoveredtText(String coveredText) {
		this.coveredText=coveredText;
	}

	@Override
	public String getFrameSet() {
		return this.frameSet;
	}

	@Override
	public void setFrameSet(String frameSet) {
		this.frameSet=frameSet;
	}

	public int getSense() {
		return this.sense;
	}

	public void setSense(int sense) {
		this.sense = sense;
	}

	public String getBaseForm() {
		return this.baseForm;
	}

	public void setBaseForm(String baseForm) {
		this.baseForm = baseForm;
	}

	/**
	 * Returns the stored list itself, or null if setArgs was never called.
	 */
	public Collection<SRLArgument> getArgs() {
		return this.args;
	}

	/**
	 * Copies the given collection into a new ArrayList, so later changes to the caller's
	 * collection do not show here. A null argument makes the ArrayList constructor throw
	 * NullPointerException.
	 */
	public void setArgs(Collection<SRLArgument> args2) {
		this.args = new ArrayList<SRLArgument>(args2);
	}
	
	

}
