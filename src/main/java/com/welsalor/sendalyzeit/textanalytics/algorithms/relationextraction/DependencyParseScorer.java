/*
 * Scores how strongly a verb ties two named-entity mentions together in a parsed JCas, combining
 * parse-tree distance with counts of dependency relations that touch them. The constructor gathers
 * the mentions and verb tokens and fills the relation counts. Then, for each mention pair and each
 * verb, it computes a score, adds it to a running total and records distances. score later divides
 * a triple's raw score by that total, and verb tokens are looked up by text through verbsMap,
 * which getVerbs fills.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.relationextraction;

import edu.berkeley.nlp.util.CounterMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNodeUtil;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.cleartk.util.AnnotationUtil;
import org.uimafit.util.JCasUtil;

public class DependencyParseScorer {
	private JCas cas;
	//for doing scoring
	private Double normalizingConstant = 0.0;
	private List<NamedEntityMention> mentions;
	private List<Token> verbs;
	private Map<String,Token> verbsMap;
	private CounterMap<String,String> distances;
	private CounterMap<String,String> dependencyRelationCounts;




	public DependencyParseScorer(JCas cas) {
		this.cas = cas;
		//list of named entity mentions
		mentions = new ArrayList<NamedEntityMention>(JCasUtil.select(cas, NamedEntityMention.class));
		//list of all verbs
		verbs = getVerbs();
		//dependency relations counts
		dependencyRelationCounts = new CounterMap<String,String>();
		//distances between all annotations and verbs
		distances = new CounterMap<String,String>();
		//maps verb text to token
		verbsMap = new HashMap<String,Token>();
		//prepares dependency scores
		calculateDependencyRelationCounts();


		//every pair of mentions with every verb
		for(NamedEntityMention mention : mentions) {
			for(NamedEntityMention mention2 : mentions) {
				// A pair is skipped when the first mention covers the second, which includes a
				// mention paired with itself.
				if(AnnotationUtil.contains(mention,mention2))
					continue;
				else 
					for(Token t : verbs) {
						// Both overloads run: the first computes the score and grows the total,
						// and the second records distances under the verb's text.
						double score = addScore(mention,mention2,t);
						addScore(t.getCoveredText(),mention,mention2,score);
					}
			}
		}
	}

	//getters 

	/**
	 * @return the verbs
	 */
	public List<Token> verbs() {
		return verbs;
	}


	/**
	 * @param verbs the verbs to set
	 */
	public void setVerbs(List<Token> verbs) {
		this.verbs = verbs;
	}

	private double addScore(NamedEntityMention m1,NamedEntityMention m2,Token t) {
		// The score is the summed distance times the summed relation counts; for example,
		// distances 2 and 3 with counts 1, 2 and 1 give (2+3)*(1+2+1)=20.
		double score = (calcDistance(m1,t) + calcDistance(m2,t)) 
				* (dependencyRelationCounts(m1,t) + dependencyRelationCounts(m2,t) + dependencyRelationCounts(m1,m2));
		normalizingConstant = normalizingConstant + score;		
		return score;
	}

	private double getScore(NamedEntityMention m1,NamedEntityMention m2,Token t) {
		double score = (calcDistance(m1,t) + calcDistance(m2,t)) * (dependencyRelationCounts(m1,t) 
				+ dependencyRelationCounts(m2,t) + dependencyRelationCounts(m1,m2));
		return score;
	}

	private void calculateDependencyRelationCounts() {
		for(NamedEntityMention mention : mentions) {
			for(Token t : verbs)
				dependencyRelationCounts.incrementCount(t.getCoveredText(),mention.getCoveredText(),dependencyRelationCounts(mention,t));
			for(NamedEntityMention mention2 : mentions)
				dependencyRelationCounts.incrementCount(mention.getCoveredText(), mention2.getCoveredText(), dependencyRelationCounts(mention,mention2));
		}
	}

	public double score(NamedEntityMention mention1,NamedEntityMention mention2,String verb) {
		Token token = token(verb);
		if(token == null) {
			// getVerbs refills verbsMap from the CAS and its returned list is discarded; if the
			// text still has no token, an IllegalStateException is thrown.
			getVerbs();
			token = token(verb);
			if(token == null)
				throw new IllegalStateException(" Token for " + verb + " not found!");

		}
		return calculateScore(mention1,mention2,token);
	}


	private void addScore(String verb,NamedEntityMention mention1,NamedEntityMention mention2,double score) {
		if(distances == null)
			distances = new CounterMap<String, String>();

		Token token = token(verb);
		if(token == null) {
			getVerbs();
			token = token(verb);
			if(token == null)
				throw new IllegalStateException(" Token for " + verb + " was null ");
		}

		//distance of mention1 to mention2
		distances.incrementCount(mention1.getCoveredText(),mention2.getCoveredText(),calcDistance(mention1,mention2));
		//distance of mention1 to verb
		distances.incrementCount(token.getCoveredText(),mention1.getCoveredText(),calcDistance(mention1,token));
		//distance of mention2 to verb
		distances.incrementCount(token.getCoveredText(),mention2.getCoveredText(),calcDistance(mention2,token));


	}


	private double calcDistance(Annotation ann1,Annotation ann2) {
		TreebankNode node1 = getNodeForAnnotation(ann1);
		TreebankNode node2 = getNodeForAnnotation(ann2);
		// Distance is measured between the highest treebank nodes covering each annotation, not
		// between the annotations' character spans.
		return calcDistance(node1,node2);
	}

	private TreebankNode getNodeForAnnotation(Annotation ann) {
		return TreebankNodeUtil.selectHighestCoveredTreebankNode(cas, ann);
	}


	private Token token(String text) {
		if(verbsMap == null)
			verbs = getVerbs();
		// When several verb tokens share the same text, the one put last by getVerbs is returned.
		return verbsMap.get(text);
	}


	private List<Token> getVerbs() {
		List<Token> ret = new ArrayList<Token>();
		if(verbsMap == null)
			verbsMap = new HashMap<String,Token>();
		Collection<Sentence> sentences = JCasUtil.select(cas, Sentence.class);
		for(Sentence sentence : sentences) {
			Collection<Token> tokens = JCasUtil.selectCovered(Token.class,sentence);
			for(Token token : tokens) {
				String pos = token.getPos();
				// Any POS tag containing VB counts, so VB, VBD, VBZ and similar tags all qualify.
				if(pos.contains("VB")) {
					ret.add(token);
					verbsMap.put(token.getCoveredText(), token);
				}
			}
		}
		return ret;

	}

	public double normalizingConstant() {
		// When the field is null, the divisor becomes the product of the distance total and the
		// relation-count total; otherwise the running sum stored by addScore is returned.
		if(normalizingConstant == null) {
			normalizingConstant = distances.totalCount() * dependencyRelationCounts.totalCount();
			double dependencyRelationCountsTotal = this.dependencyRelationCounts.totalCount();
			double distancesCount = this.distances.totalCount();

			normalizingConstant = dependencyRelationCountsTotal *  distancesCount;

			
			return normalizingConstant;
		}
		else {
			return normalizingConstant;
		}
	}

	private double calculateScore(NamedEntityMention ne1,NamedEntityMention ne2,Token verb) {
		// Dividing by the running total gives this triple's share of all scores from construction;
		// a zero total gives NaN or Infinity under double division.
		return getScore(ne1, ne2, verb) / normalizingConstant();
	}

	private double dependencyRelationCounts(Annotation ann1,Annotation ann2) {
		if(ann1 == null || ann2 == null)
			return 0;
		// Starting at 1 keeps each count at least 1 for non-null input, so counts alone never zero
		// the product in addScore; for example, three relations where ann1 heads one and ann2
		// heads another give 1+2=3.
		double count = 1;
		Collection<DependencyRelation> relations = JCasUtil.select(cas, DependencyRelation.class);
		for(DependencyRelation relation : relations) {
			// The else-if chain adds at most 1 per relation, even when several of its conditions
			// hold.
			if(AnnotationUtil.overlaps(ann1,relation.getHead()))
				count++;
			else if(AnnotationUtil.overlaps(ann1,relation.getChild()) && AnnotationUtil.overlaps(ann2,relation.getChild()))
				count++;
			else if(AnnotationUtil.overlaps(ann2,relation.getHead()))
				count++;
		}
		return count;
	}


	private double calcDistance(TreebankNode node1,TreebankNode node2) {
		TreebankNodeUtil.TreebankNodePath path = TreebankNodeUtil.getPath(node1, node2);		
		// Distance counts the entries on both legs of the path through the nodes' common ancestor,
		// so it grows with separation in the tree rather than in the text.
		return path.getSourceToAncestorPath().size() + path.getTargetToAncestorPath().size();
	}




}
