/*
 * Scores candidate answers with a Weka classifier that receives one row per answer. Each row holds
 * the summed scores of every AnswerRelevance, one column per AnswerSimilarity computed against the
 * question's keywords, and the product of relevance and the last similarity. loadClassifier must
 * run first, after the similarity list is set, because it creates the classifier and either builds
 * the attribute layout or reads a dataset from an ARFF file. In non-file mode each calculate call
 * labels rows from correctAnswers, retrains, and then classifies those same rows. In file mode the
 * model trained at load time only classifies. Each answer's count is replaced by the predicted
 * class, 0 or 1.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerRank;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerRelevance;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerSimilarity;
import com.welsalor.sendalyzeit.textanalytics.util.FileMoverUtil;

import edu.berkeley.nlp.util.Counter;
import edu.berkeley.nlp.util.CounterMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.cleartk.token.type.Token;

import weka.classifiers.Classifier;
import weka.classifiers.functions.Logistic;
import weka.core.Attribute;
import weka.core.DenseInstance;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.converters.ArffLoader;

public class AnswerRankImpl implements AnswerRank {

	protected List<AnswerRelevance> relevance;
	protected List<AnswerSimilarity> similarity;
	protected Classifier classifier;
	protected List<Attribute> vars;
	protected Instances instances;
	/**
	 * Answers labelled "1" when rows are built in non-file mode; every other answer gets "0", and
	 * all of them do when this is null.
	 */
	protected Collection<String> correctAnswers;
	protected String filePath;
	/**
	 * When true, normalizeInstance turns every positive feature into 1.0, so the features become
	 * binary.
	 */
	protected boolean setZero;
	/**
	 * Chooses between a model trained once from the ARFF file at filePath and one retrained on
	 * every calculate call.
	 */
	protected boolean loadFromFile;
	
	
	public void loadClassifier() {
		if(classifier == null) {
			classifier = new Logistic();
		}
		if(loadFromFile) {
			ArffLoader loader = new ArffLoader();
			try {
				loader.setSource(new File(filePath));
				instances = loader.getDataSet();
				// Column 0 is the class, matching the Outcome attribute built in the other branch
				// and the label writes in calculate.
				instances.setClassIndex(0);
				// vars ends up holding only non-class attributes, since Weka's enumerateAttributes
				// skips the class attribute.
				loadVars();
				classifier.buildClassifier(instances);
			} catch(Exception e) {
				throw new RuntimeException(e);
			}
		}
		else {
			// Layout: index 0 is the nominal Outcome with values "0" and "1", index 1 is
			// Relevance, one similarity follows per entry, and RelFinalSim comes last; two
			// similarities give five attributes, the last at index 4.
			Attribute outcome = new Attribute("Outcome", Arrays.asList("0","1"), 0);
			vars = new ArrayList<Attribute>();
			vars.add(outcome);
			vars.add(new Attribute("Relevance",1));
			int simCount = 2;
			for(AnswerSimilarity sim : similarity) {
				vars.add(new Attribute("sim-" + simCount,simCount));
				simCount ++;
			}
			vars.add(new Attribute("RelFinalSim",simCount));
		}
	}

	protected void loadVars() {
		Enumeration instanceAttrs = instances.enumerateAttributes();
		vars = new ArrayList<Attribute>();
		while(instanceAttrs.hasMoreElements()) {
			vars.add((Attribute) instanceAttrs.nextElement());
		}
	}
	
	/**
	 * Before the dataset is written out as ARFF text, calculate builds and labels the rows and,
	 * outside file mode, retrains the classifier.
	 */
	public void train(Counter<String> answers,QuestionType question,File f) {
		calculate(answers, question);
		// Written to the given file; without one, to a new file under train/ with a random name.
		FileMoverUtil.writeStringListToFile(Arrays.asList(instances.toString()), f != null ? f.getPath() : "train/" + UUID.randomUUID().toString());
		System.out.println("Wrote" + instances);
	}
	
	/**
	 * Ranks answers based on both nlp and user defined metrics
	 * @param answers the answers to use
	 * @param question the question to ask
	 */
	@Override
	public void rankAnswers(Counter<String> answers,QuestionType question) {
		calculate(answers,question);
	}

	/**
	 *  
	 * @return the similarity for this answer rank
	 */
	public List<AnswerSimilarity> getSimilarity() {
		return similarity;
	}

	/**
	 * 
	 * @param similarity the similarity for thi answer rank
	 */
	public void setSimilarity(List<AnswerSimilarity> similarity) {
		this.similarity = similarity;
	}

	public boolean isLoadFromFile() {
		return loadFromFile;
	}

	public void setLoadFromFile(boolean loadFromFile) {
		this.loadFromFile = loadFromFile;
	}

	public Collection<String> getCorrectAnswers() {
		return correctAnswers;
	}

	public void setCorrectAnswers(Collection<String> correctAnswers) {
		this.correctAnswers = correctAnswers;
	}

	protected void normalizeInstance(Instance instance) {
		// Starts at 1 so the class value in column 0 is left alone.
		for(int i = 1; i < instance.numAttributes(); i++) {
			double val = instance.value(i);
			// Example: with setZero on, the values NaN, 3.5 and 0 become 0.0, 1.0 and 0.0;
			// negative values are kept.
			if(	Double.isInfinite(val)  ||
				Double.isNaN(val))
				instance.setValue(i, 0.0);
			else if(val > 0 && setZero) {
				 instance.setValue(i, 1.0);
			}
			
		}
	}

	protected void calculate(Counter<String> answers,QuestionType question) {
		CounterMap<String,String> relevanceCounter = new CounterMap<>();
		// Outside file mode, rows from the previous call are dropped so training sees only the
		// current answers; in file mode, new rows are appended to the loaded data.
		if(instances != null && !loadFromFile) {
			instances.clear();
		}
		for(AnswerRelevance rel : relevance) {
			relevanceCounter.incrementAll(rel.getRankedAnswers(answers,question));
		}
		Collection<Token> keyWords = KeywordSelection.getWordsCovering(question);
		Set<String> keyWordsString = new HashSet<>();
		// The dataset is created from vars on the first non-file call; the cast needs vars to be
		// an ArrayList, as loadClassifier builds it.
		if(!loadFromFile && instances == null) {
			instances = new Instances("Rel", (ArrayList<Attribute>) vars, answers.size());
			instances.setClassIndex(0);
		}
		
		for(Token t : keyWords) {
			// A keyword's lemma is preferred, then its stem, then its raw covered text.
			String add = t.getLemma() != null ? t.getLemma() : t.getStem() != null ? t.getStem() : t.getCoveredText();
			keyWordsString.add(add);
		}
		
		List<CounterMap<String,String>> varVals = new ArrayList<>();
		for(AnswerSimilarity sim : similarity) {
			varVals.add(sim.answerSimilarity(answers, keyWordsString));
		}

		// With no answers the method stops here, though in non-file mode the dataset has already
		// been cleared or created.
		if(answers.isEmpty()) {
			return;
		}
		Map<String,Instance> map = new HashMap<>();
		for(String s : answers.keySet()) {
			Instance instance = new DenseInstance(instances.numAttributes());
			instance.setDataset(instances);
			// Summed relevance is doubled, so an answer counted 0.75 across rankers stores 1.5.
			instance.setValue(instances.attribute(1), relevanceCounter.getCount(s) * 2);
			for(int i = 0; i < varVals.size(); i++) {
				double count = varVals.get(i).getCount(s);
				// Infinite similarity scores become 0; NaN is left for normalizeInstance to zero.
				if(Double.isInfinite(count))
					count = 0;
				instance.setValue(instances.attribute(i + 2), count);
			}
			//aggregate terms
			instance.setValue(instances.attribute(instances.numAttributes() - 1), 
					relevanceCounter.getCount(s) * varVals.get(instances.numAttributes() - 4).getCount(s));
			
			// The aggregate above multiplies raw relevance by the similarity result at
			// numAttributes() - 4. Under the loadClassifier layout, n similarities give n + 3
			// attributes, so that index is n - 1, the last similarity; relevance 0.5 and a last
			// score of 4 give 2.0.
			map.put(s, instance);
			
			// Labels are written only outside file mode; in file mode the class stays missing, as
			// a new DenseInstance starts with every value missing.
			if(!loadFromFile) {
				if(correctAnswers != null && correctAnswers.contains(s)) {
					instance.setValue(0, "1");
				}
				else
					instance.setValue(0, "0");
			}
			normalizeInstance(instance);
			instances.add(instance);
		}
		if(!loadFromFile) {
			try {
				classifier.buildClassifier(instances);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Set<String> answersToRemove = new HashSet<>();
		for(String s : answers.keySet()) {
			Instance instance = map.get(s);
			try {
				// For the nominal Outcome class, classifyInstance returns the index of the
				// predicted value, so each count becomes 0.0 or 1.0.
				double outcome = classifier.classifyInstance(instance);
				answers.setCount(s, outcome);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// Every ranking call, not only train, saves the current dataset under train/ with a random
		// name.
		FileMoverUtil.writeStringListToFile(Arrays.asList(instances.toString()), "train/" + UUID.randomUUID().toString());
		for(String s : answersToRemove) {
			answers.removeKey(s);
		}
	}

	/**
	 * 
	 * @param relevance the relevance for this rank
	 */
	public void setRelevance(List<AnswerRelevance> relevance) {
		this.relevance = relevance;
	}

	/**
	 * 
	 * @return weka classifier to define probabilities of answers
	 */
	public Classifier getClassifier() {
		return classifier;
	}

	/**
	 * 
	 * @param classifier weka classifier to define probabilities of answers
	 */
	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}

	/**
	 *
	 * @return the weka file path
	 */
	public String getFilePath() {
		return filePath;
	}

	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public List<AnswerRelevance> getRelevance() {
		return relevance;
	}

	public List<Attribute> getVars() {
		return vars;
	}

	public void setVars(List<Attribute> vars) {
		this.vars = vars;
	}

	public boolean isSetZero() {
		return setZero;
	}

	public void setSetZero(boolean setZero) {
		this.setZero = setZero;
	}
	
	


}
