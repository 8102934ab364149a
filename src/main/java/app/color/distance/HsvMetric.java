package app.color.distance;

import app.color.AbstractColor;
import app.color.HsvColor;

@SuppressWarnings("JavadocBlankLines") public final class HsvMetric extends ColorDifference {
    @Override
    public double distance(AbstractColor color1, AbstractColor color2) {

        // Hue gaps are scaled by 2/36, saturation and value gaps (fractions) by 10. A 36-degree hue
        // gap alone gives a distance of 2, a full saturation or value range 10.
        HsvColor hsv1 = color1.toHsv();
        HsvColor hsv2 = color2.toHsv();

        /*
         Scale the components to treat the differences
         because of the range of the Hue component
        */

        return Math.sqrt(
                // using a kind of ellipsoidal distance
                Math.pow(2 * (hsv1.hue - hsv2.hue) / 36.0, 2.0) +
                        Math.pow((hsv1.saturation - hsv2.saturation) * 10.0, 2.0) +
                        Math.pow((hsv1.value - hsv2.value) * 10.0, 2.0));
    }
}
