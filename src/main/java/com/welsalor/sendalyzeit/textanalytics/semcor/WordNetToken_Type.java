/*
 * Supplies the CAS type object for WordNetToken, and its constructor registers a generator so that
 * feature structures of this type are returned as WordNetToken instances. When the CAS reuses
 * instances, the generator first looks up the Java object already mapped to the address. It
 * creates and stores a new one only when none exists, so repeated lookups of one address yield the
 * same object. Otherwise every call builds a new wrapper.
 */
package com.welsalor.sendalyzeit.textanalytics.semcor;

import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.impl.CASImpl;
import org.apache.uima.cas.impl.FSGenerator;
import org.apache.uima.cas.impl.TypeImpl;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.cleartk.token.type.Token_Type;

/**
 * UIMA type for {@link WordNetToken}
 *
 */
public class WordNetToken_Type extends Token_Type
   {
   @SuppressWarnings ("hiding")
   @Override
   protected FSGenerator getFSGenerator ()
      {
      return fsGenerator;
      }


   private final FSGenerator fsGenerator = new FSGenerator() {
         @Override
         public FeatureStructure createFS(int addr, CASImpl cas) 
         {
           if (WordNetToken_Type.this.useExistingInstance) {
             // Return eq fs instance if already created
             FeatureStructure fs = WordNetToken_Type.this.jcas.getJfsFromCaddr(addr);
             if (null == fs) {
               fs = new WordNetToken(addr, WordNetToken_Type.this);
               WordNetToken_Type.this.jcas.putJfsFromCaddr(addr, fs);
               return fs;
             }
             return fs;
           } else return new WordNetToken(addr, WordNetToken_Type.this);
         }
       };
 
 
 
   public final static int typeIndexID = WordNetToken.typeIndexID;
   public final static boolean featOkTst = JCasRegistry.getFeatOkTst("com.welsalor.sendalyzeit.textanalytics.semcor.WordNetToken");



   public WordNetToken_Type (JCas jcas, Type casType)
   {
      super(jcas, casType);
      // Without this registration the CAS would not use fsGenerator to build objects of this type.
      casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl) this.casType, getFSGenerator());
   }
   }
