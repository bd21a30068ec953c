/*
 * Gates and shows a scene when the user leaves an app, recommending a package that defaults to a
 * fixed name. shouldShow reads the exited app's package from the extra bundle. It rejects a
 * missing or whitelisted package, or one the base class rejects, and then branches on API level.
 * showScene opens the scenery window carrying the recommendation and the exited package.
 */
package ralsano;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dl.shell.scenerydispatcher.ui.SeneryWindowMgr;

public class SwitchAppScene extends SceneBase {

    /**
     * Only consulted on API 22 and later, or on special platforms; when false, the scene never
     * shows there.
     */
    public boolean android51SwitchOn = false;

    public SwitchAppScene () {
        pkgName = "com.duapps.antivirus";
    }

    @Override
    protected String getRecommendPackage() {
        if (!TextUtils.isEmpty(pkgName)) {
            return pkgName;
        }

        return "com.duapps.antivirus";
    }

    @Override
    public boolean shouldShow(Bundle extra) {
        // This local shadows the pkgName field and holds the exited app, not the recommendation.
        // extra must be non-null.
        final String pkgName = extra.getString("scener_extra_switchapp_exit_pkgname");
        if (TextUtils.isEmpty(pkgName)) {
            if (logEnabled) {
                SceneryLogger.info("ShellScene", getSceneName() + " pkgname: is null");
            }
            return false;
        }

        Context context = AppContext.get();
        if (WhitelistManager.getInstance(context).isWhitelisted(pkgName)) {
            if (logEnabled) {
                SceneryLogger.info("ShellScene", getSceneName() + ": is in whitelist");
            }
            return false;
        }

        if (!super.shouldShow(extra)) {
            return false;
        }

        // LOLLIPOP_MR1 is API 22. Below it, and off special platforms, the scene shows only when
        // the home screen is on top.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 && !PlatformUtils.isSpecialPlatform()) {
            if (SceneryNavigator.isHomeOnTop(context)) {
                if (logEnabled) {
                    SceneryLogger.info("ShellScene", getSceneName() + ": home is  at the top of screen");
                }
                // Marks the caller's bundle as sourced from home; this changes extra in place.
                extra.putString("scenery_extra_source", "extra_source_home");
            } else {
                if (logEnabled) {
                    SceneryLogger.info("ShellScene", getSceneName() + ": home is not at the top of screen");
                }
                // When home is not on top, the scene is retried after 600000 ms (10 minutes) and
                // skipped for now.
                SceneScheduler.getInstance().schedule(getSceneName(), extra, 600000L);
                return false;
            }

        } else {
            if (!android51SwitchOn) {
                if (logEnabled) {
                    SceneryLogger.info("ShellScene", getSceneName() + ": switch for android5.1 off");
                }
                return false;
            } else {
                if (logEnabled) {
                    SceneryLogger.info("ShellScene", getSceneName() + ": switch for android5.1 on");
                }
            }
        }
        return true;
    }

    @Override
    protected boolean showScene(Bundle extra) {
        Bundle data = new Bundle();
        data.putString("scenery_extra_name", getSceneName());
        data.putString("scenery_extra_entry", "PrivacyEntry");
        data.putString("scenery_extra_recommend_package", getRecommendPackage());
        data.putString("scenery_extra_recommend_clound_package", getRecommendCloudPackage());
        data.putString("scener_extra_switchapp_exit_pkgname", extra.getString("scener_extra_switchapp_exit_pkgname"));
        SeneryWindowMgr.getInstance(AppContext.get()).showSceneryWindow(data);
        return true;
    }

    @Override
    public String getSceneName() {
        return "scenery_switch_app";
    }

    @Override
    protected String getDefaultPackage() {
        return "com.duapps.antivirus";
    }
}
