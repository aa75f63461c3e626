/*
 * Renders the chart kinds that paint in their own way as 800 by 600 PNGs from DocumentKindsTest's
 * sales table and checks them pixel by pixel. The checks are: difference from the map chart's
 * plain bars, use of the style's first colour, areas unbroken across the categories, and areas
 * that sit on rotated bars. png builds each image through DocumentHelper from a display type's
 * default properties and a number of series.
 */
package com.jallavex.dashboard.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.chart.ChartArea;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.util.DisplayTypeFactory;
import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.structure.ImageDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The chart kinds with a painting of their own, through DocumentHelper on the sales table of
 * {@link DocumentKindsTest}, against the plain bars that the map chart keeps; and a rotated chart's areas.
 */
public class OwnChartKindsTest {

	private static ImageDocument png(BeanDisplayType type) throws Exception {
		return png(type, 1);
	}

	/**
	 * Series s is s + 1 times the sales, so with two series South is 150 in one and 300 in the
	 * other.
	 */
	private static ImageDocument png(BeanDisplayType type, int nbSeries) throws Exception {
		return DocumentHelper.getInstance(null).getImageDocument(OutputFormat.PNG, DocumentKindsTest.salesTable(3, nbSeries),
				new DisplayTypeFactory().getProperties(type), new Dimension(800, 600), Double.valueOf(1.0), null, null);
	}

	@Test
	public void eachKindPaintsOtherThanThePlainBarsAndKeepsItsAreas() throws Exception {
		final BufferedImage plain = ImageIO.read(new ByteArrayInputStream(png(BeanDisplayType.MAP_CHART).getData()));
		for (BeanDisplayType type : new BeanDisplayType[] {BeanDisplayType.FUNNEL_CHART, BeanDisplayType.COLOR_TABLE_CHART,
			BeanDisplayType.BAR_CHART_IN_ROWS, BeanDisplayType.PIE_CHART_IN_BAR, BeanDisplayType.HORIZONTAL_GAUGE_CHART}) {
			final ImageDocument doc = png(type);
			final BufferedImage img = ImageIO.read(new ByteArrayInputStream(doc.getData()));
			int differing = 0;
			for (int x = 0; x < img.getWidth(); x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					// Pixels are compared one for one; more than 10000 of the 480000 differing
					// means a painting of its own rather than the baseline bars with small
					// changes.
					differing += img.getRGB(x, y) == plain.getRGB(x, y) ? 0 : 1;
				}
			}
			assertTrue(type.name() + " " + differing, differing > 10000);
			// The kind must also give clickable areas.
			assertFalse(type.name(), doc.getAreas().isEmpty());
		}
	}

	@Test
	public void radarAndKiviatDrawTheSeriesInTheStyleColour() throws Exception {
		for (BeanDisplayType type : new BeanDisplayType[] {BeanDisplayType.RADAR_CHART, BeanDisplayType.KIVIAT}) {
			final BufferedImage img = ImageIO.read(new ByteArrayInputStream(png(type).getData()));
			int first = 0;
			for (int x = 0; x < img.getWidth(); x++) {
				for (int y = 0; y < img.getHeight(); y++) {
					// Only the RGB bits are compared, with alpha masked off.
					first += (img.getRGB(x, y) & 0xFFFFFF) == 0x3366CC ? 1 : 0;
				}
			}
			// the series and its legend in the first colour of the style, as the bars
			assertTrue(type.name() + " " + first, first > 20);
		}
	}

	@Test
	public void areaChartsRunOnAcrossTheCategoriesAndShowEachSeries() throws Exception {
		for (BeanDisplayType type : new BeanDisplayType[] {BeanDisplayType.AREA_CHART, BeanDisplayType.STACKED_AREA_CHART}) {
			final BufferedImage img = ImageIO.read(new ByteArrayInputStream(png(type, 2).getData()));
			final Map<Integer, Integer> colours = new HashMap<Integer, Integer>();
			int runs = 0;
			boolean inArea = false;
			for (int x = 0; x < img.getWidth(); x++) {
				boolean coloured = false;
				// above the legend, the areas are the only coloured pixels
				for (int y = 0; y < img.getHeight() - 40; y++) {
					final Color c = new Color(img.getRGB(x, y));
					// A pixel is coloured when its largest and smallest channels differ by more
					// than 40, so white, black and greys never count.
					if (Math.max(c.getRed(), Math.max(c.getGreen(), c.getBlue())) - Math.min(c.getRed(), Math.min(c.getGreen(), c.getBlue())) > 40) {
						coloured = true;
						colours.put(Integer.valueOf(c.getRGB()), Integer.valueOf(colours.containsKey(Integer.valueOf(c.getRGB()))
								? colours.get(Integer.valueOf(c.getRGB())).intValue() + 1 : 1));
					}
				}
				// A run starts at each coloured column that follows an uncoloured one. Exactly one
				// run means the area spans the categories without a gap.
				runs += coloured && !inArea ? 1 : 0;
				inArea = coloured;
			}
			int large = 0;
			for (Integer count : colours.values()) {
				// A colour with more than 1000 pixels counts as a filled area, and two such
				// colours mean both series show, the lower one included.
				large += count.intValue() > 1000 ? 1 : 0;
			}
			// one area from the first category to the last; the lower series seen under the higher one
			assertEquals(type.name(), 1, runs);
			assertTrue(type.name() + " " + large, large >= 2);
		}
	}

	@Test
	public void rotatedBarChartHasItsAreasTurnedOnItsBars() throws Exception {
		final AbstractChartProperties properties = (AbstractChartProperties) new DisplayTypeFactory().getProperties(BeanDisplayType.BAR_CHART);
		properties.setRotate(Boolean.TRUE);
		final ImageDocument doc = DocumentHelper.getInstance(null).getImageDocument(OutputFormat.PNG, DocumentKindsTest.salesTable(3),
				properties, new Dimension(800, 600), Double.valueOf(1.0), null, null);
		final BufferedImage img = ImageIO.read(new ByteArrayInputStream(doc.getData()));
		final Set<String> categories = new HashSet<String>();
		for (IArea area : doc.getAreas()) {
			final String[] c = ((ChartArea) area).getCoords().split(",");
			// the middle of the area is on its bar, in the first colour
			final int x = (Integer.parseInt(c[0]) + Integer.parseInt(c[2])) / 2;
			final int y = (Integer.parseInt(c[1]) + Integer.parseInt(c[3])) / 2;
			assertEquals(((ChartArea) area).getCategory(), 0x3366CC, img.getRGB(x, y) & 0xFFFFFF);
			categories.add(((ChartArea) area).getCategory());
		}
		// Each of the three regions must have an area.
		assertEquals(new HashSet<String>(Arrays.asList("North", "South", "East")), categories);
	}
}
