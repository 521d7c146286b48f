package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

public class SubjectAnnotation extends Annotation {

	/**
	 * @generated
	 * @ordered
	 */
	public final static int typeIndexID = JCasRegistry
			.register(SubjectAnnotation.class);

	/**
	 * @generated
	 * @ordered
	 */
	@SuppressWarnings("hiding")
	public final static int type = typeIndexID;

	/** @generated */
	public int getTypeIndexID() {
		return typeIndexID;
	}

	public SubjectAnnotation() {
	}

	/**
	 * Internal - constructor used by generator
	 * 
	 * @generated
	 */
	public SubjectAnnotation(int addr, TOP_Type type) {
		super(addr, type);
	}

	/** @generated */
	public SubjectAnnotation(JCas jcas, int begin, int end) {
		super(jcas, begin, end);
	}

	private void readObject() {
		/* default - does nothing empty block */
	}

	// *--------------*
	// * Feature: wordSense

	/**
	 * getter for wordSense - gets
	 * 
	 * @generated
	 * @return value of the feature
	 */
	public float getWordSense() {
		if (SubjectAnnotation_Type.featOkTst
				&& ((SubjectAnnotation_Type) jcasType).casFeat_wordSense == null)
			jcasType.jcas
					.throwFeatMissing(
							"wordSense",
							"com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation");
		return jcasType.ll_cas.ll_getFloatValue(addr,
				((SubjectAnnotation_Type) jcasType).casFeatCode_wordSense);
	}

	/**
	 * setter for wordSense - sets
	 * 
	 * @generated
	 * @param v
	 *            value to set into the feature
	 */
	public void setWordSense(float v) {
		if (SubjectAnnotation_Type.featOkTst
				&& ((SubjectAnnotation_Type) jcasType).casFeat_wordSense == null)
			jcasType.jcas
					.throwFeatMissing(
							"wordSense",
							"com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation");
		jcasType.ll_cas.ll_setFloatValue(addr,
				((SubjectAnnotation_Type) jcasType).casFeatCode_wordSense, v);
	}

	public SubjectAnnotation(JCas jcas) {
		super(jcas);
	}

	private String subjectText;

	public String getSubjectText() {
		return subjectText;
	}

	public void setSubjectText(String subjectText) {
		this.subjectText = subjectText;
	}

}
