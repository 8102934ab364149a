/*
 * Computes the CIE94 difference: the lightness, chroma and hue gaps in L*a*b* are each divided by
 * a weight and then combined as a root sum of squares.
 */
package app.color.distance;

import app.color.AbstractColor;
import app.color.LabColor;

@SuppressWarnings("FieldCanBeLocal") public final class Cie94Metric extends ColorDifference {

    /**
     * Fixed by the constructor; s_k scales every term, while K_L scales only the lightness term.
     */
    private final double s_k, K_L;
    private final double K_1, K_2;

    public Cie94Metric() {
        this.s_k = 1;
        this.K_L = 1;
        this.K_1 = 0.045;
        this.K_2 = 0.015;
    }

    @Override
    public double distance(AbstractColor color1, AbstractColor color2) {

        LabColor lab1 = color1.toLab();
        LabColor lab2 = color2.toLab();

        double delta_L_star = lab1.lightness - lab2.lightness;
        double delta_a_star = lab1.aStar - lab2.aStar;
        double delta_b_star = lab1.bStar - lab2.bStar;

        // chroma values for lab1/lab2
        double CC_1 = Math.sqrt(lab1.aStar * lab1.aStar + lab1.bStar * lab1.bStar);
        double CC_2 = Math.sqrt(lab2.aStar * lab2.aStar + lab2.bStar * lab2.bStar);

        double delta_CC = CC_1 - CC_2;
        double delta_DD = delta_a_star * delta_a_star + delta_b_star * delta_b_star - delta_CC * delta_CC;

        // delta_DD is the squared hue difference; rounding can push it just below 0, so it is
        // clamped before the root.
        double delta_HH = delta_DD < 0 ? 0 : Math.sqrt(delta_DD);

        // at this point,
        // delta_L_star = ΔL*
        // delta_CC = ΔC*_ab
        // delta_HH = ΔH*_ab
        // CC_1 = C*_1

        double S_L = 1;
        // These weights come from the first color's chroma only, so swapping the arguments can
        // change the result; with a gray first color both are 1 and the result equals CIE76.
        double S_C = 1 + K_1 * CC_1;
        double S_H = 1 + K_2 * CC_1;

        double unRooted =
                (delta_L_star / (s_k * K_L * S_L)) * (delta_L_star / (s_k * K_L * S_L)) +
                        (delta_CC / (s_k * S_C)) * (delta_CC / (s_k * S_C)) +
                        (delta_HH / (s_k * S_H)) * (delta_HH / (s_k * S_H));

        return unRooted < 0 ? 0 : Math.sqrt(unRooted);
    }
}
