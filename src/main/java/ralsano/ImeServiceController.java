/*
 * Owns the per-service wiring of the keyboard. The constructor builds settings, suggestions, input
 * logic and the event handler. initialize() runs once when the service starts and release() undoes
 * it. For each editor, updateInputView() runs when input starts and finishInput() runs when it
 * ends. The object is also the listener for settings, subtype and dictionary-load callbacks, so
 * those come back into onSettingsLoaded, onSubtypeChanged and onDictionariesLoaded. All paths read
 * the same settings snapshot from settingsManager and post work to the IME's handler. Every
 * dictionary load started here passes this object, so onDictionariesLoaded follows each one.
 */
package ralsano;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.personalization.DictionaryDecayBroadcastReciever;
import com.baidu.simeji.IMEManager;
import com.baidu.simeji.SimejiIME;
import com.baidu.simeji.dictionary.manager.DictionaryUpdateReceiver;
import com.baidu.simeji.inputmethod.dictionary.DictionaryInstallReceiver;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * Connects the IME service to settings, keyboard views, suggestions and input logic. It also
 * receives settings-loaded, subtype, suggestion and dictionary-load callbacks.
 */
public class ImeServiceController
        implements SettingsManager.ConfigListener, SuggestionListener, DictionaryFacilitator.DictionaryLoadListener {
    public static boolean enabled = true;
    /**
     * Forwards ringer mode changes to FeedbackManager; other actions on the same filter do nothing
     * here.
     */
    private final BroadcastReceiver ringerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
                FeedbackManager.getInstance().onRingerModeChanged();
            }
        }
    };
    /**
     * Built with this controller and registered through the service Context, unlike
     * dictionaryUpdateReceiver.
     */
    private final BroadcastReceiver dictionaryInstallReceiver = new DictionaryInstallReceiver(this);
    public final SettingsManager settingsManager;
    /**
     * The process-wide KeyboardManager instance, so release() destroying it affects every user of
     * that instance.
     */
    public final KeyboardManager keyboardState;
    private final DictionaryUpdateReceiver dictionaryUpdateReceiver;
    public final SuggestionManager suggestionManager;
    public final InputController inputLogic;
    private final SimejiIME ime;
    /**
     * Set only in the constructor, and getEventListener returns it.
     */
    private InputEventListener eventListener;

    /**
     * Order matters here. suggestionManager must exist before inputLogic and
     * dictionaryUpdateReceiver, which both take it, and the event handler is built last because it
     * needs inputLogic and keyboardState.
     */
    public ImeServiceController(SimejiIME simejiIME) {
        this.ime = simejiIME;
        this.keyboardState = KeyboardManager.getInstance();
        this.settingsManager = new SettingsManager();
        this.suggestionManager = new SuggestionManager(this.ime, this.settingsManager);
        this.inputLogic = new InputController(this.ime, this, this.suggestionManager);
        this.dictionaryUpdateReceiver = new DictionaryUpdateReceiver(this.suggestionManager);
        this.eventListener = new InputEventHandler(simejiIME, inputLogic, settingsManager, keyboardState);
    }

    public InputController getInputLogic() {
        // Both branches give the field's value, so this returns inputLogic either way.
        if (this.inputLogic != null) {
            return this.inputLogic;
        }
        return null;
    }

    /**
     * Sets up settings, theme, keyboard state and broadcast receivers. release() undoes these
     * steps.
     */
    public void initialize() {
        // Uses the application context rather than the service itself.
        KeyboardUtils.init(this.ime.getApplicationContext());
        this.settingsManager.init((Context) this.ime);
        // The listener is added before reload(), so any listener callback made by that reload
        // reaches this object.
        this.settingsManager.addListener(this);
        this.settingsManager.reload(this.ime);
        // The piano theme is applied only when the change flag is set and the stored theme id ends
        // with ":piano". A missing or empty id is ignored.
        if (KeyValuePrefs.getBoolean(this.ime, "key_need_change_theme", false)) {
            String themeId = KeyValuePrefs.getString(this.ime, "key_current_theme_id", null);
            if ((!TextUtils.isEmpty(themeId)) && (themeId.endsWith(":piano"))) {
                this.settingsManager.applyPianoTheme();
            }
        }
        // Theme and keyboard state attach after the settings reload above, mirroring the detach
        // and destroy in release().
        ThemeHub.getInstance().attach(this.ime);
        this.keyboardState.attach(this.ime);
        // Receivers are registered on the executor, not the calling thread. The lock on
        // ImeServiceController.class is the same one release() takes to unregister, so register and
        // unregister never overlap. Failures are logged, not thrown.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ImeServiceController.class) {
                    try {
                        ImeServiceController.this.registerReceivers();
                    } catch (Exception e) {
                        ImeErrorLogger.logException(e);
                    }
                }
            }
        });
        // Scheduling decay and the add-on onCreate hook are the last start-up steps.
        DictionaryDecayBroadcastReciever.scheduleDecay(this.ime);
        ImeController.getInstance().onCreate();
    }

    public void release() {
        // Unregistering is only queued, so it may still be pending when release() returns.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ImeServiceController.class) {
                    try {
                        ImeServiceController.this.unregisterReceivers();
                    } catch (Exception e) {
                        ImeErrorLogger.logException(e);
                    }
                }
            }
        });
        // The remaining teardown runs on the calling thread at once, before the queued unregister
        // may have happened.
        this.suggestionManager.release();
        this.keyboardState.destroy();
        ThemeHub.getInstance().detach();
        // The listener is removed before destroy(), so no settings callback reaches this object
        // while settings are torn down.
        this.settingsManager.removeListener(this);
        this.settingsManager.destroy();
        Metrics.getInstance().flush();
    }

    public void startInput(EditorInfo editorInfo, boolean restarting) {
        // Only forwards to the add-on hub; all other per-input work is in updateInputView().
        ImeController.getInstance().onStartInput(editorInfo, restarting);
    }

    /**
     * Nothing after the height invalidation runs until a main keyboard view exists.
     */
    public void updateInputView(EditorInfo editorInfo, boolean restarting) {
        // The height is invalidated even when the method returns early because no keyboard view
        // exists.
        KeyboardHeightUtils.invalidate();
        MainKeyboardView keyboardView = this.keyboardState.getMainKeyboardView();
        CurrentSettings settings = getCurrentSettings();
        if (keyboardView == null) {
            return;
        }
        // With a null editorInfo, currentInputType keeps its previous value.
        if (editorInfo != null) {
            SimejiIME.currentInputType = editorInfo.inputType;
        }
        // Changed editor attributes force a settings reload. settings is read again so the rest of
        // the method uses the reloaded values.
        boolean shouldReloadInputView = !settings.isSameInputAttributes(editorInfo);
        if (shouldReloadInputView) {
            Metrics.getInstance().onInputAttributesChanged(editorInfo);
            this.settingsManager.reload(this.ime);
            settings = getCurrentSettings();
        }
        // A full reset happens on a fresh start or when attributes changed. A restart in the same
        // kind of field only resyncs the cursor further down.
        boolean fullReset = (!restarting) || shouldReloadInputView;
        InputLocale inputLocale = this.suggestionManager.inputLocale;
        int selectionReset = 0;
        // In fullscreen, combining rules, locale and selection are left as they are.
        if (!settings.fullscreen) {
            // Combining rules come from the current subtype's "CombiningRules" extra value.
            this.inputLogic.setCombiningRules(SubtypeManager.getCurrentSubtype().getExtraValue("CombiningRules"), settings);
            Locale locale = getCurrentLocale();
            // Dictionaries are reloaded only when the subtype locale differs from the one
            // suggestions use. A null subtype locale keeps the current dictionaries.
            if ((locale != null) && (!locale.equals(inputLocale.getLocale()))) {
                refreshLocale();
            }
            // If the editor's initial selection cannot be restored, a reset is posted and
            // remembered. The keyboard is then told the selection was lost, but only on the
            // full-reset path.
            if (!this.inputLogic.inputBuffer.restoreSelection(editorInfo.initialSelStart, editorInfo.initialSelEnd, false)) {
                // The reset is posted with the fullReset flag, so the handler learns whether this
                // is a fresh start.
                this.ime.handler.postReset(fullReset, 5);
                selectionReset = 1;
            } else {
                // On a successful restore, the buffer is updated first and then a resume is
                // posted; onDictionariesLoaded may later replace that pending resume.
                this.inputLogic.inputBuffer.onSelectionRestored();
                this.ime.handler.postResume(true, false);
            }
        }
        // restarting false gives a full reset. restarting true with changed attributes also gives
        // a full reset. restarting true with the same attributes goes to the cursor branch.
        if (fullReset) {
            // The view is cleared before keyboardState starts the new input, so no keys or state
            // from the last field remain.
            keyboardView.clearAll();

            // The editor flags and auto-correct index passed here come from inputLogic, using the
            // current settings.
            this.keyboardState.onStartInput(editorInfo, settings, getEditorFlags(), getAutoCorrectIndex());
            AppStats.logPackage(editorInfo.packageName);
            AppStats.logEvent(IMEManager.app, 3);
            // The search view starts, with the editor's package name, only while search is
            // enabled.
            if (SearchViewManager.getInstance(IMEManager.app).isSearchEnabled()) {
                SearchViewManager.getInstance(IMEManager.app).start(editorInfo.packageName);
            }
            // Runs on every full reset with the package name and field id, before the portrait ad
            // check reads isFromGooglePlay().
            AdForgpController.getInstance(IMEManager.app).checkGooglePlaySearch(editorInfo.packageName, editorInfo.fieldId);
            // The ad is shown only in portrait, when isFromGooglePlay() holds, and when the field
            // has no text in the 256 characters before the cursor.
            if ((getCurrentSettings().orientation == Configuration.ORIENTATION_PORTRAIT) && (AdForgpController.getInstance(IMEManager.app).isFromGooglePlay()) && (this.inputLogic != null) && (this.inputLogic.inputBuffer != null) && (TextUtils.isEmpty(this.inputLogic.inputBuffer.getTextBeforeCursor(256, 0)))) {
                AdForgpController.getInstance(IMEManager.app).showAd();
            }
            // When isFromGooglePlay() is false, the ad is refreshed instead of shown.
            if (!AdForgpController.getInstance(IMEManager.app).isFromGooglePlay()) {
                AdForgpController.getInstance(IMEManager.app).refreshAd();
            }
            if (selectionReset != 0) {
                this.keyboardState.onCursorMoveCheck();
            }
        } else if (restarting) {
            // The cursor delta is applied before the cursor move starts.
            this.keyboardState.onCursorMove(getEditorFlags(), this.ime.getCursorDelta());
            this.keyboardState.onCursorMoveStart(getEditorFlags(), getAutoCorrectIndex());
        }

        // The package name comes from the IME's current editor info, not from the editorInfo
        // argument.
        String pkgName = this.ime.getCurrentInputEditorInfo().packageName;
        EmojiSource.getInstance().setPackageName(pkgName);

        // Old candidates are cleared before the view options below are applied and the input is
        // shown.
        this.keyboardState.clearCandidateViews();

        // From here on, the view options come from settings, which is the reloaded snapshot when
        // the attributes changed.
        keyboardView.setMainDictionaryAvailability(this.suggestionManager.getDictionaryManager().hasMainDictionary());
        keyboardView.setKeyPreviewPopupEnabled(settings.keyPreviewPopupOn, settings.keyPreviewPopupDismissDelay);
        keyboardView.setSlidingKeyInputPreviewEnabled(settings.slidingKeyInputPreviewEnabled);
        keyboardView.setGestureHandlingEnabledByUser(settings.gestureInputEnabled, settings.gestureTrailEnabled, settings.gestureFloatingPreviewEnabled);

        // The input is shown only after the candidate strip was cleared and the view options were
        // set.
        this.keyboardState.onShowInput();

        // The per-input hooks for effects, the add-on hub and the ad modules run last, after the
        // view is shown.
        ViewEffects.reset();
        ImeController.getInstance().onStartInputView(editorInfo, restarting);
        AdKeywordCache.getInstance().onStartInput(editorInfo.packageName, editorInfo.fieldId);
        AdCommerceManager.getInstance().onStartInputView(editorInfo.packageName, editorInfo.fieldId);
    }

    /**
     * Teardown order: the default suggestions and a clean input state come first, then views,
     * caches and the dictionary facilitator.
     */
    public void finishInput(boolean finishing) {
        showDefaultSuggestions();
        resetInputState();
        MainKeyboardView mainkeyboardview = keyboardState.getMainKeyboardView();
        SimpleDraweeView imageView = keyboardState.getImageView();
        // Both flags are cleared every time input finishes.
        KeyValuePrefs.putBoolean(ime, "key_hide_keyboard", false);
        KeyValuePrefs.putBoolean(ime, "key_skin_apply", false);
        // Drops the image controller and removes any queued imageRunnable, so it cannot run after
        // input ends.
        if (imageView != null) {
            imageView.setController(null);
            imageView.removeCallbacks(keyboardState.restoreKeyboardRunnable);
        }
        // Popups are dismissed and the input hidden before the view is cleared and the layout
        // reset.
        keyboardState.dismissPopups();
        keyboardState.onHideInput();
        if (mainkeyboardview != null) {
            mainkeyboardview.clearAll();
        }
        keyboardState.resetLayout();
        // Clears the emoji and emoticon sources.
        stopBackgroundTasks();
        // The facilitator may be absent, so its onFinishInput is called only when it exists.
        if (suggestionManager.getDictionaryFacilitator() != null) {
            suggestionManager.getDictionaryFacilitator().onFinishInput();
        }
        ImeController.getInstance().onFinishInputView(finishing);
        AdKeywordCache.getInstance().clear();
        // The flag is reset before the install check, and the check reads the package from the
        // IME's current editor info.
        AdForgpController.getInstance(IMEManager.app).resetGooglePlayFlag();
        // An app installed from the recommendation the user tapped counts once the user types in it.
        AdForgpController.getInstance(IMEManager.app).recordInstall(ime.getCurrentInputEditorInfo().packageName);
        AdCommerceManager.getInstance().onFinishInputView();
    }

    /**
     * Order: keyboard state, then pending handler messages, then input logic. Also used when the
     * display switches into fullscreen.
     */
    private void resetInputState() {
        keyboardState.refreshMainKeyboard();
        ime.handler.clear();
        inputLogic.reset();
    }

    /**
     * Forwards to ImeController.onFinishInput(). It is finishInput() that calls
     * onFinishInputView().
     */
    public void onFinishInputView() {
        ImeController.getInstance().onFinishInput();
    }

    /**
     * Intentionally does nothing when the display changes.
     */
    public void onDisplayChanged() {
    }

    /**
     * Settings are reloaded at most once, and only when orientation or fullscreen state differs
     * from the current settings.
     */
    public void onConfigurationChanged(Configuration configuration) {
        // Portrait to landscape with fullscreen unchanged: one reload, then the orientation block
        // runs and the input is not reset. Entering fullscreen alone: one reload, no orientation
        // block, then resetInputState().
        CurrentSettings settings = getCurrentSettings();
        int orientationChanged = 0;

        if (settings.orientation != configuration.orientation) {
            orientationChanged = 1;
        }
        int fullscreenChanged = 0;

        if (settings.fullscreen != SettingsManager.isFullscreen(configuration)) {
            fullscreenChanged = 1;
        }
        if ((orientationChanged != 0) || (fullscreenChanged != 0)) {
            this.settingsManager.reload(this.ime);
            settings = getCurrentSettings();
        }
        // Only an orientation change pushes the reloaded settings to inputLogic, recomputes
        // keyboard height and reattaches ThemeHub.
        if (orientationChanged != 0) {
            this.ime.handler.onOrientationChanged();
            this.inputLogic.applySettings(settings);
            KeyboardHeightUtils.invalidate();
            ThemeHub.getInstance().attach(this.ime);
        }
        // Input state is reset when entering fullscreen, not when leaving it.
        if ((fullscreenChanged != 0) && (settings.fullscreen)) {
            resetInputState();
        }
        // Runs even when nothing changed, so the theme and dictionary manager are refreshed on
        // every configuration change unless the dictionary is locked.
        updateKeyboardSettings(settings);
    }

    private DictionaryFacilitator getDictionaryFacilitator() {
        return this.suggestionManager.getDictionaryFacilitator();
    }

    /**
     * Does nothing while the dictionary is locked. Otherwise it refreshes the theme and, when
     * present, the dictionary manager.
     */
    private void updateKeyboardSettings(CurrentSettings settings) {
        if (!settings.dictionaryLocked) {
            ThemeManager.refresh(this.ime);
            if (this.suggestionManager.getDictionaryManager() != null) {
                this.suggestionManager.getDictionaryManager().refresh();
            }
        }

    }

    /**
     * ringerReceiver also receives CONNECTIVITY_CHANGE but acts only on RINGER_MODE_CHANGED. The
     * update receiver is registered with LocalBroadcastManager, so it must be unregistered there
     * as well.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        IntentFilter installFilter = new IntentFilter();
        installFilter.addAction(DictionaryInstallReceiver.ACTION);
        // The ringer and install receivers use the service Context. Only the update receiver goes
        // through LocalBroadcastManager.
        this.ime.registerReceiver(this.ringerReceiver, filter);
        this.ime.registerReceiver(this.dictionaryInstallReceiver, installFilter);
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction(DictionaryUpdateReceiver.ACTION);
        LocalBroadcastManager.getInstance(this.ime).registerReceiver(this.dictionaryUpdateReceiver, updateFilter);
    }

    /**
     * Unregisters in reverse order of registration. Context.unregisterReceiver throws for a
     * receiver that is not registered; the caller in release() catches and logs this.
     */
    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(this.ime).unregisterReceiver(this.dictionaryUpdateReceiver);
        this.ime.unregisterReceiver(this.dictionaryInstallReceiver);
        this.ime.unregisterReceiver(this.ringerReceiver);
    }

    public InputEventListener getEventListener() {
        return this.eventListener;
    }

    public CurrentSettings getCurrentSettings() {
        return this.settingsManager.getCurrentSettings();
    }

    public InputSubtype getCurrentSubtype() {
        return SubtypeManager.getCurrentSubtype();
    }

    /**
     * The current subtype can give a null locale; updateInputView checks for that before
     * comparing.
     */
    public Locale getCurrentLocale() {
        return SubtypeManager.getCurrentSubtype().getLocale();
    }

    public void setCurrentSubtype(InputSubtype subtype) {
        SubtypeManager.setCurrentSubtype(subtype);
    }

    public void refreshSuggestions() {
        // Same work as updateSuggestions(), kept public for outside callers.
        updateSuggestions();
    }

    /**
     * Reloads dictionaries for the facilitator's current locale, passing this object as the load
     * listener.
     */
    private void updateSuggestions() {
        CurrentSettings settings = getCurrentSettings();
        // Unlike reloadDictionaries(), this loads at once on the calling thread, goes through the
        // facilitator and passes true in place of false.
        getDictionaryFacilitator().loadDictionaries(this.ime, getDictionaryFacilitator().getLocale(), settings.userDictionaryEnabled, settings.dictionaryLocked, true, this, settings.inputAttributes.dictionaryMode);
    }

    @Override
    public void onDictionariesLoaded(boolean loaded) {
        MainKeyboardView keyboardView = this.keyboardState.getMainKeyboardView();
        if (keyboardView != null) {
            keyboardView.setMainDictionaryAvailability(this.suggestionManager.getDictionaryManager().hasMainDictionary());
        }
        this.suggestionManager.onDictionariesReady(getCurrentSettings());
        // Replacing a pending resume with a fresh postResume(true, false) makes it run after the
        // dictionaries are ready, with the same arguments as in updateInputView.
        if (this.ime.handler.hasPendingResume()) {
            this.ime.handler.cancelPendingResume();
            this.ime.handler.postResume(true, false);
        }
    }

    @Override
    public void showDefaultSuggestions() {
        // DEFAULT is always set with refresh true.
        setSuggestions(SuggestionList.DEFAULT, true);
    }

    /**
     * Fallback lists map to DEFAULT, which goes through showDefaultSuggestions().
     */
    public void showSuggestions(SuggestionList suggestions) {
        // A fallback list becomes DEFAULT. DEFAULT then goes through showDefaultSuggestions(),
        // which calls setSuggestions(DEFAULT, true).
        if (suggestions.isFallback()) {
            suggestions = SuggestionList.DEFAULT;
        }
        if (SuggestionList.DEFAULT == suggestions) {
            showDefaultSuggestions();
        } else {
            setSuggestions(suggestions, true);
        }
    }

    /**
     * inputLogic receives the new suggestions even when the input view is not shown. The
     * candidate strip is touched only when the view is shown.
     */
    public void setSuggestions(SuggestionList suggestions, boolean refresh) {
        CurrentSettings settings = getCurrentSettings();
        this.inputLogic.setSuggestions(suggestions, settings, this.ime.handler);
        if (!this.ime.onEvaluateInputViewShown()) {
            return;
        }
        // If hidden or disabled is set, the method returns whatever the other flags say.
        boolean shouldShow = KeyboardDetector.shouldShow(this.ime);
        boolean suggestionsOn = (settings.displayFlags.suggestionsEnabled) && (settings.isSuggestionShown());
        // nothing to update unless the strip may be shown and is not hidden or disabled
        if (!((shouldShow || settings.alwaysShow || suggestionsOn || settings.isForcedShown())
                && !settings.displayFlags.hidden && !settings.displayFlags.disabled)) {
            return;
        }
        // The strip updates when suggestions are shown or forced shown, for DEFAULT, for a list
        // that requires an update, or for a fallback list while forced shown.
        boolean forcedFallback = (settings.isForcedShown()) && (suggestions.isFallback());
        // With alwaysShow true but suggestions neither shown nor forced, a normal list that does
        // not require an update passes the first check yet leaves the strip alone.
        boolean needsUpdate = (SuggestionList.DEFAULT == suggestions) || (suggestions.requiresUpdate()) || forcedFallback;
        if ((settings.isSuggestionShown()) || (settings.isForcedShown()) || needsUpdate) {
            // The strip also gets whether the current subtype is compatible, as judged by
            // KeyboardUtils.
            this.keyboardState.updateCandidate(suggestions, KeyboardUtils.isCompatible(getCurrentSubtype()), refresh);
        }
    }

    /**
     * A subtype whose locale string is empty falls back to the system configuration locale.
     */
    public void refreshLocale() {
        Locale locale = getCurrentLocale();
        // Only picks the locale; loading happens later on the handler through
        // reloadDictionaries().
        reloadDictionaries(TextUtils.isEmpty(locale.toString()) ? ime.getResources().getConfiguration().locale : locale);
    }

    public void reloadDictionaries(Locale locale) {
        // Posted to the IME handler, so settings are read when the task runs, not when it is
        // posted. The locale override is set after the load call.
        ime.handler.post(new Runnable() {
            @Override
            public void run() {
                CurrentSettings currentsettings = getCurrentSettings();
                // Unlike updateSuggestions(), this goes through the dictionary manager with the
                // locale captured when the task was posted.
                suggestionManager.getDictionaryManager().loadDictionaries(ime, locale, currentsettings.userDictionaryEnabled, currentsettings.dictionaryLocked, false, ImeServiceController.this, currentsettings.inputAttributes.dictionaryMode);
                if (currentsettings.hasLocaleOverride) {
                    suggestionManager.inputLocale.setOverride(currentsettings.localeOverride);
                }
            }
        });
    }

    public View getInputView(boolean create) {
        // The create flag is passed on to keyboardState.
        return this.keyboardState.createInputView(create);
    }

    public void updateKeyboardView() {
        // Without a main keyboard view there is nothing to restart.
        if (this.keyboardState.getMainKeyboardView() != null) {
            // Restarts with the IME's current editor info and the latest settings, not values from
            // any earlier call.
            this.keyboardState.onStartInput(this.ime.getCurrentInputEditorInfo(), getCurrentSettings(), getEditorFlags(), getAutoCorrectIndex());
        }
    }

    public int getEditorFlags() {
        // Derived by inputLogic from the current settings on each call.
        return this.inputLogic.getEditorFlags(getCurrentSettings());
    }

    public int getAutoCorrectIndex() {
        return this.inputLogic.getAutoCorrectIndex();
    }

    /**
     * Releases search, ad keyword and commerce ad views and tells the ad controller about the
     * screen turning off. The add-on onRelease hook comes last.
     */
    public void releaseResources() {
        this.keyboardState.onInputFinished();
        SearchViewManager.getInstance(IMEManager.app).release();
        AdKeywordCache.getInstance().release();
        AdCommerceManager.getInstance().closeBrowserAd();
        AdCommerceManager.getInstance().closeChatAd();
        AdForgpController.getInstance(IMEManager.app).onScreenOff();
        ImeController.getInstance().onRelease();
    }

    @Override
    public void onSettingsLoaded(CurrentSettings settings) {
        if (KeyboardManager.getInstance().getCandidateView() != null) {
            KeyboardManager.getInstance().getCandidateView().applyStyle(settings.suggestionStyle);
        }
        if (this.suggestionManager.getDictionaryManager() != null) {
            this.suggestionManager.getDictionaryManager().applyOptions(SubtypeManager.getDictionaryOptions());
        }
        // settings is the argument passed in, while the FeedbackManager call below reads the
        // settings manager's current snapshot.
        updateKeyboardSettings(settings);
        FeedbackManager.getInstance().updateSettings(this.settingsManager.getCurrentSettings());
    }

    @Override
    public void onSubtypeChanged(InputSubtype subtype) {
        // The new subtype's "CombiningRules" value is applied before the keyboard view restarts.
        this.inputLogic.updateCombiningRules(subtype.getExtraValue("CombiningRules"), getCurrentSettings());
        updateKeyboardView();
        // After the keyboard restarts, the handler is told, then the add-on hub, and
        // SubtypeObserver is notified last.
        this.ime.handler.onSubtypeChanged();
        ImeController.getInstance().onSubtypeChanged();
        SubtypeObserver.notifyChanged();
    }

    public void onSuggestionRequest(String request) {
        // Null and empty requests return before the settings are read.
        if (TextUtils.isEmpty(request)) {
            return;
        }
        CurrentSettings settings = getCurrentSettings();
        // Only the request "2" reloads dictionaries. Empty and other values are ignored.
        if (request.equals("2")) {
            // Loads through the dictionary manager but takes the locale from the facilitator,
            // passing true like updateSuggestions().
            this.suggestionManager.getDictionaryManager().loadDictionaries(this.ime, getDictionaryFacilitator().getLocale(), settings.userDictionaryEnabled, settings.dictionaryLocked, true, this, settings.inputAttributes.dictionaryMode);
        }
    }

    public void stopBackgroundTasks() {
        // Both sources are cleared whenever input finishes, through finishInput().
        EmojiSource.getInstance().clear();
        EmoticonSource.getInstance().clear();
    }

    public void setLocaleFromString(String localeString) {
        // TextUtils.isEmpty is true for null, so both null and empty strings are ignored.
        if (!TextUtils.isEmpty(localeString)) {
            // The parsed locale goes to reloadDictionaries(), so the load runs later on the
            // handler.
            Locale locale = suggestionManager.parseLocale(localeString);
            reloadDictionaries(locale);
        }
    }
}
