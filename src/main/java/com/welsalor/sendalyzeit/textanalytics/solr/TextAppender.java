/*
 * Gathers the content of each Text node into a StringBuffer as the inherited converter walks a
 * parsed page, after the converter's own handling runs; a fresh buffer starts at each Page node,
 * so getSb holds only the latest page's text.
 */
package com.welsalor.sendalyzeit.textanalytics.solr;

import de.fau.cs.osr.ptk.common.ast.AstNode;
import de.fau.cs.osr.ptk.common.ast.Text;

import org.sweble.wikitext.engine.Page;
import org.sweble.wikitext.engine.utils.SimpleWikiConfiguration;

public class TextAppender extends TextConverter {
    private StringBuffer sb;

    public TextAppender(SimpleWikiConfiguration config, int wrapCol) {
        super(config, wrapCol);
        sb = new StringBuffer();
    }


    public StringBuffer getSb() {
        return sb;
    }

    public void setSb(StringBuffer sb) {
        this.sb = sb;
    }


    @Override
    protected boolean before(AstNode node) {
        // A buffer fetched earlier through getSb keeps its text, since this replaces the buffer
        // rather than clearing it.
        if(node instanceof Page)
            sb = new StringBuffer();
        return super.before(node);

    }

    @Override
    public void visit(Text text) {
        super.visit(text);
        sb.append(text.getContent());

    }




}
