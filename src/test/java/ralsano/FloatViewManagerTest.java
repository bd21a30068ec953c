/*
 * Checks the floating guide that FloatViewManager adds to the window manager when a package comes
 * to the foreground, by counting the views held by the shadow window manager. Only a listed
 * package gets the guide. The main looper is advanced to run the delayed steps, and the show count
 * and time written to Prefs hold back the next showing.
 */
package ralsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.simeji.recommend.floatview.FloatView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    @Test
    public void floatGuideShowsOverAListedAppOncePerInterval() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow of the app's window manager lists every view added to it, and the assertions
        // below count that list.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        FloatViewManager manager = FloatViewManager.getInstance(app);

        manager.onForeground(new String[]{"com.example.notlisted"});
        assertEquals(0, windows.getViews().size());

        manager.onForeground(new String[]{"com.whatsapp"});
        assertTrue(((ViewGroup) windows.getViews().get(0)).getChildAt(1) instanceof FloatView);
        // Four seconds of main-looper time let the delayed second view appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, windows.getViews().size());   // the note beside the icon
        assertEquals(1, Prefs.get(app, "fv_hasshowtimes", 0));

        manager.onBackground(new String[]{"com.whatsapp"});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Going to the background removes both views once the looper has run for a second.
        assertEquals(0, windows.getViews().size());
        manager.onForeground(new String[]{"com.whatsapp"});
        assertEquals(0, windows.getViews().size());    // within the 24-hour interval
        assertTrue(Prefs.get(app, "fv_lastshowtime", 0L) > 0L);
    }
}
