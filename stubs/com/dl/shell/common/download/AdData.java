package com.dl.shell.common.download;

/**
 * Stand-in for the shell ad SDK's ad record (an outside ad service): the texts, image and click
 * target of one ad.
 */
public class AdData {
    public String title;
    public String description;
    public String buttonText;
    public String imageUrl;
    /** A scene creative's animated head, and the local file of it once cached. */
    public String gifUrl;
    public String gifPath;
    public String iconUrl;
    public String clickUrl;
    /** The ad-label switch key of this ad (AdManager.isSwitchOn). */
    public String switchKey;
}
