/*
 * Defines a JCas token class that extends the ClearTK Token with an integer word sense, registered
 * with JCasRegistry so that WordNetToken_Type can link CAS data to it.
 */
package com.welsalor.sendalyzeit.textanalytics.semcor;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.cleartk.token.type.Token;

/**
 * UIMA Type System pojo representing a WordNet token
 *
 */
@SuppressWarnings("javadoc")

public class WordNetToken extends Token
   {
   public final static int typeIndexID = JCasRegistry.register(WordNetToken.class);

   @Override
   public int getTypeIndexID ()
      {
      return typeIndexID;
      }

   public final static int type = typeIndexID;


   protected WordNetToken ()
   {
      super();
   }


   /**
    * Used by the type's feature-structure generator to wrap an existing CAS address in a Java
    * object.
    */
   public WordNetToken (int addr, TOP_Type type)
   {
      super(addr, type);
      readObject();
   }


   public WordNetToken (JCas jcas)
   {
      super(jcas);
      readObject();
   }


   public WordNetToken (JCas jcas, int begin, int end)
   {
      super(jcas);
      setBegin(begin);
      setEnd(end);
      readObject();
   }


   private void readObject ()
   {}

   /**
    * Held as a plain Java field on this object; it is 0 until setWordSense is called.
    */
   private int wordSense;

   /** getter for wordSense - gets */
   public int getWordSense()
   {
      return wordSense;
   }

   /** setter for wordSense - sets */
   public void setWordSense(int wordSense)
   {
      this.wordSense = wordSense;
   }

   }
