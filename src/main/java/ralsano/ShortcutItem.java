/*
 * Marker subtype of ContentItem that adds no methods; AppShortcutItem implements it.
 */
package ralsano;

public interface ShortcutItem extends ContentItem {
}
