/*
 * Holds an RGB color as three double channels meant to lie in 0 to 255; nothing clamps them, and
 * toRgb() returns this same instance, so writing to its result changes the original.
 */
package app.color;

    /**
     * Represents a color in the RGB color space.
     */
    public final class RgbColor extends AbstractColor {
        /**
         * Units [0, 255]
         */
        public double red;

        /**
         * Units [0, 255]
         */
        public double green;

        /**
         * Units [0, 255]
         */
        public double blue;

        public RgbColor() {}

        public RgbColor(double red, double green, double blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        @Override
        public RgbColor toRgb() {
            return this;
        }
    }
