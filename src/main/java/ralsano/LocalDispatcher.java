/*
 * Picks which promoted app to advertise next from four parallel arrays that share one index.
 * findNotInstalledIndex starts at the stored dispatch index and walks round-robin over the
 * packages. It returns the first index whose package is not installed, or -1 when every package is
 * installed. advanceIndex stores the following position, so the next search starts after the app
 * just used.
 */
package ralsano;

import com.galneto.ralsano.R;
import com.galneto.ralsano.RalsaNoApp;

public class LocalDispatcher {
    private static String tag = "LocalDispatcherController";

    /**
     * packageNames, messages, titles and iconResIds must keep the same length and order, because
     * index i in each array describes the same app.
     */
    public static String[] packageNames = new String[]{
            "com.daldato.optimizer.duplay",
            "com.whosthat.callerid",
            "com.duapps.antivirus",
            "com.duapps.cleaner",
            "com.daldato.dxbs",
            "com.pic.photoeditor",
            "com.pic.mycamera",
            "com.pic.pipcamera"};

    public static String[] messages = new String[]{
            "There have stubborn apps are slowing your phone",
            "say goodbye to spam calls now!",
            "Your phone has security risk(s)",
            "There have power-using app(s).Go to extend standby time",
            "Your disk space was reduced",
            "Come and try more kind of filters and stickers!",
            "Capture your beauty and make your selfie your own style!",
            "PIP CAM allows you to make your PIP photo in glass"};

    public static String[] titles = new String[]{
            "DU Speed Booster & Cleaner",
            "DU Caller: CallerID & Recorder",
            "DU Antivirus",
            "DU Cleaner",
            "DU Battery Saver",
            "Photo Editor",
            "Beauty Camera",
            "PIP CAM"};

    public static int[] iconResIds = new int[]{
            R.drawable.local_dispatcher_booster, R.drawable.local_dispatcher_caller, R.drawable.local_dispatcher_antivirus,
            R.drawable.local_dispatcher_cleaner, R.drawable.local_dispatcher_battery, R.drawable.local_dispatcher_editor,
            R.drawable.local_dispatcher_mycamera, R.drawable.local_dispatcher_pipcam};

    // 所有推广应用都已安装时返回的值
    public static int lastIndex = -1;

    public static int findNotInstalledIndex() {
        // The stored index must lie in 0..length-1, or the first array access goes out of bounds.
        int beginIndex = LocalDispatcherPrefs.getDispatchIndex();
        int len = packageNames.length;
        boolean isMatched = false;
        // 每个包最多检查一次
        for (int index = 0; index < len; index++) {
            if (!PackageUtils.isInstalled(RalsaNoApp.getInstance(), packageNames[beginIndex])) {
                isMatched = true;
                break;
            }
            beginIndex++;
            beginIndex %= len;
        }

        if (isMatched) {
            return beginIndex;
        } else {
            // All len packages were checked and found installed.
            return lastIndex;
        }
    }

    public static void advanceIndex(int beginIndex) {
        // Wraps around, so index 7 advances to 0.
        LocalDispatcherPrefs.setDispatchIndex((beginIndex+1)%packageNames.length);
    }
}
