/*
 * Lets a registered handler consume a back press; true means handled.
 */
package com.duapps.ad.video;

public interface BackPressHandler {

    boolean interceptBack();

}
