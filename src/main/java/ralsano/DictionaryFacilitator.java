/*
 * Keeps the main and user word lists for one language in memory and answers prefix, correction and
 * gesture lookups from them. loadDictionaries, refresh, reload and applyOptions fill the maps from
 * a raw resource and a per-language file. addWord counts user words in memory and marks them
 * changed, and saveUserWords writes them back on a language change, on refresh or on
 * onFinishInput. Every instance method synchronizes on the object, so lookups never see
 * half-loaded maps. decayUserDictionaries works on the files alone and leaves any loaded copy in
 * memory untouched.
 */
package ralsano;

import android.content.Context;
import android.content.res.Resources;

import com.simejikeyboard.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The word lists suggestions come from: the main dictionary of the language (a word list bundled
 * as a raw text resource, one word a line, most frequent first) and the user dictionary (the words
 * the user typed, with how often, kept in a file per language). Words are looked up by prefix, by
 * nearness (the correction of a word the dictionaries lack) and by the keys a gesture passed.
 */
public class DictionaryFacilitator {

    public interface DictionaryLoadListener {
        void onDictionariesLoaded(boolean loaded);
    }

    /** Counts in a user dictionary are halved on every decay; words below 1 are dropped. */
    static final int DECAY_DIVISOR = 2;

    private Context context;
    private Locale locale;
    private Locale[] optionLocales = new Locale[0];
    /**
     * Insertion order is the rank. Each word maps to its line index in the word list, and
     * iteration runs from the most frequent word to the least.
     */
    private final Map<String, Integer> mainWords = new LinkedHashMap<>();
    /**
     * Keys are lower-cased with the current locale, and each value is how often the word was
     * added.
     */
    private final Map<String, Integer> userWords = new HashMap<>();
    private boolean userDictionaryEnabled;
    /**
     * addWord sets this flag, and a successful save or a re-read clears it, so words are written
     * only after they have changed.
     */
    private boolean userWordsChanged;

    /**
     * Loads the dictionaries of locale unless they are locked (the field asks for no learning), or
     * already loaded for it (force loads them again), then tells the listener whether a main
     * dictionary is there.
     */
    public void loadDictionaries(Context context, Locale locale, boolean userDictionary, boolean locked,
                                 boolean force, DictionaryLoadListener listener, int dictionaryMode) {
        boolean loaded;
        synchronized (this) {
            this.context = context.getApplicationContext();
            // The reset flag is taken before anything is saved. User words held for the deleted
            // files are therefore cleared and cannot be written back, and force makes the
            // dictionaries be read again.
            if (DictionaryManager.consumeResetFlag()) {
                // The user dictionaries were deleted: the words held here are not written back.
                userWords.clear();
                userWordsChanged = false;
                force = true;
            }
            // The dictionaries are reloaded when forced, when the language changes, or when the
            // user dictionary is switched on or off. The old words are saved while this.locale
            // still names the old language, so they land in its file; only then are the locale and
            // the maps replaced. A locked field or a null locale leaves whatever is loaded in
            // place.
            if (!locked && locale != null && (force || !locale.equals(this.locale)
                    || userDictionary != userDictionaryEnabled)) {
                saveUserWords();
                this.locale = locale;
                this.userDictionaryEnabled = userDictionary;
                readMainWords();
                readUserWords();
            }
            // The result reports on whatever main words are held, whether loaded now or earlier.
            // The listener runs outside the lock.
            loaded = !mainWords.isEmpty();
        }
        if (listener != null) {
            listener.onDictionariesLoaded(loaded);
        }
    }

    public synchronized Locale getLocale() {
        return locale;
    }

    public synchronized boolean hasMainDictionary() {
        return !mainWords.isEmpty();
    }

    /**
     * Reads the dictionaries of the current locale again (they were installed or updated).
     */
    public synchronized void refresh() {
        if (context != null && locale != null) {
            saveUserWords();
            readMainWords();
            readUserWords();
        }
    }

    /**
     * Reads the dictionaries again from their files, which changed under them (decayed or
     * replaced): words learned since the last save are dropped.
     */
    public synchronized void reload() {
        if (context != null && locale != null) {
            readMainWords();
            readUserWords();
        }
    }

    /**
     * The languages of the enabled subtypes: their main words are suggested as well.
     */
    public synchronized void applyOptions(Locale[] locales) {
        // A null array counts as no extra languages. Only the main words are read again, so the
        // user words are kept.
        optionLocales = locales != null ? locales : new Locale[0];
        if (context != null && locale != null) {
            readMainWords();
        }
    }

    /**
     * Input ended: the words learned are written to the user dictionary.
     */
    public synchronized void onFinishInput() {
        saveUserWords();
    }

    /**
     * Remembers a word the user typed or picked (user dictionary on).
     */
    public synchronized void addWord(String word) {
        if (!userDictionaryEnabled || word == null || word.isEmpty()) {
            return;
        }
        // Words are lower-cased with the current locale, so "The" and "the" share one count:
        // adding "The" twice gives the:2.
        String key = word.toLowerCase(locale != null ? locale : Locale.ROOT);
        Integer count = userWords.get(key);
        userWords.put(key, count == null ? 1 : count + 1);
        userWordsChanged = true;
    }

    /**
     * Up to max words starting with prefix (case ignored), the user's most typed first, then the
     * main dictionary's most frequent.
     */
    public synchronized List<String> getSuggestions(String prefix, int max) {
        Locale lookupLocale = locale != null ? locale : Locale.ROOT;
        final String key = prefix.toLowerCase(lookupLocale);
        List<Map.Entry<String, Integer>> user = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : userWords.entrySet()) {
            if (entry.getKey().startsWith(key)) {
                user.add(entry);
            }
        }
        // User matches are sorted by count, highest first, with ties in alphabetical order. With
        // the user words this:5 and the:3, prefix "th" and max 3, the result starts with this,
        // the, and then the first main word starting with "th".
        Collections.sort(user, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                int byCount = b.getValue().compareTo(a.getValue());
                return byCount != 0 ? byCount : a.getKey().compareTo(b.getKey());
            }
        });
        List<String> words = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : user) {
            addUnique(words, entry.getKey(), max);
        }
        // Main words keep their stored case and are checked against the result by exact string. A
        // user word and a main word that differ only in case can therefore both appear.
        for (String word : mainWords.keySet()) {
            if (word.toLowerCase(lookupLocale).startsWith(key)) {
                addUnique(words, word, max);
            }
        }
        return words;
    }

    /**
     * The main dictionary's word nearest to word, the most frequent of the nearest, at most
     * maxEdits edits away (a letter added, dropped or changed, two letters swapped); null when
     * the dictionaries hold word or no word is that near.
     */
    public synchronized String getCorrection(String word, int maxEdits) {
        Locale lookupLocale = locale != null ? locale : Locale.ROOT;
        String key = word.toLowerCase(lookupLocale);
        String nearest = null;
        // Words are scanned from the most frequent to the least. Each hit lowers the limit to one
        // edit fewer than that hit, so a later word must be strictly nearer to replace it, and the
        // more frequent of two equally near words wins. An exact match (0 edits) clears nearest
        // and sets the limit to -1, so no later word can qualify.
        for (String each : mainWords.keySet()) {
            int edits = countEdits(key, each.toLowerCase(lookupLocale));
            if (edits <= maxEdits) {
                nearest = edits > 0 ? each : null;
                maxEdits = edits - 1;
            }
        }
        // A word the user dictionary holds is never corrected. For example, "teh" with maxEdits 1
        // returns "the" (one swap) unless "teh" is a user word.
        return userWords.containsKey(key) ? null : nearest;
    }

    /**
     * Up to max main dictionary words, the most frequent first, whose letters a gesture's path
     * (the letters of the keys it passed) passes in order, from its first key to its last, and
     * that hold the letters of its corners (the keys where it turns sharply) in order; a doubled
     * letter takes one key. When no word holds the corners, the words that the path alone spells.
     */
    public synchronized List<String> getGestureWords(String path, String corners, int max) {
        Locale lookupLocale = locale != null ? locale : Locale.ROOT;
        String keys = path.toLowerCase(lookupLocale);
        String turns = corners.toLowerCase(lookupLocale);
        List<String> words = new ArrayList<>();
        List<String> spelled = new ArrayList<>();
        for (String word : mainWords.keySet()) {
            String lower = word.toLowerCase(lookupLocale);
            int at = 0;
            int turn = 0;
            // at only moves forward to the next key that matches the current letter, and it stays
            // on a match, so a repeated letter reuses the same key. A letter missing from the rest
            // of the path pushes at to the end, and the word fails.
            for (int i = 0; i < lower.length() && at < keys.length(); i++) {
                while (at < keys.length() && keys.charAt(at) != lower.charAt(i)) {
                    at++;
                }
                // Corner letters are matched as a subsequence of the word's letters, independent
                // of where the path matched them.
                if (turn < turns.length() && turns.charAt(turn) == lower.charAt(i)) {
                    turn++;
                }
            }
            // The word must start on the first key, and its last matched letter must sit on the
            // last key. With path "tyuiop" and corners "tp", "top" matches t, o and p, the last at
            // index 5, and it holds both corners, so it goes into words.
            if (lower.charAt(0) == keys.charAt(0) && at == keys.length() - 1) {
                addUnique(turn == turns.length() ? words : spelled, word, max);
            }
        }
        // Words that match the path but miss a corner are returned only when no word holds all the
        // corners. An empty corners string puts every match into words.
        return words.isEmpty() ? spelled : words;
    }

    /**
     * The edits between a and b: letters added, dropped, changed, and neighbours swapped.
     */
    static int countEdits(String a, String b) {
        // This computes the optimal string alignment distance. d[i][j] holds the edits between the
        // first i letters of a and the first j letters of b, and row 0 and column 0 cost i + j.
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            for (int j = 0; j <= b.length(); j++) {
                if (i == 0 || j == 0) {
                    d[i][j] = i + j;
                    continue;
                }
                d[i][j] = Math.min(Math.min(d[i - 1][j], d[i][j - 1]) + 1,
                        d[i - 1][j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                // A swap of neighbouring letters costs one edit, so "teh" to "the" is 1 rather
                // than the 2 substitutions plain Levenshtein gives.
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }

    private static void addUnique(List<String> words, String word, int max) {
        // Adding stops once max words are held, and exact duplicates are skipped, so the order of
        // the calls sets the ranking.
        if (words.size() < max && !words.contains(word)) {
            words.add(word);
        }
    }

    private void readMainWords() {
        mainWords.clear();
        List<Locale> locales = new ArrayList<>();
        // The current language is read first. A word already present keeps its first rank, so an
        // option language never reorders the current language's words.
        locales.add(locale);
        Collections.addAll(locales, optionLocales);
        Resources res = context.getResources();
        for (Locale each : locales) {
            int listId = getWordListId(each);
            // Languages without a bundled list are skipped, which leaves the main dictionary empty
            // when none of them has one.
            if (listId == 0) {
                continue;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(res.openRawResource(listId), "UTF-8"))) {
                String word;
                for (int i = 0; (word = reader.readLine()) != null; i++) {
                    if (!mainWords.containsKey(word)) {
                        mainWords.put(word, i);
                    }
                }
            } catch (IOException e) {
                ImeErrorLogger.logException(e);
            }
        }
    }

    /**
     * The bundled word list of a language, 0 when there is none.
     */
    private static int getWordListId(Locale locale) {
        // Only English has a bundled list.
        return locale != null && "en".equals(locale.getLanguage()) ? R.raw.kb_service_words_en : 0;
    }

    private void readUserWords() {
        userWords.clear();
        // Reading again discards any learned words not yet saved. With the user dictionary off,
        // the map stays empty.
        userWordsChanged = false;
        if (userDictionaryEnabled) {
            userWords.putAll(readCounts(DictionaryManager.getUserDictionaryFile(context, locale)));
        }
    }

    private void saveUserWords() {
        // Nothing is written when no word has changed. On an IOException the changed flag stays
        // set, so the next save tries again.
        if (!userWordsChanged || context == null || locale == null) {
            return;
        }
        try {
            writeCounts(DictionaryManager.getUserDictionaryFile(context, locale), userWords);
            userWordsChanged = false;
        } catch (IOException e) {
            ImeErrorLogger.logException(e);
        }
    }

    /**
     * Reads a user dictionary file: one "word TAB count" per line.
     */
    static Map<String, Integer> readCounts(File file) {
        Map<String, Integer> counts = new HashMap<>();
        if (!file.exists()) {
            return counts;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The last tab splits the word from the count, so a word that contains a tab keeps
                // it. Lines with no tab or an empty word are skipped, and a line whose count is
                // not a number is logged and skipped.
                int tab = line.lastIndexOf('\t');
                if (tab > 0) {
                    try {
                        counts.put(line.substring(0, tab), Integer.parseInt(line.substring(tab + 1)));
                    } catch (NumberFormatException e) {
                        ImeErrorLogger.logException(e);
                    }
                }
            }
        } catch (IOException e) {
            ImeErrorLogger.logException(e);
        }
        return counts;
    }

    static void writeCounts(File file, Map<String, Integer> counts) throws IOException {
        File dir = file.getParentFile();
        // Missing parent directories are created first; if that fails, the method throws before
        // the file is touched.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The whole file is rewritten from the given map, in the map's iteration order.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                writer.write(entry.getKey() + "\t" + entry.getValue() + "\n");
            }
        }
    }

    /**
     * Halves every count of the user dictionary files in dir, dropping the words that reach 0, so
     * that words typed long ago fade out of the suggestions.
     */
    public static void decayUserDictionaries(Context context) {
        File[] files = DictionaryManager.getDirectory(context).listFiles();
        if (files == null) {
            return;
        }
        // Every file in the dictionary directory is treated as a user dictionary and rewritten,
        // even when no count drops.
        for (File file : files) {
            Map<String, Integer> counts = readCounts(file);
            Map<String, Integer> kept = new HashMap<>();
            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                int count = entry.getValue() / DECAY_DIVISOR;
                if (count > 0) {
                    kept.put(entry.getKey(), count);
                }
            }
            try {
                writeCounts(file, kept);
            } catch (IOException e) {
                ImeErrorLogger.logException(e);
            }
        }
    }
}
