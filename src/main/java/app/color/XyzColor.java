package app.color;

import app.color.convert.XyzConverter;

    /**
     * Represents a color in the CIE XYZ color space.
     */
    public final class XyzColor extends AbstractColor {

        /**
         * Same scale as XyzConverter.d65WhitePoint: RGB white converts to a Y of 100.
         */
        public double x;
        public double y;
        public double z;

        public XyzColor() {}

        public XyzColor(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public RgbColor toRgb() {
            return XyzConverter.toRgb(this);
        }

        /**
         * Converts from an RGB representation to this color; see {@link #toRgb()}.
         * @param rgb rgb color
         */
        public void fromRgb(RgbColor rgb) {
            // Overwrites x, y and z in place.
            XyzConverter.fromRgb(rgb, this);
        }

    }
