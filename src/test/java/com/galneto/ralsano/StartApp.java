/*
 * Builds an activity under Robolectric's native graphics, lets it run, then prints its visible
 * text and writes a PNG of its window. start() picks the target from the start system property:
 * the manifest's launcher activity when the property is empty, the keyboard host when it is
 * keyboard, and any named activity otherwise. Both paths end in printTexts, which walks the view
 * tree depth-first, and screenshot, which renders the root at display size.
 */
package com.galneto.ralsano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import com.baidu.simeji.ImeTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not a test: starts the app under Robolectric as a phone does.
 * Robolectric creates the manifest's Application; this starts the launcher activity, or the one
 * named by -Dstart=<class>, runs the main looper a few seconds, prints the text the window shows
 * and writes a screenshot to target/start/<activity>.png.
 * mvn -B -ntp -q test -Dtest=StartApp [-Dstart=com.galneto.ralsano.module.setting.AboutActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // An unset property reads as empty, which selects the launcher activity.
        String name = System.getProperty("start", "");
        if ("keyboard".equals(name)) {
            startKeyboard();
            return;
        }
        Intent intent;
        if (name.isEmpty()) {
            // Queries only the app's own package for ACTION_MAIN with CATEGORY_LAUNCHER, and takes
            // the first match when several resolve.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no launcher activity in the manifest yet: name one with -Dstart=<class>");
            }
            intent = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // Class.forName fails when the named class does not exist, and asSubclass throws
        // ClassCastException when it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Three seconds of looper time lets posted and delayed work settle before the window is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName() + " shows:");
        printTexts(root);
        System.out.println("== screenshot: " + screenshot(root, type.getSimpleName()));
    }

    /**
     * -Dstart=keyboard: starts the keyboard service, shows its input view for an edit field and
     * writes target/start/SimejiIME.png, through the tests' keyboard host.
     */
    private static void startKeyboard() throws Exception {
        // The view tree comes from ImeTestHost, and the keyboard gets one second of looper time
        // instead of three.
        View root = ImeTestHost.showForTextField();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== com.baidu.simeji.SimejiIME shows:");
        printTexts(root);
        System.out.println("== screenshot: " + screenshot(root, "SimejiIME"));
    }

    static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so text inside
        // hidden or gone containers is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static File screenshot(View root, String name) throws Exception {
        // The root is measured exactly to the display size and laid out at the origin, so the
        // drawing fills the display whatever the view's last layout was.
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        // ARGB_8888 keeps transparency; PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project when run through
        // mvn; the folder is created if missing, and an existing file is overwritten.
        File file = new File("target/start/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
