package app.color;

import app.color.convert.HslConverter;

    /**
     * Represents a color in the HSL color space.
     */
    public final class HslColor extends AbstractColor {

        /**
         * Hue component.
         */
        public double hue;

        /**
         * Saturation component.
         */
        public double saturation;

        /**
         * Lightness component.
         */
        public double lightness;

        @Override
        public RgbColor toRgb() {
            return HslConverter.toRgb(this);
        }

        /**
         * Converts from an RGB representation to this color; see {@link #toRgb()}.
         *
         * @param rgb rgb color
         */
        public void fromRgb(RgbColor rgb) {
            // Overwrites all three components of this object in place.
            HslConverter.fromRgb(rgb, this);
        }

        /**
         * Returns this same object, not a copy, so changes through the result change this color.
         */
        @Override
        public final HslColor toHsl() {
            return this;
        }
    }
