/*
 * Stand-in for org.cleartk.stanford.StanfordCoreNLPAnnotator (cleartk-stanford-corenlp 1.x is on no
 * registry). It hands the document to Stanford CoreNLP 3.9.2 (tokenize, ssplit, pos, lemma, ner,
 * parse) and writes the ClearTK 1.2.0 types the project reads: Sentence, Token (pos, lemma),
 * NamedEntityMention/NamedEntity, the constituency tree as TreebankNode, TopTreebankNode and
 * TerminalTreebankNode, and the dependencies as DependencyNode, TopDependencyNode and
 * DependencyRelation. The CoreNLP pipeline is built once per JVM.
 */
package org.cleartk.stanford;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.FSArray;
import org.apache.uima.jcas.cas.TOP;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ne.type.NamedEntity;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.constituent.type.TerminalTreebankNode;
import org.cleartk.syntax.constituent.type.TopTreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.syntax.dependency.type.TopDependencyNode;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.factory.AnalysisEngineFactory;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.IndexedWord;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.StanfordCoreNLP;
import edu.stanford.nlp.semgraph.SemanticGraph;
import edu.stanford.nlp.semgraph.SemanticGraphCoreAnnotations;
import edu.stanford.nlp.semgraph.SemanticGraphEdge;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeCoreAnnotations;
import edu.stanford.nlp.util.CoreMap;

public class StanfordCoreNLPAnnotator extends JCasAnnotator_ImplBase {

	private static StanfordCoreNLP pipeline;

	public static AnalysisEngineDescription getDescription() throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(StanfordCoreNLPAnnotator.class);
	}

	private static synchronized StanfordCoreNLP pipeline() {
		if (pipeline == null) {
			Properties props = new Properties();
			props.setProperty("annotators", "tokenize,ssplit,pos,lemma,ner,parse");
			props.setProperty("ner.model", "edu/stanford/nlp/models/ner/english.muc.7class.distsim.crf.ser.gz");
			props.setProperty("ner.applyFineGrained", "false");
			props.setProperty("ner.useSUTime", "false");
			props.setProperty("ner.applyNumericClassifiers", "false");
			props.setProperty("ner.buildEntityMentions", "true");
			props.setProperty("parse.model", "edu/stanford/nlp/models/lexparser/englishPCFG.ser.gz");
			props.setProperty("parse.maxlen", "80");
			pipeline = new StanfordCoreNLP(props);
		}
		return pipeline;
	}

	@Override
	public void process(JCas jCas) {
		Annotation document = new Annotation(jCas.getDocumentText());
		pipeline().annotate(document);
		for (CoreMap sentence : document.get(CoreAnnotations.SentencesAnnotation.class)) {
			List<CoreLabel> labels = sentence.get(CoreAnnotations.TokensAnnotation.class);
			if (labels.isEmpty())
				continue;
			Sentence annotation = new Sentence(jCas, labels.get(0).beginPosition(), labels.get(labels.size() - 1).endPosition());
			annotation.addToIndexes();
			List<Token> tokens = new ArrayList<Token>();
			for (CoreLabel label : labels) {
				Token token = new Token(jCas, label.beginPosition(), label.endPosition());
				token.setPos(label.tag());
				token.setLemma(label.lemma());
				token.addToIndexes();
				tokens.add(token);
			}
			addMentions(jCas, sentence, tokens);
			Tree tree = sentence.get(TreeCoreAnnotations.TreeAnnotation.class);
			if (tree != null) {
				tree.setSpans();
				List<TerminalTreebankNode> terminals = new ArrayList<TerminalTreebankNode>();
				TopTreebankNode top = (TopTreebankNode) addTree(jCas, tree, null, tokens, terminals);
				top.setTreebankParse(tree.toString());
				top.setTerminals(array(jCas, terminals));
			}
			SemanticGraph graph = sentence.get(SemanticGraphCoreAnnotations.BasicDependenciesAnnotation.class);
			if (graph != null)
				addDependencies(jCas, graph, annotation, tokens);
		}
	}

	private void addMentions(JCas jCas, CoreMap sentence, List<Token> tokens) {
		List<CoreMap> mentions = sentence.get(CoreAnnotations.MentionsAnnotation.class);
		if (mentions == null)
			return;
		for (CoreMap mention : mentions) {
			// a named entity is made of tokens the tagger named: pronoun mentions are left out
			List<CoreLabel> words = mention.get(CoreAnnotations.TokensAnnotation.class);
			if (words == null || words.isEmpty() || "O".equals(words.get(0).ner()))
				continue;
			int begin = mention.get(CoreAnnotations.CharacterOffsetBeginAnnotation.class);
			int end = mention.get(CoreAnnotations.CharacterOffsetEndAnnotation.class);
			String type = mention.get(CoreAnnotations.NamedEntityTagAnnotation.class);
			NamedEntityMention nem = new NamedEntityMention(jCas, begin, end);
			nem.setMentionType(type);
			for (Token token : tokens)
				if (token.getBegin() >= begin && token.getEnd() <= end)
					nem.setHead(token);
			NamedEntity entity = new NamedEntity(jCas);
			entity.setEntityType(type);
			entity.setMentions(array(jCas, java.util.Collections.singletonList(nem)));
			entity.addToIndexes();
			nem.setMentionedEntity(entity);
			nem.addToIndexes();
		}
	}

	/** A preterminal (or a bare word under a flat tree) becomes a terminal; other nodes keep their children. */
	private TreebankNode addTree(JCas jCas, Tree tree, TreebankNode parent, List<Token> tokens,
			List<TerminalTreebankNode> terminals) {
		int first = tree.getSpan().getSource(), last = tree.getSpan().getTarget();
		int begin = tokens.get(first).getBegin(), end = tokens.get(last).getEnd();
		TreebankNode node;
		if (tree.isPreTerminal() || tree.isLeaf()) {
			TerminalTreebankNode terminal = new TerminalTreebankNode(jCas, begin, end);
			terminal.setNodeType(tree.isLeaf() ? tokens.get(first).getPos() : tree.label().value());
			terminal.setNodeValue(tokens.get(first).getCoveredText());
			terminal.setLeaf(true);
			terminal.setIndex(terminals.size());
			terminal.setTokenIndex(first);
			terminal.setChildren(new FSArray(jCas, 0));
			terminals.add(terminal);
			node = terminal;
		} else {
			node = parent == null ? new TopTreebankNode(jCas, begin, end) : new TreebankNode(jCas, begin, end);
			node.setNodeType(tree.label().value());
			node.setLeaf(false);
			List<TreebankNode> children = new ArrayList<TreebankNode>();
			for (Tree child : tree.children())
				children.add(addTree(jCas, child, node, tokens, terminals));
			node.setChildren(array(jCas, children));
		}
		node.setParent(parent);
		node.addToIndexes();
		return node;
	}

	/**
	 * As ClearTK lays a parse out: a TopDependencyNode over the sentence heads its root words
	 * ("root"), and each token has one DependencyNode; a token the graph leaves out (punctuation)
	 * hangs from the first root word as "punct".
	 */
	private void addDependencies(JCas jCas, SemanticGraph graph, Sentence sentence, List<Token> tokens) {
		Map<Integer, DependencyNode> nodes = new HashMap<Integer, DependencyNode>();
		Map<DependencyNode, List<DependencyRelation>> heads = new HashMap<DependencyNode, List<DependencyRelation>>();
		Map<DependencyNode, List<DependencyRelation>> children = new HashMap<DependencyNode, List<DependencyRelation>>();
		DependencyNode top = new TopDependencyNode(jCas, sentence.getBegin(), sentence.getEnd());
		nodes.put(0, top);
		for (int i = 1; i <= tokens.size(); i++)
			nodes.put(i, new DependencyNode(jCas, tokens.get(i - 1).getBegin(), tokens.get(i - 1).getEnd()));
		for (DependencyNode node : nodes.values()) {
			heads.put(node, new ArrayList<DependencyRelation>());
			children.put(node, new ArrayList<DependencyRelation>());
		}
		DependencyNode firstRoot = top;
		for (IndexedWord root : graph.getRoots()) {
			DependencyNode node = nodes.get(root.index());
			if (node != null && node != top) {
				relate(jCas, top, node, "root", heads, children);
				firstRoot = firstRoot == top ? node : firstRoot;
			}
		}
		for (SemanticGraphEdge edge : graph.edgeListSorted()) {
			DependencyNode head = nodes.get(edge.getGovernor().index());
			DependencyNode child = nodes.get(edge.getDependent().index());
			if (head != null && child != null && child != top)
				relate(jCas, head, child, edge.getRelation().toString(), heads, children);
		}
		for (int i = 1; i <= tokens.size(); i++)
			if (heads.get(nodes.get(i)).isEmpty() && nodes.get(i) != firstRoot)
				relate(jCas, firstRoot, nodes.get(i), "punct", heads, children);
		for (DependencyNode node : nodes.values()) {
			node.setHeadRelations(array(jCas, heads.get(node)));
			node.setChildRelations(array(jCas, children.get(node)));
			node.addToIndexes();
		}
	}

	private static void relate(JCas jCas, DependencyNode head, DependencyNode child, String label,
			Map<DependencyNode, List<DependencyRelation>> heads, Map<DependencyNode, List<DependencyRelation>> children) {
		DependencyRelation relation = new DependencyRelation(jCas);
		relation.setHead(head);
		relation.setChild(child);
		relation.setRelation(label);
		relation.addToIndexes();
		children.get(head).add(relation);
		heads.get(child).add(relation);
	}

	private static FSArray array(JCas jCas, List<? extends TOP> list) {
		FSArray array = new FSArray(jCas, list.size());
		for (int i = 0; i < list.size(); i++)
			array.set(i, list.get(i));
		return array;
	}
}
