/*
 * Measures plain Euclidean distance between RGB channels; black versus white gives 255 × √3 ≈
 * 441.7, the largest value for channels in 0–255.
 */
package app.color.distance;

import app.color.AbstractColor;
import app.color.RgbColor;

public final class RgbMetric extends ColorDifference {
    @Override
    public double distance(AbstractColor color1, AbstractColor color2) {
        RgbColor rgb1 = color1.toRgb();
        RgbColor rgb2 = color2.toRgb();
        double sumOfSquares =
                Math.pow(rgb1.red - rgb2.red, 2.0) +
                Math.pow(rgb1.green - rgb2.green, 2.0) +
                Math.pow(rgb1.blue - rgb2.blue, 2.0);
        return Math.sqrt(sumOfSquares);
    }
}
