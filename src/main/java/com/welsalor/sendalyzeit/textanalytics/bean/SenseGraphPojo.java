package com.welsalor.sendalyzeit.textanalytics.bean;

import java.util.ArrayList;
import java.util.List;

import edu.smu.tspell.wordnet.Synset;

/**
 * The nodes and edges of a sense graph, in a form Gson writes as JSON.
 */
public class SenseGraphPojo {

	private List<SynsetNode> nodes = new ArrayList<SynsetNode>();
	private List<SynsetNode[]> edges = new ArrayList<SynsetNode[]>();

	public void addSynset(Synset synset, int sense) {
		nodes.add(new SynsetNode(sense, synset));
	}

	public void addEdge(SynsetNode source, SynsetNode target) {
		edges.add(new SynsetNode[] { source, target });
	}

	public List<SynsetNode> getNodes() {
		return nodes;
	}

	public List<SynsetNode[]> getEdges() {
		return edges;
	}
}
