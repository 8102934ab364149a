/*
 * Computes the CIEDE2000 difference between two colors in L*a*b*. a* is rescaled by a
 * chroma-dependent factor, and hue angles and their mean are found with wrap-around. The
 * lightness, chroma and hue gaps are then weighted and combined, together with a rotation term
 * centered on hue 275 degrees.
 */
package app.color.distance;

import app.color.AbstractColor;
import app.color.LabColor;

@SuppressWarnings({
        "FieldCanBeLocal",
        "JavadocBlankLines",
        "UnnecessaryLocalVariable"
}) public final class Ciede2000Metric extends ColorDifference {
    // All three weights are fixed at 1, so they leave the scaled differences unchanged.
    private final double k_L;
    private final double k_C;
    private final double k_H;

    public Ciede2000Metric() {
        this.k_L = 1;
        this.k_C = 1;
        this.k_H = 1;
    }

    @Override
    public double distance(AbstractColor color1, AbstractColor color2) {

        LabColor lab1 = color1.toLab();
        LabColor lab2 = color2.toLab();

        double L_bar_prime = (lab1.lightness + lab2.lightness) / 2.0;

        double C_1 = Math.sqrt(lab1.aStar * lab1.aStar + lab1.bStar * lab1.bStar);
        double C_2 = Math.sqrt(lab2.aStar * lab2.aStar + lab2.bStar * lab2.bStar);
        double C_bar = (C_1 + C_2) / 2.0;

        // Rescaling uses a' = a(1 + G/2). At mean chroma 0, G is 1 and a* grows by half; at mean
        // chroma 25, G is about 0.293 and a* grows by about 14.6 percent; at large chroma a* stays
        // nearly unchanged.
        double G = 1.0 -
                Math.sqrt(C_bar * C_bar * C_bar * C_bar * C_bar * C_bar * C_bar /
                        (C_bar * C_bar * C_bar * C_bar * C_bar * C_bar * C_bar + 25.0 * 25.0 * 25.0 * 25.0 * 25.0 * 25.0 * 25.0));

        double aPrime1 = lab1.aStar + lab1.aStar / 2.0 * G;
        double aPrime2 = lab2.aStar + lab2.aStar / 2.0 * G;

        double C_prime_1 = Math.sqrt(aPrime1 * aPrime1 + lab1.bStar * lab1.bStar);
        double C_prime_2 = Math.sqrt(aPrime2 * aPrime2 + lab2.bStar * lab2.bStar);
        double C_bar_prime = (C_prime_1 + C_prime_2) / 2.0;

        double h_prime_1 = (Math.toDegrees(Math.atan2(lab1.bStar, aPrime1)) + 360.0) % 360.0;
        double h_prime_2 = (Math.toDegrees(Math.atan2(lab2.bStar, aPrime2)) + 360.0) % 360.0;

        double delta_h_prime;
        {
            double h_diff = Math.abs(h_prime_1 - h_prime_2);
            // Takes the shorter way round the circle: h1 = 350 and h2 = 10 give 20, while h1 = 10
            // and h2 = 350 give -20.
            if (h_diff <= 180.0)
                delta_h_prime = (h_prime_2 - h_prime_1);
            else if (h_diff > 180.0 && h_prime_2 <= h_prime_1)
                delta_h_prime = (h_prime_2 - h_prime_1 + 360.0);
            else
                delta_h_prime = (h_prime_2 - h_prime_1 - 360.0);
        }

        double delta_L_prime = lab2.lightness - lab1.lightness;
        double delta_C_prime = C_prime_2 - C_prime_1;

        double delta_H_prime = 2 * Math.sqrt(C_prime_1 * C_prime_2) * Math.sin(Math.toRadians(delta_h_prime / 2.0));

        double H_bar_prime;
        double h_diff = Math.abs(h_prime_1 - h_prime_2);

        // Averages across the 0/360 seam when the angles are more than 180 apart, so 350 and 10
        // average to 0 rather than 180.
        if (h_diff > 180.0)
            H_bar_prime = ((h_prime_1 + h_prime_2 + (h_prime_1 + h_prime_2 < 360.0 ? 360.0 : -360.0)) / 2.0);
        else
            H_bar_prime = ((h_prime_1 + h_prime_2) / 2.0);

        double T = 1.0
                - 0.17 * Math.cos(Math.toRadians(H_bar_prime - 30.0))
                + 0.24 * Math.cos(Math.toRadians(2.0 * H_bar_prime))
                + 0.32 * Math.cos(Math.toRadians(3.0 * H_bar_prime + 6.0))
                - 0.2 * Math.cos(Math.toRadians(4.0 * H_bar_prime - 63.0));


        // S_L is 1 at mean lightness 50 and grows away from it; at 100 it is about 1.75.
        double S_L = 1.0
                + ((0.015 * ((L_bar_prime - 50.0)) * ((L_bar_prime - 50.0))) /
                (Math.sqrt(20.0 + ((L_bar_prime - 50.0)) * ((L_bar_prime - 50.0)))));

        double S_C = 1.0 + (0.045 * C_bar_prime);
        double S_H = 1.0 + (0.015 * C_bar_prime * T);

        // Peaks at 30 degrees when the mean hue is 275 and falls off within a few tens of degrees
        // on either side.
        double delta_theta = 30.0 * Math.exp(-((H_bar_prime - 275.0) / 25.0) * ((H_bar_prime - 275.0) / 25.0));

        // R_C approaches 2 at high chroma; at mean chroma 25 it is about 1.414.
        double R_C = 2.0 * Math.sqrt(
                C_bar_prime * C_bar_prime * C_bar_prime * C_bar_prime * C_bar_prime * C_bar_prime * C_bar_prime /
                        (C_bar_prime * C_bar_prime * C_bar_prime * C_bar_prime * C_bar_prime * C_bar_prime * C_bar_prime + 25.0 * 25.0 * 25.0 * 25.0 * 25.0 * 25.0 * 25.0)
        );

        double R_T = -1 * Math.sin(Math.toRadians(2 * delta_theta)) * R_C;

        double delta_L_prime_star = delta_L_prime / (S_L * k_L);
        double delta_C_prime_star = delta_C_prime / (S_C * k_C);
        double delta_H_prime_star = delta_H_prime / (S_H * k_H);

        return Math.sqrt(
                delta_L_prime_star * delta_L_prime_star +
                        delta_C_prime_star * delta_C_prime_star +
                        delta_H_prime_star * delta_H_prime_star +
                        R_T * delta_C_prime_star * delta_H_prime_star
        );
    }
}
