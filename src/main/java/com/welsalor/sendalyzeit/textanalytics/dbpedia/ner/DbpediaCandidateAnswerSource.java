/*
 * Produces candidate answers for a question by expanding each named-entity mention inside it
 * through DBpedia. Each mention is resolved through Wikipedia redirects, and its linked objects
 * and the subjects pointing at it are fetched from Virtuoso. These names become short "Is X ?"
 * texts, which run through the concept UIMA service. Found entities whose type fits the question's
 * expected answer type are counted. virt, redirector, answerTypes and uimaService are dereferenced
 * without null checks, so they must be set through the setters before use.
 */
package com.welsalor.sendalyzeit.textanalytics.dbpedia.ner;

import com.welsalor.sendalyzeit.textanalytics.annotations.QuestionType;
import com.welsalor.sendalyzeit.textanalytics.core.SemanticEntity;
import com.welsalor.sendalyzeit.textanalytics.dbpedia.ner.util.StringUtil;
import com.welsalor.sendalyzeit.textanalytics.question.rank.AnswerTypeHierarchy;
import com.welsalor.sendalyzeit.textanalytics.question.rank.CandidateAnswerSource;
import com.welsalor.sendalyzeit.textanalytics.question.rank.NamedEntityTypeCache;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.ConceptUimaService;
import com.welsalor.sendalyzeit.textanalytics.wikipedia.Redirector;

import edu.berkeley.nlp.util.Counter;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.cleartk.ne.type.NamedEntityMention;
import org.uimafit.util.JCasUtil;

public class DbpediaCandidateAnswerSource implements CandidateAnswerSource {

    private VirtuosoAccessor virt;
    private Redirector redirector;
    private NamedEntityTypeCache cache;
    private AnswerTypeHierarchy answerTypes;
    private ConceptUimaService uimaService;
    /**
     * Once this many object names have been appended, subject-side names stop being appended;
     * object names themselves are appended regardless of the limit.
     */
    private int limit = 100;

    /**
     * Returns nothing: results go into addTo only after every mention has been processed without
     * error.
     */
    public void addCandidateAnswerTo(QuestionType question, Counter<String> addTo) {
        // Questions without a coarse answer type add nothing, since there is no type to match
        // candidates against.
        if (question.getCoarseGrainType() == null)
            return;
        Collection<NamedEntityMention> mentions = JCasUtil.selectCovered(NamedEntityMention.class, question);
        // processed is shared across all mentions and predicates, so each name is asked about at
        // most once per call; subject names are stored with underscores turned into spaces.
        Set<String> processed = new HashSet<String>();
        Set<SemanticEntity> entitiesToAdd = new HashSet<SemanticEntity>();
        int added = 0;
        for (NamedEntityMention mention : mentions) {
            // Uses the redirect target when the covered text is a redirect title, otherwise the
            // text as it is.
            String realType = redirector.redirectsTo(mention.getCoveredText());
            if (realType == null)
                realType = mention.getCoveredText();
            String target = StringUtil.toDbpediaEnding(realType.trim());
            try {
                // Fetches the resource's objects grouped by predicate, and separately the
                // resources that have it as an object.
                Map<String, Collection<String>> objectsForQuery = virt.predicatesAndObjectsForSubject(target);
                Collection<String> isObjectFor = virt.whereObjectIs(target);

                for (String s : objectsForQuery.keySet()) {

                    StringBuffer entityCombo = new StringBuffer();
                    for (String entity : objectsForQuery.get(s)) {
                        if (!processed.contains(entity)) {
                            entityCombo.append("Is " + entity + " ? ");
                            processed.add(entity);

                            added++;
                        }
                    }

                    // Subject-side names are offered under every predicate, but processed lets
                    // each one appear only in the first combo where it is still new.
                    for (String isObject : isObjectFor) {
                        String append = isObject.replace("_", " ");
                        if (!processed.contains(append) && added < limit) {
                            entityCombo.append(" Is  " + append + " ? ");
                            processed.add(append);
                        }

                    }

                    // Each appended question keeps its "?", so after stripping filler words and
                    // whitespace the string is empty only when nothing was appended for this
                    // predicate; an empty buffer, for example, skips the service call.
                    if (entityCombo.toString().replaceAll("((this)|(\\.)|(,)|(is)|(\\s)|(Is))", "").isEmpty())
                        continue;

                    Collection<SemanticEntity> entities = uimaService.getEntities(entityCombo.toString());
                    for (SemanticEntity e : entities) {
                        if (e.getType() != null) {
                            // Keeps only entities whose type the hierarchy accepts for this
                            // question; entitiesToAdd is a set, so equal entities found under
                            // several predicates or mentions are kept once.
                            if (answerTypes.answerAbout(question, Collections.singleton(e.getType())))
                                entitiesToAdd.add(e);

                        }
                    }

                    System.out.println("Entities " + entities);
                }

            } catch (Exception e) {
                // Any lookup or service failure aborts the whole call, and no counts are added
                // because counting happens after the loop.
                throw new RuntimeException(e);
            }

        }
        // Each distinct entity adds 1.0 under its name, so two distinct entities that share a name
        // add 2.0.
        for (SemanticEntity e : entitiesToAdd) {
            System.out.println(" Discovered " + e.getName());
            addTo.incrementCount(e.getName(), 1.0);

        }

    }

    public ConceptUimaService getUimaService() {
        return uimaService;
    }

    public void setUimaService(ConceptUimaService uimaService) {
        this.uimaService = uimaService;
    }

    public VirtuosoAccessor getVirt() {
        return virt;
    }

    public void setVirt(VirtuosoAccessor virt) {
        this.virt = virt;
    }

    public Redirector getRedirector() {
        return redirector;
    }

    public void setRedirector(Redirector redirector) {
        this.redirector = redirector;
    }

    public NamedEntityTypeCache getCache() {
        return cache;
    }

    public void setCache(NamedEntityTypeCache cache) {
        this.cache = cache;
    }

    public AnswerTypeHierarchy getAnswerTypes() {
        return answerTypes;
    }

    public void setAnswerTypes(AnswerTypeHierarchy answerTypes) {
        this.answerTypes = answerTypes;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
