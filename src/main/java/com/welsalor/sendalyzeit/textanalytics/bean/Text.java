/*
 * JAXB-bound serializable holder for a piece of text and its article name. With field access, text
 * maps to an XML attribute named text and articleName maps to a child element.
 */
package com.welsalor.sendalyzeit.textanalytics.bean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Text implements Serializable
{
    private static final long serialVersionUID = -1188976297664799308L;
    @XmlAttribute(name = "text")
    private String text;
    private String articleName;
    
    public Text(String text)
    {
        this.text = text;
    }
    public Text()
    {
    }
    public String getArticleName()
    {
        return articleName;
    }
    public void setArticleName(String articleName)
    {
        this.articleName = articleName;
    }
    public String getText()
    {
        byte[] bytes;
        try
        {
            // Encodes to UTF-8 and decodes again, which returns an equal copy for well-formed
            // text; text left null by the no-argument constructor raises a NullPointerException
            // here.
            bytes = text.getBytes("UTF-8");
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException exc)
        {
            throw new IllegalStateException(exc);
        }
    }
    public void setText(String text)
    {
        this.text = text;
    }

}
