/*
 * Serializable value contract for a predicate span with its covered text, frame set, numeric sense
 * and base form, carrying a collection of argument spans that is read and replaced as a whole.
 */
package com.welsalor.sendalyzeit.textanalytics.core;

import java.util.Collection;

public interface SRLPredicate extends AnnotationPojo
{
    public String getCoveredText();
    public void setCoveredtText(String argCoveredText);
    public String getFrameSet();
    public void setFrameSet(String argFrameSet);
    public int getSense();
    public void setSense(int argSense);
    public String getBaseForm();
    public void setBaseForm(String argBaseform);
    public Collection<SRLArgument> getArgs();
    public void setArgs(Collection<SRLArgument> argArgs);

}
