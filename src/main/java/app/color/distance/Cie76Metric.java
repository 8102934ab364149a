/*
 * Measures color difference as straight-line distance in L*a*b*, after converting both inputs with
 * toLab().
 */
package app.color.distance;

import app.color.AbstractColor;
import app.color.LabColor;

public final class Cie76Metric extends ColorDifference {

    private static double squaredDiff(double d1, double d2) {
        return (d1 - d2) * (d1 - d2);
    }

    @Override
    public double distance(AbstractColor color1, AbstractColor color2) {

        LabColor lab1 = color1.toLab();
        LabColor lab2 = color2.toLab();

        // Example: L* 50 versus 60 with equal a* and b* gives 10.
        return Math.sqrt(0
                + squaredDiff(lab1.lightness, lab2.lightness)
                + squaredDiff(lab1.aStar, lab2.aStar)
                + squaredDiff(lab1.bStar, lab2.bStar));
    }
}
