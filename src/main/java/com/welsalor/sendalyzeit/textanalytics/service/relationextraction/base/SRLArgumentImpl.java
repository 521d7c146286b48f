/*
 * Holds one semantic role labelling argument as plain strings over a begin/end span. It also acts
 * as a Gson deserializer that rebuilds such arguments from JSON objects by reflection. Equality
 * and hashing cover only the six string fields, so two arguments with the same text and labels but
 * different spans compare equal. The deserializer uses the receiving instance only for its field
 * list and always returns a new SRLArgumentImpl.
 */
package com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base;

import com.welsalor.sendalyzeit.textanalytics.core.SRLArgument;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.apache.commons.lang3.ArrayUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Basic pojo for {@link SRLArgument}
 *
 */
public class SRLArgumentImpl extends BaseAnnotationPojo implements
		SRLArgument,JsonDeserializer<SRLArgument> {
	/**
	 * Each string field may be null; equals and hashCode treat null as a value of its own.
	 */
	private String label;
	private String hyphenTag;
	private String preposition;
	private String frameSet;
	private String baseForm;
	private String coveredText;

	public SRLArgumentImpl(int begin, int end) {
		super(begin, end);
	}

	public SRLArgumentImpl() {
		super();
	}



	/**
	 * Combines the six string fields in a fixed order with multiplier 31 and counts a null field
	 * as 0, which keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this.baseForm == null) ? 0 : this.baseForm.hashCode());
		result = prime * result
				+ ((this.coveredText == null) ? 0 : this.coveredText.hashCode());
		result = prime * result
				+ ((this.frameSet == null) ? 0 : this.frameSet.hashCode());
		result = prime * result
				+ ((this.hyphenTag == null) ? 0 : this.hyphenTag.hashCode());
		result = prime * result
				+ ((this.label == null) ? 0 : this.label.hashCode());
		result = prime * result
				+ ((this.preposition == null) ? 0 : this.preposition.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the same runtime class, so a subclass instance never equals a plain
		// SRLArgumentImpl.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		SRLArgumentImpl other = (SRLArgumentImpl) obj;
		if (this.baseForm == null) {
			if (other.baseForm != null) {
				return false;
			}
		} else if (!this.baseForm.equals(other.baseForm)) {
			return false;
		}
		if (this.coveredText == null) {
			if (other.coveredText != null) {
				return false;
			}
		} else if (!this.coveredText.equals(other.coveredText)) {
			return false;
		}
		if (this.frameSet == null) {
			if (other.frameSet != null) {
				return false;
			}
		} else if (!this.frameSet.equals(other.frameSet)) {
			return false;
		}
		if (this.hyphenTag == null) {
			if (other.hyphenTag != null) {
				return false;
			}
		} else if (!this.hyphenTag.equals(other.hyphenTag)) {
			return false;
		}
		if (this.label == null) {
			if (other.label != null) {
				return false;
			}
		} else if (!this.label.equals(other.label)) {
			return false;
		}
		if (this.preposition == null) {
			if (other.preposition != null) {
				return false;
			}
		} else if (!this.preposition.equals(other.preposition)) {
			return false;
		}
		return true;
	}

	/**
	 * @return the coveredText
	 */
	@Override
	public String getCoveredText() {
		return this.coveredText;
	}

	/**
	 * @return the baseForm
	 */
	public String getBaseForm() {
		return this.baseForm;
	}

	/**
	 * @param baseForm the baseForm to set
	 */
	public void setBaseForm(String baseForm) {
		this.baseForm = baseForm;
	}

	public void setPreposition(String preposition) {
		this.preposition = preposition;
	}

	/**
	 * @return the frameSet
	 */
	public String getFrameSet() {
		return this.frameSet;
	}

	/**
	 * @param frameSet the frameSet to set
	 */
	public void setFrameSet(String frameSet) {
		this.frameSet = frameSet;
	}

	/**
	 * @return the label
	 */

	public String getLabel() {
		return this.label;
	}

	/**
	 * @param label the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * @return the hyphenTag
	 */
	public String getHyphenTag() {
		return this.hyphenTag;
	}

	/**
	 * @param hyphenTag the hyphenTag to set
	 */
	public void setHyphenTag(String hyphenTag) {
		this.hyphenTag = hyphenTag;
	}

	
	public String getPreposition() {
		return this.preposition;
	}
	
	/**
	 * Writes the same preposition field as setPreposition.
	 */
	@Override
	public void setProposition(String proposition) {
		this.preposition=proposition;
	}
	/**
	 * @param coveredText the coveredText to set
	 */
	public void setCoveredText(String coveredText) {
		this.coveredText = coveredText;
	}
	@Override
	public SRLArgument deserialize(JsonElement json,
			Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		JsonObject obj = json.getAsJsonObject();
		// The runtime class's own fields plus the begin/end span declared in BaseAnnotationPojo;
		// the values are set on a plain SRLArgumentImpl.
		Field[] fields = ArrayUtils.addAll(this.getClass().getDeclaredFields(),
				BaseAnnotationPojo.class.getDeclaredFields());
		SRLArgumentImpl ret = new SRLArgumentImpl();
		for(Field f : fields){
			// Needed because the fields are private.
			f.setAccessible(true);
			String name = f.getName();
			// Looks up the JSON member by Java field name. A missing member or an explicit JSON
			// null leaves the field as the no-argument constructor left it, so
			// {"label":"A0","begin":3,"preposition":null} yields label A0, begin 3 and preposition
			// unset.
			JsonElement val = obj.get(name);
			if(val==null) 
				continue;
			if(val.isJsonNull())
				continue;
			try {
				// The span fields are read with getAsInt and all others with getAsString, so a
				// JSON number given for a string field is stored as its text; for example 5
				// becomes "5".
				if(name.equals("begin")
				   ||
				   name.equals("end"))
				f.set(ret, val.getAsInt());
				else
					f.set(ret, val.getAsString());
			} catch (IllegalArgumentException e) {
				// A field that cannot be set is printed and skipped, and the loop goes on with the
				// remaining fields.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	

}
