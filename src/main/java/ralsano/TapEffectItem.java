/*
 * Holds the fixed values of one tap effect and compares them field by field, so equal items match
 * in lists and hash sets.
 */
package ralsano;

/**
 * One tap effect: a circle of this colour and radius (dp), shown for the duration (ms).
 */
public class TapEffectItem {
    public final int color;
    public final float radius;
    public final int duration;

    public TapEffectItem(int color, float radius, int duration) {
        this.color = color;
        this.radius = radius;
        this.duration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TapEffectItem)) {
            return false;
        }
        TapEffectItem other = (TapEffectItem) o;
        return color == other.color && radius == other.radius && duration == other.duration;
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the multiplier 31; floatToIntBits turns the radius into
        // its exact bit pattern so it can take part in the integer hash.
        return (color * 31 + Float.floatToIntBits(radius)) * 31 + duration;
    }
}
