package com.welsalor.sendalyzeit.textanalytics.annotator;

import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.IntersectionRelationExtractionUtil;
import com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection.IntersectionRelationExtractor;
import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.CombinedNodeTypeExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.DependencyRelationCountsFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.DependencyRelationTypeExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.TwoEntitiesInvolvedFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.featureextractor.WithNamedEntityFeatureExtractor;
import com.welsalor.sendalyzeit.textanalytics.util.NERUtil;
import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;
import com.welsalor.sendalyzeit.textanalytics.util.TreeUtils;

import edu.berkeley.nlp.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.classifier.CleartkAnnotator;
import org.cleartk.classifier.CleartkSequenceAnnotator;
import org.cleartk.classifier.Feature;
import org.cleartk.classifier.Instance;
import org.cleartk.classifier.feature.extractor.CleartkExtractor;
import org.cleartk.classifier.feature.extractor.CleartkExtractorException;
import org.cleartk.classifier.feature.extractor.annotationpair.AnnotationPairFeatureExtractor;
import org.cleartk.classifier.feature.extractor.annotationpair.DistanceExtractor;
import org.cleartk.classifier.feature.extractor.simple.CoveredTextExtractor;
import org.cleartk.classifier.feature.extractor.simple.SimpleFeatureExtractor;
import org.cleartk.classifier.jar.DefaultDataWriterFactory;
import org.cleartk.classifier.jar.DirectoryDataWriterFactory;
import org.cleartk.classifier.jar.GenericJarClassifierFactory;
import org.cleartk.classifier.libsvm.LIBSVMBooleanOutcomeDataWriter;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.syntax.feature.HeadWordExtractor;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.cleartk.util.AnnotationUtil;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.Assert;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

/**
 * Extracts relations between named entity mentions using dependency relations and parse trees
 *
 */
public class RelationExtractorAnnotator extends CleartkAnnotator<Boolean> {

	/**
	 * Lexical distance feature extractor
	 */
	private AnnotationPairFeatureExtractor distanceExtractor;
	/**
	 * Combined parent treebank nodes and "in between" features
	 */
	private AnnotationPairFeatureExtractor combinedNodeTypeExtractor;
	/**
	 * Features for number of dependency relations / POS tags
	 */
	private AnnotationPairFeatureExtractor dependencyRelationCountsExtractor;
	/**
	 * Named entity features for the node pair
	 */
	private AnnotationPairFeatureExtractor withNamedEntityFeatureExtractor;
	/**
	 *  Subjective / objective dependency relation combination
	 */
	private AnnotationPairFeatureExtractor dependencyRelationTypeExtractor;
	/**
	 * lexical extractor for token's in between
	 */
	private CleartkExtractor lexicalExtractor;
	/**
	 * Lexical extractor for named entity mentions
	 */
	private CleartkExtractor neLexicalExtractor;
	/**
	 * Head words of tree bank nodes
	 */
	private SimpleFeatureExtractor headWordExtractor;
	/**
	 * Whether both mentions of a relation are named entities
	 */
	private SimpleFeatureExtractor twoEntitiesInvolvedFeatureExtractor;
	/**
	 * Description of the annotator in training mode
	 * @param outputPath the output directory for the training data
	 * @return the analysis engine
	 * @throws ResourceInitializationException
	 */
	public static AnalysisEngineDescription getDescription(
			String outputPath) throws ResourceInitializationException {
		// Fails with IllegalArgumentException for a null or empty path before the description is
		// built.
		Assert.hasLength(outputPath,"Jar path invalid");
		return AnalysisEngineFactory.createPrimitiveDescription(
				RelationExtractorAnnotator.class,
				CleartkSequenceAnnotator.PARAM_IS_TRAINING, true,
				DirectoryDataWriterFactory.PARAM_OUTPUT_DIRECTORY,
				outputPath,
				DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
				LIBSVMBooleanOutcomeDataWriter.class);
	}

	/**
	 * Classifier description using the model jar at the given path
	 * @param jarPath the path to the model jar
	 * @return the analysis engine
	 * @throws ResourceInitializationException
	 */
	public static AnalysisEngineDescription getClassifierDescription(String jarPath) throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(
				RelationExtractorAnnotator.class,
				CleartkSequenceAnnotator.PARAM_IS_TRAINING, false,
				DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
				LIBSVMBooleanOutcomeDataWriter.class,
				GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
				new File(jarPath));
	}
	/**
	 * Classifier description using the model jar on the classpath
	 * @return the analysis engine
	 * @throws ResourceInitializationException
	 */
	public static AnalysisEngineDescription getClassifierDescription() throws ResourceInitializationException {
		try {
			return AnalysisEngineFactory.createPrimitiveDescription(
					RelationExtractorAnnotator.class,
					CleartkSequenceAnnotator.PARAM_IS_TRAINING, false,
					DefaultDataWriterFactory.PARAM_DATA_WRITER_CLASS_NAME,
					LIBSVMBooleanOutcomeDataWriter.class,
					GenericJarClassifierFactory.PARAM_CLASSIFIER_JAR_PATH,
					new ClassPathResource("/relation/output/model.jar").getURL().toString());
		} catch (IOException e) {
			throw new ResourceInitializationException(e);
		}
	}
	@Override
	public void initialize(UimaContext context)
			throws ResourceInitializationException {
		// The superclass sets up the data writer or classifier from the training flag; the
		// extractors below do not depend on it.
		super.initialize(context);
		// Distance is counted in treebank nodes between the two annotations.
		this.distanceExtractor = new DistanceExtractor("NodeLexicalDistance", TreebankNode.class);
		this.combinedNodeTypeExtractor = new CombinedNodeTypeExtractor();
		this.dependencyRelationCountsExtractor = new DependencyRelationCountsFeatureExtractor();
		this.withNamedEntityFeatureExtractor = new WithNamedEntityFeatureExtractor();
		this.twoEntitiesInvolvedFeatureExtractor = new TwoEntitiesInvolvedFeatureExtractor();
		this.dependencyRelationTypeExtractor = new DependencyRelationTypeExtractor();
		// Context is two tokens before, one token after, and a bag of the tokens between.
		lexicalExtractor = new CleartkExtractor(
				Token.class,
				new CoveredTextExtractor(),
				new CleartkExtractor.Preceding(2),
				new CleartkExtractor.Bag(),
				new CleartkExtractor.Following(1));
		neLexicalExtractor = new CleartkExtractor(
				NamedEntityMention.class,
				new CoveredTextExtractor(),
				new CleartkExtractor.Preceding(2),
				new CleartkExtractor.Bag(),
				new CleartkExtractor.Following(1));
		headWordExtractor = new HeadWordExtractor(new CoveredTextExtractor(),true);


	}
	/**
	 * Writes training instances for the relations found by the intersection extractor,
	 * or classifies verb / named entity node pairs and adds the resulting relations
	 * @param aJCas the cas to process
	 */
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		//mark nouns outside named entities as named entity mentions
		for(Token nn : RelationUtils.nounsNotOverlappingNamedEntitiesAndOverlappingRelations(aJCas)) {
			// The new mention spans exactly the noun token.
			NamedEntityMention mention = new NamedEntityMention(aJCas,nn.getBegin(),nn.getEnd());
			mention.addToIndexes();
		}

		// Selected after the loop above, so the nouns just marked as mentions take part in the
		// intersection solution and in later matching.
		Collection<DependencyRelation> relation = JCasUtil.select(aJCas, DependencyRelation.class);
		Collection<NamedEntityMention> mentions = JCasUtil.select(aJCas, NamedEntityMention.class);


		IntersectionRelationExtractor intersectionRelationExtractor = new IntersectionRelationExtractor(relation, mentions);
		Map<String,Pair<NamedEntityMention,NamedEntityMention>> solution = intersectionRelationExtractor.getSolution();

		// Training writes only the intersection solution; otherwise every verb leaf and named
		// entity node pair in each sentence is classified.
		if(this.isTraining()) {
			for(String r : solution.keySet()) {
				Instance<Boolean> mention1RelationInstance = new Instance<>();
				Instance<Boolean> mention2RelationInstance = new Instance<>();
				String text = aJCas.getDocumentText();
				// Uses the first occurrence of the relation text in the document. If the text is
				// absent, begin is -1 and end is r.length() - 1.
				int begin = text.indexOf(r);
				int end = begin + r.length();
				Annotation relationSpan = new Annotation(aJCas,begin,end);
				//skip relations that aren't actual trees in the grammar
				TreebankNode node = AnnotationUtil.selectFirstMatching(aJCas, TreebankNode.class, relationSpan);
				if(node == null)continue;
				//skip mentions that don't appear in the syntax tree
				TreebankNode mention1Node = AnnotationUtil.selectFirstMatching(aJCas, TreebankNode.class,solution.get(r).getFirst());
				TreebankNode mention2Node = AnnotationUtil.selectFirstMatching(aJCas, TreebankNode.class,solution.get(r).getSecond());
				if(mention1Node == null  || mention2Node == null)continue;
				extractFeaturesBetween(mention1RelationInstance, mention1Node, node, aJCas);
				extractFeaturesBetween(mention2RelationInstance, mention2Node, node, aJCas);


				// Training writes only positive instances: two per relation, one for each
				// mention's node paired with the relation node.
				mention1RelationInstance.setOutcome(true);
				mention2RelationInstance.setOutcome(true);
				dataWriter.write(mention1RelationInstance);
				dataWriter.write(mention2RelationInstance);

			}

		}
		//at runtime, mark relations using the classifier
		else {
			Set<Relation> relationsToAdd = new HashSet<>();
			// Keyed by the verb's covered text, not its position, and never cleared between
			// sentences, so the same verb word anywhere in the document shares one entry.
			Map<String,Collection<Pair<NamedEntityMention, NamedEntityMention>>> map = new HashMap<>();
			//for each parse, check for relations and add the proper features to the tree
			for(Sentence sentence : JCasUtil.select(aJCas, Sentence.class)) {
				for(TreebankNode dependencyNode : TreeUtils.leavesVerbs(sentence)) {
					for(TreebankNode entityNode : TreeUtils.nodesForNamedEntities(aJCas, sentence)) {
						Instance<Boolean> instance = new Instance<>();
						extractFeaturesBetween(instance, dependencyNode, entityNode, aJCas);
						Boolean result = classifier.classify(instance.getFeatures());
						// Unboxing the classifier's Boolean result.
						if(result) {
							NamedEntityMention mentionForNode = NERUtil.entityMatching(mentions, entityNode);
							NamedEntityMention other = resolveOther(mentionForNode,dependencyNode,aJCas);
							if(mentionForNode == null || other == null)
								continue;
							// Both mentions must lie inside the current sentence; the relation
							// node alone is not enough.
							if(!AnnotationUtil.contains(sentence,mentionForNode) || !AnnotationUtil.contains(sentence,other))
								continue;
							// Overlapping mentions are never paired as the two sides of one
							// relation.
							if(AnnotationUtil.overlaps(mentionForNode, other))
								continue;
							String text = dependencyNode.getCoveredText();

							Collection<Pair<NamedEntityMention, NamedEntityMention>> coll = map.get(text);
							boolean shouldAdd = true;
							// Each put stores a fresh one-element set, so coll never holds more
							// than one pair and this loop runs at most once. A later pair for the
							// same verb text is kept only if mentionForNode's text does not match
							// both stored mentions and other's text matches both.
							if(coll != null && !coll.isEmpty()) {
								for(Pair<NamedEntityMention, NamedEntityMention> pair : coll) {
									//make sure we aren't overwriting an entity that was already found to be in a relation
									shouldAdd = !textEquals(mentionForNode,pair.getFirst(),pair.getSecond());
									shouldAdd = shouldAdd && textEquals(other,pair.getFirst(),pair.getSecond());
								}			
							}	

							if(shouldAdd) {							
								Relation add = new Relation(aJCas,dependencyNode.getBegin(),dependencyNode.getEnd());
								// The relation span is copied from a parse node, so negative
								// offsets mean the node itself is out of range.
								if(add.getBegin() < 0 || add.getEnd() < 0) {
									throw new IllegalStateException(" Illegal indices ");
								}
								add.setFirst(mentionForNode);
								add.setSecond(other);
								relationsToAdd.add(add);
								//avoid changing same verbs to different relations
								Set<Pair<NamedEntityMention, NamedEntityMention>> put = new HashSet<>();
								Pair<NamedEntityMention, NamedEntityMention> pair = new Pair<>(mentionForNode,other);

								put.add(pair);
								// Replaces any earlier pair stored for this verb text, so only the
								// latest accepted pair guards later candidates.
								map.put(text, put);
							}

						}

					}

				}
				//add relations from the intersection solution that weren't classified
				addRelations(solution,relationsToAdd,aJCas);
				for(Relation r : relationsToAdd) {
					if(r.getBegin() >= 0 && r.getEnd() >= 0 && AnnotationUtil.contains(sentence, r) && AnnotationUtil.contains(sentence,r.getFirst()) && AnnotationUtil.contains(sentence, r.getSecond())) {
						// Also drops a relation that the first mention contains but the second
						// does not.
						if(!this.validPOS(r.getCoveredText(), aJCas) || (AnnotationUtil.contains(r.getFirst(),r) && !AnnotationUtil.contains(r.getSecond(),r)))
							continue;
						r.addToIndexes();
						System.out.println("Relation " + r.getCoveredText() + " first " + r.getFirst().getCoveredText() + " second " + r.getSecond().getCoveredText() );
					}
				}
				// Clearing here stops relations built for one sentence from being checked again
				// against the next sentence.
				relationsToAdd.clear();

			}
		}
	}

	/**
	 * Adds any relations that should be added to the indices 
	 * @param solution
	 * @param relations
	 */
	private void addRelations(Map<String,Pair<NamedEntityMention,NamedEntityMention>> solution, Collection<Relation> relations,JCas cas) {
		for(String s : solution.keySet()) {
			boolean found = false;
			for(Relation r : relations) {
				try {
					// A relation whose span lies outside the document throws here and counts as
					// not found.
					if(r.getCoveredText().equals(s)) {
						found = true;
						break;
					}
				}catch(IndexOutOfBoundsException e) {
					//relation span lies outside the document text
				}
			}
			// Solution relations already produced by the classifier, or lying inside a mention's
			// text, are not added twice.
			if(found || isPartOfNamedEntity(s,cas))
				continue;
			// The first occurrence of the text decides the span. If the text is absent, begin is
			// -1, and the per-sentence filter in process drops relations with a negative begin.
			int begin = cas.getDocumentText().indexOf(s);
			int end = begin + s.length();
			Relation relation = new Relation(cas,begin,end);
			relation.setFirst(solution.get(s).getFirst());
			relation.setSecond(solution.get(s).getSecond());
			relations.add(relation);

		}
	}
	/**
	 * Whether the text is already a named entity
	 * @param text the text to test
	 * @param cas the cas
	 * @return true if already part of a named entity, false otherwise
	 */
	private boolean isPartOfNamedEntity(String text,JCas cas) {
		for(NamedEntityMention mention : JCasUtil.select(cas, NamedEntityMention.class)) {
			// Matches on substring containment of the text, not on span, so a mention anywhere in
			// the document that contains the text counts.
			if(mention.getCoveredText().contains(text))
				return true;
		}
		return false;
	}
	/**
	 * Compare the text value of the target with the text values of the annotations
	 * @param comp the comparison target
	 * @param anns the annotations to test
	 * @return true if the target's text equals the text of every annotation, false otherwise
	 */
	private boolean textEquals(Annotation comp,Annotation...anns) {
		boolean ret = true;
		for(Annotation ann : anns) {
			// With no annotations the result is true. Once a mismatch is found, the &&
			// short-circuits and later covered texts are not read.
			ret = ret && comp.getCoveredText().equals(ann.getCoveredText());
		}
		return ret;
	}
	/**
	 * Resolve the other mention of a relation according to the first mention and the target
	 * @param first the first mention
	 * @param target the target node
	 * @param cas the cas 
	 * @return the resolved mention, or null if it cannot be resolved to anything
	 */
	private NamedEntityMention resolveOther(NamedEntityMention first,Annotation target,JCas cas) {
		// Returns the first mention other than first that overlaps the head or child of an
		// overlapping dependency relation not involving first. Relations are tried in collection
		// order and mentions in index order.
		Collection<DependencyRelation> relations = RelationUtils.relationsOverlapping(target, cas);
		for(DependencyRelation relation : relations) {
			DependencyNode head = relation.getHead();
			DependencyNode child = relation.getChild();
			if(!RelationUtils.isInvolved(relation,first)) {
				for(NamedEntityMention mention : JCasUtil.select(cas, NamedEntityMention.class)) {
					if(mention.equals(first))
						continue;
					if(AnnotationUtil.overlaps(child, mention) || AnnotationUtil.overlaps(mention, head))
						return mention;
				}
			}
		}
		return null;
	}
	/**
	 * Whether the string has a valid POS for the relation
	 * @param text the string to check
	 * @param cas the cas
	 * @return true if has a valid POS, false otherwise
	 */
	private boolean validPOS(String text,JCas cas) {
		String doc = cas.getDocumentText();
		// The first occurrence of the text decides which tokens are checked, not the relation's
		// own span.
		int begin = doc.indexOf(text);
		int end = begin + text.length();
		List<Token> tokens = JCasUtil.selectCovered(cas, Token.class, begin, end);
		if(tokens == null || tokens.isEmpty())
			return false;
		Token token = tokens.get(0);
		// Only the first covered token's tag is checked. Substring tests also reject variants such
		// as NNS, NNP and JJR. Text starting with an uppercase letter is rejected regardless of
		// its tag.
		return !token.getPos().contains("NN") && !token.getPos().contains("JJ")
				&& !token.getPos().contains("CD") && !token.getPos().contains("DT")
				&& !Character.isUpperCase(text.charAt(0));
	}

	/**
	 * Extracts features between the two nodes
	 * @param instance the instance to add features to
	 * @param node the first node to add features for
	 * @param node2 the second node to add features for
	 * @param cas the cas
	 * @throws CleartkExtractorException
	 */
	private void extractFeaturesBetween(Instance<Boolean> instance,
			TreebankNode node,
			TreebankNode node2, JCas cas) throws CleartkExtractorException {



		//check to avoid attaching large verb phrase with 2 named entities to the relation
		for(NamedEntityMention mention : JCasUtil.select(cas, NamedEntityMention.class)) {		
			// When one mention overlaps both nodes, the method returns before adding anything, so
			// the instance keeps no features. At runtime it is still classified with those empty
			// features.
			if(AnnotationUtil.overlaps(mention,node) && AnnotationUtil.overlaps(mention,node2))
				return;
		}
		//lexical distance as features
		instance.addAll(this.distanceExtractor.extract(cas,node,node2));
		//Combined node types e.g NP+VP VP+PP
		instance.addAll(this.combinedNodeTypeExtractor.extract(cas,node,node2));
		//Dependency relation and POS counts from parser
		instance.addAll(this.dependencyRelationCountsExtractor.extract(cas,node,node2));
		//Features for positive named entities e.g "PERSON+ORGANIZATION"
		instance.addAll(this.withNamedEntityFeatureExtractor.extract(cas,node,node2));
		//Subj coreferent / objective 
		instance.addAll(this.dependencyRelationTypeExtractor.extract(cas,node,node2));
		//Two entities involved
		List<Feature> node1Entities = this.twoEntitiesInvolvedFeatureExtractor.extract(cas, node);
		List<Feature> node2Entities = this.twoEntitiesInvolvedFeatureExtractor.extract(cas, node2);

		// Only the first feature's value is read; no features counts as false.
		Boolean value = !node1Entities.isEmpty() ? (Boolean) node1Entities.get(0).getValue() : false;

		instance.addAll(lexicalExtractor.extractBetween(cas,node,node2));
		//head words, parent node is a verb e.g NP / VP heads when subtree may be stop listed
		instance.addAll(headWordExtractor.extract(cas,node));
		instance.addAll(headWordExtractor.extract(cas,node2));
		// Lexical context comes from one mention only: the one matching node, or else the one
		// matching node2.
		NamedEntityMention firstMention = AnnotationUtil.selectFirstMatching(cas, NamedEntityMention.class, node);
		if(firstMention == null)
			firstMention = AnnotationUtil.selectFirstMatching(cas, NamedEntityMention.class, node2);

		if(firstMention != null)
			instance.addAll(neLexicalExtractor.extract(cas, firstMention));

		Boolean value2 = !node2Entities.isEmpty() ? (Boolean) node2Entities.get(0).getValue() : false;
		//Either one of the nodes or both
		instance.add(new Feature("TwoEntitiesInvolved",(value || value2)));

		int numDependenciesOverlap = IntersectionRelationExtractionUtil.numRelationsIncludingBoth(node, node2, cas);

		instance.add(new Feature("NumDependenciesOverlap",numDependenciesOverlap));
		// A boolean copy of the count, so the classifier can split on any overlap versus none.
		instance.add(new Feature("NumDependenciesOverlapGreaterThan0",numDependenciesOverlap > 0));

	}
}
