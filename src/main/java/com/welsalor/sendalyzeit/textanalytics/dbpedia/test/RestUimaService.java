/*
 * Implements ConceptUimaService by sending text to a remote HTTP service instead of running UIMA
 * engines in-process. getConcepts, getEntities and getPredicates each add a path to the base url
 * and pass the text to postRequest, which posts it as JSON and returns the raw reply body. Gson
 * then turns that body, a JSON array, into the matching Impl classes. Both url and restTemplate
 * have no default and must be set through their setters before any of these three calls, since
 * each one reads both fields.
 */
package com.welsalor.sendalyzeit.textanalytics.dbpedia.test;

import com.welsalor.sendalyzeit.textanalytics.bean.QuestionAndType;
import com.welsalor.sendalyzeit.textanalytics.bean.Text;
import com.welsalor.sendalyzeit.textanalytics.bean.TextPartofSpeech;
import com.welsalor.sendalyzeit.textanalytics.core.Concept;
import com.welsalor.sendalyzeit.textanalytics.core.SRLArgument;
import com.welsalor.sendalyzeit.textanalytics.core.SRLPredicate;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.CASPostProcessor;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.EngineFactory;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.ConceptUimaService;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.ConceptImpl;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.SRLArgumentImpl;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.SRLPredicateImpl;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.SemanticEntityImpl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.resource.ResourceInitializationException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public class RestUimaService implements ConceptUimaService {

	/**
	 * Base address of the remote service, with no trailing slash, because "/concepts", "/entities"
	 * or "/srl" is added directly after it; a null value becomes the literal text "null" in the
	 * request address.
	 */
	private String url;
	/**
	 * Performs every POST; a null value makes postRequest throw NullPointerException.
	 */
	private RestTemplate restTemplate;
	
	@Override
	public CAS load(String from) throws Exception {
		return null;
	}

	@Override
	public Object save(CAS cas) throws Exception {
		return null;
	}

	@Override
	public Collection<CAS> parallelizedProcess(String textToProcess)
			throws Exception {
		return null;
	}

	@Override
	public Collection<String> parallelizedProcessPersist(String textToProcess)
			throws Exception {
		return null;
	}

	@Override
	public Collection<String> parallelizedProcessPersist(String textToProcess,
			Collection<String> patterns) throws Exception {
		return null;
	}

	@Override
	public void processAndWrite(String text, OutputStream os) {
		
	}

	@Override
	public void init() throws Exception {
		
	}

	@Override
	public AnalysisEngineDescription[] getDescs() {
		return null;
	}

	@Override
	public CAS process(File textFile) throws ResourceInitializationException,
			CollectionException, IOException, AnalysisEngineProcessException {
		return null;
	}

	@Override
	public void process(File textFile, CASPostProcessor postProcessor)
			throws ResourceInitializationException, CollectionException,
			IOException, AnalysisEngineProcessException, CASException {
		
	}

	@Override
	public CAS process(String text) throws ResourceInitializationException,
			CollectionException, IOException, AnalysisEngineProcessException {
		return null;
	}

	@Override
	public void complete() throws AnalysisEngineProcessException {
		
	}

	@Override
	public AnalysisEngineDescription getAaeDesc() {
		return null;
	}

	@Override
	public void setAaeDesc(AnalysisEngineDescription aaeDesc) {
		
	}

	@Override
	public AnalysisEngine getEngine() {
		return null;
	}

	@Override
	public void setEngine(AnalysisEngine engine) {
		
	}

	@Override
	public EngineFactory getEngineFactory() {
		return null;
	}

	@Override
	public void setEngineFactory(EngineFactory engineFactory) {
		
	}

	@Override
	public List<AnalysisEngine> getEngines() {
		return null;
	}

	@Override
	public void setEngines(List<AnalysisEngine> engines) {
		
	}

	@Override
	public List<AnalysisEngineDescription> getDescriptions() {
		return null;
	}

	@Override
	public void setDescriptions(List<AnalysisEngineDescription> descriptions) {
		
	}

	@Override
	public CAS processQuestion(String question) throws Exception {
		return null;
	}

	@Override
	public Collection<QuestionAndType> getQuestions(String text)
			throws Exception {
		return null;
	}

	@Override
	public Collection<TextPartofSpeech> getText(String text) {
		return null;
	}

	@Override
	public Collection<Concept> getConcepts(String text) throws Exception {
		// The endpoint is rebuilt on each call, so a later setUrl takes effect on the next
		// request.
		String entityUrl = url + "/concepts";
		String responseBody = postRequest(entityUrl, text);
		// The body must be a JSON array of concept objects; an empty body makes Gson return null,
		// and Arrays.asList then throws NullPointerException.
		ConceptImpl[] ret = new Gson().fromJson(responseBody, ConceptImpl[].class);
		// Copies into a mutable ArrayList, keeping the server's order and any duplicates, unlike
		// getPredicates.
		return new ArrayList<Concept>(Arrays.asList(ret));
	}
	
	@Override
	public Collection<SemanticEntity> getEntities(String text) throws Exception {
		String entityUrl = url + "/entities";
		String responseBody = postRequest(entityUrl, text);
		// Same decoding as getConcepts, but into SemanticEntityImpl, so the reply must be an array
		// of entity objects.
		SemanticEntityImpl[] ret = new Gson().fromJson(
				responseBody, SemanticEntityImpl[].class);
		return new ArrayList<SemanticEntity>(Arrays.asList(ret));
	}

	/**
	 * The url parameter hides the field and must already be the full endpoint; callers build it
	 * from the base url plus a path.
	 */
	private String postRequest(String url, String text) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		// Asks only for JSON, matching the Gson decoding every caller does on the returned string.
		headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

		// The text is wrapped in a Text bean and RestTemplate converts it for the body, so the
		// wire field names come from Text.
		HttpEntity<Text> httpEntity = new HttpEntity<Text>(new Text(text), headers);
		// The reply is read as a plain String so that Gson, not RestTemplate, maps it, which lets
		// getPredicates plug in its own adapter.
		ResponseEntity<String> out = 
				restTemplate.postForEntity(url, httpEntity, String.class);
		String responseBody = out.getBody();
		return responseBody;
	}

	@Override
	public Collection<SRLPredicate> getPredicates(String text) throws Exception {
		String responseBody = postRequest(url + "/srl", text);
		// Registers SRLArgumentImpl as the adapter for SRLArgument and all its subtypes, so
		// arguments declared by the interface type inside each predicate can be built; a default
		// Gson cannot create an interface.
		Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(SRLArgument.class, new SRLArgumentImpl()).create();
		SRLPredicateImpl[] ret = gson.fromJson(responseBody, SRLPredicateImpl[].class);
		// A HashSet drops predicates that SRLPredicateImpl's equals treats as the same and does
		// not keep the server's order.
		return new HashSet<SRLPredicate>(Arrays.asList(ret));
	}

	@Override
	public Map<SemanticEntity, Collection<String>> getTypes(String text)
			throws Exception {
		return null;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Needed before any remote call; see the url field.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	/**
	 * Needed before any remote call; each request uses this template's configured converters.
	 */
	public void setRestTemplate(RestTemplate restTemplate) {
		this.restTemplate = restTemplate;
	}

	@Override
	public Collection<String> sentencesWithWords(String textToProcess,
			Collection<String> filterWords) throws Exception {
		return null;
	}

	@Override
	public AnalysisEngine getRelationExtractionEngine() {
		return null;
	}

	@Override
	public AnalysisEngine getSrlEngine() {
		return null;
	}

	@Override
	public AnalysisEngine getQuestionEngine() {
		return null;
	}

	@Override
	public Collection<String> sliceAndDice(CAS toSlice) {
		return null;
	}

	
}
