/*
 * Exercises the stored dictionary through fresh DictionaryFacilitator instances, so each check
 * reads only what an earlier instance wrote and the words must outlive the instance that learned
 * them. A word reaches storage when onFinishInput runs. The decay receiver and
 * DictionaryManager.reset then act on that stored data, and the next load shows the result.
 */
package ralsano;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.android.inputmethod.latin.personalization.DictionaryDecayBroadcastReciever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

/**
 * The user dictionary: typed words are kept across input sessions, fade by the daily decay and go
 * with a dictionary reset.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryFacilitatorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new facilitator on every call, loaded for Locale.US with the same arguments each
     * time, so the loads can be compared with one another.
     */
    private DictionaryFacilitator load() {
        DictionaryFacilitator facilitator = new DictionaryFacilitator();
        facilitator.loadDictionaries(app, Locale.US, true, false, false, null, 0);
        return facilitator;
    }

    @Test
    public void learnedWordsStayUntilTheDailyDecayWearsThemOut() {
        DictionaryFacilitator first = load();
        // Adds the capitalized word three times; the suggestions later list it in lower case,
        // ahead of the built-in z words.
        for (int i = 0; i < 3; i++) {
            first.addWord("Zebra");
        }
        // The test relies on finishing input to store the learned word before the second load
        // reads it.
        first.onFinishInput();
        assertEquals(Arrays.asList("zebra", "zero", "zeus"), load().getSuggestions("ze", 3));

        Intent decay = new Intent(DictionaryDecayBroadcastReciever.ACTION);
        new DictionaryDecayBroadcastReciever().onReceive(app, decay);
        // One decay pass leaves the word on top. The second pass drops it, and "zen" moves into
        // the third slot.
        assertEquals(Arrays.asList("zebra", "zero", "zeus"), load().getSuggestions("ze", 3));
        new DictionaryDecayBroadcastReciever().onReceive(app, decay);
        assertEquals(Arrays.asList("zero", "zeus", "zen"), load().getSuggestions("ze", 3));
    }

    @Test
    public void aResetDeletesTheWordsAndTheLoadedDictionariesDropTheirs() {
        DictionaryFacilitator loaded = load();
        loaded.addWord("zebra");
        loaded.onFinishInput();
        // This word is added after the last onFinishInput, so it is still pending when the reset
        // comes.
        loaded.addWord("zenith");

        // The reset runs with the flag set. The already loaded instance is then loaded again, and
        // it must drop both the stored word and the pending one.
        DictionaryManager.setResetFlag(true);
        DictionaryManager.reset();
        loaded.loadDictionaries(app, Locale.US, true, false, false, null, 0);
        loaded.onFinishInput();

        assertEquals(Arrays.asList("zero", "zeus", "zen"), loaded.getSuggestions("ze", 3));
        assertEquals(Arrays.asList("zero", "zeus", "zen"), load().getSuggestions("ze", 3));
    }
}
