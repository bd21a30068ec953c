/*
 * Describes an input subtype by locale name, layout name and a comma-separated string of extra
 * values. Equality and hashing look only at localeName, so subtypes that differ only in layout or
 * flags are equal. Capability checks read a map parsed from the extra-value string on first use
 * and kept for the life of the instance.
 */
package ralsano;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class InputSubtype {
    private static final String TAG = "rg";

    private boolean isAsciiSubtype;
    private boolean isEnabledByDefault;
    private String layoutName;
    private String localeName;
    private String extraValueString;
    private volatile HashMap<String, String> extraValues;
    private int modeId;

    protected InputSubtype(String localeName, String layoutName, String extraValueString, boolean isAsciiSubtype, boolean isEnabledByDefault, int modeId) {
        this.modeId = modeId;
        this.localeName = localeName;
        this.extraValueString = extraValueString;
        this.layoutName = layoutName;
        this.isAsciiSubtype = isAsciiSubtype;
        this.isEnabledByDefault = isEnabledByDefault;
    }

    public String getLocaleName() {
        return localeName;
    }

    public Locale getLocale() {
        return LocaleUtils.fromString(localeName);
    }

    @Override
    public boolean equals(Object o) {
        boolean flag = true;

        if (this == o) {
            return flag;
        }

        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // InputSubtype.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        InputSubtype other = (InputSubtype) o;

        if (localeName != null) {
            return localeName.equals(other.localeName);
        }

        // Two subtypes whose locale names are both null are equal.
        if (other.localeName != null) {
            return false;
        }

        return flag;
    }

    @Override
    public int hashCode() {
        int i;

        // A null locale hashes to 0, which keeps hashCode consistent with equals.
        if (localeName != null) {
            i = localeName.hashCode();
        } else {
            i = 0;
        }
        return i;
    }

    @Override
    public String toString() {
        return (new StringBuilder("Multi-lingual subtype: ")).append(localeName).toString();
    }

    public boolean isAsciiCapable() {
        // Only the key's presence counts, so "AsciiCapable" with no value still returns true.
        return getExtraValues().containsKey("AsciiCapable");
    }

    public boolean isKeyboardCompatible() {
        return KeyboardUtils.isCompatible(this);
    }

    public boolean isCapitalizationCapable() {
        // Every ASCII-capable subtype is also treated as able to capitalize.
        return isAsciiCapable() || getExtraValues().containsKey("CapitalizationCapable");
    }

    public String getExtraValue(String key) {
        // Returns null both when the key is absent and when it was listed without a value.
        return getExtraValues().get(key);
    }

    // parses "key=value,key" pairs once, lazily
    private HashMap<String, String> getExtraValues() {
        // Checked twice on the volatile field, so the string is split at most once per instance.
        // The map is filled before it is published, so a reader without the lock sees it whole.
        if (extraValues == null) {
            synchronized (this) {
                if (extraValues == null) {
                    HashMap<String, String> values = new HashMap<>();
                    // For example, "a=1,b" yields {a=1, b=null}.
                    String pairs[] = extraValueString.split(",");
                    for (String extraValue : pairs) {
                        String keyWithValue[] = extraValue.split("=");

                        // split drops trailing empty strings, so "key=" gives one part and a null
                        // value, and an empty piece between commas gives key "".
                        if (keyWithValue.length == 1) {
                            values.put(keyWithValue[0], null);
                        } else if (keyWithValue.length > 1) {
                            // With "a=b=c", the value is "b"; "c" is dropped after the warning.
                            if (keyWithValue.length > 2) {
                                Log.w(TAG, "ExtraValue has two or more '='s");
                            }

                            values.put(keyWithValue[0], keyWithValue[1]);
                        }
                    }
                    extraValues = values;

                }
            }
        }
        return extraValues;
    }
}
