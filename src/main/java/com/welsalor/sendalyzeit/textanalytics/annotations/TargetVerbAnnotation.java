/*
 * Java class for a verb span annotation: the begin and end offsets live in the CAS, while the verb
 * string is held only in a Java field of this object.
 */
package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;

public class TargetVerbAnnotation  extends Annotation 
{

    /**
     * Registration at class load yields the index that getTypeIndexID returns and that
     * TargetVerbAnnotation_Type copies.
     */
    public static final int typeIndexID = JCasRegistry.register(TargetVerbAnnotation.class);
    public static final int type = typeIndexID;
    @Override
    public              int getTypeIndexID() {return typeIndexID;}

    protected TargetVerbAnnotation() {/* intentionally empty block */}
        
    public TargetVerbAnnotation(final int addr, final TOP_Type type)
    {
        super(addr, type);
        readObject();
    }
        

    public TargetVerbAnnotation(final JCas jcas)
    {
        super(jcas);
        readObject();
    }
        

    public TargetVerbAnnotation(final JCas jcas, final int begin, final int end)
    {
        super(jcas);
        setBegin(begin);
        setEnd(end);
        readObject();
    }
        

    private void readObject() {/*default - does nothing empty block */}

    public TargetVerbAnnotation(final JCas jcas, final int begin, final int end, final String verb)
    {
        this(jcas, begin, end);
        // verb is not a CAS feature, so an object rebuilt from the same address by the type's
        // generator starts with verb set to null.
        this.verb = verb;
    }

    protected String verb;

    @Override
    public String toString() {
        return super.toString() + "\n" + " VERB " + verb;
    }
    
     
}
