/*
 * Converts between RGB channels in 0–255 and HSL, where hue, saturation and lightness are all
 * fractions in 0–1, so hue 0.5 is halfway round the color circle. fromRgb fills a caller-supplied
 * HslColor, while toRgb builds a new RgbColor from three hueToChannel lookups spaced a third of a
 * turn apart.
 */
package app.color.convert;

import app.color.HslColor;
import app.color.RgbColor;

public class HslConverter {

    private static boolean nearlyEqual(double a, double b) {
        return Math.abs(a - b) <= 0.0001;
    }

    /**
     * Shifts by one whole turn at most once, so it handles inputs in (-1, 2); the ±1/3 offsets
     * toRgb adds to a 0–1 hue stay within that.
     */
    private static double wrap01(double value) {
        if (value < 0) return value + 1;
        if (value > 1) return value - 1;
        return value;
    }

    private static double hueToChannel(double p, double q, double t) {
        double channel;
        t = wrap01(t);
        // Piecewise ramp: rises from p to q over the first sixth, holds q until one half, falls
        // back to p by two thirds, then stays at p.
        if (t < 1/6.0) channel = p + ((q - p) * 6 * t);
        else if (t < 0.5) channel = q;
        else if (t < 2/3.0) channel = p + (2/3.0 - t) * (q - p) * 6;
        else channel = p;
        return channel;
    }

    /**
     * Reads the fractions fromRgb gives, and returns channels in 0–255.
     */
    public static RgbColor toRgb(HslColor hsl) {
        double hue = hsl.hue;
        double sat = hsl.saturation;
        double lum = hsl.lightness;
        double r, g, b;
        if (nearlyEqual(lum, 0)) {
            r = g = b = 0;
        } else if (nearlyEqual(sat, 0)) {
            r = g = b = lum;
        } else {
            // Example: pure red gives lum 0.5 and sat 1, so q is 1 and p is 0; the lookups at t =
            // 1/3, 0 and -1/3 (wrapped to 2/3) give 255, 0, 0.
            final double q = lum < 0.5 ? (lum * (1 + sat)) : ((lum + sat) - (lum * sat));
            double p = 2 * lum - q;
            r = hueToChannel(p, q, hue + 1/3.0);
            g = hueToChannel(p, q, hue);
            b = hueToChannel(p, q, hue - 1/3.0);
        }
        double scale = 255;

        return new RgbColor(r * scale, g * scale, b * scale);
    }

    /**
     * Converts from an RGB representation to the HSL color space.
     *
     * @param rgb rgb color in range [0, 255]
     */
    public static void fromRgb(RgbColor rgb, HslColor out) {
        double scale = 255;

        double r = rgb.red / scale;
        double g = rgb.green / scale;
        double b = rgb.blue / scale;

        double minRgb = Math.min(r, Math.min(g, b));
        double maxRgb = Math.max(r, Math.max(g, b));

        double delta = maxRgb - minRgb;

        double lum = (maxRgb + minRgb) / 2.0;
        double hue = 0;
        double sat = 0;

        if (maxRgb != minRgb) {
            if (maxRgb == r) {
                hue = (g - b) / delta;
                hue += (g < b ? 6 : 0);
            } else if (maxRgb == g) {
                hue = (b - r) / delta + 2;
            } else {
                hue = (r - g) / delta + 4;
            }
            hue /= 6;

            sat = lum > 0.5 ? (delta / (2.0 - maxRgb - minRgb)) : (delta / (maxRgb + minRgb));
        }

        out.hue = hue;
        out.saturation = sat;
        out.lightness = lum;
    }
}
