/*
 * Holds one ad entry: app name, package, target URL, a type that is 0 for stored rows and 1 for
 * native ads, and the backing NativeAd when there is one.
 */
package ralsano;

import com.duapps.ad.entity.strategy.NativeAd;

/**
 * Ad entity
 */
public class AdItem {
    private String name;
    private String pkgName;
    private String url;
    private int type;

    /**
     * Set only through the five-argument constructor. It stays null for items built with the
     * no-argument constructor and setters, which the dialog treats as plain clickable rows.
     */
    private NativeAd nativeAd;
    
    public AdItem() {
    }

    public AdItem(String name, String pkg, String url, int type, NativeAd nativeAd) {
        this.name = name;
        this.pkgName = pkg;
        this.url = url;
        this.type = type;
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getPkgName() {
        return pkgName;
    }
    
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
