/*
 * Converts between HSV, with hue in degrees and saturation and value as 0–1 fractions, and RGB in
 * 0–255. toRgb uses the sextant formula, while fromRgb hands the work to Android's Color.RGBToHSV.
 */
package app.color.convert;

import android.graphics.Color;

import app.color.HsvColor;
import app.color.RgbColor;

public class HsvConverter {

    private static RgbColor rgbOf(double r, double g, double b) {
        return new RgbColor(r, g, b);
    }

    /**
     * Converts from an HSV representation to the RGB color space.
     */
    public static RgbColor toRgb(HsvColor hsv) {

        // Example: hue 90 gives sextant 1 and fraction 0.5. A negative hue yields a negative
        // sextant, which lands in the default branch like sextant 5.
        int sextant = (int) Math.floor(hsv.hue / 60) % 6;
        double fraction = hsv.hue / 60 - Math.floor(hsv.hue / 60);

        double value = hsv.value * 255;
        double p = value * (1 - hsv.saturation);
        double q = value * (1 - hsv.saturation * fraction);
        double t = value * (1 - (1 - fraction) * hsv.saturation);

        RgbColor rgb;

        switch (sextant) {
            case 0:
                rgb = rgbOf(value, t, p);
                break;
            case 1:
                rgb = rgbOf(q, value, p);
                break;
            case 2:
                rgb = rgbOf(p, value, t);
                break;
            case 3:
                rgb = rgbOf(p, q, value);
                break;
            case 4:
                rgb = rgbOf(t, p, value);
                break;
            case 5:
            default:
                rgb = rgbOf(value, p, q);
        }

        return rgb;
    }

    public static void fromRgb(RgbColor rgb, HsvColor hsv) {
        float[] vals = new float[3];
        // Channels are truncated to int, so any fractional part is dropped before conversion.
        Color.RGBToHSV((int) rgb.red, (int) rgb.green, (int) rgb.blue, vals);

        hsv.hue = vals[0];
        hsv.saturation = vals[1];
        hsv.value = vals[2];
    }
}
