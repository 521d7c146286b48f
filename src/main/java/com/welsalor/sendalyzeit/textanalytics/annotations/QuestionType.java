package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

/** 
 * @generated */
public class QuestionType extends Annotation {
  /** @generated
   * @ordered 
   */
  @SuppressWarnings("hiding")
  public final static int typeIndexID = JCasRegistry.register(QuestionType.class);
  /** @generated
   * @ordered 
   */
  @SuppressWarnings("hiding")
  public final static int type = typeIndexID;
  /** @generated
   * @return index of the type  
   */
  @Override
  public              int getTypeIndexID() {return typeIndexID;}
 
  /** Never called.  Disable default constructor
   * @generated */
  protected QuestionType() {/* intentionally empty block */}
    
  /** Internal - constructor used by generator 
   * @generated
   * @param addr low level Feature Structure reference
   * @param type the type of this Feature Structure 
   */
  public QuestionType(int addr, TOP_Type type) {
    super(addr, type);
    readObject();
  }
  
  /** @generated */
  public QuestionType(JCas jcas) {
    super(jcas);
    readObject();   
  } 

  /** @generated */  
  public QuestionType(JCas jcas, int begin, int end) {
    super(jcas);
    setBegin(begin);
    setEnd(end);
    readObject();
  }   

  /** <!-- begin-user-doc -->
    * Write your own initialization here
    * <!-- end-user-doc -->
  @generated modifiable */
  private void readObject() {/*default - does nothing empty block */}
     
 
    
  //*--------------*
  //* Feature: coarseGrainType

  /** getter for coarseGrainType - gets 
   * @generated
   * @return value of the feature 
   */
  public String getCoarseGrainType() {
    if (QuestionType_Type.featOkTst && ((QuestionType_Type)jcasType).casFeat_coarseGrainType == null)
      jcasType.jcas.throwFeatMissing("coarseGrainType", "com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType");
    return jcasType.ll_cas.ll_getStringValue(addr, ((QuestionType_Type)jcasType).casFeatCode_coarseGrainType);}
    
  /** setter for coarseGrainType - sets  
   * @generated
   * @param v value to set into the feature 
   */
  public void setCoarseGrainType(String v) {
    if (QuestionType_Type.featOkTst && ((QuestionType_Type)jcasType).casFeat_coarseGrainType == null)
      jcasType.jcas.throwFeatMissing("coarseGrainType", "com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType");
    jcasType.ll_cas.ll_setStringValue(addr, ((QuestionType_Type)jcasType).casFeatCode_coarseGrainType, v);}    
   
    
  //*--------------*
  //* Feature: fineGrainType

  /** getter for fineGrainType - gets 
   * @generated
   * @return value of the feature 
   */
  public String getFineGrainType() {
    if (QuestionType_Type.featOkTst && ((QuestionType_Type)jcasType).casFeat_fineGrainType == null)
      jcasType.jcas.throwFeatMissing("fineGrainType", "com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType");
    return jcasType.ll_cas.ll_getStringValue(addr, ((QuestionType_Type)jcasType).casFeatCode_fineGrainType);}
    
  /** setter for fineGrainType - sets  
   * @generated
   * @param v value to set into the feature 
   */
  public void setFineGrainType(String v) {
    if (QuestionType_Type.featOkTst && ((QuestionType_Type)jcasType).casFeat_fineGrainType == null)
      jcasType.jcas.throwFeatMissing("fineGrainType", "com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType");
    jcasType.ll_cas.ll_setStringValue(addr, ((QuestionType_Type)jcasType).casFeatCode_fineGrainType, v);}    
  }
