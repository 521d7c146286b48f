package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.cleartk.ne.type.NamedEntityMention;

/**
 * The Class TargetEntityAnnotation.
 */
public class TargetEntityAnnotation extends NamedEntityMention {
	/** @generated */
	public final static int typeIndexID = JCasRegistry
			.register(TargetEntityAnnotation.class);

	/** @generated */
	@SuppressWarnings("hiding")
	public final static int type = typeIndexID;

	/** @generated */
	public int getTypeIndexID() {
		return typeIndexID;
	}

	/** @generated */
	protected TargetEntityAnnotation() {
		/* intentionally empty block */
	}

	/**
	 * Internal - constructor used by generator
	 * 
	 * @param addr
	 *            the addr
	 * @param type
	 *            the type
	 * @generated
	 */
	public TargetEntityAnnotation(int addr, TOP_Type type) {
		super(addr, type);
		readObject();
	}

	/**
	 * @generated
	 * @param jcas
	 *            JCas to which this Feature Structure belongs
	 */
	public TargetEntityAnnotation(JCas jcas) {
		super(jcas);
		readObject();
	}

	/** @generated */
	public TargetEntityAnnotation(JCas jcas, int begin, int end) {
		super(jcas);
		setBegin(begin);
		setEnd(end);
		readObject();
	}

	/**
	 * Read object.
	 */
	private void readObject() {
		/* default - does nothing empty block */
	}

	/**
	 * Instantiates a new target entity annotation.
	 * 
	 * @param mention
	 *            the mention
	 */
	public TargetEntityAnnotation(NamedEntityMention mention) {
		setAnnotation(mention.getAnnotation());
		setBegin(mention.getBegin());
		setMentionedEntity(mention.getMentionedEntity());
		setEnd(mention.getEnd());
		setMentionId(mention.getMentionId());
		setMentionType(mention.getMentionType());
	}

}
