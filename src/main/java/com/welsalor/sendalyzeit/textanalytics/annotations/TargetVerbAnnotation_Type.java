/*
 * Supplies the CAS with Java objects for the TargetVerbAnnotation type. Construction registers a
 * generator whose createFS turns a CAS heap address into a TargetVerbAnnotation bound to this type
 * object.
 */
package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.cas.Type;
import org.apache.uima.cas.impl.CASImpl;
import org.apache.uima.cas.impl.FSGenerator;
import org.apache.uima.cas.impl.TypeImpl;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.tcas.Annotation_Type;

public class TargetVerbAnnotation_Type extends Annotation_Type
{
    protected FSGenerator getFSGenerator()
    {
        return fsGenerator;
    }
    
    private final FSGenerator fsGenerator =  new FSGenerator() 
    {
        public FeatureStructure createFS(int addr, CASImpl cas)
        {
            // With useExistingInstance set, the JCas address map is checked first and a new object
            // is stored on a miss, so each address maps to one Java object; otherwise every call
            // returns a fresh wrapper.
            if (TargetVerbAnnotation_Type.this.useExistingInstance) {
                final FeatureStructure fs = TargetVerbAnnotation_Type.this.jcas.getJfsFromCaddr(addr);
                if (null == fs) {
                    final org.apache.uima.jcas.tcas.Annotation node = new TargetVerbAnnotation(addr, TargetVerbAnnotation_Type.this);
                    TargetVerbAnnotation_Type.this.jcas.putJfsFromCaddr(addr, node);
                    return node;
                }
                return fs;
            }
            return new TargetVerbAnnotation(addr, TargetVerbAnnotation_Type.this);
        }
    };
  
    public static final int typeIndexID = TargetVerbAnnotation.typeIndexID;
    
    public static final boolean featOkTst = JCasRegistry.getFeatOkTst("com.welsalor.sendalyzeit.textanalytics.annotations.TargetVerbAnnotation");

    public TargetVerbAnnotation_Type(final JCas jcas, final Type casType)
    {
        super(jcas, casType);
        // Must run after super(), which initialises the casImpl and casType read here.
        this.casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl) this.casType, getFSGenerator());
    }

}
