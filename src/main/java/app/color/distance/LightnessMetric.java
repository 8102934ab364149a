/*
 * Compares only HSL lightness, so colors of equal lightness score 0 whatever their hue or
 * saturation; argument order does not matter.
 */
package app.color.distance;

import app.color.AbstractColor;
import app.color.HslColor;

public final class LightnessMetric extends ColorDifference {
    @Override
    public double distance(AbstractColor color1, AbstractColor color2) {
        HslColor hsl1 = color1.toHsl();
        HslColor hsl2 = color2.toHsl();
        return Math.abs(hsl2.lightness - hsl1.lightness);
    }
}
