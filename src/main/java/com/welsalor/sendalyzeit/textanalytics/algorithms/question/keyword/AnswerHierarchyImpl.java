/*
 * Maps fine-grained entity labels onto coarse answer classes, and tests whether an entity's labels
 * fit a question's coarse type. The constructor fills the class table once; getAnswerType and
 * answerAbout only read it afterwards.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerTypeHierarchy;

import edu.berkeley.nlp.util.SetUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerHierarchyImpl implements AnswerTypeHierarchy {
	
	/**
	 * Coarse class key (LOC, HUM or NUM) to the labels that count as that class.
	 */
	private Map<String,Collection<String>> classes;
	private static String[] QUESTION_TYPES = {"ABBR","ENTITY","DESC","HUMAN","LOC","NUM"};
	
	public AnswerHierarchyImpl() {
		init();
	}
	
	private void init() {
		classes = new HashMap<String, Collection<String>>();
		initPlaces();
		initHuman();
		initNumber();
		
	}
	
	private void initPlaces() {
		List<String> list = Arrays.asList("Place","LOCATION","City","Country");
		classes.put("LOC", list);
	}
	
	private void initHuman() {
		
		List<String> list = Arrays.asList("Person","PERSON","People","OfficeHolder","ORG","Organization","ORGANIZATION");
		classes.put("HUM", list);
	}
	
	private void initNumber() {
		
		List<String> list = Arrays.asList("DATE","NUMBER","Date","Number","Currency","Money","CURRENCY","CUR","MONEY","Distance","distance","Length","LENGTH","TIME","time","Time");
		classes.put("NUM", list);
	}
	
	
	@Override
	public String getAnswerType(String type) {
		// No label appears under two keys, even ignoring case, so the unspecified HashMap order
		// cannot change the result; "city" gives LOC, while a null or unknown label falls through
		// to ENTITY.
		for(String s : classes.keySet()) {
			Collection<String> coll = classes.get(s);
			
			for(String s2 : coll) {
				if(s2.equalsIgnoreCase(type)) {
					return s;
				}
			}
		}
		
		return "ENTITY";
	}

	@Override
	public boolean answerAbout(QuestionType type,Collection<String> types) {
		if(type == null || types == null || types.isEmpty())
			return false;

		String qType = type.getCoarseGrainType();
		// Coarse types with no entry in the table, such as ENTITY or DESC, yield null here and so
		// never match.
		Collection<String> qTypes = classes.get(qType);
		if(qTypes == null)
			return false;
		Collection<String> inter = SetUtils.intersection(qTypes, types);
		return inter != null && !inter.isEmpty();
		
	}

	
}
