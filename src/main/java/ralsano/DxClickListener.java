/*
 * Callback a card's owner implements to hear about clicks on its ad.
 */
package ralsano;

/**
 * Told when the ad bound to a card is clicked.
 */
public interface DxClickListener {
    void onDxClick();
}
