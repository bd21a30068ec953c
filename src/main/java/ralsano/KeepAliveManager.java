package ralsano;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.baidu.simeji.IMEManager;
import com.baidu.simeji.alive.AlivejobService;
import com.baidu.simeji.alive.TempService;
import com.baidu.simeji.alive.WakeUpService;

/**
 * Coordinates foreground-service keep-alive behaviour.
 *
 * This class decides whether the keep-alive feature should be active
 * (based on a stored preference) and starts the appropriate background
 * service on demand. It also promotes the registered services to the
 * foreground when the feature is active.
 */
public class KeepAliveManager {

    /** Whether the tick-tock handler thread has been started. */
    private boolean keepAliveStarted = false;

    // Optional references to the primary and secondary services owned by
    // the keep-alive subsystem.
    private Service primaryService;
    private Service secondaryService;

    // Helpers used by a tick-tock timer which emits periodic logs and
    // reschedules itself.
    private HandlerThread tickThread;
    private Handler tickHandler;

    /**
     * Created lazily on the first getInstance() call and kept for the life of the process.
     */
    private static KeepAliveManager sInstance;

    private KeepAliveManager() {
    }

    /**
     * Lazily create (if necessary) and return the shared `KeepAliveManager`.
     *
     * @return the singleton instance used to coordinate keepalive behaviour
     */
    public static KeepAliveManager getInstance() {
        if (sInstance == null) {
            sInstance = new KeepAliveManager();
        }
        return sInstance;
    }

    /**
     * Read the persisted flag that indicates whether keep-alive should
     * be enabled. The value is stored in `KeyValuePrefs`.
     *
     * @return true if keepalive is enabled in prefs
     */
    public boolean isKeepAliveEnabled() {
        // A missing preference reads as "off". Only the exact, case-sensitive value "on" enables
        // keep-alive.
        String status = KeyValuePrefs.getString(IMEManager.app, "key_keep_alive_switch", "off");
        return "on".equals(status);
    }

    /**
     * Start the platform keep-alive mechanism when appropriate.
     *
     * If the user preference indicates we should stay alive, this method
     * will start the platform-appropriate service (job service for
     * Lollipop+ or the wake-up/temp services on older devices).
     *
     * @param ctx a context used to start services
     */
    public void startKeepAlive(Context ctx) {
        if (!isKeepAliveEnabled()) {
            return;
        }
        // API 21 and above use the job service only. Older releases start both the wake-up and the
        // temp service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlivejobService.start(ctx);
        } else {
            WakeUpService.start(ctx);
            TempService.start(ctx);
        }
    }

    /**
     * Register the primary service that is promoted to the foreground and
     * then stopped.
     *
     * @param s the primary background service instance
     */
    public void setPrimaryService(Service s) {
        primaryService = s;
    }

    /**
     * Register the secondary service used for keep-alive bookkeeping.
     *
     * @param s the secondary service instance
     */
    public void setSecondaryService(Service s) {
        secondaryService = s;
    }

    /**
     * Post empty notifications for the registered services so that both
     * run in the foreground while the keep-alive flag is active, then stop
     * the primary service.
     */
    public void promoteToForeground() {
        // Does nothing unless both services are registered and the flag is on. Setting only one
        // service is not enough.
        if (primaryService == null || secondaryService == null || !isKeepAliveEnabled()) {
            return;
        }
        // The secondary service is started in the foreground first, then
        // the primary one, which is stopped right after.
        secondaryService.startForeground(-2, new Notification());
        primaryService.startForeground(-2, new Notification());
        // Only the primary service stops itself here. The secondary one stays in the foreground.
        primaryService.stopSelf();
    }

    /**
     * A periodic heartbeat that logs every two seconds to show that the
     * process is running. Only active when `UrlConfig.testEnv` is set and
     * keep-alive is enabled.
     */
    public void startTickTock() {
        if (!UrlConfig.testEnv) {
            return;
        }
        if (!isKeepAliveEnabled()) {
            return;
        }

        // The thread, its start and the handler are each set up once, so repeated calls reuse the
        // same looper. Calling Thread.start() twice would throw IllegalThreadStateException.
        if (tickThread == null) {
            tickThread = new HandlerThread("Alive tick-tock");
        }
        if (!keepAliveStarted) {
            tickThread.start();
            keepAliveStarted = true;
        }
        if (tickHandler == null) {
            // getLooper() blocks until the started thread has prepared its looper, which is why
            // the start must come first.
            tickHandler = new Handler(tickThread.getLooper());
        }

        Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                Log.i("TickTock", "I'm alive");
                // Reposts itself every 2000 ms on the tick thread while tickHandler is set. Each
                // startTickTock call posts one more such loop.
                if (tickHandler != null) {
                    tickHandler.postDelayed(this, 2000);
                }
            }
        };

        tickHandler.post(tickRunnable);
    }
}
