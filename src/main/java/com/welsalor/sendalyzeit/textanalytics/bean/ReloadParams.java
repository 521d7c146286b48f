/*
 * Holds the parameters of a reload request as a JAXB-bound bean, with each field mapped to an XML
 * attribute of the root element and plain getters and setters for Java callers. Reference
 * attributes missing from the XML stay null after unmarshalling. It is also Serializable, so the
 * same values can travel by Java serialization.
 */
package com.welsalor.sendalyzeit.textanalytics.bean;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With field access, JAXB reads and writes the private fields itself, so the getters and setters
 * below are not called during marshalling and can change without altering the XML form.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ReloadParams implements Serializable
{
    /**
     * Changing this breaks Java deserialization of instances serialized before the change.
     */
    private static final long serialVersionUID = -1189666399687553876L;
    @XmlAttribute(name = "classifier")
    private String classifier;
    /**
     * JAXB writes a List attribute as one whitespace-separated value, so an entry containing a
     * space splits into several entries on reading.
     */
    @XmlAttribute(name = "answerRelevance")
    private List<String> answerRelevance;
    @XmlAttribute(name = "answerSimilarity")
    private List<String> answerSimilarity;
    /**
     * zero and limit are primitives, so a missing attribute leaves them false and 0.
     */
    @XmlAttribute(name = "zero")
    private boolean zero;
    /**
     * The XML attribute is answers, not correctAnswers, so renaming the field leaves the XML
     * unchanged, while changing the name here changes it.
     */
    @XmlAttribute(name = "answers")
    private List<String> correctAnswers;
    @XmlAttribute(name = "limit")
    private int limit;
    @XmlAttribute(name = "sources")
    private List<String> answerSources;
    /**
     * Attribute names match case-sensitively, so XML input must spell answerrank in lower case.
     */
    @XmlAttribute(name = "answerrank")
    private String answerRank;
    
    public String getAnswerRank()
    {
        return answerRank;
    }
    public void setAnswerRank(String answerRank)
    {
        this.answerRank = answerRank;
    }
    /**
     * List getters and setters hand over the same list object, so a caller's later changes show up
     * in this bean.
     */
    public List<String> getAnswerSources()
    {
        return answerSources;
    }
    public void setAnswerSources(List<String> answerSources)
    {
        this.answerSources = answerSources;
    }
    public int getLimit()
    {
        return limit;
    }
    public void setLimit(int limit)
    {
        this.limit = limit;
    }
    public List<String> getCorrectAnswers()
    {
        return correctAnswers;
    }
    public void setCorrectAnswers(List<String> correctAnswers)
    {
        this.correctAnswers = correctAnswers;
    }
    public boolean isZero()
    {
        return zero;
    }
    public void setZero(boolean zero)
    {
        this.zero = zero;
    }
    public String getClassifier()
    {
        return classifier;
    }
    public void setClassifier(String classifier)
    {
        this.classifier = classifier;
    }
    public List<String> getAnswerRelevance()
    {
        return answerRelevance;
    }
    public void setAnswerRelevance(List<String> answerRelevance)
    {
        this.answerRelevance = answerRelevance;
    }
    public List<String> getAnswerSimilarity()
    {
        return answerSimilarity;
    }
    public void setAnswerSimilarity(List<String> answerSimilarity)
    {
        this.answerSimilarity = answerSimilarity;
    }
}
