package app.color.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import app.color.Color2;
import app.color.HslColor;
import app.color.LabColor;
import app.color.RgbColor;

import lorlarex.apps.friendbrush.AppTest;

import org.junit.Test;

public class ColorDifferenceTest extends AppTest {
	@Test
	public void algorithmCodePicksMetricAndColourSpace() {
		Class<?>[] metrics = { Cie76Metric.class, Cie94Metric.class, Ciede2000Metric.class, CmcMetric.class,
				RgbMetric.class, HsvMetric.class, LightnessMetric.class, LightnessMetric.class };
		Class<?>[] spaces = { LabColor.class, LabColor.class, LabColor.class, LabColor.class, RgbColor.class,
				HslColor.class, RgbColor.class, HslColor.class };
		for (int code = 0; code < 8; code++) {
			ColorDifference metric = ColorDifference.metricFor(code);
			assertEquals(metrics[code], metric.getClass());
			// Alpha is dropped, and the colour converts back to the same channels.
			Color2 orange = ColorDifference.colorFor(Color.argb(128, 255, 128, 0), code);
			assertEquals(spaces[code], orange.getClass());
			assertEquals(255, orange.toRgb().red, 0.5);
			assertEquals(128, orange.toRgb().green, 0.5);
			assertEquals(0, orange.toRgb().blue, 0.5);

			Color2 black = ColorDifference.colorFor(Color.BLACK, code);
			double toGray = metric.distance(black, ColorDifference.colorFor(Color.DKGRAY, code));
			assertEquals(0, metric.distance(black, black), 1e-9);
			assertTrue("code " + code, toGray > 0 && toGray < metric.distance(black, ColorDifference.colorFor(Color.WHITE, code)));
		}
		assertEquals(LightnessMetric.class, ColorDifference.metricFor(-1).getClass());
	}

	@Test
	public void nearColourRanksFirstUnderCiede2000AndHsv() {
		// CIEDE2000: this near pair's sum under the root went negative, so its distance was NaN.
		Color2 orange = ColorDifference.colorFor(Color.rgb(0xe3, 0x63, 0x09), 2);
		ColorDifference ciede = ColorDifference.metricFor(2);
		double near = ciede.distance(orange, ColorDifference.colorFor(Color.rgb(0xe2, 0x63, 0x08), 2));
		assertTrue(near < ciede.distance(orange, ColorDifference.colorFor(Color.rgb(0xe3, 0x93, 0x09), 2)));

		// HSV: brightness weighs like hue, so the same hue at full brightness is farther than a
		// colour a few degrees off.
		Color2 green = ColorDifference.colorFor(Color.rgb(0x27, 0x8c, 0x0e), 5);
		float[] bright = new float[3];
		Color.colorToHSV(Color.rgb(0x27, 0x8c, 0x0e), bright);
		bright[2] = 1;
		ColorDifference hsv = ColorDifference.metricFor(5);
		assertTrue(hsv.distance(green, ColorDifference.colorFor(Color.rgb(0x2c, 0x8c, 0x0e), 5))
				< hsv.distance(green, ColorDifference.colorFor(Color.HSVToColor(bright), 5)));
	}
}
