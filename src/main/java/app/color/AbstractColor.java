/*
 * Gives every color type its conversions from a single abstract toRgb. toLab, toHsv and toHsl each
 * build an empty object of the target space and fill it through that object's fromRgb, which is
 * given this color's RGB form. Each call therefore makes a new target object and one toRgb result,
 * whatever the subclass.
 */
package app.color;

/**
 * Base of every color type. Subclasses supply only toRgb; the other conversions go through RGB,
 * and a subclass that already is the target space returns itself.
 */
public abstract class AbstractColor {

    /**
     * Converts the color to the RGB color space.
     *
     * @return a new RGB color which represents the same color as {@code this} color.
     */
    public abstract RgbColor toRgb();

    /**
     * Converts the color to the CIE L*a*b* color space.
     *
     * @return a new color object which represents the same color as {@code this} color.
     */
    public LabColor toLab() {
        // RGB is the hub: convert to RGB first, then fill a fresh object of the target space.
        LabColor color = new LabColor();
        // The result is only as complete as fromRgb leaves it, since the object starts from its
        // no-argument constructor.
        color.fromRgb(this.toRgb());
        return color;
    }

    /**
     * Converts the color to the HSV / HSB color space.
     *
     * @return a new color object which represents the same color as {@code this} color.
     */
    public HsvColor toHsv() {
        HsvColor color = new HsvColor();
        color.fromRgb(this.toRgb());
        return color;
    }

    /**
     * Converts the color to the HSL color space.
     *
     * @return a new color object which represents the same color as {@code this} color.
     */
    public HslColor toHsl() {
        HslColor color = new HslColor();
        color.fromRgb(this.toRgb());
        return color;
    }
}
