/*
 * Serializable contract for a span given by begin and end offsets.
 */
package com.welsalor.sendalyzeit.textanalytics.core;

import java.io.Serializable;

public interface AnnotationPojo extends Serializable
{
    public int getBegin();
    public void setBegin(int argBegin);
    public int getEnd();
    public void setEnd(int argEnd);
}
