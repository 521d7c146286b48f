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
public class QuestionType_Type extends Annotation_Type {
  /** @generated */
  @Override
  protected FSGenerator getFSGenerator() {return fsGenerator;}
  /** @generated */
  private final FSGenerator fsGenerator = 
    new FSGenerator() {
      public FeatureStructure createFS(int addr, CASImpl cas) {
  			 if (QuestionType_Type.this.useExistingInstance) {
  			   // Return eq fs instance if already created
  		     FeatureStructure fs = QuestionType_Type.this.jcas.getJfsFromCaddr(addr);
  		     if (null == fs) {
  		       fs = new QuestionType(addr, QuestionType_Type.this);
  			   QuestionType_Type.this.jcas.putJfsFromCaddr(addr, fs);
  			   return fs;
  		     }
  		     return fs;
        } else return new QuestionType(addr, QuestionType_Type.this);
  	  }
    };
  /** @generated
   * @ordered 
   */
  @SuppressWarnings ("hiding")
  public final static int typeIndexID = QuestionType.typeIndexID;
  /** @generated
   * @ordered 
   */
  @SuppressWarnings ("hiding")
  public final static boolean featOkTst = JCasRegistry.getFeatOkTst("com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType");
 
  /** @generated */
  final Feature casFeat_coarseGrainType;
  /** @generated */
  final int     casFeatCode_coarseGrainType;
  /** @generated */ 
  public String getCoarseGrainType(int addr) {
        if (featOkTst && casFeat_coarseGrainType == null)
      jcas.throwFeatMissing("coarseGrainType", "com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType");
    return ll_cas.ll_getStringValue(addr, casFeatCode_coarseGrainType);
  }
  /** @generated */    
  public void setCoarseGrainType(int addr, String v) {
        if (featOkTst && casFeat_coarseGrainType == null)
      jcas.throwFeatMissing("coarseGrainType", "com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType");
    ll_cas.ll_setStringValue(addr, casFeatCode_coarseGrainType, v);}
    
  
 
  /** @generated */
  final Feature casFeat_fineGrainType;
  /** @generated */
  final int     casFeatCode_fineGrainType;
  /** @generated */ 
  public String getFineGrainType(int addr) {
        if (featOkTst && casFeat_fineGrainType == null)
      jcas.throwFeatMissing("fineGrainType", "com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType");
    return ll_cas.ll_getStringValue(addr, casFeatCode_fineGrainType);
  }
  /** @generated */    
  public void setFineGrainType(int addr, String v) {
        if (featOkTst && casFeat_fineGrainType == null)
      jcas.throwFeatMissing("fineGrainType", "com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType");
    ll_cas.ll_setStringValue(addr, casFeatCode_fineGrainType, v);}
    
  



  /** initialize variables to correspond with Cas Type and Features
	* @generated
	* @param jcas JCas
	* @param casType Type 
	*/
  public QuestionType_Type(JCas jcas, Type casType) {
    super(jcas, casType);
    casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl)this.casType, getFSGenerator());

 
    casFeat_coarseGrainType = jcas.getRequiredFeatureDE(casType, "coarseGrainType", "uima.cas.String", featOkTst);
    casFeatCode_coarseGrainType  = (null == casFeat_coarseGrainType) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_coarseGrainType).getCode();

 
    casFeat_fineGrainType = jcas.getRequiredFeatureDE(casType, "fineGrainType", "uima.cas.String", featOkTst);
    casFeatCode_fineGrainType  = (null == casFeat_fineGrainType) ? JCas.INVALID_FEATURE_CODE : ((FeatureImpl)casFeat_fineGrainType).getCode();

  }
}
