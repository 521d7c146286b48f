package com.welsalor.sendalyzeit.textanalytics.algorithms.question.normalizers;

import com.welsalor.sendalyzeit.textanalytics.question.rank.DataNormalization;

import edu.berkeley.nlp.util.Counter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Recognises dates written with month names or numbers and merges answer keys that denote the same
 * date.
 */
public class DateNormalizer implements DataNormalization {

    /**
     * List positions 0 to 11 give month numbers 1 to 12. September is abbreviated as "sept".
     */
    private static final List<String> abbrsMonth = Arrays.asList("jan", "feb", "mar", "apr", "may", "jun",
            "jul", "aug", "sept", "oct", "nov", "dec");
    private static final List<String> fullMonth = Arrays.asList("january", "february", "march", "april",
            "may", "june", "july", "august", "september", "october", "november", "december");
    private static final Pattern FULL_MONTH_REGEX = Pattern
            .compile("\\s*((january)|(february)|(march)|(april)|(may)|(june)|(july)|(august)|(september)|(october)|(november)|(december))\\s*");
    private static final Pattern ABBR_MONTH_REGEX = Pattern
            .compile("\\s*((jan)|(feb)|(mar)|(apr)|(may)|(jun)|(jul)|(aug)|(sept)|(oct)|(nov)|(dec))\\s*");
    private static final Pattern SUFFIX_REGEX = Pattern
            .compile("(?<=\\d)((st)|(nd)|(th)|(rd))");


    private List<SimpleDateFormat> dateFormats;

    public DateNormalizer() {

        // Formats are tried in this order and the first successful parse wins. SimpleDateFormat
        // keeps mutable state, so one instance of this class should not parse on several threads
        // at once.
        dateFormats = Arrays.asList(
                // month day year
                new SimpleDateFormat("MM/dd/yyyy"),
                // day month year
                // this is the common european date format
                new SimpleDateFormat("dd/MM/yyyy"),
                // day month year
                new SimpleDateFormat("dd/MM/yy"),
                // month day year
                new SimpleDateFormat("MM/dd/yy"),
                // year month day
                new SimpleDateFormat("yyyy/MM/dd"),
                // year day month
                new SimpleDateFormat("yyyy/dd/MM"));
    }

    /**
     * Patterns for DateUtils.parseDate, which throws ParseException when none of them matches.
     */
    private String[] datePatterns = {
            // month day year
            "MM/dd/yyyy",
            // day month year
            // this is the common european date format
            "dd/MM/yyyy",
            // day month year
            "dd/MM/yy",
            // day month year
            "dd/MM/yy",
            // month day year
            "MM/dd/yy",
            // year month day
            "yyyy/MM/dd",
            // year day month
            "yyyy/dd/MM",

    };

    @Override
    public boolean isSupported(String data) {
        data = replace(data);
        System.out.println("New " + data);
        for (SimpleDateFormat format : dateFormats) {
            try {
                // parse(String) may succeed on a leading part of the text, ignoring what follows.
                format.parse(data);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Rewrites month names to numbers and separators to "/". Example: "February 29,2004" becomes
     * "2 29,2004" and then "2/29/2004", which MM/dd/yyyy accepts.
     */
    private String replace(String replace) {
        String lower = replace.toLowerCase().trim();
        // replace the identifying full month with the numerical replacement
        Matcher monthMatcher = FULL_MONTH_REGEX.matcher(lower);
        String month = null;
        while (monthMatcher.find()) {
            String group = monthMatcher.group().trim();
            System.out.println(group.equals("february"));
            int fullIndex = fullMonth.indexOf(group);
            month = String.valueOf((fullIndex + 1));
            lower = lower.replace(fullMonth.get(fullIndex), String.valueOf((fullIndex + 1)));

        }

        // replace the identifying abbr month with the numerical replacement
        Matcher abbrMatcher = ABBR_MONTH_REGEX.matcher(lower);
        while (abbrMatcher.find()) {
            String group = abbrMatcher.group().trim();
            int abbrIndex = abbrsMonth.indexOf(group);
            month = String.valueOf((abbrIndex + 1));
            lower = lower.replace(abbrsMonth.get(abbrIndex), String.valueOf((abbrIndex + 1)));
        }

        // see if the date contains a 4 digit year
        Pattern yearPattern = Pattern.compile("\\d{4}");
        Matcher yearMatcher = yearPattern.matcher(lower);
        String year = "";
        if (yearMatcher.find()) {
            year = yearMatcher.group();
        }
        // take out the year and assume the rest is the month and day

        String day = lower.replace(year, "").replaceAll("((\\s+)|(,)|(-)|(/)\\s*)+", "").trim();
        System.out.println("Year " + year + " month" + month + " day " + day);

        // now clean up the suffixes on the numbers
        lower = lower.replaceAll(SUFFIX_REGEX.pattern(), "").replaceAll("((\\s+)|(,)|(-)\\s*)+", "/");

        return lower;
    }

    @Override
    public void normalize(Counter<String> data) {
        // now normalize the answers according to the date types
        Set<String> keys = new HashSet<>(data.keySet());
        Map<String, Collection<String>> map = new HashMap<>();
        for (String s : keys) {
            for (String other : keys) {
                if (s.equals(other))
                    continue;

                if (isSupported(s) && isSupported(other)) {

                    String sReplace, otherReplace;
                    try {
                        sReplace = replace(s);
                        otherReplace = replace(other);
                        DateUtils.parseDate(sReplace, datePatterns);
                        DateUtils.parseDate(otherReplace, datePatterns);
                        // Both strings are parsed with the first format and compared as Date text,
                        // so equal dates written in different styles match.
                        sReplace = dateFormats.get(0).parse(sReplace).toString();
                        otherReplace = dateFormats.get(0).parse(otherReplace).toString();

                    } catch (ParseException e) {
                        // A key accepted by isSupported can still fail here, e.g. a date followed
                        // by other words; that pair is not merged.
                        continue;
                    }

                    if (sReplace.equals(otherReplace)) {
                        Collection<String> removeKeys = map.get(s);
                        if (removeKeys != null) {
                            removeKeys.add(other);
                            removeKeys.add(s);
                        }

                        else {
                            removeKeys = new HashSet<>();
                            removeKeys.add(other);
                            removeKeys.add(s);
                            map.put(s, removeKeys);
                        }
                    }

                }

            }
        }

        // The first key of each group that is still there gains the counts of the others, which
        // are removed.
        for (String s : map.keySet()) {
            if (!data.containsKey(s))
                continue;
            Collection<String> keysToIncrement = map.get(s);
            for (String other : keysToIncrement) {
                if (other.equals(s))
                    continue;
                double count = data.getCount(other);
                data.incrementCount(s, count);
                data.removeKey(other);
            }

        }
    }

    public static void main(String[] args) {
        DateNormalizer normalizer = new DateNormalizer();
        System.out.println(normalizer.isSupported("February 29,2004"));
    }

}
