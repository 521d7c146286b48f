/*
 * Holds WordNet synsets as vertices of an undirected multigraph, with an edge from a synset to
 * each synset in its relation lists. addSynset is the entry point: it picks the relation lists by
 * part of speech and hands them to addSynsets, which adds the vertex and its edges once.
 * pruneSenses and the shortest-path helpers work over the built graph. The senses map, filled from
 * outside, is read only when saving as JSON.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.wordnet;

import com.welsalor.sendalyzeit.textanalytics.bean.SenseGraphPojo;
import com.welsalor.sendalyzeit.textanalytics.bean.SynsetNode;
import com.welsalor.sendalyzeit.textanalytics.util.FileMoverUtil;
import com.welsalor.sendalyzeit.textanalytics.util.SetUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import edu.smu.tspell.wordnet.AdjectiveSynset;
import edu.smu.tspell.wordnet.AdverbSynset;
import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.VerbSynset;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.Multigraph;

public class SenseGraph extends Multigraph<Synset, DefaultEdge>{
	private static final long serialVersionUID = -691338962979033662L;
	/**
	 * Synset to sense index; synsets absent from it are saved with -1.
	 */
	private Map<Synset,Integer> senses;
	
	public SenseGraph() {
		super(DefaultEdge.class);
		senses = new HashMap<Synset,Integer>();
	}
	
	public Map<Synset, Integer> getSenses() {
		return senses;
	}

	public void setSenses(Map<Synset, Integer> senses) {
		this.senses = senses;
	}

	public void pruneSenses() {
		// Runs Dijkstra for every ordered pair of vertices, so cost grows with the square of the
		// vertex count. For two synsets joined by three parallel edges, the path has one edge and
		// the other two are removed. Pairs with no direct edge or no path are skipped. Only edges
		// are removed, so the vertex set being iterated stays unchanged.
		Set<Synset> synsets = vertexSet();
		for(Synset synset : synsets) {
			for(Synset synset2 : synsets) {
				List<DefaultEdge> edges = shortestPath(synset, synset2);
				Set<DefaultEdge> allEdges = getAllEdges(synset, synset2);
				if(allEdges == null || edges == null || allEdges.isEmpty() || edges.isEmpty()) {
					continue;
				}
				Set<DefaultEdge> remove = SetUtils.difference(allEdges, edges);
				removeAllEdges(remove);
			}
		}
	}
	
	public void saveAsJson(String output) {
		SenseGraphPojo graph = new SenseGraphPojo();
		for(Synset synset : vertexSet()) {
			Integer sense = senses.get(synset);
			if(sense == null) {
				sense = -1; //not specified
			}
			graph.addSynset(synset,sense);
		}
		
		for(DefaultEdge edge : edgeSet()) {
			Integer senseForSource = senses.get(getEdgeSource(edge));
			if(senseForSource == null) {
				senseForSource = -1;
			}
			Integer senseForDest = senses.get(getEdgeTarget(edge));
			if(senseForDest == null) {
				senseForDest = -1;
			}
			graph.addEdge(new SynsetNode(senseForSource,getEdgeSource(edge)),new SynsetNode(senseForDest,getEdgeTarget(edge)));
		}
		// Each edge is written as two nodes carrying the sense of each end, and the graph is
		// written as one pretty-printed JSON string.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		String json = gson.toJson(graph);
		FileMoverUtil.writeStringListToFile(new String[]{json}, output);
		
	}
	
	public List<DefaultEdge> shortestPath(Synset from, Synset to) {
        DijkstraShortestPath<Synset,DefaultEdge> path = new DijkstraShortestPath<Synset,DefaultEdge>(this,from,to);
        return path.getPathEdgeList();
	}
	
	/**
	 * Counts edges on the path, e.g. 2 for a-b-c; an empty path gives -1.
	 */
	public int getShortestDistance(Synset from,Synset to) {
		int size = shortestPath(from, to).size();
		return size == 0  ? -1 : size;
	}
	
	public void addSynset(Synset synset) {
		// A synset matching none of the four types adds nothing, not even its own vertex.
		if(synset.getType().equals(SynsetType.NOUN)) {
			NounSynset noun = (NounSynset) synset;
			addSynsets(synset,
			   noun.getHypernyms(),  
			   noun.getHyponyms(),
			   noun.getAttributes(),
			   noun.getInstanceHypernyms(),
			   noun.getInstanceHyponyms(),
			   noun.getMemberHolonyms(),
			   noun.getMemberMeronyms(),
			   noun.getPartHolonyms(),
			   noun.getPartMeronyms(),
			   noun.getRegionMembers(),
			   noun.getRegions(),
			   noun.getSubstanceHolonyms(),
			   noun.getSubstanceMeronyms(),
			   noun.getTopicMembers(),
			   noun.getTopics()
			   );
		} else if(synset.getType().equals(SynsetType.ADJECTIVE)) {
			AdjectiveSynset adj = (AdjectiveSynset) synset;
			addSynsets(synset,
				adj.getAttributes(),
				adj.getRegions(),
				adj.getRelated(),
				adj.getSimilar(),
				adj.getUsages(),
				adj.getTopics()
					);
		} else if(synset.getType().equals(SynsetType.VERB)) {
			VerbSynset verb = (VerbSynset) synset;
			addSynsets(synset,
				verb.getHypernyms(),
				verb.getOutcomes(),
				verb.getTroponyms(),
				verb.getEntailments(),
				verb.getRegions(),
				verb.getTopics(),
				verb.getVerbGroup(),
				verb.getUsages()			
			);
		} else if(synset.getType().equals(SynsetType.ADVERB)) {
			AdverbSynset adv = (AdverbSynset) synset;
			addSynsets(synset,
				adv.getRegions(),
				adv.getTopics(),
				adv.getUsages()
			);
		}
		
	}
	
	private void addSynsets(Synset curr,Synset[] ... synsets) {
		// Each related synset becomes a vertex before the recursive addSynset call, so that call
		// stops here. One call therefore links curr only to its direct relations. A synset already
		// present, even one first added as a neighbour, gains no edges of its own.
		if(this.containsVertex(curr)) {
			return;
		}
		boolean added = addVertex(curr);
		if(!added) {
			if(!containsVertex(curr)) {
				throw new IllegalStateException("Not added ");
			}
		}
		
		for(Synset[] synsetArr : synsets) {
			for(Synset synset : synsetArr) {
				boolean otherAdded = addVertex(synset);
				// A synset listed under two relations of curr gets two parallel edges, and the
				// rank update counts each one.
				boolean edgeAdded = addEdge(curr,synset) != null;
				if(!edgeAdded) {
					if(!containsEdge(curr,synset)) {
						throw new IllegalStateException("Edge not added ");
					}
				}

				if(!otherAdded) {
					if(!containsVertex(synset)) {
						throw new IllegalStateException("Other not added ");
					}
				}

				if(synset != curr) {
					addSynset(synset);
				}
				
			}

		}
	}
	

}
