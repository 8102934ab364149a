package app.color;

import app.color.convert.LabConverter;

    /**
     * Represents a color in the CIE L*a*b* color space.
     */
    public final class LabColor extends AbstractColor {

        /**
         * L-component, [0, 100]
         */
        public double lightness;

        /**
         * Red/green axis component
         */
        public double aStar;

        /**
         * Blue/yellow axis component
         */
        public double bStar;

        @Override
        public RgbColor toRgb() {
            return LabConverter.toRgb(this);
        }

        /**
         * Converts from an RGB representation to this color; see {@link #toRgb()}.
         * @param rgb rgb color
         */
        public void fromRgb(RgbColor rgb) {
            // Goes through XYZ first, then overwrites all three components in place.
            LabConverter.fromRgb(rgb, this);
        }

        /**
         * Returns this same object, not a copy; edits through the result affect this color.
         */
        @Override
        public LabColor toLab() {
            return this;
        }
    }
