/*
 * Picks parse-tree nodes out of a UIMA CAS by comparing them with named entity mentions and with
 * part-of-speech tags. Each method either scans the whole CAS or only the annotations covered by a
 * given annotation. Results go into HashSets, so duplicates collapse and no order is kept. The
 * entity filters use ClearTK AnnotationUtil overlap and containment checks, and the verb filters
 * test whether the first covered token's tag contains "VB". The methods share no state, so they
 * can be called in any order.
 */
package com.welsalor.sendalyzeit.textanalytics.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.constituent.type.TreebankNode;
import org.cleartk.syntax.constituent.type.TreebankNodeUtil;
import org.cleartk.token.type.Token;
import org.cleartk.util.AnnotationUtil;
import org.uimafit.util.JCasUtil;

public class TreeUtils {

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private TreeUtils() {

    }

    public static Collection<TreebankNode> nodesForNamedEntities(JCas cas) {
        Set<TreebankNode> ret = new HashSet<>();
        for (NamedEntityMention mention : JCasUtil.select(cas, NamedEntityMention.class)) {
            // A null result is skipped, so a mention with no matching tree node adds nothing to
            // the set.
            TreebankNode node = TreebankNodeUtil.selectHighestMatchingTreebankNode(cas, mention);
            if (node != null)
                ret.add(node);
        }

        return ret;
    }

    /**
     * Only mentions inside covering are used, but the node lookup still runs against the whole
     * CAS.
     */
    public static Collection<TreebankNode> nodesForNamedEntities(JCas cas, Annotation covering) {
        Set<TreebankNode> ret = new HashSet<>();
        for (NamedEntityMention mention : JCasUtil.selectCovered(NamedEntityMention.class, covering)) {
            TreebankNode node = TreebankNodeUtil.selectHighestMatchingTreebankNode(cas, mention);
            if (node != null)
                ret.add(node);
        }

        return ret;
    }


    public static Collection<TreebankNode> leavesVerbs(Annotation covering) {
        Collection<TreebankNode> nodes = new HashSet<>();
        for (TreebankNode node : JCasUtil.selectCovered(TreebankNode.class, covering)) {
            // Only leaves are kept, and a leaf counts only through the first token it covers. A
            // leaf covering no token gives null and is skipped.
            if (node.getLeaf()) {
                List<Token> tokens = JCasUtil.selectCovered(Token.class, node);
                Token token = tokens.isEmpty() ? null : tokens.get(0);
                // A substring test, so VB, VBD, VBG, VBN, VBP and VBZ all match.
                if (token != null && token.getPos().contains("VB"))
                    nodes.add(node);
            }


        }

        return nodes;

    }

    /**
     * This version does not check getLeaf, so a phrase node whose first token is a verb also
     * qualifies. It also rejects tokens whose text starts with an uppercase letter.
     */
    public static Collection<TreebankNode> leavesVerbs(JCas cas) {
        Collection<TreebankNode> nodes = new HashSet<>();
        for (TreebankNode node : JCasUtil.select(cas, TreebankNode.class)) {
            List<Token> tokens = JCasUtil.selectCovered(Token.class, node);
            Token token = tokens.isEmpty() ? null : tokens.get(0);
            if (token != null && token.getPos().contains("VB") && !Character.isUpperCase(token.getCoveredText().charAt(0)))
                nodes.add(node);


        }

        return nodes;

    }


    public static Collection<TreebankNode> leavesNotNamedEntities(Annotation covering) {
        Collection<TreebankNode> nodes = new HashSet<>();
        for (TreebankNode node : JCasUtil.selectCovered(TreebankNode.class, covering)) {
            if (node.getLeaf()) {
                nodes.add(node);
            }

        }

        // Matches are gathered in a separate set and removed after the loop, because removing from
        // nodes while iterating over it would throw ConcurrentModificationException.
        Set<TreebankNode> remove = new HashSet<>();
        for (NamedEntityMention mention : JCasUtil.selectCovered(NamedEntityMention.class, covering)) {
            for (TreebankNode node : nodes) {
                if (AnnotationUtil.overlaps(node, mention))
                    remove.add(node);
            }
        }

        nodes.removeAll(remove);
        return nodes;


    }

    /**
     * The same two-pass filter as above, but over every leaf and every mention in the CAS.
     */
    public static Collection<TreebankNode> leavesNotNamedEntities(JCas cas) {
        Collection<TreebankNode> nodes = new HashSet<>();
        for (TreebankNode node : JCasUtil.select(cas, TreebankNode.class)) {
            if (node.getLeaf()) {
                nodes.add(node);
            }

        }

        Set<TreebankNode> remove = new HashSet<>();
        for (NamedEntityMention mention : JCasUtil.select(cas, NamedEntityMention.class)) {
            for (TreebankNode node : nodes) {
                if (AnnotationUtil.overlaps(node, mention))
                    remove.add(node);
            }
        }

        nodes.removeAll(remove);
        return nodes;


    }





    /**
     * Returns true if either of the 2 treebank nodes is part of a named entity
     *
     * @param mentions the mentions to test against
     * @param ann      the first ann to test for
     * @param ann2     the second ann to test for
     * @return true if either of the 2 treebank nodes is part of a named entity
     */
    public static boolean eitherNodeIsPartOfNamedEntity(Collection<NamedEntityMention> mentions, Annotation ann, Annotation ann2) {
        // Returns true at the first mention that overlaps either annotation.
        for (NamedEntityMention mention : mentions) {
            if (AnnotationUtil.overlaps(mention, ann) || AnnotationUtil.overlaps(ann2, mention))
                return true;
        }

        return false;
    }

    /**
     * Checks the 2 annotations against the named entity mentions
     *
     * @param mentions the mentions to test against
     * @param ann      the first ann to test for
     * @param ann2     the second ann to test for
     * @return true if both annotations are flagged as part of a named entity
     */
    public static boolean bothNodesNotNamedEntity(Collection<NamedEntityMention> mentions, Annotation ann, Annotation ann2) {
        // Each flag is set on its own and can be set by a different mention. For example, ann
        // overlapping mention A and ann2 lying inside mention B gives true. Once a flag is set it
        // stays true, and an empty mentions collection gives false.
        boolean ann1IsPartOfNamedEntity = false, ann2IsPartOfNamedEntity = false;
        for (NamedEntityMention mention : mentions) {
            if (AnnotationUtil.overlaps(ann, mention) || AnnotationUtil.contains(ann, mention) || AnnotationUtil.contains(mention, ann))
                ann1IsPartOfNamedEntity = true;
            if (AnnotationUtil.overlaps(ann2, mention) || AnnotationUtil.contains(ann2, mention) || AnnotationUtil.contains(mention, ann2))
                ann2IsPartOfNamedEntity = true;
        }

        return ann1IsPartOfNamedEntity && ann2IsPartOfNamedEntity;
    }





}
