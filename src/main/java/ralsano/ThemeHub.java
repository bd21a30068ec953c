/*
 * Keeps one shared set of theme listeners and a cached keyboard theme built from the themed
 * context, the attached service or the application. getCurrentTheme rebuilds the cache lazily when
 * it is empty or the themed context has changed. refresh empties the cache and pushes the new
 * theme to every listener through both callbacks. Without attach the lookup falls back to the
 * application, and detach drops the service, the theme and the themed context together.
 */
package ralsano;

import android.content.Context;

import com.baidu.simeji.SimejiIME;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the current keyboard theme to the views that show it, and a new one when it changes.
 */
public class ThemeHub {

    /** Theme listeners; the keyboard views take the theme, the preview views its resources. */
    public interface ThemeListener {
        default void onThemeChanged(KeyboardTheme theme) {
        }

        default void onThemeChanged(ThemeResources themeResources) {
        }
    }

    /** The same listener, under the name the candidate views use. */
    public interface OnThemeChangedListener extends ThemeListener {
    }

    /** The same listener, under the name the candidate items use. */
    public interface IMEListener extends ThemeListener {
    }

    private static final ThemeHub INSTANCE = new ThemeHub();

    /**
     * Copy-on-write lets listeners add or remove themselves while a notification loop is running
     * over the list.
     */
    private final List<ThemeListener> listeners = new CopyOnWriteArrayList<>();
    private KeyboardTheme currentTheme;
    private Context themeContext;
    private SimejiIME ime;

    public static ThemeHub getInstance() {
        return INSTANCE;
    }

    public void attach(SimejiIME ime) {
        this.ime = ime;
    }

    /**
     * The service ends: nothing of it is kept (its themed context, the theme made from it).
     */
    public void detach() {
        ime = null;
        currentTheme = null;
        themeContext = null;
        ThemeResources.init(null);
    }

    /** A key was pressed. The built-in themes have no key-press behaviour of their own. */
    public void onKeyPress() {
    }

    /**
     * The current theme: the built-in theme of the themed input context (or of the service or the
     * app), rebuilt when a new themed context comes; null without a context.
     */
    public KeyboardTheme getCurrentTheme() {
        Context context = ThemeResources.getThemedContext();
        // A null themed context keeps the cached theme; a different non-null context forces a
        // rebuild even when a theme already exists.
        if (currentTheme == null || context != null && context != themeContext) {
            if (context == null) {
                // This is reached with a null context only when no theme is cached; with neither
                // service nor application, the method returns null.
                context = ime != null ? ime : AppHolder.getApplication();
            }
            if (context != null) {
                currentTheme = new DefaultKeyboardTheme(context);
                themeContext = context;
            }
        }
        return currentTheme;
    }

    /** Rebuilds the built-in theme (after ThemeResources.init or a settings change) and applies it. */
    public void refresh() {
        currentTheme = null;
        notifyListeners();
    }

    private void notifyListeners() {
        KeyboardTheme theme = getCurrentTheme();
        for (ThemeListener listener : listeners) {
            deliver(listener, theme);
        }
    }

    private static void deliver(ThemeListener listener, KeyboardTheme theme) {
        // A null theme notifies nobody, so listeners never receive null.
        if (theme == null) {
            return;
        }
        listener.onThemeChanged(theme);
        // Each listener gets both callbacks for the same theme object, one typed as the theme and
        // one typed as its resources.
        listener.onThemeChanged((ThemeResources) theme);
    }

    /** Adds a listener; with notifyNow it gets the current theme at once. */
    public void addThemeListener(ThemeListener listener, boolean notifyNow) {
        // Registering the same listener twice keeps a single entry, so it is notified once per
        // change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (notifyNow) {
            deliver(listener, getCurrentTheme());
        }
    }

    public void removeThemeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    /**
     * register, addListener and their removal methods only delegate, so every name works on the
     * same listener list.
     */
    public void register(ThemeListener listener, boolean notifyNow) {
        addThemeListener(listener, notifyNow);
    }

    public void unregister(ThemeListener listener) {
        removeThemeListener(listener);
    }

    public void addListener(ThemeListener listener, boolean notifyNow) {
        addThemeListener(listener, notifyNow);
    }

    public void removeListener(ThemeListener listener) {
        removeThemeListener(listener);
    }
}
