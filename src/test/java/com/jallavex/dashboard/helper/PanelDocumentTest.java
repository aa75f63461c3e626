/*
 * Builds control, metric, strategy-map and data-structure paintables from small in-memory beans,
 * paints each into a 500 by 300 PNG through the image factory, and decodes the bytes back with
 * ImageIO. The checks then count pixels of one exact colour to see that an icon, a box or a link
 * was drawn. pageLayout() supplies the shared layout, and paint() and count() serve every painting
 * test. The schema test uses only TextDocumentHelper.
 */
package com.jallavex.dashboard.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.chart.StrategyMapChart;
import com.jallavex.dashboard.document.factory.AbstractImageFactory;
import com.jallavex.dashboard.document.factory.PageLayout;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanLengthUnit;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.structure.ControlGroup;
import com.jallavex.dashboard.value.structure.ControlResult;
import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.MetricResult;
import com.jallavex.dashboard.value.structure.Perspective;
import com.jallavex.dashboard.value.structure.StrategicObjective;
import com.jallavex.dashboard.value.structure.TextDocument;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Control panels, metric panels and strategy maps painted as images, with their icons, and the
 * check of text sessions against their schema.
 */
public class PanelDocumentTest {

	/**
	 * A 24-bit RGB value with no alpha byte, as count() compares it. The two severity tests
	 * require more than 10 opaque pixels of this colour.
	 */
	private static final int ERROR_RED = 0xD12E2E;

	/**
	 * Static and not private, so other classes in the package can reuse this layout. It has seven
	 * font sizes, a 2100 by 2970 page, orientation 1, a length unit with conversion factor 10 and
	 * a default theme definition.
	 */
	static PageLayout pageLayout() {
		final BeanPageLayout bean = new BeanPageLayout();
		bean.setFontSize(new int[] {6, 8, 10, 12, 14, 16, 24});
		bean.setPageWidth(2100);
		bean.setPageHeight(2970);
		bean.setOrientation(1);
		final BeanLengthUnit unit = new BeanLengthUnit();
		unit.setConvFactor(10);
		return new PageLayout(bean, unit, new BeanThemeDefinition());
	}

	/**
	 * Wraps the paintable in a TextDocument named "panel" and asks the PNG factory for a 500 by
	 * 300 image at scale 1.0. It then reads the returned bytes back as an image. If those bytes
	 * are not a readable image, ImageIO.read returns null and the following count() fails on it.
	 */
	private static BufferedImage paint(IPaintable paintable) throws Exception {
		final TextDocument elt = new TextDocument();
		elt.setName("panel");
		final ImageDocument doc = AbstractImageFactory.getInstance(OutputFormat.PNG).getImageDocument(elt, paintable,
				new Dimension(500, 300), 1.0, null, false);
		return ImageIO.read(new ByteArrayInputStream(doc.getData()));
	}

	/**
	 * Scans every pixel, column by column, and counts those whose low 24 bits equal rgb and whose
	 * alpha byte is 0xFF. The unsigned shift keeps the alpha positive: 0xFFD12E2E >>> 24 is 255,
	 * whereas >> would give -1. So 0xFFD12E2E counts for ERROR_RED, but a half-transparent
	 * 0x80D12E2E does not.
	 */
	private static int count(BufferedImage img, int rgb) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				if ((img.getRGB(x, y) & 0xFFFFFF) == rgb && (img.getRGB(x, y) >>> 24) == 0xFF) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void controlPanelShowsTheSeverityIconOfAFailedControl() throws Exception {
		final ControlResult result = new ControlResult();
		result.setName("stock");
		result.setDescription("Stock level");
		result.setCalcDate(new Date());
		// Calculated value 2 is the case this test expects to be painted with ERROR_RED pixels.
		result.setCalcValue(2);
		final ControlGroup group = new ControlGroup();
		group.setName("ops");
		group.setDescription("Operations");
		group.setResults(new ArrayList<ControlResult>(Collections.singletonList(result)));
		final BufferedImage img = paint(new ControlPanel(Collections.singletonList(group), Locale.ENGLISH, pageLayout()));
		assertTrue(count(img, ERROR_RED) > 10);
	}

	@Test
	public void metricPanelShowsTheSeverityIconOfAMetric() throws Exception {
		final MetricResult result = new MetricResult();
		result.setName("margin");
		result.setDescription("Margin");
		result.setCalcDate(new Date());
		result.setCalcValue(2);
		result.setMetric(Double.valueOf(12.5));
		result.setMetricFormat("{0}");
		final StrategicObjective objective = new StrategicObjective();
		objective.setName("grow");
		objective.setDescription("Grow");
		objective.getResultList().add(result);
		final Perspective perspective = new Perspective();
		perspective.setName("Finance");
		perspective.setDescription("Finance");
		perspective.getObjectiveList().add(objective);
		final List<Perspective> perspectives = Collections.singletonList(perspective);
		assertTrue(count(paint(new MetricPanel(perspectives, Locale.ENGLISH, pageLayout())), ERROR_RED) > 10);
		// The strategy map is built on the same single perspective, with its one objective and one
		// result. getAreas is read only after the map has been painted.
		final StrategyMapChart map = new StrategyMapChart(perspectives);
		paint(map);
		assertEquals(1, map.getAreas().size());
	}

	@Test
	public void textSessionIsCheckedAgainstItsSchema() throws Exception {
		// validate must throw a DashboardException for the unclosed paragraph. If it returns
		// instead, fail() raises an AssertionError, which the catch below does not swallow.
		final TextDocumentHelper helper = TextDocumentHelper.getInstance(null);
		try {
			helper.validate("<p>Hi");
			fail("bad markup passed");
		} catch (DashboardException e) {
			// The exception must carry a cause; a null cause ends in a NullPointerException rather
			// than a failed assertion.
			assertTrue(e.getCause().getMessage() != null);
		}
	}

	@Test
	public void dataStructureMapDrawsEachTableLinkedToItsParent() throws Exception {
		final BeanQueryDataStructureTable fact = new BeanQueryDataStructureTable();
		fact.setName("SALES");
		final BeanQueryDataStructureTable managers = new BeanQueryDataStructureTable();
		managers.setName("MANAGERS");
		fact.getTableChildList().add(managers);
		final BeanQueryDataStructure ds = new BeanQueryDataStructure();
		ds.setTableFact(fact);
		// init() is called on the map before it is painted.
		final DataStructureMap map = new DataStructureMap(ds, Locale.ENGLISH);
		map.init();
		final BufferedImage img = paint(map);
		// the two boxes and the link between them
		assertTrue(count(img, 0x000000) > 50);
		assertTrue(count(img, 0x808080) > 0);
	}
}
