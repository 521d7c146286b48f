/*
 * Runs a token, sentence and cleaner pipeline over a document, then splits the surviving sentences
 * into batches of up to three and runs each batch, as its own CAS, through aggregateProcessor on a
 * thread pool. Results go into the processed map, keyed by input sentence. When a CASPersistence
 * is set, they go to storage instead, with the returned names collected in processedFiles. Each
 * process call clears those collections, builds a fresh pool, submits the batches and blocks in
 * shutdownExec, then rethrows any recorded batch failure. aggregateProcessor must be set through
 * its setter before process.
 */
package com.welsalor.sendalyzeit.textanalytics.parallel;

import com.welsalor.sendalyzeit.textanalytics.annotator.WikiSentenceCleaner;
import com.welsalor.sendalyzeit.textanalytics.persistence.CASPersistence;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.cas.CAS;
import org.apache.uima.jcas.JCas;
import org.apache.uima.util.CasCreationUtils;
import org.cleartk.syntax.opennlp.SentenceAnnotator;
import org.cleartk.token.tokenizer.TokenAnnotator;
import org.cleartk.token.type.Sentence;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.util.JCasUtil;

public class AnalysisParallelization {
	private AnalysisEngine sentenceAnnotator;
	private ExecutorService exec;
	private AnalysisEngine aggregateProcessor;
	private AnalysisEngineDescription sentenceDesc;
	private Map<Sentence, CAS> processed;
	private Collection<String> processedFiles;
	/**
	 * Set once the pool has been shut down, or when a batch fails or is interrupted. isDone reads
	 * it together with the pool state.
	 */
	private boolean done;
	private boolean initialized;
	private CASPersistence persistence;
	/** The first failure of a batch of the current document, which process then throws. */
	private volatile Exception failure;

	/**
	 * Called by the first process call. The description and annotator are built only when they
	 * were not injected through setters. Both collections, however, are always replaced with
	 * synchronized ones, so collections set before the first process call are discarded.
	 */
	public void init() throws Exception {
		if (sentenceDesc == null) {
			sentenceDesc = AnalysisEngineFactory.createAggregateDescription(
					TokenAnnotator.getDescription(),
					SentenceAnnotator.getDescription(),
					WikiSentenceCleaner.getClassifierDescription());

		}

		if (this.sentenceAnnotator == null)
			sentenceAnnotator = AnalysisEngineFactory
					.createAggregate(sentenceDesc);

		// Filled from the pool's threads.
		this.processed = Collections.synchronizedMap(new HashMap<Sentence, CAS>());
		this.processedFiles = Collections.synchronizedSet(new HashSet<String>());

	}

	public Collection<String> getProcessedFiles() {
		return processedFiles;
	}

	public void setProcessedFiles(Collection<String> processedFiles) {
		this.processedFiles = processedFiles;
	}

	public Map<Sentence, CAS> getProcessed() {
		return processed;
	}

	public void setProcessed(Map<Sentence, CAS> processed) {
		this.processed = processed;
	}

	public CASPersistence getPersistence() {
		return persistence;
	}

	public void setPersistence(CASPersistence persistence) {
		this.persistence = persistence;
	}

	/**
	 * Needs process to have run at least once, since the pool is created there.
	 */
	public boolean isDone() {
		return this.done || exec.isTerminated();
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public AnalysisEngine getSentenceAnnotator() {
		return sentenceAnnotator;
	}

	public void setSentenceAnnotator(AnalysisEngine sentenceAnnotator) {
		this.sentenceAnnotator = sentenceAnnotator;
	}

	public AnalysisEngine getAggregateProcessor() {
		return aggregateProcessor;
	}

	public void setAggregateProcessor(AnalysisEngine aggregateProcessor) {
		this.aggregateProcessor = aggregateProcessor;
	}

	public AnalysisEngineDescription getSentenceDesc() {
		return sentenceDesc;
	}

	public void setSentenceDesc(AnalysisEngineDescription sentenceDesc) {
		this.sentenceDesc = sentenceDesc;
	}

	/**
	 * Core and maximum size are twice the processor count, so 4 processors give 8 threads and an
	 * 8-slot fair queue. When the queue is full, CallerRunsPolicy runs the task on the submitting
	 * thread, which slows the submit loop instead of rejecting batches.
	 */
	private void initExec() {
		int cpus = Runtime.getRuntime().availableProcessors();
		int scaleFactor = 2;
		int maxThreads = cpus * scaleFactor;
		maxThreads = maxThreads > 0 ? maxThreads : 1;

		this.exec = new ThreadPoolExecutor(maxThreads, maxThreads, 1,
				TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(maxThreads,
						true), new ThreadPoolExecutor.CallerRunsPolicy());
		this.done = false;
	}

	/**
	 * Stops new submissions and waits up to 60 seconds. If tasks remain, shutdownNow interrupts
	 * them and it waits up to 60 seconds more, so a call can block for about two minutes. An
	 * interrupt of the waiting thread is restored, and done ends true on every path.
	 */
	private void shutdownExec() {
		this.exec.shutdown();
		System.out.println("Shutting down...");
		try {
			if (!this.exec.awaitTermination(60, TimeUnit.SECONDS)) {
				List<Runnable> runnables = this.exec.shutdownNow();
				System.out.println("Had " + runnables.size() + " tasks left ");
				this.done = true;
			}
			if (!this.exec.awaitTermination(60, TimeUnit.SECONDS)) {
				this.done = true;
			}
			List<Runnable> runnables = this.exec.shutdownNow();
			System.out.println("Had " + runnables.size() + " tasks left ");
		} catch (InterruptedException ex) {
			this.exec.shutdownNow();
			Thread.currentThread().interrupt();
			this.done = true;
		}
		this.done = true;
	}

	public void process(CAS cas) throws Exception {
		process(cas.getJCas());
	}

	public void process(JCas cas) throws Exception {

		if (!this.initialized) {
			init();
			this.initialized = true;
		}

		this.processed.clear();
		this.processedFiles.clear();
		this.failure = null;
		initExec();
		sentenceAnnotator.process(cas);

		Set<Sentence> sentences = new HashSet<Sentence>();

		// hand the sentences to the pool in small batches
		for (Sentence sentence : JCasUtil.select(cas, Sentence.class)) {
			// The size check comes before the add, so full batches hold three sentences. For
			// example, seven sentences give batches of 3 and 3, and the last 1 is sent after the
			// loop. A copy is submitted because the set is cleared and reused.
			if (sentences.size() >= 3) {
				this.exec
						.submit(new ProcessingTask(new HashSet<Sentence>(
								sentences)));
				sentences.clear();
			}
			sentences.add(sentence);
		}
		if (!sentences.isEmpty()) {
			this.exec.submit(new ProcessingTask(new HashSet<Sentence>(sentences)));
		}

		// Blocks until the batches end or the waits run out, and only then is failure checked.
		shutdownExec();
		if (this.failure != null)
			throw this.failure;
		// With persistence, the results are already stored, so the caller's CAS is emptied.
		if (this.persistence != null) {
			cas.reset();
			cas = null;
		}
	}

	private class ProcessingTask implements Runnable {

		private Collection<Sentence> toProcess;

		public ProcessingTask(Collection<Sentence> toProcess) {
			this.toProcess = toProcess;
		}

		@Override
		public void run() {
			// Any failure sets done, and the batch leaves no result; process then throws the
			// failure.
			try {
				// Each batch gets its own CAS. Its text is the batch's sentences joined by a space,
				// in set iteration order.
				CAS newCas = CasCreationUtils
						.createCas(AnalysisParallelization.this.sentenceDesc);
				StringBuffer sb = new StringBuffer();
				for (Sentence sentence : this.toProcess) {
					sb.append(sentence.getCoveredText()).append(' ');
				}
				newCas.setDocumentText(sb.toString());
				// The batch CAS is typed from sentenceDesc, so aggregateProcessor must work with
				// that type system.
				AnalysisParallelization.this.aggregateProcessor.process(newCas);
				if (AnalysisParallelization.this.persistence == null) {
					// Every sentence of the batch maps to the same CAS, so a lookup returns the
					// whole batch's analysis rather than a single sentence's.
					for (Sentence sentence : this.toProcess) {

						AnalysisParallelization.this.processed.put(sentence,
								newCas);

					}
				} else {
					String save = AnalysisParallelization.this.persistence
							.save(newCas).toString();

					AnalysisParallelization.this.processedFiles.add(save);
					System.out.println("Processed "
							+ newCas.getDocumentText());
					// The CAS is released only after it is saved, since its content is not needed
					// once stored.
					newCas.release();
					newCas.reset();
					newCas = null;
				}
			} catch (InterruptedException e1) {
				// An interrupt restores the flag and sets done but leaves failure unset, so
				// process does not throw for it.
				Thread.currentThread().interrupt();
				AnalysisParallelization.this.done = true;
			} catch (Exception e) {
				AnalysisParallelization.this.failure = e;
				AnalysisParallelization.this.done = true;
			}

		}

	}

}
