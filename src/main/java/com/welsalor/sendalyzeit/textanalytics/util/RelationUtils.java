package com.welsalor.sendalyzeit.textanalytics.util;

import com.welsalor.sendalyzeit.textanalytics.annotations.relationextraction.Relation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;
import org.cleartk.token.type.Sentence;
import org.cleartk.token.type.Token;
import org.cleartk.util.AnnotationUtil;
import org.uimafit.util.JCasUtil;

/**
 * Static helpers over ClearTK dependency relations and named entity mentions. Span tests go
 * through between(), so both ends of a span count as inside.
 */
public class RelationUtils {
    /**
     * only act on one kind of arg
     */
    public static final int CHILD = 1;

    /**
     * only act on one kind of arg
     */
    public static final int GOVERNOR = 2;

    /**
     * act on all types
     */
    public static final int ALL = 0;

    /**
     * For each named entity mention the dependency relations by name
     *
     * @param mentions  the named entities
     * @param relations the relations to get for the entity
     * @return the dependency relations for each entity mention
     */
    public static Map<NamedEntityMention, Collection<DependencyRelation>> relationsByEntity(Collection<NamedEntityMention> mentions, Collection<DependencyRelation> relations) {
        // Only mentions that have at least one qualifying relation become keys. A mention with
        // none is absent from the map rather than mapped to an empty collection.
        Map<NamedEntityMention, Collection<DependencyRelation>> map = new HashMap<>();
        for (DependencyRelation r : relations) {
            for (NamedEntityMention m : mentions) {
                // The relation qualifies when exactly one of its nodes lies wholly inside the
                // mention. The relation must touch the entity, but not be internal to it.
                boolean involvedAndNotWholeEntity = isInvolved(r, m) && !isWholeEntity(r, m);
                if (involvedAndNotWholeEntity) {

                    Collection<DependencyRelation> coll = map.get(m);
                    // The values are sets, so a relation seen twice for the same mention is stored
                    // once.
                    if (coll == null)
                        coll = new HashSet<>();
                    coll.add(r);
                    map.put(m, coll);
                }
            }
        }


        return map;
    }



    /**
     * Collects noun tokens that overlap no mention in their sentence, but sit two dependency hops
     * from a node that overlaps a mention in that same sentence. Each sentence is handled
     * independently.
     */
    public static Collection<Token> nounsNotOverlappingNamedEntitiesAndOverlappingRelations(JCas cas) {
        Set<Token> ret = new HashSet<>();
        for (Sentence sentence : JCasUtil.select(cas, Sentence.class)) {
            Collection<NamedEntityMention> mentions = JCasUtil.selectCovered(NamedEntityMention.class, sentence);
            for (Token token : JCasUtil.selectCovered(Token.class, sentence)) {
                // A substring test, so NN, NNS, NNP and NNPS all pass.
                if (token.getPos().contains("NN")) {
                    boolean overlaps = false;
                    for (NamedEntityMention mention : mentions) {
                        if (AnnotationUtil.overlaps(token, mention)) {
                            overlaps = true;
                            break;
                        }
                    }
                    //noun doesn't overlap
                    if (!overlaps) {
                        for (DependencyNode node : JCasUtil.selectCovered(DependencyNode.class, token)) {
                            // A fresh set for each node, so a neighbour reached through several
                            // relations is checked only once.
                            Set<DependencyNode> possibleOverlappingWords = new HashSet<>();
                            boolean match = false;
                            for (int i = 0; i < node.getHeadRelations().size(); i++) {
                                DependencyNode other = getOther(node, node.getHeadRelations(i));
                                possibleOverlappingWords.add(other);
                            }
                            for (int j = 0; j < node.getChildRelations().size(); j++) {
                                DependencyNode other = getOther(node, node.getChildRelations(j));
                                possibleOverlappingWords.add(other);

                            }
                            // Second hop: the neighbours of each neighbour are tested against the
                            // sentence's mentions. Once match is true it stays true for the rest
                            // of this node.
                            for (DependencyNode overlap : possibleOverlappingWords) {
                                for (int i = 0; i < overlap.getHeadRelations().size(); i++) {
                                    DependencyNode other = getOther(overlap, overlap.getHeadRelations(i));
                                    for (NamedEntityMention mention : mentions) {
                                        if (AnnotationUtil.overlaps(mention, other)) {
                                            match = true;
                                            break;
                                        }
                                    }
                                }
                                for (int j = 0; j < overlap.getChildRelations().size(); j++) {
                                    DependencyNode other = getOther(overlap, overlap.getChildRelations(j));
                                    for (NamedEntityMention mention : mentions) {
                                        if (AnnotationUtil.overlaps(mention, other)) {
                                            match = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            // The first matching node is enough for the token; its other covering
                            // nodes are skipped.
                            if (match) {
                                ret.add(token);
                                break;
                            }

                        }
                    }

                }
            }

        }

        return ret;
    }

    /**
     * Returns the end of comp that is not node. If node equals neither end, the head is returned.
     * For a relation from a node to itself, node is returned.
     */
    public static DependencyNode getOther(DependencyNode node, DependencyRelation comp) {

        if (comp.getHead().equals(node))
            return comp.getChild();
        return comp.getHead();
    }




    /**
     * Returns true if the 2 relations have the same covered text and
     * the same presence of first and second arguments
     *
     * @param r1 the first relation
     * @param r2 the second relation
     * @return true if the 2 relations match, false otherwise
     */
    public static boolean equals(Relation r1, Relation r2) {
        // Either side null gives false, even when both are null.
        if (r1 == null || r2 == null)
            return false;
        // Loose equality: covered text plus whether each argument is present. Argument identity
        // and spans are not compared.
        boolean textSame = r1.getCoveredText().equals(r2.getCoveredText());
        boolean firstEntitySame = false, secondEntitySame = false;
        // && binds tighter than ||, so this means both null or both non-null.
        if (r1.getFirst() == null && r2.getFirst() == null || r1.getFirst() != null && r2.getFirst() != null)
            firstEntitySame = true;
        if (r1.getSecond() == null && r2.getSecond() == null || r1.getSecond() != null && r2.getSecond() != null)
            secondEntitySame = true;

        return firstEntitySame && textSame && secondEntitySame;
    }

    /**
     * Returns true if the collection of relations contains one equal to the specified relation
     *
     * @param relations the relations to match against
     * @param relation  the relation to match
     * @return true if it contains the relation, false otherwise
     */
    public static boolean contains(Collection<Relation> relations, Relation relation) {
        // Linear scan using the loose equals above, not Relation.equals.
        for (Relation r : relations) {
            if (equals(r, relation))
                return true;
        }

        return false;
    }

    /**
     * Returns the mention appropriate for the given relation
     *
     * @param relation the relation to get the argument about
     * @param mentions the mentions to search in
     * @return the entity mention that it's about, null otherwise
     */
    public static NamedEntityMention mentionForRelation(DependencyRelation relation, Collection<NamedEntityMention> mentions) {
        DependencyNode head = relation.getHead();
        DependencyNode child = relation.getChild();
        // The first mention in iteration order that overlaps either end wins. The result is null
        // for an empty collection or when nothing overlaps.
        for (NamedEntityMention mention : mentions) {
            if (AnnotationUtil.overlaps(mention, child) || AnnotationUtil.overlaps(mention, head)) {
                return mention;
            }
        }
        return null;

    }

    /**
     * Removes duplicate relation arguments. Named entities with
     * a valid type will be prioritized over unknown ones
     *
     * @param mentions the collection of mentions to resolve.
     *                 This should be the mentions for a particular relation
     * @return the mentions without the duplicates
     */
    public static Collection<NamedEntityMention> resolveDuplicates(Collection<NamedEntityMention> mentions) {
        Set<NamedEntityMention> ret = new HashSet<>();
        ret.addAll(mentions);
        // Iterates over snapshots while removals happen only in ret. Every ordered pair is
        // visited, including a mention with itself. That self pair never removes anything, because
        // the types are equal.
        for (NamedEntityMention mention : new CopyOnWriteArrayList<>(mentions)) {
            for (NamedEntityMention mention2 : new CopyOnWriteArrayList<>(mentions)) {
                String mentionText = mention.getCoveredText();
                String mention2Text = mention2.getCoveredText();
                if (mentionText.equals(mention2Text)) {
                    String firstType = mention.getMentionType();
                    String secondType = mention2.getMentionType();
                    // With equal text, an untyped mention is dropped only when a typed twin
                    // exists. Twins that are both typed, or both untyped, are all kept.
                    if (firstType != null && secondType == null)
                        ret.remove(mention2);
                    else if (firstType == null && secondType != null)
                        ret.remove(mention);

                }
            }
        }

        return ret;
    }

    /**
     * Returns the conjugates for which named entities are parts of
     * with statement. This would in turn reveal things like:
     * nsubj(like, I)
     * conj_and(like, hate, I, C#)
     *
     * @param relations the relations to getByType with
     * @param mentions  the mentions to search for
     * @return the set of relations as being a part of a conj statement
     */
    public static Collection<String> conjugates(Collection<DependencyRelation> relations, Collection<NamedEntityMention> mentions) {
        Set<String> ret = new HashSet<>();
        for (DependencyRelation r : relations) {

            String relation = r.getRelation();
            // Only relation names containing "conj_" are used. For "conj_and", split[1] is "and".
            if (!relation.contains("conj_"))
                continue;
            String[] split = relation.split("_");
            if (split.length < 2)
                continue;
            String conj = split[1];
            // Ordered pairs are formed, including a mention with itself. One qualifying mention X
            // therefore yields "and(X,X)", and two mentions yield both orders.
            for (NamedEntityMention m : mentions) {
                for (NamedEntityMention m2 : mentions) {

                    boolean involvedAndNotWholeEntityM1 = isInvolved(r, m) && !isWholeEntity(r, m);
                    boolean involvedAndNotWholeEntityM2 = isInvolved(r, m2) && !isWholeEntity(r, m2);
                    boolean add = involvedAndNotWholeEntityM1 && involvedAndNotWholeEntityM2;
                    if (add) {
                        // Result format example: and(Java,C#).
                        String format = "%s(%s,%s)";
                        String toAdd = String.format(format, conj, m.getCoveredText(), m2.getCoveredText());
                        ret.add(toAdd);


                    }
                }
            }


        }

        return ret;


    }

    /**
     * Removes duplicate relations
     *
     * @param relations the relations to remove from
     */
    public static void removeDuplicates(Collection<Relation> relations) {
        Collection<Relation> track = new HashSet<>();
        Collection<Relation> remove = new HashSet<>();
        // The first relation in iteration order is kept. Later ones that match it under
        // equals(Relation, Relation) are marked.
        for (Relation r : relations) {
            if (!contains(track, r))
                track.add(r);
            else
                remove.add(r);
        }

        // Removal happens after the loop because changing relations while iterating it would fail
        // for standard collections.
        relations.removeAll(remove);
    }

    /**
     * Returns the entity mention that actually is equal to the given one (strictly content equality)
     *
     * @param mentions the mentions to search for
     * @param m        the mention
     * @return the mention that is equal to m, null otherwise
     */
    public static NamedEntityMention find(Collection<NamedEntityMention> mentions, NamedEntityMention m) {
        // Matches on covered text alone; span and type are ignored. The first hit in iteration
        // order is returned.
        for (NamedEntityMention m2 : mentions) {
            if (m2.getCoveredText().equals(m.getCoveredText()))
                return m2;
        }
        return null;
    }

    /**
     * Returns true if the collection contains the given mention
     *
     * @param m        the mention to test
     * @param mentions the mentions to test against
     * @return true if the collection contains the mention, false otherwise
     */
    public static boolean contains(NamedEntityMention m, Collection<NamedEntityMention> mentions) {
        for (NamedEntityMention m2 : mentions) {
            if (m2.getCoveredText().equals(m.getCoveredText()))
                return true;
        }

        return false;
    }


    /**
     * True when relationship is a substring of any mention's covered text. An empty collection
     * gives false.
     */
    public static boolean relationIsNamedEntity(Collection<NamedEntityMention> mentions, String relationship) {
        boolean ret = false;
        for (NamedEntityMention m : mentions) {
            if (m.getCoveredText().contains(relationship)) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    /**
     * Finds and replaces entities in dependency relations with the newly annotated named entity
     *
     * @param text      the text to search for
     * @param with      the entity to replace
     * @param relations the relations to replace in
     */
    public static void findAndReplace(String text, Annotation with, Collection<DependencyRelation> relations) {

        // Nodes are changed in place. Every head or child whose covered text equals text exactly
        // takes the begin and end of with, and both ends of one relation can be reset.
        for (DependencyRelation r : relations) {
            DependencyNode head = r.getHead();
            DependencyNode child = r.getChild();
            String headText = head.getCoveredText();
            String childText = child.getCoveredText();
            if (headText.equals(text)) {
                head.setBegin(with.getBegin());
                head.setEnd(with.getEnd());
            }

            if (childText.equals(text)) {
                child.setBegin(with.getBegin());
                child.setEnd(with.getEnd());
            }
        }
    }


    /**
     * Returns the string representations of each relation in a collection
     *
     * @param relations the relations to transform
     * @return the string results of each relation
     */
    public static Collection<String> relationToString(Collection<DependencyRelation> relations) {
        // Each relation renders as name(headText,childText), for example nsubj(like,I). The set
        // collapses identical strings and drops input order.
        Set<String> ret = new HashSet<>();
        String template = "%s(%s,%s)";
        for (DependencyRelation r : relations)
            ret.add(String.format(template, r.getRelation(), r.getHead().getCoveredText(), r.getChild().getCoveredText()));
        return ret;

    }


    /**
     * Returns the relations that contain the given entity
     *
     * @param relations    the relations to search in
     * @param entity       the entity to search for
     * @param dependencyAt the type of dependency
     * @return the relations that contain the entity for the given argument
     */
    public static Collection<DependencyRelation> whereContains(Collection<DependencyRelation> relations, String entity, int dependencyAt) {
        List<DependencyRelation> ret = new ArrayList<>();
        for (DependencyRelation r : relations) {

            DependencyNode head = r.getHead();
            DependencyNode child = r.getChild();
            String headText = head.getCoveredText();
            String childText = child.getCoveredText();

            // A dependencyAt other than ALL, CHILD or GOVERNOR matches nothing, so the result is
            // empty.
            switch (dependencyAt) {
                case ALL:
                    if (headText.equals(entity) || childText.equals(entity))
                        ret.add(r);
                    break;
                case CHILD:
                    if (childText.equals(entity))
                        ret.add(r);
                    break;
                case GOVERNOR:
                    if (headText.equals(entity))
                        ret.add(r);
                    break;
            }


        }

        return ret;
    }


    /**
     * Returns the dependency node whose coordinates don't lie within a given entity mention
     *
     * @param r       the relation to getByType the actual arg for
     * @param mention the mention to test against
     * @return the node outside the mention, null if there is none
     */
    public static DependencyNode nodeNotAboutRelation(DependencyRelation r, NamedEntityMention mention) {
        DependencyNode head = r.getHead();
        DependencyNode child = r.getChild();
        int mentionBeg = mention.getBegin();
        int mentionEnd = mention.getEnd();
        int headBegin = head.getBegin();
        int headEnd = head.getEnd();
        int childBegin = child.getBegin();
        int childEnd = child.getEnd();

        // When both nodes lie inside the mention there is no outside node.
        if (isWholeEntity(r, mention))
            return null;

        // A node counts as outside when either of its ends falls outside the mention. Example:
        // mention 10..20, head 12..15, child 18..25. The head is inside and the child is outside,
        // so the child is returned.
        boolean isHead = !between(mentionBeg, mentionEnd, headBegin) || !between(mentionBeg, mentionEnd, headEnd);
        boolean isChild = !between(mentionBeg, mentionEnd, childBegin) || !between(mentionBeg, mentionEnd, childEnd);

        // If both nodes are outside, the head is preferred.
        if (isHead)
            return head;
        else if (isChild)
            return child;
        return null;
    }






    /**
     * Returns the true if the given named entity mention is involved
     * with the relation (either the head or child), false otherwise
     *
     * @param relation the relation to getByType with
     * @param mention  the mention to test
     * @return true if the given named entity mention is involved
     * with the relation (either the head or child), false otherwise
     */
    public static boolean isInvolved(DependencyRelation relation, NamedEntityMention mention) {

        DependencyNode head = relation.getHead();
        DependencyNode child = relation.getChild();
        int mentionBeg = mention.getBegin();
        int mentionEnd = mention.getEnd();
        int headBegin = head.getBegin();
        int headEnd = head.getEnd();
        int childBegin = child.getBegin();
        int childEnd = child.getEnd();

        // A node must lie entirely within the mention; partial overlap is not enough. Example:
        // mention 5..12 with head 5..9 is involved, but head 3..9 is not.
        return between(mentionBeg, mentionEnd, headBegin) && between(mentionBeg, mentionEnd, headEnd) ||
                between(mentionBeg, mentionEnd, childBegin) && between(mentionBeg, mentionEnd, childEnd);
    }

    /**
     * Returns true if 2 annotations share their begin or their end, false otherwise
     *
     * @param ann1 the first annotation
     * @param ann2 the second annotation
     * @return true if they share a begin or an end, false otherwise
     */
    public static boolean overlap(Annotation ann1, Annotation ann2) {
        int ann1Beg = ann1.getBegin(), ann1End = ann1.getEnd(), ann2Beg = ann2.getBegin(), ann2End = ann2.getEnd();

        // Only shared endpoints count. Spans 0..5 and 2..7 intersect yet give false, while 0..5
        // and 0..9 give true.
        return ann1Beg == ann2Beg || ann1End == ann2End;
    }

    /**
     * Returns true if both the head and the child of the dependency relation
     * lie within the given named entity mention
     *
     * @param relation the relation to getByType with
     * @param mention  the mention to test
     * @return true if the relation's head and child are both part of the mention, false otherwise
     */
    public static boolean isWholeEntity(DependencyRelation relation, NamedEntityMention mention) {

        DependencyNode head = relation.getHead();
        DependencyNode child = relation.getChild();
        int mentionBeg = mention.getBegin();
        int mentionEnd = mention.getEnd();
        int headBegin = head.getBegin();
        int headEnd = head.getEnd();
        int childBegin = child.getBegin();
        int childEnd = child.getEnd();

        return between(mentionBeg, mentionEnd, headBegin) && between(mentionBeg, mentionEnd, headEnd) &&
                between(mentionBeg, mentionEnd, childBegin) && between(mentionBeg, mentionEnd, childEnd);

    }


    /**
     * The relations of the CAS one of whose two mentions overlaps the given mention.
     */
    public static Collection<Relation> relationsForEntity(NamedEntityMention mention, JCas cas) {
        Collection<Relation> relations = new ArrayList<>();
        for (Relation relation : JCasUtil.select(cas, Relation.class)) {
            if ((relation.getFirst() != null && AnnotationUtil.overlaps(mention, relation.getFirst()))
                    || (relation.getSecond() != null && AnnotationUtil.overlaps(mention, relation.getSecond())))
                relations.add(relation);
        }
        return relations;
    }

    /**
     * Scans every dependency relation in the CAS, not just those near ann.
     */
    public static Collection<DependencyRelation> relationsOverlapping(Annotation ann, JCas cas) {
        Collection<DependencyRelation> relations = new HashSet<>();
        for (DependencyRelation relation : JCasUtil.select(cas, DependencyRelation.class)) {
            boolean headOverlaps = AnnotationUtil.overlaps(ann, relation.getHead());
            boolean childOverlaps = AnnotationUtil.overlaps(ann, relation.getChild());
            if (headOverlaps || childOverlaps)
                relations.add(relation);
        }
        return relations;
    }

    public static void removeOverLapRelationNamedEntities(JCas cas) {
        Collection<Relation> relations = JCasUtil.select(cas, Relation.class);
        Collection<NamedEntityMention> mentions = JCasUtil.select(cas, NamedEntityMention.class);
        // Relations are collected first and removed from the indexes afterwards, so the index
        // being iterated is not changed during the loop. The set removes each relation only once,
        // even when several mentions hit it.
        Set<Relation> remove = new HashSet<>();
        for (Relation r : relations) {
            for (NamedEntityMention m : mentions) {
                if (NERUtil.overlap(m, r)) {
                    remove.add(r);
                }
            }
        }

        for (Relation r : remove) {
            r.removeFromIndexes();
        }
    }


    /**
     * Returns true if the test value is between begin and end, false otherwise
     *
     * @param begin the beginning of the range, inclusive
     * @param end   the end of the range, inclusive
     * @param test  the test value
     * @return true if it's between, false otherwise
     */
    public static boolean between(int begin, int end, int test) {
        // Both bounds are inclusive: between(5, 10, 10) is true. When begin > end, every test
        // value gives false.
        return test <= end && test >= begin;

    }


}
