/*
 * Plain data holder with public mutable fields and no logic.
 */
package ralsano;

/**
 * An installed app as the cooler lists it.
 */
public class AppInfo {
    public String pkgName;
    public String label;
}
