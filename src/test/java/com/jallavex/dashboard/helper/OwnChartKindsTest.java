package com.jallavex.dashboard.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.util.DisplayTypeFactory;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.structure.ImageDocument;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The chart kinds with a painting of their own, through DocumentHelper on the sales table of
 * {@link DocumentKindsTest}, against the plain bars that the map chart keeps.
 */
public class OwnChartKindsTest {

	private static ImageDocument png(BeanDisplayType type) throws Exception {
		return DocumentHelper.getInstance(null).getImageDocument(OutputFormat.PNG, DocumentKindsTest.salesTable(3),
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
					differing += img.getRGB(x, y) == plain.getRGB(x, y) ? 0 : 1;
				}
			}
			assertTrue(type.name() + " " + differing, differing > 10000);
			assertFalse(type.name(), doc.getAreas().isEmpty());
		}
	}
}
