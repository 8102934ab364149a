/*
 * Checks the ColorDifference factory and its metrics. Each algorithm code must give the expected
 * metric class and colour space, and conversions must keep the RGB channels. Distances must order
 * black, dark grey and white, and CIEDE2000 and CMC must match fixed values to four decimals.
 */
package app.color.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import app.color.AbstractColor;
import app.color.HslColor;
import app.color.LabColor;
import app.color.RgbColor;

import lorlarex.apps.friendbrush.AppTest;

import org.junit.Test;

public class ColorDifferenceTest extends AppTest {
	@Test
	public void algorithmCodePicksMetricAndColourSpace() {
		// Codes 6 and 7 share LightnessMetric but convert to different spaces, RGB and HSL, so the
		// colour class is checked separately from the metric.
		Class<?>[] metrics = { Cie76Metric.class, Cie94Metric.class, Ciede2000Metric.class, CmcMetric.class,
				RgbMetric.class, HsvMetric.class, LightnessMetric.class, LightnessMetric.class };
		Class<?>[] spaces = { LabColor.class, LabColor.class, LabColor.class, LabColor.class, RgbColor.class,
				HslColor.class, RgbColor.class, HslColor.class };
		for (int code = 0; code < 8; code++) {
			ColorDifference metric = ColorDifference.metricFor(code);
			assertEquals(metrics[code], metric.getClass());
			// Alpha is dropped, and the colour converts back to the same channels.
			AbstractColor orange = ColorDifference.colorFor(Color.argb(128, 255, 128, 0), code);
			assertEquals(spaces[code], orange.getClass());
			// Each channel must come back within 0.5, so a round trip through Lab or HSL may drift
			// by less than half a unit.
			assertEquals(255, orange.toRgb().red, 0.5);
			assertEquals(128, orange.toRgb().green, 0.5);
			assertEquals(0, orange.toRgb().blue, 0.5);

			AbstractColor black = ColorDifference.colorFor(Color.BLACK, code);
			double toGray = metric.distance(black, ColorDifference.colorFor(Color.DKGRAY, code));
			assertEquals(0, metric.distance(black, black), 1e-9);
			// For every code, dark grey must lie strictly between black and white: its distance is
			// positive, yet smaller than white's.
			assertTrue("code " + code, toGray > 0 && toGray < metric.distance(black, ColorDifference.colorFor(Color.WHITE, code)));
		}
		// An unknown code, here -1, falls back to LightnessMetric rather than throwing.
		assertEquals(LightnessMetric.class, ColorDifference.metricFor(-1).getClass());
	}

	@Test
	public void nearColourRanksFirstUnderCiede2000AndHsv() {
		// CIEDE2000: this near pair's sum under the root went negative, so its distance was NaN.
		AbstractColor orange = ColorDifference.colorFor(Color.rgb(0xe3, 0x63, 0x09), 2);
		ColorDifference ciede = ColorDifference.metricFor(2);
		// The near pair differs by one unit in red and blue, the far pair by 0x30 in green. Any
		// comparison with NaN is false, so a NaN distance fails this assert.
		double near = ciede.distance(orange, ColorDifference.colorFor(Color.rgb(0xe2, 0x63, 0x08), 2));
		assertTrue(near < ciede.distance(orange, ColorDifference.colorFor(Color.rgb(0xe3, 0x93, 0x09), 2)));

		// HSV: brightness weighs like hue, so the same hue at full brightness is farther than a
		// colour a few degrees off.
		AbstractColor green = ColorDifference.colorFor(Color.rgb(0x27, 0x8c, 0x0e), 5);
		float[] bright = new float[3];
		Color.colorToHSV(Color.rgb(0x27, 0x8c, 0x0e), bright);
		// Index 2 is the HSV value. 0x8c/255, about 0.55, is raised to 1.0 while hue and
		// saturation stay.
		bright[2] = 1;
		ColorDifference hsv = ColorDifference.metricFor(5);
		// Raising red from 0x27 to 0x2c moves the hue from about 108° to about 106° while the
		// value stays near 0.55, so HSV must rank that shift below the brightness jump.
		assertTrue(hsv.distance(green, ColorDifference.colorFor(Color.rgb(0x2c, 0x8c, 0x0e), 5))
				< hsv.distance(green, ColorDifference.colorFor(Color.HSVToColor(bright), 5)));
	}

	@Test
	public void ciede2000AndCmcGiveTheirFormulasDistances() {
		// CIEDE2000 on published test pairs: a blue pair, hues across the wrap, a lightness step.
		ColorDifference ciede = ColorDifference.metricFor(2);
		assertEquals(2.0425, ciede.distance(lab(50, 2.6772, -79.7751), lab(50, 0, -82.7485)), 1e-4);
		assertEquals(7.2195, ciede.distance(lab(50, 2.49, -0.001), lab(50, -2.49, 0.0011)), 1e-4);
		assertEquals(27.1492, ciede.distance(lab(50, 2.5, 0), lab(73, 25, -18)), 1e-4);
		// CMC 2:1 with the first colour's hue at 272, 350 and 53 degrees.
		ColorDifference cmc = ColorDifference.metricFor(3);
		// This is the same pair as the first CIEDE2000 case: CMC gives 1.7387 where CIEDE2000
		// gives 2.0425.
		assertEquals(1.7387, cmc.distance(lab(50, 2.6772, -79.7751), lab(50, 0, -82.7485)), 1e-4);
		assertEquals(4.7149, cmc.distance(lab(60, 50, -8.8), lab(55, 40, -5)), 1e-4);
		assertEquals(5.4544, cmc.distance(lab(60, 30, 40), lab(62, 35, 38)), 1e-4);
	}

	/**
	 * Sets L*, a* and b* directly on the fields, so the expected distances are tested without any
	 * RGB conversion.
	 */
	private static LabColor lab(double lightness, double aStar, double bStar) {
		LabColor color = new LabColor();
		color.lightness = lightness;
		color.aStar = aStar;
		color.bStar = bStar;
		return color;
	}
}
