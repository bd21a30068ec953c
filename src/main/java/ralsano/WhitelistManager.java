/*
 * Holds a process-wide set of package names read from the string array resource whitelist_globl
 * and answers whether a given name is in it. The single instance keeps the application context.
 * The set is filled by the first lookup that finds it empty.
 */
package ralsano;

import android.content.Context;
import android.text.TextUtils;

import com.galneto.ralsano.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 全局白名单
 */
public class WhitelistManager {
    private Context context;

    private static WhitelistManager instance;

    private boolean enabled = true;
    private Set<String> whitelist = new LinkedHashSet<String>();

    private WhitelistManager(Context context) {
        this.context = context.getApplicationContext();
    }
    
    /**
     * 通过静态的方法返回此类的唯一实例(单例模式)
     * @param context 任意上下文
     * @return 唯一实例
     */
    public static WhitelistManager getInstance(Context context) {
    	if(context == null) {
    		throw new IllegalArgumentException("Context is null!");
    	}
    	
        // The instance is created under the class lock with a second null check; the first
        // caller's context is the one kept.
        if (instance == null) {
            synchronized (WhitelistManager.class) {
                if (instance == null) {
                    instance = new WhitelistManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void loadWhitelist() {
        String[] packageNames = context.getResources().getStringArray(R.array.whitelist_globl);
        if (packageNames == null || packageNames.length == 0) {
            return;
        }

        for (int i = 0; i < packageNames.length; i++) {
            // Empty entries in the resource are skipped, and the LinkedHashSet drops duplicates.
            if (!TextUtils.isEmpty(packageNames[i])) {
                whitelist.add(packageNames[i]);
            }
        }
    }

    /**
     * 指定一个包名是否在白名单中
     * @param packageName 包名
     * @return 是否在白名单中
     */
    public boolean isWhitelisted(String packageName) {
        // Null or empty names return false before the set is touched.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        
        if (!enabled) {
            return false;
        }
        
        synchronized (whitelist) {
            // An empty set triggers a load, so if the resource yields no names, it is read again
            // on every call.
            if (whitelist.isEmpty()) {
                loadWhitelist();
            }

            return whitelist.contains(packageName);
        }
    }
    
}
