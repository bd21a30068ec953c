/*
 * Wraps one package name with details that are filled in lazily. Package info and the icon are
 * held through weak references and fetched again from AppManager once collected. Flags, uid,
 * category, the system bit, the APK file and the install time are copied out in bindPackageInfo.
 * An item built from a bare name is marked as having no package, and its icon and label then come
 * straight from AppManager. reset clears the cached values so that the next getter reloads them.
 */
package ralsano;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.galneto.ralsano.RalsaNoApp;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * App的包名，以及对应的属性
 */
public class AppItem {
    public boolean system;
    private String label;
    private WeakReference<PackageInfo> packageInfo;
    private WeakReference<Drawable> icon;
    private File file;
    public int uid = -1;
    private int appFlags = 0;
    private int category = 0;
    /**
     * A negative time means not yet computed; getInstallTime fills installTime on demand.
     */
    private long usageTime = -1l;
    private long cacheTime = -1l;
    private long installTime = -1l;
    private long updateTime = -1l;
    private long elapsedTime = 0l;
    /**
     * False only for items built from a bare package name; every getter checks it before doing any
     * package lookup.
     */
    private boolean hasPackage = true;
    public String packageName;
    
    AppItem(PackageInfo packageInfo) {
        this.packageName = packageInfo.packageName;
        bindPackageInfo(packageInfo);
    }

    AppItem(String packageName) {
        this.packageName = packageName;
        this.hasPackage = false;
    }

    /**
     * Fetches only while no reference has been bound at all. A bound reference whose object was
     * collected is not refetched here; only getPackageInfo does that.
     */
    private synchronized void ensureLoaded() {
        if (hasPackage && packageInfo == null) getPackageInfo();
    }

    private void bindPackageInfo(PackageInfo packageInfo) {
        synchronized (this) {
            this.packageInfo = new WeakReference<PackageInfo>(packageInfo);
            // Without applicationInfo, only the reference is kept, and flags, uid, category and
            // file keep their old values.
            if (packageInfo.applicationInfo == null) {
                return;
            }
            
            this.appFlags = packageInfo.applicationInfo.flags;
            // AppManager categories 0 and 1 both become 1, which isUserApp treats as a user app;
            // any other value becomes -1, so 2 ends up as -1.
            int category = AppManager.getAppCategory(this.packageName);
            if (category == 0 || category == 1) {
                category = 1;
            } else {
                category = -1;
            }
            this.category = category;
            this.uid = packageInfo.applicationInfo.uid;
            // Updated system apps count as system too.
            this.system = ((appFlags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                    || ((appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);

            String path = packageInfo.applicationInfo.sourceDir;
            this.file = path != null ? new File(path) : null;
            
            // A stored value of zero is reset to -1 so that getInstallTime recomputes it;
            // getInstallTime only recomputes negative values and would otherwise return zero as it
            // is.
            if (this.installTime <= 0) {
                this.installTime = -1;
                getInstallTime();
            }
        }
    }

    public boolean isInstalled() {
        return this.hasPackage;
    }

    public boolean isSystem() {
        return system;
    }
    
    public boolean isUserApp() {
		ensureLoaded();
		return this.category == 1;
	}

    public PackageInfo getPackageInfo() {
    	PackageInfo packageInfo = null;
        String packageName = this.packageName;
        // For an item without a package, this returns null without any lookup.
        if (this.hasPackage) {
            if (this.packageInfo != null) {
                packageInfo = this.packageInfo.get();
                if (packageInfo != null) {
                    return packageInfo;
                }
            }
            
            AppManager manager = AppManager.getInstance();
            packageInfo = manager.getPackageInfo(packageName);
            if (packageInfo == null) {
                return null;
            }
            
            // Rebinding refreshes both the weak reference and every copied field from the fresh
            // lookup.
            bindPackageInfo(packageInfo);
        }
        
        return packageInfo;
    }

    private Drawable loadIcon() {
        Drawable icon = AppManager.loadIcon(this);
        if (icon != null) {
            this.icon = new WeakReference<Drawable>(icon);
        }
        
        return icon;
    }

    public Drawable getIcon() {
        // An item without a package bypasses the icon cache and asks AppManager on every call.
        if (!hasPackage) {
            return AppManager.loadIcon(this);
        }
        
        ensureLoaded();
        if (this.icon != null) {
            Drawable icon = this.icon.get();
            if (icon != null) {
                return icon;
            }
        }
        File file = this.file;
        // When the APK file is missing, no icon is loaded and null is returned.
        if (file == null || !file.exists()) {
            return null;
        }
        return loadIcon();
    }
    
    public String getLabel() {
        if (!hasPackage) {
            return AppManager.loadLabel(this);
        }
        
    	ensureLoaded();
        String label = this.label;
        if (label == null) {
        	File file = this.file;
        	// Falls back to the package name when the APK file is gone or no package info can be
        	// obtained. Nothing is cached in that case, so later calls try again.
        	if(file == null || !file.exists()) {
                return this.packageName;
        	}
        	
        	PackageInfo info = this.getPackageInfo();
        	if (info == null) {
                return this.packageName;
            }
            label = info.applicationInfo.loadLabel(RalsaNoApp.getInstance().getPackageManager()).toString();
            
            // The label is saved through AppManager and also cached in the field; reset clears
            // only the field.
            AppManager.saveLabel(this.packageName, label);
            this.label = label;
        }
        return label;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public long getInstallTime() {
        if (!hasPackage) return 0;
        if (this.installTime < 0) {
            // Before API 9, the install time is read as the APK file's last-modified time, or 0
            // when there is no file.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                ensureLoaded();
                this.installTime = this.file != null ? this.file.lastModified() : 0;
            } else {
                this.installTime = this.getPackageInfo().firstInstallTime;
            }
        }
        return this.installTime;
    }

    /**
     * Leaves hasPackage, uid, flags, system and installTime untouched. Because packageInfo becomes
     * null, the next getter that calls ensureLoaded binds fresh data.
     */
    public void reset() {
        this.packageInfo = null;
        this.icon = null;
        this.label = null;

        this.usageTime = -1l;
        this.cacheTime = -1l;

        this.file = null;
        
        this.category = 0;
    }
    
}
