package com.welsalor.sendalyzeit.textanalytics.util;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.analysis_engine.AnalysisEngineDescription;
import org.uimafit.factory.AnalysisEngineFactory;

/**
 * 
 * Handles serializing an analysis engine description method retrieved from a class
 *
 */
public class AnalysisEngineWriterUtil {

	
	/**
	 * Accepts 2 values. The first is a class name, or a comma separated
	 * list of class names; the first public no-argument method of each class
	 * returning an analysis engine description is invoked.
	 * Several classes are combined into an aggregate description.
	 * 
	 * The second is the path where the description is saved as XML.
	 * 
	 */
	public static void main(String[] args) throws Exception  {
		// Fewer than two arguments only prints usage. Arguments past the second are ignored.
		if(args.length < 2) {
			System.out.println("Please specify a class and desc or classdesc for analysis engine method retrieval");
			return;
		}
		
		String clazz = args[0];
		String save = args[1];
		
		List<Method> descMethods = new ArrayList<Method>();
		if(clazz.contains(",")) {
			String[] split = clazz.split(",");
			for(String s : split) {
				Class<? extends AnalysisEngine> engine = (Class<? extends AnalysisEngine>) Class.forName(s);
				Method[] methods = engine.getMethods();
				addMethod(descMethods, methods);
			}
			List<AnalysisEngineDescription> descs = new ArrayList<AnalysisEngineDescription>();
			for(Method method : descMethods) {
				// The declaring class is passed as receiver, which invoke ignores only for static
				// methods.
				AnalysisEngineDescription desc2 = (AnalysisEngineDescription) method.invoke(method.getDeclaringClass());
				descs.add(desc2);
			}
			
			// Engines follow the order of the class names. A class with no matching method
			// contributes nothing.
			AnalysisEngineDescription agg = AnalysisEngineFactory.createAggregateDescription(descs.toArray(new AnalysisEngineDescription[descs.size()]));
			writeAnalysisEngineDescToPath(agg,save);
			System.out.println("Wrote analysis engine " + save);
		}
		else {
			Class<? extends AnalysisEngine> engine = (Class<? extends AnalysisEngine>) Class.forName(clazz);
			Method[] methods = engine.getMethods();
			addMethod(descMethods, methods);
			
			// Throws IndexOutOfBoundsException when the class has no matching method.
			AnalysisEngineDescription desc = (AnalysisEngineDescription) descMethods.get(0).invoke(engine);
			writeAnalysisEngineDescToPath(desc,save);
			System.out.println("Wrote analysis engine " + save);
		}

	}

	private static void addMethod(List<Method> descMethods, Method[] methods) {
		for(Method method : methods) {
			Class<?> returnType = method.getReturnType();
			// Matches a return type of AnalysisEngineDescription or any of its supertypes.
			if(returnType.isAssignableFrom(AnalysisEngineDescription.class)) {
				int numArgs = method.getGenericParameterTypes().length;
				if(numArgs < 1) {
					descMethods.add(method);
					// One method per class. getMethods has no defined order, so among several
					// candidates the pick is unspecified.
					break;
				}
			}
		}
	}
	
	public static void writeAnalysisEngineDescToPath(AnalysisEngineDescription desc,String path) {
		File f = new File(path);
		// Failures are rethrown unchecked, so main does not report a file it did not write.
		try {
			if(!f.exists())
				f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			desc.toXML(fos);
			fos.flush();
			fos.close();
		}catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	

}
