/*
 * Gives each pop-up test a process state as if newly started, by clearing singletons, the database
 * helper and queues through reflection. It also fakes installed editor apps whose field ids
 * resolve to resource names, and it waits out work the pop-ups post to a background executor and
 * back to the main looper. Tests call reset first, so no window, cached keyword or queued hot word
 * carries over from an earlier test.
 */
package ralsano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Helpers of the keyboard pop-up tests: a fresh start for the pop-ups' process-wide singletons,
 * the editor apps whose fields the pop-ups react to, and waiting for their background work.
 */
final class PopupTestSupport {

    private PopupTestSupport() {
    }

    /** The pop-ups and their stores as a newly started process has them. */
    static void reset() {
        // Each of these classes keeps its singleton in a static field named instance; setting it
        // to null drops the previous test's object.
        for (Class<?> type : new Class<?>[]{SearchViewManager.class, AdCommerceManager.class,
                ChatFloatWindow.class, BrowserFloatWindow.class, AutoEmojiFloatWindow.class,
                AdForgpController.class, AdCommodityChatController.class, AdCommodityBrowserController.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // SearchViewManager also holds its popup window in a static field, and AdRecommendDialog
        // names its singleton field sInstance.
        ReflectionHelpers.setStaticField(SearchViewManager.class, "popupWindow", null);
        ReflectionHelpers.setStaticField(AdRecommendDialog.class, "sInstance", null);
        // The helper is closed before it is dropped, so its open database does not carry into the
        // next test.
        if (BaseDao.dbHelper != null) {
            BaseDao.dbHelper.close();
            BaseDao.dbHelper = null;
        }
        // Hot words queued by an earlier test are discarded, and the cached keywords are set to
        // null.
        ReflectionHelpers.<List<?>>getStaticField(HotWordService.class, "queued").clear();
        AdKeywordCache.getInstance().getKeywords().set(null);
    }

    /**
     * An installed app whose field with this id has the given resource name ("pkg:id/name"), as
     * the pop-ups look it up.
     */
    static void installEditorApp(String packageName, final int fieldId, final String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // The package info carries an ApplicationInfo with the same package name before it is
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Resources own = app.getResources();
        // Resources for the package reuse the app's own assets, metrics and configuration. Only
        // getResourceName changes: it returns idName for fieldId and throws NotFoundException for
        // any other id, as a missing resource does.
        ShadowPackageManager.resources.put(packageName,
                new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
                    @Override
                    public String getResourceName(int resid) {
                        if (resid != fieldId) {
                            throw new NotFoundException("no id " + resid);
                        }
                        return idName;
                    }
                });
    }

    /** Runs the pop-ups' background work and what it hands back to the main thread. */
    static void settle() throws InterruptedException {
        // Each round waits up to ten seconds for a task given to ThreadUtils to run, then idles
        // the main looper. Four rounds give work that passes back and forth between the two
        // several turns.
        for (int i = 0; i < 4; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            ThreadUtils.execute(done::countDown);
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("background work did not end");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A small picture file (a PNG, whatever its name) and its file: url. */
    static String pictureUrl(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40 by 30 RGB image, all black because its pixels start at zero, is written as PNG into
        // the cache directory whatever the file name says.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    /** The shown TextView with this text under root, or null. */
    static TextView findText(View root, String text) {
        // contentEquals compares the view's CharSequence, which may be styled text, with the plain
        // string.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Searches depth-first in child index order, so the first match found is returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
