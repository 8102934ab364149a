package app.color;

import app.color.convert.HsvConverter;

    /**
     * Represents a color in the HSV / HSB color space.
     */
    public final class HsvColor extends AbstractColor {

        /**
         * Hue component, [0, 360)
         */
        public double hue;

        /**
         * Saturation component. [0, 1]
         */
        public double saturation;

        /**
         * Value / brightness component. [0, 1]
         */
        public double value;

        @Override
        public RgbColor toRgb() {
            return HsvConverter.toRgb(this);
        }

        /**
         * Converts from an RGB representation to this color; see {@link #toRgb()}.
         * @param rgb rgb color
         */
        public void fromRgb(RgbColor rgb) {
            // Overwrites hue, saturation and value in place with the values HsvConverter derives.
            HsvConverter.fromRgb(rgb, this);
        }

        /**
         * Returns this same object, not a copy; edits through the result affect this color.
         */
        @Override
        public HsvColor toHsv() {
            return this;
        }
    }
