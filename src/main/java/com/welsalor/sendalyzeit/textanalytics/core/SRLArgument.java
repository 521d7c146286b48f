/*
 * Serializable value contract for one argument span, adding its covered text, base form, frame
 * set, label, hyphen tag and preposition to the begin and end offsets.
 */
package com.welsalor.sendalyzeit.textanalytics.core;

public interface SRLArgument extends AnnotationPojo
{
    public String getCoveredText();
    public void setCoveredText(String argCoveredtText);
    public String getBaseForm();
    public void setBaseForm(String argBaseForm);
    public String getFrameSet();
    public void setFrameSet(String argFrameSet);
    public String getLabel();
    public void setLabel(String argLabel);
    public String getHyphenTag();
    public void setHyphenTag(String argHyphenTag);
    public String getPreposition();
    public void setProposition(String argProposition);
}
