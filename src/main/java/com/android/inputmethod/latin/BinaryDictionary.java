/*
 * Wraps a native dictionary handle, opened from a file region or created in memory, and exposes
 * lookups, suggestions, edits, flushing, garbage collection and format migration on it. Each
 * suggestion request runs in a traverse session, created lazily per session id, which holds the
 * input and output buffers passed to the native search. Edits set a dirty flag; a flush that
 * writes saves the dictionary to mFilePath and then closes and reopens it from that file, so the
 * handle changes. A handle of 0 means closed; close releases every session before the native
 * dictionary.
 */
package com.android.inputmethod.latin;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.utils.BinaryDictionaryUtils;
import com.android.inputmethod.latin.utils.LanguageModelParam;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ralsano.AbstractDictionary;
import ralsano.CodePoints;
import ralsano.DictProperties;
import ralsano.DictHeaderInfo;
import ralsano.DictionaryException;
import ralsano.FileUtils;
import ralsano.InputPointers;
import ralsano.NativeLoader;
import ralsano.NgramContext;
import ralsano.SuggestedWords;
import ralsano.SuggestionOptions;
import ralsano.WordComposer;

/**
 * A binary dictionary backed by native code.
 */
public final class BinaryDictionary extends AbstractDictionary {

    private static final String TAG = BinaryDictionary.class.getSimpleName();

    // Size of each suggestion slot in the output code point buffer.
    private static final int MAX_WORD_LENGTH = 48;

    /**
     * Traverse sessions keyed by session id; getSession and close both synchronize on this array.
     */
    private final SparseArray<DicTraverseSession> mSessions = new SparseArray<DicTraverseSession>();
    private final Locale mLocale;
    private final long mDictSize;
    private final String mFilePath;
    private final boolean mUpdatable;
    /**
     * Set by a successful add or remove and cleared whenever the file is opened, which a writing
     * flush does afterwards.
     */
    private boolean mDirty;

    private final boolean mUseFullEditDistance;

    // Pointer to the native dictionary; 0 when closed.
    private long mNativeDict;

    static {
        // The native library must be loaded before any of the native methods below are called.
        NativeLoader.load();
    }
    private static native long openNative(String sourceDir, long dictOffset, long dictSize,
            boolean isUpdatable);
    private static native boolean isCorruptedNative(long dict);
    private static native int getFormatVersionNative(long dict);
    private static native int getProbabilityNative(long dict, int[] word);
    private static native int getMaxProbabilityOfExactMatchesNative(long dict, int[] word);
    private static native int getNgramProbabilityNative(long dict,
            int[][] prevWordCodePointArrays, boolean[] isBeginningOfSentenceArray,
            int[] wordCodePoints);
    private static native int getNextWordNative(long dict, int token, int[] outCodePoints,
            boolean[] outIsBeginningOfSentence);
    private static native void getSuggestionsNative(long dict, long proximityInfo,
            long traverseSession, int[] xCoordinates, int[] yCoordinates, int[] times,
            int[] pointerIds, int[] codePoints, int codesSize, int[] suggestOptions,
            int[][] prevWordCodePointArrays, boolean[] isBeginningOfSentenceArray,
            int[] outputSuggestionCount, int[] outputCodePoints, int[] outputScores,
            int[] outputIndices, int[] outputTypes, int[] outputAutoCommitFirstWordConfidence,
            float[] inOutLanguageWeight);
    private static native boolean addUnigramEntryNative(long dict, int[] word, int probability,
            int[] shortcutTarget, int shortcutProbability, boolean isNotAWord,
            boolean isBlacklisted, boolean isPossiblyOffensive, int timestamp);
    private static native boolean addNgramEntryNative(long dict,
            int[][] prevWordCodePointArrays, boolean[] isBeginningOfSentenceArray,
            int[] wordCodePoints, int probability, int timestamp);
    private static native boolean removeUnigramEntryNative(long dict, int[] word);
    private static native boolean removeNgramEntryNative(long dict,
            int[][] prevWordCodePointArrays, boolean[] isBeginningOfSentenceArray,
            int[] wordCodePoints);
    private static native int addMultipleDictionaryEntriesNative(long dict,
            LanguageModelParam[] languageModelParams, int startIndex);
    private static native void getWordPropertyNative(final long dict, final int[] wordCodePoints,
            final boolean isBeginningOfSentence, final int[] outCodePoints,
            final boolean[] outIsNotAWord, final int[] outProbability,
            final ArrayList<int[]> outBigramTargets,
            final ArrayList<int[]> outBigramProbabilities,
            final ArrayList<int[]> outShortcutTargets,
            final ArrayList<Integer> outShortcutProbabilities);
    private static native String getPropertyNative(long dict, String query);
    private static native void getHeaderInfoNative(long dict, int[] outVersion,
            int[] outDictFlags, ArrayList<int[]> outHeaderAttributeKeys,
            ArrayList<int[]> outHeaderAttributeValues);
    private static native void closeNative(long dict);
    private static native boolean flushNative(long dict, String filePath);
    private static native boolean flushWithGCNative(long dict, String filePath);
    private static native boolean needsToRunGCNative(long dict, boolean mindsBlockByGC);
    private static native boolean migrateNative(long dict, String dictDirPath,
            long newFormatVersion);
    private static native long createOnMemoryNative(long formatVersion, String locale,
            String[] attributeKeyStringArray, String[] attributeValueStringArray);

    /**
     * Opens length bytes starting at offset in filePath; isOpen then reports whether the native
     * open gave a non-zero handle.
     */
    public BinaryDictionary(final String filePath, final long offset, final long length,
            final boolean useFullEditDistance, final Locale locale,
            final String dictType, final boolean isUpdatable) {
        super(dictType);
        mLocale = locale;
        mDictSize = length;
        mFilePath = filePath;
        mUpdatable = isUpdatable;
        mDirty = false;
        mUseFullEditDistance = useFullEditDistance;
        openFile(filePath, offset, length, isUpdatable);
    }

    public BinaryDictionary(final String filePath,
            final boolean useFullEditDistance, final Locale locale,
            final String dictType,final long dictSize,
            final Map<String, String> formatOptions) {
        super(dictType);
        mLocale = locale;
        // dictSize goes to createOnMemoryNative in its format version position, while sessions
        // created later see a size of 0.
        mDictSize = 0;
        mFilePath = filePath;
        mUpdatable = true;
        mDirty = false;
        mUseFullEditDistance = useFullEditDistance;
        // Options are flattened into parallel key and value arrays in the map's iteration order,
        // so index i of both arrays forms one pair.
        final String[] keyArray = new String[formatOptions.size()];
        final String[] valueArray = new String[formatOptions.size()];
        int index = 0;
        for (final String key : formatOptions.keySet()) {
            keyArray[index] = key;
            valueArray[index] = formatOptions.get(key);
            ++index;
        }
        mNativeDict = createOnMemoryNative(dictSize, mLocale.toString(), keyArray, valueArray);
    }

    /**
     * A session is bound to the handle current when it is created; close clears all sessions, so
     * after a reopen the next request builds a fresh one.
     */
    private DicTraverseSession getSession(int sessionId) {
        synchronized (mSessions) {
            DicTraverseSession session = mSessions.get(sessionId);
            if (session == null) {
                session = new DicTraverseSession(mLocale, mNativeDict, mDictSize);
                mSessions.put(sessionId, session);
            }
            return session;
        }
    }

    private final void openFile(final String sourceDir, final long dictOffset, final long dictSize,
            final boolean isUpdatable) {
        mDirty = false;
        mNativeDict = openNative(sourceDir, dictOffset, dictSize, isUpdatable);
    }

    /**
     * A closed dictionary reports not corrupted; only a corrupted open one logs its details.
     */
    public boolean isCorrupted() {
        if (!isOpen()) {
            return false;
        }
        if (!isCorruptedNative(mNativeDict)) {
            return false;
        }
        Log.e(TAG, "BinaryDictionary (" + mFilePath + ") is corrupted.");
        Log.e(TAG, "locale: " + mLocale);
        Log.e(TAG, "dict size: " + mDictSize);
        Log.e(TAG, "updatable: " + mUpdatable);
        return true;
    }

    public DictHeaderInfo getHeaderInfo() throws DictionaryException {
        // A closed dictionary yields null rather than an exception.
        if (mNativeDict == 0) {
            return null;
        }
        final int[] versionArray = new int[1];
        final int[] flagsArray = new int[1];
        final ArrayList<int[]> attributeKeys = new ArrayList<int[]>();
        final ArrayList<int[]> attributeValues = new ArrayList<int[]>();
        getHeaderInfoNative(mNativeDict, versionArray, flagsArray, attributeKeys,
                attributeValues);
        final int version = versionArray[0];
        final HashMap<String, String> attributes = new HashMap<String, String>();
        // The native call fills keys and values as parallel lists of code point arrays, paired by
        // index.
        for (int i = 0; i < attributeKeys.size(); ++i) {
            final String key = CodePoints.toText(attributeKeys.get(i));
            final String value = CodePoints.toText(attributeValues.get(i));
            attributes.put(key, value);
        }
        final int flags = flagsArray[0];
        // Historical info is on only when the attribute is exactly "1"; an absent or other value
        // means false.
        final boolean hasHistoricalInfo = "1".equals(attributes.get("HAS_HISTORICAL_INFO"));
        return new DictHeaderInfo(version, new DictProperties.Attributes(attributes),
                new DictProperties.HistoryInfo(flags, hasHistoricalInfo));
    }

    @Override
    public ArrayList<SuggestedWords.Suggestion> getSuggestions(final WordComposer codes,
            final NgramContext ngramContext, final ProximityInfo proxInfo,
            final SuggestionOptions settings, final int sessionId, final float[] inOutLanguageWeight) {
        if (!isOpen()) {
            return null;
        }
        DicTraverseSession traverseSession = getSession(sessionId);
        // Resetting to -1 keeps code points left over from a longer earlier input out of this
        // request.
        Arrays.fill(traverseSession.mInputCodePoints, -1);
        ngramContext.getPrevWordsInfo(traverseSession.mPrevWordCodePointArrays,
                traverseSession.mIsBeginningOfSentenceArray);
        final InputPointers ips = codes.getInputPointers();
        final boolean isGesture = codes.isBatchMode();
        final int inputSize;
        // Typing passes the composed code points; gesture input passes only the pointer count and
        // leaves the code point buffer cleared. A negative copy result ends the request with null.
        if (!isGesture) {
            inputSize = codes.copyCodePoints(traverseSession.mInputCodePoints);
            if (inputSize < 0) {
                return null;
            }
        } else {
            inputSize = ips.getPointerSize();
        }
        traverseSession.mNativeSuggestOptions.setUseFullEditDistance(mUseFullEditDistance);
        traverseSession.mNativeSuggestOptions.setIsGesture(isGesture);
        traverseSession.mNativeSuggestOptions.setBlockOffensiveWords(settings.blockOffensiveWords);
        traverseSession.mNativeSuggestOptions.setSpaceAwareGestureEnabled(settings.spaceAwareGestureEnabled);
        traverseSession.mNativeSuggestOptions.setAdditionalFeaturesOptions(settings.additionalFeatures);
        // -1 is passed when the caller gave no weight; the updated weight is copied back only when
        // the caller supplied an array.
        if (inOutLanguageWeight != null) {
            traverseSession.mInputOutputLanguageWeight[0] = inOutLanguageWeight[0];
        } else {
            traverseSession.mInputOutputLanguageWeight[0] = -1.0f;
        }

        getSuggestionsNative(mNativeDict, proxInfo.getNativeProximityInfo(),
                getSession(sessionId).getNativeSession(),
                ips.getXCoordinates(), ips.getYCoordinates(), ips.getTimes(), ips.getPointerIds(),
                traverseSession.mInputCodePoints, inputSize,
                traverseSession.mNativeSuggestOptions.getOptions(),
                traverseSession.mPrevWordCodePointArrays, traverseSession.mIsBeginningOfSentenceArray,
                traverseSession.mOutputSuggestionCount, traverseSession.mOutputCodePoints,
                traverseSession.mOutputScores, traverseSession.mOutputIndices,
                traverseSession.mOutputTypes, traverseSession.mOutputAutoCommitFirstWordConfidence,
                traverseSession.mInputOutputLanguageWeight);
        if (inOutLanguageWeight != null && traverseSession.mInputOutputLanguageWeight != null) {
            inOutLanguageWeight[0] = traverseSession.mInputOutputLanguageWeight[0];
        }

        // Output code points sit in fixed 48-slot blocks per suggestion, each ended by a 0 or by
        // the block's end, so suggestion 2 starts at index 96; empty words are skipped.
        final int count = traverseSession.mOutputSuggestionCount[0];
        final ArrayList<SuggestedWords.Suggestion> suggestions = new ArrayList<>();
        for (int j = 0; j < count; ++j) {
            final int codePointOffset = j * MAX_WORD_LENGTH;
            int len = 0;
            while (len < MAX_WORD_LENGTH
                    && traverseSession.mOutputCodePoints[codePointOffset + len] != 0) {
                ++len;
            }
            if (len > 0) {
                // The last argument ranks by position: with 3 results the first gets 2 and the
                // last 0. All suggestions share the single auto-commit confidence.
                suggestions.add(new SuggestedWords.Suggestion(
                        new String(traverseSession.mOutputCodePoints, codePointOffset, len),
                        traverseSession.mOutputScores[j], traverseSession.mOutputTypes[j], this,
                        traverseSession.mOutputIndices[j],
                        traverseSession.mOutputAutoCommitFirstWordConfidence[0], ((count - j - 1))));
            }
        }
        return suggestions;
    }

    public boolean isOpen() {
        return mNativeDict != 0;
    }

    public int getFormatVersion() {
        return getFormatVersionNative(mNativeDict);
    }

    @Override
    public boolean isValidWord(final String word) {
        // Any result other than -1 counts as valid; empty words get -1 from getFrequency without a
        // native call.
        return getFrequency(word) != -1;
    }

    @Override
    public int getFrequency(final String word) {
        // TextUtils.isEmpty covers null too, so null and empty both return -1.
        if (TextUtils.isEmpty(word)) return -1;
        final int[] codePoints = CodePoints.toCodePoints(word);
        return getProbabilityNative(mNativeDict, codePoints);
    }

    @Override
    public int getMaxFrequencyOfExactMatches(String word) {
        if (TextUtils.isEmpty(word)) return -1;
        final int[] codePoints = CodePoints.toCodePoints(word);
        return getMaxProbabilityOfExactMatchesNative(mNativeDict, codePoints);
    }

    // Add a unigram entry to binary dictionary with unigram attributes in native code.
    // Returns true if it successfully adds a unigram entry, or returns false.
    public boolean addUnigramWord(String mWord, int mProbability,
            String mShortcutTarget, int mShortcutProbability, boolean mIsBeginningOfSentence,
            boolean mIsNotAWord, boolean mIsBlacklisted, int mTimestamp) {
        // A null word is rejected, and an empty one is rejected unless it is the
        // beginning-of-sentence entry.
        if (mWord == null || (mWord.isEmpty() && !mIsBeginningOfSentence)) {
            return false;
        }
        final int[] codePoints = CodePoints.toCodePoints(mWord);
        int[] shortcutTarget = mShortcutTarget != null ?
                CodePoints.toCodePoints(mShortcutTarget) : null;
        // The native entry takes no beginning-of-sentence flag (the empty word stands for it),
        // and no entry added here is marked possibly offensive.
        if (!addUnigramEntryNative(mNativeDict, codePoints, mProbability, shortcutTarget,
                mShortcutProbability, mIsNotAWord, mIsBlacklisted, false,
                mTimestamp)) {
            return false;
        }
        // Only a successful native change marks the dictionary for the next flush.
        mDirty = true;
        return true;
    }

    // Remove a unigram entry from binary dictionary in native code.
    // Returns true if it successfully removes a unigram entry, or return false.
    // Parameters:
    //   mWord: target entry to be removed
    public boolean removeUnigramWord(String mWord) {
        if (TextUtils.isEmpty(mWord)) {
            return false;
        }
        final int[] codePoints = CodePoints.toCodePoints(mWord);
        if (!removeUnigramEntryNative(mNativeDict, codePoints)) {
            return false;
        }
        mDirty = true;
        return true;
    }

    // Add an ngram entry to binary dictionary with ngram attributes in native code.
    // Returns true if it successfully adds an ngram entry, or returns false.
    public boolean addNgramEntry(NgramContext ngramContext, String mWord,
            int mProbability, int mTimestamp) {
        // Invalid contexts and empty words are rejected before any native call.
        if (!ngramContext.isValid() || TextUtils.isEmpty(mWord)) {
            return false;
        }
        // Room for two previous words, which getPrevWordsInfo fills along with their
        // beginning-of-sentence flags.
        final int[][] codePoints = new int[2][];
        final boolean[] isBeginningOfSentence = new boolean[2];
        ngramContext.getPrevWordsInfo(codePoints, isBeginningOfSentence);
        final int[] wordCodePoints = CodePoints.toCodePoints(mWord);
        if (!addNgramEntryNative(mNativeDict, codePoints, isBeginningOfSentence,
                wordCodePoints, mProbability, mTimestamp)) {
            return false;
        }
        mDirty = true;
        return true;
    }

    private void reopenFile(){
        // Close mNativeDict and reopen from the file
        close();
        // The length is read from the file again, so the reopened dictionary covers the whole file
        // just written, from offset 0.
        final File file = new File(mFilePath);
        openFile(file.getAbsolutePath(), 0, file.length(), mUpdatable);
    }

    public boolean flush() {
        if (!isOpen()) {
            return false;
        }
        // A clean dictionary returns true without writing or reopening.
        if (mDirty) {
            if (!flushNative(mNativeDict, mFilePath)) {
                return false;
            }
            reopenFile();
        }
        return true;
    }

    public boolean flushIfDirty() {
        if (mDirty) {
            // Unlike flush, the dirty path here writes through the garbage-collecting flush.
            return flushWithGC();
        }
        return true;
    }

    public boolean flushWithGC() {
        if (!isOpen()) {
            return false;
        }
        if (!flushWithGCNative(mNativeDict, mFilePath)) {
            return false;
        }
        // Reopened on every success, since this path writes whether or not anything changed.
        reopenFile();
        return true;
    }

    public boolean needsGC(final boolean mindsBlockByGC) {
        if (!isOpen()) {
            return false;
        }
        return needsToRunGCNative(mNativeDict, mindsBlockByGC);
    }

    public boolean migrate(final int newFormatVersion) {
        if (!isOpen()) {
            return false;
        }

        // A marker directory outlives a crash mid-migration; finding it means an earlier run did
        // not finish, so migration is abandoned and the marker removed.
        final File sessionDir = new File(mFilePath + ".migrating");
        if (sessionDir.exists()) {
            sessionDir.delete();
            Log.e(TAG, "Previous migration attempt failed probably due to a crash. Giving up "
                          +"using the old dictionary ("+ mFilePath +").");
            return false;
        }
        if (!sessionDir.mkdir()) {
            Log.e(TAG, "Cannot create a dir (" + sessionDir.getAbsolutePath()
                    + ") to record migration.");
            return false;
        }

        try {
            final String mTmpDirPath = mFilePath + ".migrate";
            // The new-format copy is written beside the old one, then moved into place once the
            // old one is deleted.
            if (!migrateNative(mNativeDict, mTmpDirPath, newFormatVersion)) {
                return false;
            }

            // The handle is closed before the old path is deleted; if a later step returns false
            // the dictionary stays closed.
            close();

            final File oldDir = new File(mFilePath);
            final File tmpDir = new File(mTmpDirPath);
            if (!FileUtils.delete(oldDir)) {
                return false;
            }

            if (!BinaryDictionaryUtils.renameDict(tmpDir, oldDir)) {
                return false;
            }

            openFile(oldDir.getAbsolutePath(), 0, oldDir.length(), mUpdatable);
        } finally {
            // The marker is removed on every exit from the try, success or failure.
            sessionDir.delete();
        }
        return true;
    }

    /**
     * Close the dictionary if open.
     */
    @Override
    public void close() {
        // Sessions are closed and dropped under the lock getSession takes, before the native
        // dictionary is closed.
        synchronized (mSessions) {
            final int sessionNumber = mSessions.size();
            for (int i = 0; i < sessionNumber; ++i) {
                final DicTraverseSession session = mSessions.valueAt(i);
                if (session != null) {
                    session.close();
                }
            }
            mSessions.clear();
        }
        closeNativeDictionary();
    }

    /**
     * Synchronized and guarded by the zero check, so a second close, or the finalizer after close,
     * does nothing.
     */
    synchronized private void closeNativeDictionary() {
        if (mNativeDict != 0) {
            closeNative(mNativeDict);
            mNativeDict = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Releases the handle if close was never called; sessions are not closed here.
            closeNativeDictionary();
        } finally {
            super.finalize();
        }
    }
}
