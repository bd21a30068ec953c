package com.dl.shell.scenerydispatcher.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ralsano.AdConfig;
import ralsano.ReportHelper;
import ralsano.SceneBase;

/**
 * An app installed raises "scenery_install", an app removed "scenery_uninstall"; updates raise
 * neither. An installed package that a scene's button led to is reported once as that scene's
 * install.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        String pkg = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            if (AdConfig.getClickTime(context, pkg) > 0) {
                ReportHelper.reportInstall(context, pkg, AdConfig.getClickEntry(context, pkg));
                AdConfig.saveClickTime(context, pkg, 0);
            }
            SceneBase.dispatch("scenery_install", new Bundle());
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            SceneBase.dispatch("scenery_uninstall", new Bundle());
        }
    }
}
