/*
 * Converts between RGB and CIE L*a*b* relative to the D65 white point held by XyzConverter. Both
 * directions pass through XyzColor, so out-of-range RGB results are clamped by XyzConverter.toRgb.
 */
package app.color.convert;

import app.color.LabColor;
import app.color.RgbColor;
import app.color.XyzColor;

public class LabConverter {

    /**
     * Cube root above the 0.008856 threshold and a linear segment below it, so ratios near black
     * avoid the steep part of the root near zero.
     */
    private static double pivot(double ratio) {
        final double e = 0.008856;
        final double k = 903.3;
        return ratio > e ? cubeRoot(ratio) : (k * ratio + 16) / 116;
    }

    private static double cubeRoot(double value) {
        return Math.pow(value, 1 / 3.0);
    }

    public static RgbColor toRgb(LabColor lab) {

        double fy = (lab.lightness + 16) / 116;
        double fx = lab.aStar / 500 + fy;
        double fz = fy - lab.bStar / 200;

        XyzColor d65 = XyzConverter.d65WhitePoint;

        double xr = fx * fx * fx > 0.008856
                ? fx * fx * fx
                : (fx - 16.0 / 116) / 7.787;

        // This threshold equals 903.3 × 0.008856, so L* itself is compared instead of fy cubed.
        double yr = lab.lightness > 7.9996247999999985
                ? Math.pow((lab.lightness + 16) / 116, 3.0)
                : lab.lightness / 903.3;

        double zr = fz * fz * fz > 0.008856
                ? fz * fz * fz
                : (fz - 16.0 / 116) / 7.787;

        xr *= d65.x;
        yr *= d65.y;
        zr *= d65.z;

        return new XyzColor(xr, yr, zr).toRgb();
    }

    /**
     * Converts from an RGB representation to the {@link LabColor}
     */
    public static void fromRgb(RgbColor rgb, LabColor lab) {

        XyzColor xyz = new XyzColor();
        xyz.fromRgb(rgb);

        XyzColor defWhite = XyzConverter.d65WhitePoint;

        double fx = pivot(xyz.x / defWhite.x);
        double fy = pivot(xyz.y / defWhite.y);
        double fz = pivot(xyz.z / defWhite.z);

        // Lightness is floored at 0; a* and b* are left unbounded.
        lab.lightness = Math.max(0, 116 * fy - 16);
        lab.aStar = (fx - fy) * 500;
        lab.bStar = (fy - fz) * 200;
    }
}
