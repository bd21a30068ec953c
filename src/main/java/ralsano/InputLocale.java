/*
 * Gives the suggestion locale: an override set by name wins, otherwise the facilitator's locale is
 * read on each call.
 */
package ralsano;

import java.util.Locale;

/**
 * The language suggestions are made in: the one the dictionaries were loaded for, unless the
 * settings override it.
 */
public class InputLocale {
    private final DictionaryFacilitator facilitator;
    private volatile Locale override;

    InputLocale(DictionaryFacilitator facilitator) {
        this.facilitator = facilitator;
    }

    public Locale getLocale() {
        // One read of the volatile field keeps the check and the result consistent even if
        // setOverride runs at the same time.
        Locale locale = override;
        return locale != null ? locale : facilitator.getLocale();
    }

    public void setOverride(String localeName) {
        override = LocaleUtils.fromString(localeName);
    }
}
