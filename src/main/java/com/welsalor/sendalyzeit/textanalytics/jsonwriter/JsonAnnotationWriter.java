package com.welsalor.sendalyzeit.textanalytics.jsonwriter;

import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.CommandLineEngineFactory;
import com.welsalor.sendalyzeit.textanalytics.enginefactory.impl.MaltParserEngineFactory;
import com.welsalor.sendalyzeit.textanalytics.util.FileMoverUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.collection.CollectionReader;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.util.cr.FilesCollectionReader;
import org.uimafit.component.JCasAnnotator_ImplBase;
import org.uimafit.component.initialize.ConfigurationParameterInitializer;
import org.uimafit.descriptor.ConfigurationParameter;
import org.uimafit.factory.AnalysisEngineFactory;
import org.uimafit.factory.ConfigurationParameterFactory;
import org.uimafit.factory.initializable.InitializableFactory;
import org.uimafit.pipeline.SimplePipeline;
import org.uimafit.util.JCasUtil;

/**
 *Writes out a json file based on some annotation. Used for any type of json annotations
 *that need to be represented in the actual text itself.
 *For a given positive, negative pair, a goal might be
 *for the training data to be identical (but for the annotation added to the json file.
 *This allows the system to learn the differences.
 *
 */
public class JsonAnnotationWriter extends JCasAnnotator_ImplBase {

	
	/**
	 * The key passed by getDescription. It must match the chunkAnnotationClassName field name so
	 * the initializer can fill that field.
	 */
	public static final String ANNOTATION_CLASS_NAME = ConfigurationParameterFactory.createConfigurationParameterName(
			JsonAnnotationWriter.class,
			"chunkAnnotationClassName");
	
	@ConfigurationParameter(
			mandatory=true,
			description = "names the class of the type system chunk "
					+ "annotation type. An example value might be something "
					+ "like: 'org.cleartk.type.ne.NamedEntityMention'")
	private String chunkAnnotationClassName;
	
	/**
	 * The key for the output directory that each document's file is written into.
	 */
	public static final String BASE_DIR = ConfigurationParameterFactory.createConfigurationParameterName(
			JsonAnnotationWriter.class,
			"baseDir");
	
	@ConfigurationParameter(
			mandatory=true,
			description = "names the class of the type system chunk "
					+ "annotation type. An example value might be something "
					+ "like: 'org.cleartk.type.ne.NamedEntityMention'")
	private String baseDir;
	
	/**
	 * Resolved from chunkAnnotationClassName in initialize. Every annotation of this type is
	 * rewritten in process.
	 */
	private Class<? extends Annotation> annotationType;
	
	public static AnalysisEngineDescription getDescription(String annotationType,String baseDir)
	throws ResourceInitializationException {
		return AnalysisEngineFactory.createPrimitiveDescription(JsonAnnotationWriter.class, 
				ANNOTATION_CLASS_NAME,
				annotationType,
				BASE_DIR,
				baseDir);
	}
	
	

	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		Collection<? extends Annotation> anns = JCasUtil.select(aJCas, annotationType);
		// Each document gets a fresh random UUID as its file name. Output files never collide, but
		// their names do not map back to the input files.
		String fileName = UUID.randomUUID().toString();
		String docText = aJCas.getDocumentText();
		//copy the document text into a mutable buffer so the
		//annotated spans can be replaced
		StringBuffer sb = new StringBuffer();
		sb.append(docText);
		// How far the replacements so far have moved the text after them.
		int shift = 0;
		for(Annotation annotation : anns) {
			//the positive or negative span for one part of the data
			int beg = annotation.getBegin();
			int end = annotation.getEnd();
			//json text that we will insert (everything is replaced within this border)
			String text = annotation.getCoveredText();
			// For a span "Paris" the string becomes {"<type name>":"Paris"}, with the type's fully
			// qualified name and the covered text wrapped inside.
			text = "{\"" + (annotationType.getName()) + "\":" +"\"" + text + "\"}";
			// The whole JSON string replaces the span. Annotations come in text order, so the
			// offsets of later ones move by the length the replacements so far added.
			sb.replace(beg + shift, end + shift, text);
			shift += text.length() - (end - beg);
			
		}
		
		// The whole rewritten document is written as a single list entry to baseDir/UUID.
		FileMoverUtil.writeStringListToFile(Arrays.asList(sb.toString()), new File(baseDir,fileName).getAbsolutePath());
		

	}

	@Override
	public void initialize(UimaContext context)
			throws ResourceInitializationException {
		// Parameters must be injected before line 332 reads chunkAnnotationClassName to resolve
		// the annotation class.
		ConfigurationParameterInitializer.initialize(this, context);
		super.initialize(context);
		annotationType = InitializableFactory.getClass(chunkAnnotationClassName, Annotation.class);

	}
	
	/**
	 * Runs the parser and then the writer over one directory, given by the input path property of
	 * CommandLineEngineFactory. The rewritten files go into the same directory that is read.
	 */
	public static void main(String[] args) throws Exception {
		String dir = System.getProperty(CommandLineEngineFactory.INPUT_PATH, "/home/exampleuser/facts");
		AnalysisEngineDescription desc = 
				AnalysisEngineFactory.createAggregateDescription(
						new MaltParserEngineFactory().getDescription(),
				getDescription(NamedEntityMention.class.getName(), dir));
		
		CollectionReader reader = FilesCollectionReader.getCollectionReader(dir);
		SimplePipeline.runPipeline(reader,desc);
	}

}
