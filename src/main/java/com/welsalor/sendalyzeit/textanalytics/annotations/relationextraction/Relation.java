/*
 * Wraps a CAS annotation whose two reference features, first and second, point at named entity
 * mentions. The accessors go through the low-level CAS: the Relation_Type object held in jcasType
 * supplies each feature's code, and the values are stored as references to other heap structures
 * rather than as Java fields.
 */
package com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.JCasRegistry;
import org.apache.uima.jcas.cas.TOP_Type;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;

/** 
 * Annotation linking two named entity mentions.
 * */

public class Relation  extends Annotation 
{

    public static final int typeIndexID = JCasRegistry.register(Relation.class);
    public static final int type = typeIndexID;
    @Override
    public              int getTypeIndexID() {return typeIndexID;}

    protected Relation() {/* intentionally empty block */}
        
    public Relation(final int addr, final TOP_Type type)
    {
        super(addr, type);
        readObject();
    }
        

    public Relation(final JCas jcas)
    {
        super(jcas);
        readObject();
    }
        

    /**
     * Offsets are written only after super(jcas) has allocated the annotation on the CAS heap,
     * since the setters write to that address.
     */
    public Relation(final JCas jcas, final int begin, final int end)
    {
        super(jcas);
        setBegin(begin);
        setEnd(end);
        readObject();
    }
        

    private void readObject() {/*default - does nothing empty block */}
    
    public NamedEntityMention getFirst() 
    {
        // When featOkTst is true and the type system lacks the first feature, this reports the
        // missing feature instead of reading it.
        if (Relation_Type.featOkTst && ((Relation_Type)jcasType).casFeat_first == null)
          jcasType.jcas.throwFeatMissing("first", "com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation");
        // The stored reference is turned back into a Java object and cast, so a referenced
        // structure that is not a NamedEntityMention causes a ClassCastException.
        return (NamedEntityMention)(jcasType.ll_cas.ll_getFSForRef(jcasType.ll_cas.ll_getRefValue(addr, ((Relation_Type)jcasType).casFeatCode_first)));
    }
    public void setFirst(NamedEntityMention v) 
    {
        if (Relation_Type.featOkTst && ((Relation_Type)jcasType).casFeat_first == null)
          jcasType.jcas.throwFeatMissing("first", "com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation");
        // Stores the CAS reference of v, not the Java object, so later getFirst calls rebuild the
        // mention from that reference.
        jcasType.ll_cas.ll_setRefValue(addr, ((Relation_Type)jcasType).casFeatCode_first, jcasType.ll_cas.ll_getFSRef(v));
    }
    
    public NamedEntityMention getSecond() 
    {
        if (Relation_Type.featOkTst && ((Relation_Type)jcasType).casFeat_second == null)
          jcasType.jcas.throwFeatMissing("second", "com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation");
        return (NamedEntityMention)(jcasType.ll_cas.ll_getFSForRef(jcasType.ll_cas.ll_getRefValue(addr, ((Relation_Type)jcasType).casFeatCode_second)));
    }
    public void setSecond(NamedEntityMention v) 
    {
        if (Relation_Type.featOkTst && ((Relation_Type)jcasType).casFeat_second == null)
          jcasType.jcas.throwFeatMissing("second", "com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation");
        jcasType.ll_cas.ll_setRefValue(addr, ((Relation_Type)jcasType).casFeatCode_second, jcasType.ll_cas.ll_getFSRef(v));
    }
     
}
