package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

/** 
 * @generated */
public class SubjectAnnotation extends Annotation {
  /** @generated
   * @ordered 
   */
  @SuppressWarnings("hiding")
  public final static int typeIndexID = JCasRegistry.register(SubjectAnnotation.class);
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
  protected SubjectAnnotation() {/* intentionally empty block */}
    
  /** Internal - constructor used by generator 
   * @generated
   * @param addr low level Feature Structure reference
   * @param type the type of this Feature Structure 
   */
  public SubjectAnnotation(int addr, TOP_Type type) {
    super(addr, type);
    readObject();
  }
  
  /** @generated */
  public SubjectAnnotation(JCas jcas) {
    super(jcas);
    readObject();   
  } 

  /** @generated */  
  public SubjectAnnotation(JCas jcas, int begin, int end) {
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
  //* Feature: wordSense

  /** getter for wordSense - gets 
   * @generated
   * @return value of the feature 
   */
  public float getWordSense() {
    if (SubjectAnnotation_Type.featOkTst && ((SubjectAnnotation_Type)jcasType).casFeat_wordSense == null)
      jcasType.jcas.throwFeatMissing("wordSense", "com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation");
    return jcasType.ll_cas.ll_getFloatValue(addr, ((SubjectAnnotation_Type)jcasType).casFeatCode_wordSense);}
    
  /** setter for wordSense - sets  
   * @generated
   * @param v value to set into the feature 
   */
  public void setWordSense(float v) {
    if (SubjectAnnotation_Type.featOkTst && ((SubjectAnnotation_Type)jcasType).casFeat_wordSense == null)
      jcasType.jcas.throwFeatMissing("wordSense", "com.welsalor.sendalyzeit.textanalytics.annotations.SubjectAnnotation");
    jcasType.ll_cas.ll_setFloatValue(addr, ((SubjectAnnotation_Type)jcasType).casFeatCode_wordSense, v);}    

  private String subjectText;

  public String getSubjectText() {
    return subjectText;
  }

  public void setSubjectText(String subjectText) {
    this.subjectText = subjectText;
  }
  }
