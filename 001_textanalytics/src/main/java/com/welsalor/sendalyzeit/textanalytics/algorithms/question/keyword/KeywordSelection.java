package com.welsalor.sendalyzeit.textanalytics.algorithms.question.keyword;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.uima.jcas.JCas;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.springframework.core.io.ClassPathResource;
import org.uimafit.util.JCasUtil;

public class KeywordSelection {

	static {
		// Static parts run in textual order. Giving the stopWords declaration an initializer would
		// overwrite the list loaded here.
		loadStopWords();
	}

	private static List<String> stopWords;

	private static void loadStopWords() {
		ClassPathResource resource = new ClassPathResource("/stopwords");
		stopWords = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(resource.getInputStream()));
			String line = null;

			while((line = reader.readLine()) != null ) {
				stopWords.add(line);
			}
		}catch(IOException e) {
			// Inside the static initializer this surfaces as ExceptionInInitializerError, and the
			// class becomes unusable.
			throw new RuntimeException(e);
		}

	}

	public static Collection<Token> getWords(JCas cas) {
		Set<Token> ret = new HashSet<Token>();
		//only the first sentence is considered
		Iterator<Sentence> sentences = JCasUtil.select(cas, Sentence.class).iterator();
		if(sentences.hasNext()) {
			Sentence sentence = sentences.next();
			Collection<Token> tokens = JCasUtil.selectCovered(Token.class, sentence);
			for(Token token : tokens) {
				// A lone `"` token passes, since it both starts and ends with a quote. POS tests
				// are substring matches, so NNP, VBD and RBR also qualify.
				if(token.getCoveredText().charAt(0) == '"' && token.getCoveredText().endsWith("\"")){
					ret.add(token);
				}
				else if(token.getPos().contains("NN"))
					ret.add(token);
				else if(token.getPos().contains("VB"))
					ret.add(token);
				else if(token.getPos().contains("RB"))
					ret.add(token);
			}
		}

		return ret;

	}

}
