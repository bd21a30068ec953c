package com.duapps.ad.entity;

/**
 * Stand-in for the DU ad SDK's download-ad record (app name, package, play URL).
 */
public class AdData {
    public String name;
    public String pkgName;
    public String playUrl;
}
