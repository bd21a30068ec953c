/*
 * Holds the feedback switches from the settings and the current ringer state in volatile fields,
 * so reads from any thread see the latest values. updateSettings copies the switches and refreshes
 * the ringer state, and onRingerModeChanged must be called again whenever the ringer mode changes.
 * Key views then ask for haptic feedback and a sound, while performFeedback does both through the
 * IME's vibrator for views outside the keyboard.
 */
package ralsano;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.baidu.simeji.SimejiIME;

/**
 * Key feedback: a short vibration and a click sound, each when the user turned it on in the
 * settings ("vibrate_on", "sound_on"). No sound plays while the ringer is silent or on vibrate.
 */
public class FeedbackManager {
    private static final FeedbackManager INSTANCE = new FeedbackManager();
    private static final long VIBRATE_MILLIS = 20;
    /**
     * A negative volume asks the platform for its default effect volume instead of a fixed level.
     */
    private static final float SOUND_VOLUME = -1f;

    private volatile boolean vibrateOn;
    private volatile boolean soundOn;
    private volatile boolean silent;

    public static FeedbackManager getInstance() {
        return INSTANCE;
    }

    public void updateSettings(CurrentSettings settings) {
        vibrateOn = settings.vibrateOn;
        soundOn = settings.soundOn;
        // Refreshing here keeps the silent flag current at every settings update, not only when
        // the ringer changes.
        onRingerModeChanged();
    }

    public void onRingerModeChanged() {
        AudioManager audioManager = getAudioManager();
        // Both silent and vibrate modes count as silent. With no IME yet the flag stays false, but
        // playSound then returns anyway for lack of an AudioManager.
        silent = audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public void performHapticFeedback(View view) {
        if (vibrateOn && view != null) {
            // Goes through the view, so the platform's own haptic settings also apply.
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }

    /**
     * Plays the click of a key sound: "delete", "return" and "space" have their own, any other
     * name plays the standard click.
     */
    public void playSound(String sound) {
        AudioManager audioManager = getAudioManager();
        if (!soundOn || silent || audioManager == null) {
            return;
        }
        int effect;
        // Comparing against the constants keeps a null name safe; for example, performFeedback
        // passes null and gets the standard click.
        if ("delete".equals(sound)) {
            effect = AudioManager.FX_KEYPRESS_DELETE;
        } else if ("return".equals(sound)) {
            effect = AudioManager.FX_KEYPRESS_RETURN;
        } else if ("space".equals(sound)) {
            effect = AudioManager.FX_KEYPRESS_SPACEBAR;
        } else {
            effect = AudioManager.FX_KEYPRESS_STANDARD;
        }
        audioManager.playSoundEffect(effect, SOUND_VOLUME);
    }

    /**
     * Feedback of a button outside the keyboard view (the cursor pad): vibration and click.
     */
    public void performFeedback() {
        // Without a running IME there is no context to get the vibrator from, so nothing happens.
        SimejiIME ime = KeyboardManager.getInstance().getIme();
        if (ime == null) {
            return;
        }
        if (vibrateOn) {
            Vibrator vibrator = (Vibrator) ime.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MILLIS);
            }
        }
        // The sound has its own checks, so it still plays when vibration is off.
        playSound(null);
    }

    private static AudioManager getAudioManager() {
        SimejiIME ime = KeyboardManager.getInstance().getIme();
        return ime == null ? null : (AudioManager) ime.getSystemService(Context.AUDIO_SERVICE);
    }
}
