package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

public class TargetVerbAnnotation extends Annotation {
	 @SuppressWarnings("hiding")
	public final static int typeIndexID = JCasRegistry
			.register(TargetVerbAnnotation.class);

	 @SuppressWarnings("hiding")
	public final static int type = typeIndexID;

	public int getTypeIndexID() {
		return typeIndexID;
	}
	public TargetVerbAnnotation() {}


	public TargetVerbAnnotation(int addr, TOP_Type type) {
		super(addr, type);
		readObject();
	}
	
	public TargetVerbAnnotation(int addr, TOP_Type type,String verb) {
		super(addr, type);
		this.verb=verb;
	}

	public TargetVerbAnnotation(JCas jcas, int begin, int end,String verb) {
		super(jcas, begin, end);
		this.verb=verb;
	}

	public TargetVerbAnnotation(JCas jcas) {
		super(jcas);
	}

	
	 /**
	  * Held only in this Java object, not as a CAS feature. Constructors without a verb argument
	  * leave it null, and toString then prints "null".
	  */
	 protected String verb;

	public TargetVerbAnnotation(JCas jCas, int begin, int end) {
		super(jCas, begin, end);
	}
	
	private void readObject() {
	
	}
	
	@Override
	public String toString() {
		return super.toString() + "\n" + " VERB " + verb;
	}
	

}
