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

        // Sextant index from hue in degrees; % 6 folds 360 back to 0. Negative hues give a
        // negative index and fall to the default branch.
        int case_h = (int) Math.floor(hsv.hue / 60) % 6;
        // Position within the sextant, e.g. hue 90 gives 0.5.
        double hue = hsv.hue / 60 - Math.floor(hsv.hue / 60);

        // Output channels are scaled to 0–255.
        double vv = hsv.value * 255;
        double i = vv * (1 - hsv.saturation);
        double j = vv * (1 - hsv.saturation * hue);
        double k = vv * (1 - (1 - hue) * hsv.saturation);

        RgbColor rgb;

        switch (case_h) {
            case 0:
                rgb = rgbOf(vv, k, i);
                break;
            case 1:
                rgb = rgbOf(j, vv, i);
                break;
            case 2:
                rgb = rgbOf(i, vv, k);
                break;
            case 3:
                rgb = rgbOf(i, j, vv);
                break;
            case 4:
                rgb = rgbOf(k, i, vv);
                break;
            case 5:
            default:
                rgb = rgbOf(vv, i, j);
        }

        return rgb;
    }

    public static void fromRgb(RgbColor rgb, HsvColor hsv) {
        float[] vals = new float[3];
        // Channels are truncated to int, so 12.9 reads as 12. The results are hue in degrees and
        // saturation and value in [0, 1].
        Color.RGBToHSV((int) rgb.red, (int) rgb.green, (int) rgb.blue, vals);

        hsv.hue = vals[0];
        hsv.saturation = vals[1];
        hsv.value = vals[2];
    }
}
