/*
 * Converts between sRGB channels in 0–255 and CIE XYZ, scaled so the D65 white has Y = 100.
 * fromRgb linearizes the gamma-encoded channels and then applies a matrix; toRgb applies the
 * inverse matrix, re-applies gamma and clamps.
 */
package app.color.convert;

import app.color.RgbColor;
import app.color.XyzColor;

public class XyzConverter {

    public static final XyzColor d65WhitePoint =
            new XyzColor(95.047, 100, 108.883);

    /**
     * Takes a 0–1 channel, scales it to 0–255 and clamps, so out-of-gamut XYZ never yields a
     * negative channel or one above 255.
     */
    private static double clamp255(double value) {
        final double scaled = value * 255.0;
        return scaled < 0 ? 0 : scaled > 255 ? 255 : scaled;
    }

    public static RgbColor toRgb(XyzColor xyz) {
        double x = xyz.x / 100;
        double y = xyz.y / 100;
        double z = xyz.z / 100;

        double rl =  3.2406 * x + -1.5372 * y + -0.4986 * z;
        double gl = -0.9689 * x +  1.8758 * y +  0.0415 * z;
        double bl =  0.0557 * x + -0.2040 * y +  1.0570 * z;

        // Values at or below 0.0031308, negatives included, take the linear branch, so Math.pow
        // never sees a negative base.
        double r = rl > 0.0031308 ? 1.055 * Math.pow(rl, 1 / 2.4) - 0.055 : 12.92 * rl;
        double g = gl > 0.0031308 ? 1.055 * Math.pow(gl, 1 / 2.4) - 0.055 : 12.92 * gl;
        double b = bl > 0.0031308 ? 1.055 * Math.pow(bl, 1 / 2.4) - 0.055 : 12.92 * bl;

        return new RgbColor(clamp255(r), clamp255(g), clamp255(b));
    }

    private static double linearize(double value) {
        final double epsilon = 0.04045;

        final double gammaShift = 0.055;
        final double gammaDivisor = 1.055;
        final double power = 2.4;

        final double multiplier100 = 100;

        return (value > epsilon
                ? Math.pow((value + gammaShift) / gammaDivisor, power)
                : value / 12.92) * multiplier100;
    }

    public static void fromRgb(RgbColor rgb, XyzColor xyz) {
        final double rp = linearize(rgb.red / 255.0);
        final double gp = linearize(rgb.green / 255.0);
        final double bp = linearize(rgb.blue / 255.0);

        // White (255, 255, 255) linearizes to 100 per channel, so Y is (0.2126 + 0.7152 + 0.0722)
        // × 100 = 100, matching the white point.
        xyz.x = 0.4124 * rp + 0.3576 * gp + 0.1805 * bp;
        xyz.y = 0.2126 * rp + 0.7152 * gp + 0.0722 * bp;
        xyz.z = 0.0193 * rp + 0.1192 * gp + 0.9505 * bp;
    }
}
