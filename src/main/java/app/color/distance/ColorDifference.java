/*
 * Base type for color distance metrics, with factories that pick a metric by integer code and
 * prepare a color from a packed Android color int.
 */
package app.color.distance;

import android.graphics.Color;

import app.color.AbstractColor;
import app.color.RgbColor;

public abstract class ColorDifference {

    public static ColorDifference metricFor(int metricCode) {
        switch (metricCode) {
            case 0: return new Cie76Metric();
            case 1: return new Cie94Metric();
            case 2: return new Ciede2000Metric();
            case 3: return new CmcMetric();
            case 4: return new RgbMetric();
            case 5: return new HsvMetric();
            // Any code outside 0–5 gives the lightness metric.
            default: return new LightnessMetric();
        }
    }

    /**
     * Returns Lab for codes 0–3, HSL for 5 and 7, and otherwise the RGB color itself; alpha is
     * ignored.
     */
    public static AbstractColor colorFor(int colorInt, int metric) {
        RgbColor color = new RgbColor(Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt));
        AbstractColor target = color;
        switch (metric) {
            case 0:
            case 1:
            case 2:
            case 3: target = color.toLab(); break;
            case 5:
            case 7: target = color.toHsl(); break;
        }
        return target;
    }

    public abstract double distance(AbstractColor color1, AbstractColor color2);
}
