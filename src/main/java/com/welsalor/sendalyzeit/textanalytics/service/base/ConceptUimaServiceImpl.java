/*
 * Turns text into plain result beans by running UIMA engines over a CAS and copying annotation
 * spans and labels out. Concepts, entities and parts of speech come from the inherited process
 * method alone. Predicates need a second pass of the role labeler over that same CAS. Questions
 * use a separate engine and a CAS of their own. The three engines live in fields that only their
 * synchronized getters touch, and only getTypes reads the optional entity-types service.
 */
package com.welsalor.sendalyzeit.textanalytics.service.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.cas.CAS;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.clearnlp.SemanticRoleLabeler;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.srl.type.Predicate;
import org.cleartk.srl.type.SemanticArgument;
import org.cleartk.stanford.StanfordCoreNLPAnnotator;
import org.cleartk.token.type.Token;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.annotator.RelationExtractorAnnotator;
import com.welsalor.sendalyzeit.textanalytics.bean.QuestionAndType;
import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.classifiers.question.CoarseGrainQuestionGoldAnnotator;
import com.welsalor.sendalyzeit.textanalytics.classifiers.question.FiveWsOneHQuestionClassifier;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SRLArgument;
import com.welsalor.sendalyzeit.textanalytics.core.SRLPredicate;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.ner.types.NamedEntityTypesService;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.ConceptUimaService;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.ConceptImpl;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.SRLArgumentImpl;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.SRLPredicateImpl;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.SemanticEntityImpl;

/**
 * Local {@link ConceptUimaService}: texts go through this service's pipeline; questions through
 * the question engine, predicates through the semantic role labeler and relations through the
 * relation extractor, each engine made on first use.
 */
public class ConceptUimaServiceImpl extends UimaService implements ConceptUimaService {

	/**
	 * Read and written only inside its synchronized getter, so two threads cannot each build one.
	 */
	private AnalysisEngine questionEngine;
	private AnalysisEngine srlEngine;
	private AnalysisEngine relationExtractionEngine;
	/**
	 * Optional collaborator set through its setter; while it is unset, getTypes never runs the
	 * pipeline.
	 */
	private NamedEntityTypesService namedEntityTypes;

	/**
	 * @return the CAS of the question with its Question and QuestionType annotations and its
	 *         entity mentions
	 */
	@Override
	public CAS processQuestion(String question) throws Exception {
		AnalysisEngine engine = getQuestionEngine();
		// Each call gets a fresh CAS, so the caller owns what is returned and nothing from an
		// earlier question is carried over.
		CAS cas = engine.newCAS();
		cas.setDocumentText(question);
		engine.process(cas);
		return cas;
	}

	@Override
	public Collection<QuestionAndType> getQuestions(String question) throws Exception {
		List<QuestionAndType> ret = new ArrayList<QuestionAndType>();
		// Each QuestionType annotation gives one pair of covered text and coarse type; a text
		// yielding none returns an empty list.
		for (QuestionType type : JCasUtil.select(processQuestion(question).getJCas(), QuestionType.class))
			ret.add(new QuestionAndType(type.getCoveredText(), type.getCoarseGrainType()));
		return ret;
	}

	@Override
	public Collection<TextPartofSpeech> getText(String text) {
		List<TextPartofSpeech> ret = new ArrayList<TextPartofSpeech>();
		try {
			// The pattern keeps tokens holding at least one letter or digit anywhere, so "3rd" and
			// "U.S." stay while "," and "--" are dropped.
			for (Token token : JCasUtil.select(process(text).getJCas(), Token.class))
				// punctuation has no letter or digit
				if (token.getCoveredText().matches(".*[\\p{L}\\p{N}].*"))
					ret.add(new TextPartofSpeech(token.getCoveredText(), token.getPos()));
		} catch (Exception e) {
			// getText declares no checked exception, so a pipeline failure leaves as an unchecked
			// one with the cause attached.
			throw new RuntimeException(e);
		}
		return ret;
	}

	@Override
	public Collection<Concept> getConcepts(String text) throws Exception {
		List<Concept> ret = new ArrayList<Concept>();
		// Every mention is kept in index order, duplicates included; getEntities is the
		// deduplicating variant.
		for (NamedEntityMention mention : JCasUtil.select(process(text).getJCas(), NamedEntityMention.class))
			ret.add(new ConceptImpl(mention.getCoveredText(), mention.getMentionType()));
		return ret;
	}

	@Override
	public Collection<SemanticEntity> getEntities(String text) throws Exception {
		// The LinkedHashSet drops mentions that are equal by name and type while keeping
		// first-seen order, so two "Lincoln" mentions of the same type give one entity.
		Collection<SemanticEntity> ret = new LinkedHashSet<SemanticEntity>();
		for (NamedEntityMention mention : JCasUtil.select(process(text).getJCas(), NamedEntityMention.class))
			ret.add(new SemanticEntityImpl(mention.getCoveredText(), mention.getMentionType()));
		return new ArrayList<SemanticEntity>(ret);
	}

	@Override
	public Collection<SRLPredicate> getPredicates(String text) throws Exception {
		// The role labeler runs second on the same CAS, after the pipeline, since getSrlEngine
		// works on a parsed CAS; its Predicate annotations are then read back from that CAS.
		CAS cas = process(text);
		getSrlEngine().process(cas);
		List<SRLPredicate> ret = new ArrayList<SRLPredicate>();
		for (Predicate predicate : JCasUtil.select(cas.getJCas(), Predicate.class)) {
			SRLPredicateImpl add = new SRLPredicateImpl(predicate.getBegin(), predicate.getEnd());
			add.setCoveredtText(predicate.getCoveredText());
			String frameSet = predicate.getFrameSet();
			add.setFrameSet(frameSet);
			// frame sets read lemma.sense, e.g. write.01
			if (frameSet != null && frameSet.matches(".+\\.\\d+")) {
				// lastIndexOf splits at the final dot, so "write.01" gives base form "write" and
				// sense 1, with parseInt dropping the leading zero; a frame set that fails the
				// pattern leaves both unset.
				add.setBaseForm(frameSet.substring(0, frameSet.lastIndexOf('.')));
				add.setSense(Integer.parseInt(frameSet.substring(frameSet.lastIndexOf('.') + 1)));
			}
			List<SRLArgument> args = new ArrayList<SRLArgument>();
			// Selecting over the predicate's argument array keeps only its SemanticArgument
			// entries.
			for (SemanticArgument argument : JCasUtil.select(predicate.getArguments(), SemanticArgument.class)) {
				SRLArgumentImpl arg = new SRLArgumentImpl(argument.getBegin(), argument.getEnd());
				arg.setCoveredText(argument.getCoveredText());
				arg.setLabel(argument.getLabel());
				arg.setHyphenTag(argument.getHyphenTag());
				arg.setPreposition(argument.getPreposition());
				// Each argument repeats its predicate's frame set and base form, and the base form
				// is null when the frame set did not match.
				arg.setFrameSet(frameSet);
				arg.setBaseForm(add.getBaseForm());
				args.add(arg);
			}
			add.setArgs(args);
			ret.add(add);
		}
		return ret;
	}

	/**
	 * @return the types of each entity of the text, or an empty map when no types service is set
	 */
	@Override
	public Map<SemanticEntity, Collection<String>> getTypes(String text) throws Exception {
		Map<SemanticEntity, Collection<String>> ret = new HashMap<SemanticEntity, Collection<String>>();
		if (namedEntityTypes == null)
			return ret;
		// Entities arrive deduplicated from getEntities, so each gets one lookup, and the HashMap
		// keys on their name-and-type equality.
		for (SemanticEntity entity : getEntities(text))
			ret.put(entity, namedEntityTypes.typesFor(entity.getName()));
		return ret;
	}

	@Override
	public synchronized AnalysisEngine getQuestionEngine() {
		try {
			// The aggregate runs CoreNLP annotation, the question classifier and the coarse-grain
			// annotator in that order.
			if (questionEngine == null)
				questionEngine = AnalysisEngineFactory.createAggregate(AnalysisEngineFactory.createAggregateDescription(
						StanfordCoreNLPAnnotator.getDescription(), FiveWsOneHQuestionClassifier.getClassifierDescription(),
						CoarseGrainQuestionGoldAnnotator.getClassifierDescription()));
		} catch (ResourceInitializationException e) {
			// A failed build leaves the field null, so a later call tries again.
			throw new RuntimeException(e);
		}
		return questionEngine;
	}

	/**
	 * Labels the predicates of a CAS this service's pipeline has parsed.
	 */
	@Override
	public synchronized AnalysisEngine getSrlEngine() {
		try {
			// Built lazily like the question engine; a failed build likewise leaves the field null
			// for a retry.
			if (srlEngine == null)
				srlEngine = AnalysisEngineFactory.createPrimitive(SemanticRoleLabeler.getDescription());
		} catch (ResourceInitializationException e) {
			throw new RuntimeException(e);
		}
		return srlEngine;
	}

	/**
	 * Marks the relations of a CAS this service's pipeline has parsed.
	 */
	@Override
	public synchronized AnalysisEngine getRelationExtractionEngine() {
		try {
			if (relationExtractionEngine == null)
				relationExtractionEngine = AnalysisEngineFactory.createPrimitive(RelationExtractorAnnotator.getClassifierDescription());
		} catch (ResourceInitializationException e) {
			throw new RuntimeException(e);
		}
		return relationExtractionEngine;
	}

	public NamedEntityTypesService getNamedEntityTypes() {
		return namedEntityTypes;
	}

	public void setNamedEntityTypes(NamedEntityTypesService namedEntityTypes) {
		this.namedEntityTypes = namedEntityTypes;
	}
}
