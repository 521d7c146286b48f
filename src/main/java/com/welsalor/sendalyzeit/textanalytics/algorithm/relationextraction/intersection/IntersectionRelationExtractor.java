/*
 * Maps each word that dependency relations link to two named-entity mentions onto the mention pair
 * it connects. The constructor stores the relations and mentions and takes the JCas from the first
 * relation. getSolution builds its map once and caches it. It first rewrites the relations through
 * preProcess, handling prep relations and then xcomp relations. For each pair of mentions it then
 * intersects the sets of words linked to each mention and adds conjugate strings that name both
 * mentions.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection;

import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;

import edu.berkeley.nlp.util.Pair;
import edu.berkeley.nlp.util.SetUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.uima.cas.CASException;
import org.apache.uima.jcas.JCas;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntersectionRelationExtractor  {
	protected JCas cas;
	protected Map<String,Pair<NamedEntityMention,NamedEntityMention>> pairSolution;
	protected Collection<DependencyRelation> relations;
	protected Collection<NamedEntityMention> mentions;
	protected static Logger log = LoggerFactory.getLogger(IntersectionRelationExtractor.class);

	public IntersectionRelationExtractor(Collection<DependencyRelation> relations,Collection<NamedEntityMention> mentions) {
		this.relations = relations;
		this.mentions = mentions;
		try {
			// An empty relation collection makes next() throw, and that surfaces as a
			// RuntimeException; only the first relation's CAS is used.
			this.cas = relations.iterator().next().getCAS().getJCas();
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * All patterns n1 rel n2 match n1 rel * and * rel n2 reflect a 
	 * valid pattern to search for.
	 * @return the relation text mapped to the pair of mentions it connects
	 */
	public Map<String,Pair<NamedEntityMention,NamedEntityMention>> getSolution() {
		// The map is built on the first call only, so later calls return the cached map even after
		// setRelations or setMentions.
		if(pairSolution == null) {
			pairSolution = new HashMap<String,Pair<NamedEntityMention,NamedEntityMention>>();

			long start = System.currentTimeMillis();

			log.info("==============Processing===========");
			log.info(RelationUtils.relationToString(relations).toString());			
			log.info("======================================");


			// The per-pair sets below are built from the relations as preProcess leaves them, so
			// this step must come first.
			preProcess();
			Collection<String> conjugates = RelationUtils.conjugates(relations, mentions);
			// Every ordered pair is visited, so both (a, b) and (b, a) run; a key keeps the pair
			// from whichever of them comes first in mention order.
			for(NamedEntityMention n1 : mentions) {
				for(NamedEntityMention n2 : mentions) {

					// Pairs whose covered texts are equal are skipped, and this includes a mention
					// paired with itself.
					if(n1.getCoveredText().equals(n2.getCoveredText()))
						continue;

					Set<String> n1Relations = new HashSet<String>();
					Set<String> n2Relations = new HashSet<String>();

					for(DependencyRelation r : relations) {
						// A relation involving both mentions feeds only n1's set because of the
						// else-if, so that one relation cannot put a word into both sets.
						if(RelationUtils.isInvolved(r, n1) && !RelationUtils.isWholeEntity(r, n1)) 
						{
							DependencyNode other = RelationUtils.nodeNotAboutRelation(r,n1);
							if(other != null)
								n1Relations.add(other.getCoveredText());

						}
						else if(RelationUtils.isInvolved(r, n2) && !RelationUtils.isWholeEntity(r, n2)) 
						{
							DependencyNode other = RelationUtils.nodeNotAboutRelation(r,n2);
							if(other != null)
								n2Relations.add(other.getCoveredText());

						}
					}				


					// Only words reached from both mentions survive; for example, if n1 links to
					// {wife, hobby} and n2 links to {hobby}, the result is {hobby}.
					Set<String> intersection = SetUtils.intersection( n1Relations,n2Relations);
					// A conjugate string whose text contains both mention texts is added even when
					// neither set holds it.
					for(String s : conjugates) {
						if(s.contains(n1.getCoveredText()) && s.contains(n2.getCoveredText())) 
							intersection.add(s);
					}

					for(String s : intersection) {
						// Candidates that relationIsNamedEntity matches against the mentions are
						// dropped before any key is stored.
						boolean namedEntityIsRelation = RelationUtils.relationIsNamedEntity(mentions, s);
						if(namedEntityIsRelation) continue;
						else if(!pairSolution.containsKey(s)) {
							pairSolution.put(s,new Pair<NamedEntityMention,NamedEntityMention>(n1,n2));
						}
					}
				}
			}

			long end = System.currentTimeMillis();
			log.info("Took " + (end - start) + " ms ");

		}		
		return pairSolution;

	}


	/**
	 * collapse nodes prior to intersecting
	 */
	public void preProcess() {
		for(DependencyRelation r : relations) {
			if(cas == null)
				try {
					cas = r.getCAS().getJCas();
				} catch (CASException e) {
					throw new RuntimeException(e);
				}
			// For each prep relation, the relations that whereContains finds for the head's text
			// have the child's text replaced by the head node through findAndReplace.
			if(r.getRelation().equals("prep")) {
				Collection<DependencyRelation> list = RelationUtils.whereContains(relations,r.getHead().getCoveredText(),0);
				RelationUtils.findAndReplace(r.getChild().getCoveredText(), r.getHead(), list);
			}
		}
		// Complements are collapsed only after every prep relation has been handled.
		collapseComplements(relations);

	}

	/**
	 * Collapses the xcomp relations in the given relations.
	 * @param relations the relations to collapse
	 */
	protected void collapseComplements(Collection<DependencyRelation> relations) {
		for(DependencyRelation r : relations) {
			String relation = r.getRelation();
			// For each xcomp relation, the head's text is replaced by the child node across the
			// whole collection, including the relation currently being iterated.
			if(relation.equals("xcomp")) {
				DependencyNode head = r.getHead();
				DependencyNode child = r.getChild();
				String headText = head.getCoveredText();
				RelationUtils.findAndReplace(headText,child, relations);
			}
		}
	}

	@Override
	public String toString() {
		// Each entry prints as key(firstText,secondText) on its own line, in HashMap iteration
		// order.
		if(pairSolution == null)
			return "Solution not obtained yet";
		StringBuffer sb = new StringBuffer();
		for(String s : pairSolution.keySet()) {
			sb.append(s + "(");
			Pair<NamedEntityMention,NamedEntityMention> pair = pairSolution.get(s);
			sb.append(pair.getFirst().getCoveredText() + "," + pair.getSecond().getCoveredText() + ")\n");
		}
		return sb.toString();

	}



	/**
	 * @return the relations
	 */
	public Collection<DependencyRelation> getRelations() {
		return relations;
	}



	/**
	 * @param relations the relations to set
	 */
	public void setRelations(Collection<DependencyRelation> relations) {
		this.relations = relations;
	}



	/**
	 * @return the mentions
	 */
	public Collection<NamedEntityMention> getMentions() {
		return mentions;
	}



	/**
	 * @param mentions the mentions to set
	 */
	public void setMentions(Collection<NamedEntityMention> mentions) {
		this.mentions = mentions;
	}



}
