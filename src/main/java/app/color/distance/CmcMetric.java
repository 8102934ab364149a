/*
 * Computes the CMC l:c difference in L*a*b*, with lightness weight 2 and chroma weight 1. Every
 * weighting term comes from the first color alone, so distance(a, b) and distance(b, a) can
 * differ.
 */
package app.color.distance;

import app.color.AbstractColor;
import app.color.LabColor;

@SuppressWarnings({"FieldCanBeLocal", "JavadocBlankLines"}) public final class CmcMetric extends ColorDifference {

    public final double lightnessWeight;
    public final double chromaWeight;

    private final double hueWeight;
    private final double secondChromaWeight;

    public CmcMetric() {
        this.lightnessWeight = 2;
        this.chromaWeight = 1;

        this.hueWeight = lightnessWeight;
        this.secondChromaWeight = chromaWeight;
    }

    private static double squaredRatio(double d1, double d2) {
        double d3 = d1 / d2;
        return d3 * d3;
    }

    @Override
    public double distance(AbstractColor color1, AbstractColor color2) {

        LabColor lab1 = color1.toLab();
        LabColor lab2 = color2.toLab();

        double delta_L_star = lab1.lightness - lab2.lightness;

        // atan2 returns values in (-180, 180]; adding 360 and taking the remainder maps the hue
        // into [0, 360).
        double h_ab_1 = (Math.toDegrees(Math.atan2(lab1.bStar, lab1.aStar)) + 360.0) % 360.0;

        double C_star_ab_1 = Math.sqrt(lab1.aStar * lab1.aStar + lab1.bStar * lab1.bStar);
        double C_star_ab_2 = Math.sqrt(lab2.aStar * lab2.aStar + lab2.bStar * lab2.bStar);

        double delta_C_star_ab = C_star_ab_1 - C_star_ab_2;

        // Rounding can push the squared hue difference of two grays slightly below 0 (NaN).
        double delta_H_star_ab = Math.sqrt(Math.max(0,
                (lab1.aStar - lab2.aStar) * (lab1.aStar - lab2.aStar) + (lab1.bStar - lab2.bStar) * (lab1.bStar - lab2.bStar) - delta_C_star_ab * delta_C_star_ab
        ));

        double C_star_ab_1_pow_4 = C_star_ab_1 * C_star_ab_1 * C_star_ab_1 * C_star_ab_1;
        // F is sqrt(C^4/(C^4+1900)). At chroma 0, F is 0, so S_H reduces to S_C.
        double F = Math.sqrt(C_star_ab_1_pow_4 / (C_star_ab_1_pow_4 + 1900));

        double angle_1 = h_ab_1 + 35;
        double angle_2 = h_ab_1 + 168;
        // True outside 164–345 degrees. Example: hue 0 gives T ≈ 0.36 + 0.4 × cos 35° ≈ 0.688,
        // while hue 180 gives T ≈ 0.56 + 0.2 × cos 348° ≈ 0.756.
        boolean lowHue = !(164 <= h_ab_1) || (h_ab_1 > 345);
        double T = lowHue ? 0.36 + Math.abs(0.4 * Math.cos(Math.toRadians(angle_1))) : 0.56 + Math.abs(0.2 * Math.cos(Math.toRadians(angle_2)));

        // Below L* 16 a fixed 0.511 is used; at L* 50 the formula gives about 1.088.
        double S_L = (lab1.lightness < 16) ? 0.511 : (0.040975 * lab1.lightness) / (1 + (0.01765 * lab1.lightness));

        double S_C = ((0.0638 * C_star_ab_1) / (1 + 0.0131 * C_star_ab_1)) + 0.638;

        double S_H = (F * T + 1.0 - F) * S_C;

        // Only the lightness and chroma terms carry weights; the hue term is divided by S_H alone.
        double err_L2 = squaredRatio(delta_L_star, lightnessWeight * S_L);
        double err_C2 = squaredRatio(delta_C_star_ab, secondChromaWeight * S_C);
        double err_H2 = squaredRatio(delta_H_star_ab, S_H);

        return Math.sqrt(err_L2 + err_C2 + err_H2);
    }
}
