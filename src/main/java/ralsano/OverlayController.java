/*
 * Lifecycle calls of an overlay; update passes it the current SuggestionList.
 */
package ralsano;

/**
 * A view shown over the keyboard region (the suggestion pop-over), driven by KeyboardManager.
 */
public interface OverlayController {

    void attach();

    void dismiss();

    void update(SuggestionList suggestions);

    void reset();

    void restore();

    void destroy();
}
