package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.cas.Feature;
import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.impl.CASImpl;
import org.apache.uima.cas.impl.FSGenerator;
import org.apache.uima.cas.impl.FeatureImpl;
import org.apache.uima.cas.impl.TypeImpl;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.tcas.Annotation_Type;

/** 
 * @generated */
public class SubjectAnnotation_Type extends Annotation_Type {
  /** @generated */
  @Override
  protected FSGenerator getFSGenerator() {return fsGenerator;}
  /** @generated */
  private final FSGenerator fsGenerator = 
    new FSGenerator() {
      public FeatureStructure createFS(int addr, CASImpl cas) {
  			 if (SubjectAnnotation_Type.this.useExistingInstance) {
  			   // Return eq fs instance if already created
  		     FeatureStructure fs = SubjectAnnotation_Type.this.jcas.getJfsFromCaddr(addr);
  		     if (null == fs) {
  		       fs = new SubjectAnnotation(addr, SubjectAnnotation_Type.this);
  			   SubjectAnnotation_Type.this.jcas.putJfsFromCaddr(addr, fs);
  			   return fs;
  		     }
  		     return fs;
        } else return new SubjectAnnotation(addr, SubjectAnnotation_Type.this);
  	  }
    };
  /** @generated
   * @ordered 
   */
  @SuppressWarnings ("hiding")
  public final static int typeIndexID = SubjectAnnotation.typeIndexID;
  /** @generated
   * @ordered 
   */
  @SuppressWarnings ("hiding")
  public final static boolean featOkTst = JCasRegistry.getFeatOkTst("com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation");
 
  /** @generated */
  final Feature casFeat_wordSense;
  /** @generated */
  final int     casFeatCode_wordSense;
  /** @generated */ 
  public float getWordSense(int addr) {
        if (featOkTst && casFeat_wordSense == null)
      jcas.throwFeatMissing("wordSense", "com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation");
    return ll_cas.ll_getFloatValue(addr, casFeatCode_wordSense);
  }
  /** @generated */    
  public void setWordSense(int addr, float v) {
        if (featOkTst && casFeat_wordSense == null)
      jcas.throwFeatMissing("wordSense", "com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation");
    ll_cas.ll_setFloatValue(addr, casFeatCode_wordSense, v);}
    
  



  /** initialize variables to correspond with Cas Type and Features
	* @generated
	* @param jcas JCas
	* @param casType Type 
	*/
  public SubjectAnnotation_Type(JCas jcas, Type casType) {
    super(jcas, casType);
    casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl)this.casType, getFSGenerator());

 
    casFeat_wordSense = jcas.getRequiredFeatureDE(casType, "wordSense", "uima.cas.Float", featOkTst);
    casFeatCode_wordSense  = (null == casFeat_wordSense) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_wordSense).getCode();

  }
}
