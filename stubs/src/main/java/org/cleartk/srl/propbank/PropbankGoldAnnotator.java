/*
 * Stand-in for org.cleartk.srl.propbank.PropbankGoldAnnotator (cleartk-semantic-roles is on no
 * registry): reading PropBank gold data is not rebuilt, so this annotator adds nothing.
 */
package org.cleartk.srl.propbank;

import org.apache.uima.jcas.JCas;
import org.uimafit.component.JCasAnnotator_ImplBase;

public class PropbankGoldAnnotator extends JCasAnnotator_ImplBase {

	@Override
	public void process(JCas jCas) {
	}
}
