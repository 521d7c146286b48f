/*
 * Builds the Java objects for the TargetEntityAnnotation CAS type. The constructor registers a
 * generator with the CAS class registry, and the CAS calls that generator's createFS with a heap
 * address whenever it needs a Java object for an annotation of this type. When the inherited
 * useExistingInstance flag is set, objects are cached per address in the JCas, so repeated lookups
 * of one address return the same instance.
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

public class TargetEntityAnnotation_Type extends Annotation_Type
{

    protected FSGenerator getFSGenerator()
    {
        return fsGenerator;
    }
    
    private final FSGenerator fsGenerator =  new FSGenerator() 
    {
        public FeatureStructure createFS(int addr, CASImpl cas)
        {
            if (TargetEntityAnnotation_Type.this.useExistingInstance) {
                final FeatureStructure fs = TargetEntityAnnotation_Type.this.jcas.getJfsFromCaddr(addr);
                if (null == fs) {
                    final org.apache.uima.jcas.tcas.Annotation node = new TargetEntityAnnotation(addr, TargetEntityAnnotation_Type.this);
                    TargetEntityAnnotation_Type.this.jcas.putJfsFromCaddr(addr, node);
                    return node;
                }
                return fs;
            }
            return new TargetEntityAnnotation(addr, TargetEntityAnnotation_Type.this);
        }
    };
  
    public static final int typeIndexID = TargetEntityAnnotation.typeIndexID;
    
    public static final boolean featOkTst = JCasRegistry.getFeatOkTst("com.welsalor.sendalyzeit.textanalytics.annotations.TargetEntityAnnotation");

    public TargetEntityAnnotation_Type(final JCas jcas, final Type casType)
    {
        super(jcas, casType);
        // Must run after super(), which sets the casImpl and casType used here; without this call
        // the registry holds no generator from this class for the type.
        this.casImpl.getFSClassRegistry().addGeneratorForType((TypeImpl) this.casType, getFSGenerator());
    }
}
