/*
 * Renders a hand-built sales table as SVG, JPEG, GIF, PNG and PDF charts and as XLS workbooks.
 * Each result is read back with ImageIO, POI or the PDF reader to check its size, pixels,
 * clickable areas, cells or drawing operators. salesTable builds the table used here and in
 * OwnChartKindsTest, header and value fill its cells, and image renders it at 800 by 600 through
 * DocumentHelper. rects and pdfForms turn the output into data to assert on. Cross tables are
 * filled the same way, with header cells for their row labels.
 */
package com.jallavex.dashboard.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.chart.ChartArea;
import com.jallavex.dashboard.chart.IChart;
import com.jallavex.dashboard.document.factory.AbstractImageFactory;
import com.jallavex.dashboard.document.factory.ChartFactory;
import com.jallavex.dashboard.document.factory.XLSFactoryTable;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.util.DisplayTypeFactory;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.CellValue;
import com.jallavex.dashboard.value.chart.CellValueElt;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.PaintableProperties;
import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.ReportFilter;

import com.jallavex.dashboard.value.structure.ImageDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.SectionDocument;
import com.jallavex.dashboard.value.structure.TableDocument;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/**
 * The documents of a report's table in each output format, through DocumentHelper and the
 * document factories, from a table filled by hand: REGION and SUM(AMOUNT), North 20, South 150,
 * East 100.
 */
public class DocumentKindsTest {

	/**
	 * Runs parallel to AMOUNTS: data row i is REGIONS[i] with AMOUNTS[i].
	 */
	private static final String[] REGIONS = {"North", "South", "East"};

	private static final double[] AMOUNTS = {20, 150, 100};

	/**
	 * @return the table document of the first rows of the sales, then rows "R3", "R4"... of value
	 *         their index
	 */
	public static TableDocument salesTable(int nbRows) {
		return salesTable(nbRows, 1);
	}

	/**
	 * @return the table of {@link #salesTable(int)} with nbSeries series, the series s at s + 1
	 *         times the sales
	 */
	public static TableDocument salesTable(int nbRows, int nbSeries) {
		// There is one column for the region and one for each series. Row 0 is the header, so data
		// row i sits at table row i + 1.
		final Table table = TableFactory.getStdTable(TimeZone.getTimeZone("UTC"), Locale.ENGLISH, 1 + nbSeries);
		final ColRow header = TableFactory.addRow(table);
		header(header, 0, "Region");
		for (int s = 0; s < nbSeries; s++) {
			header(header, 1 + s, s == 0 ? "Sales" : "Sales " + (s + 1));
		}
		for (int i = 0; i < nbRows; i++) {
			final ColRow row = TableFactory.addRow(table);
			// Past the three regions, a row is named "R" + i and has value i, so with 60 rows the
			// last is R59 at 59, or at 118 in a second series.
			value(row, 0, i < REGIONS.length ? REGIONS[i] : "R" + i);
			for (int s = 0; s < nbSeries; s++) {
				// Series s scales the amount by s + 1, so South is 150 in the first series and 300
				// in the second.
				value(row, 1 + s, Double.valueOf((i < AMOUNTS.length ? AMOUNTS[i] : i) * (s + 1)));
			}
		}
		final TableDocument td = new TableDocument();
		td.setName("sales");
		td.setTable(table);
		return td;
	}

	private static void header(ColRow row, int col, String text) {
		final CellHeaderElt elt = new CellHeaderElt();
		elt.setValue(text);
		elt.setFormat("{0}");
		elt.setNbReferences(1);
		// The cell at col must be a CellHeader in the row that TableFactory added, or the cast
		// fails. The "{0}" format shows the text unchanged.
		TableFactory.setCellHeaderElt((CellHeader) row.get(col), elt);
	}

	private static void value(ColRow row, int col, Object value) {
		final CellValueElt elt = new CellValueElt();
		elt.setValue(value);
		// Each value cell here holds a single element; the two-value cross table further down
		// builds its own arrays.
		elt.setFormat("{0}");
		((CellValue) row.get(col)).setCellValueElt(new CellValueElt[] {elt});
	}

	private static DisplayProperties props(BeanDisplayType type) {
		return new DisplayTypeFactory().getProperties(type);
	}

	private static ImageDocument image(OutputFormat format, TableDocument td, BeanDisplayType type) throws Exception {
		// No dpi is given, and the scale is 1.0, so the tests expect an image of exactly 800 by
		// 600 pixels.
		return DocumentHelper.getInstance(null).getImageDocument(format, td, props(type), new Dimension(800, 600),
				Double.valueOf(1.0), null, null);
	}

	private static BufferedImage read(ImageDocument doc) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(doc.getData()));
	}

	/** The areas by category, each as {x1, y1, x2, y2}. */
	private static Map<String, int[]> rects(List<IArea> areas) {
		final Map<String, int[]> result = new HashMap<String, int[]>();
		for (IArea area : areas) {
			// Coords read as "x1,y1,x2,y2" in pixels. A later area of the same category replaces
			// an earlier one.
			final String[] c = ((ChartArea) area).getCoords().split(",");
			result.put(((ChartArea) area).getCategory(), new int[] {Integer.parseInt(c[0]), Integer.parseInt(c[1]),
				Integer.parseInt(c[2]), Integer.parseInt(c[3])});
		}
		return result;
	}

	@Test
	public void chartAsSvgJpegAndGif() throws Exception {
		final ImageDocument svg = image(OutputFormat.SVG, salesTable(3), BeanDisplayType.COLUMN_CHART);
		assertEquals("image/svg+xml", svg.getContentType());
		final String text = new String(svg.getData(), "UTF-8");
		assertTrue(text.contains("<svg"));
		assertTrue(text.contains("South"));
		final ImageDocument jpeg = image(OutputFormat.JPEG, salesTable(3), BeanDisplayType.COLUMN_CHART);
		final ImageDocument gif = image(OutputFormat.GIF, salesTable(3), BeanDisplayType.COLUMN_CHART);
		assertEquals("image/jpeg", jpeg.getContentType());
		assertEquals("image/gif", gif.getContentType());
		for (ImageDocument doc : new ImageDocument[] {jpeg, gif}) {
			final BufferedImage img = read(doc);
			assertEquals(800, img.getWidth());
			assertEquals(600, img.getHeight());
			// The low byte of an ARGB pixel is blue; above 0xF0 at (2, 2), the corner shows a
			// light background.
			assertTrue((img.getRGB(2, 2) & 0xFF) > 0xF0);
			// One area per category: North, South and East.
			assertEquals(3, doc.getAreas().size());
		}
	}

	/** A JPEG asked at 300 dpi says so in its JFIF header: units 1 (dots per inch), density 300. */
	@Test
	public void chartAsJpegKeepsItsDpi() throws Exception {
		final ImageDocument doc = DocumentHelper.getInstance(null).getImageDocument(OutputFormat.JPEG, salesTable(3),
				props(BeanDisplayType.COLUMN_CHART), new Dimension(800, 600), Double.valueOf(1.0), Integer.valueOf(300), null);
		final byte[] b = doc.getData();
		// In a JFIF file, byte 13 is the density unit and bytes 14 and 15 hold the horizontal
		// density in big-endian order. 300 is stored as 0x01 then 0x2C.
		assertEquals(1, b[13]);
		assertEquals(300, (b[14] & 0xFF) << 8 | (b[15] & 0xFF));
	}

	@Test
	public void pieAndLineChartsShowEachCategory() throws Exception {
		for (BeanDisplayType type : new BeanDisplayType[] {BeanDisplayType.PIE_CHART, BeanDisplayType.LINE_CHART}) {
			final ImageDocument doc = image(OutputFormat.PNG, salesTable(3), type);
			assertEquals(type.name(), 3, doc.getAreas().size());
			assertTrue(rects(doc.getAreas()).keySet().containsAll(java.util.Arrays.asList(REGIONS)));
		}
	}

	@Test
	public void tableAsImageIsPaintedAsAGridOfCells() throws Exception {
		final ImageDocument doc = image(OutputFormat.PNG, salesTable(3), BeanDisplayType.TABLE);
		final BufferedImage img = read(doc);
		int dark = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				// A pixel is dark when its blue channel is under 0x40 and its alpha is not zero,
				// so transparent pixels are left out. More than 100 dark pixels means grid lines
				// or text were drawn.
				if ((img.getRGB(x, y) & 0xFF) < 0x40 && (img.getRGB(x, y) >>> 24) > 0) {
					dark++;
				}
			}
		}
		assertTrue(dark > 100);
	}

	@Test
	public void reportAsXlsHasOneSheetWithTheHeaderAndTheNumbers() throws Exception {
		final ReportDocument report = new ReportDocument();
		report.setDescription("Sales");
		final SectionDocument section = new SectionDocument();
		section.setData("North");
		report.add(section);
		final TableDocument td = salesTable(3);
		// a duration in seconds, shown as an interval
		final CellValueElt duration = (CellValueElt) TableFactory.getCellElt(td.getTable().getRows().get(1).get(1), 0);
		// Table row 1 is North, since row 0 is the header. 90061 seconds are one day of 86400 plus
		// 3661, that is 1 hour, 1 minute and 1 second, read back below as "1d 01:01:01".
		duration.setValue(Double.valueOf(90061));
		duration.setFormat("{0,interval,s}");
		report.add(td);
		// The section's data "North" becomes the sheet name checked below.
		final ImageDocument doc = new XLSFactoryTable(report, Locale.ENGLISH, new BeanStyleDefinition(),
				new BeanThemeDefinition(), null).getImageDocument();
		assertEquals("application/vnd.ms-excel", doc.getContentType());
		final HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(doc.getData()));
		assertEquals(1, wb.getNumberOfSheets());
		final Sheet sheet = wb.getSheetAt(0);
		// Sheet rows follow table rows: 0 is the header, and 1 to 3 are North, South and East.
		assertEquals("North", sheet.getSheetName());
		assertEquals("Region", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Sales", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("East", sheet.getRow(3).getCell(0).getStringCellValue());
		// Standard-report values are written as their formatted text.
		assertEquals("100", sheet.getRow(3).getCell(1).getStringCellValue());
		assertEquals("1d 01:01:01", sheet.getRow(1).getCell(1).getStringCellValue());
	}

	@Test
	public void chartShowsItsCategoriesScreenByScreen() throws Exception {
		final TableDocument td = salesTable(60);
		// With 50 categories to a screen, page 2 holds rows 50 to 59, hence 10 areas with R59
		// among them.
		td.setCurrentPage(Integer.valueOf(2));
		final ImageDocument doc = image(OutputFormat.PNG, td, BeanDisplayType.COLUMN_CHART);
		assertEquals(50, td.getScreenColumns());
		assertEquals(10, doc.getAreas().size());
		assertTrue(rects(doc.getAreas()).containsKey("R59"));
	}

	@Test
	public void tableWithoutRowsGivesNoImage() throws Exception {
		// No data rows give a null document rather than an empty chart.
		assertNull(image(OutputFormat.PNG, salesTable(0), BeanDisplayType.COLUMN_CHART));
	}

	@Test
	public void invertedTableIsReadAsBeforeInversion() throws Exception {
		final TableDocument td = salesTable(3);
		// The transposed table still counts as holding data, and the chart reads its categories as
		// before inversion, so East keeps an area.
		TableFactory.transpose(td.getTable());
		assertTrue(TableFactory.hasData(td.getTable()));
		final ImageDocument doc = image(OutputFormat.PNG, td, BeanDisplayType.COLUMN_CHART);
		assertNotNull(rects(doc.getAreas()).get("East"));
	}

	/** @return the content of the forms drawn on the first page of a PDF */
	public static String pdfForms(byte[] data) throws Exception {
		final PdfReader reader = new PdfReader(data);
		// Only the XObject forms in the page's resources are read, not the page's own content
		// stream.
		final PdfDictionary xo = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		final StringBuilder sb = new StringBuilder();
		for (Object key : xo.getKeys()) {
			// getStreamBytes returns the decoded content, and ISO-8859-1 maps each byte to one
			// char, so the drawing operators come through unchanged.
			sb.append(new String(PdfReader.getStreamBytes((PRStream) PdfReader.getPdfObject(xo.get((PdfName) key))), "ISO-8859-1"));
		}
		// Runs of whitespace collapse to one space, so an operator sequence matches whatever line
		// breaks the writer used.
		return sb.toString().replaceAll("\\s+", " ");
	}

	@Test
	public void chartAsPdfIsPaintedAtItsScale() throws Exception {
		final TableDocument td = salesTable(3);
		final IChart chart = ChartFactory.getInstance(null).getChart(BeanDisplayType.COLUMN_CHART,
				(PaintableProperties) props(BeanDisplayType.COLUMN_CHART), td.getTable(), null);
		final ImageDocument pdf = AbstractImageFactory.getInstance(OutputFormat.PDF).getImageDocument(td, chart,
				new Dimension(400, 300), 2.0, null, false);
		assertEquals(800f, new PdfReader(pdf.getData()).getPageSize(1).getWidth(), 0f);
		// the white background of the chart covers the whole page
		assertTrue(pdfForms(pdf.getData()).contains("1 1 1 rg 0 600 m 800 600 l 800 0 l 0 0 l 0 600 l h f"));
	}

	@Test
	public void crossTableAsXlsHasRegionsByProduct() throws Exception {
		// Three columns: the row label and the products A and B, with horizontal data and the
		// single description AMOUNT.
		final Table table = TableFactory.getCrossTable(TimeZone.getTimeZone("UTC"), Locale.ENGLISH, 3);
		table.setHorizontalData(true);
		table.setDataDescriptions(new String[] {"AMOUNT"});
		final ColRow header = TableFactory.addRow(table);
		header(header, 0, "");
		header(header, 1, "A");
		header(header, 2, "B");
		final Object[][] rows = {{"North", Double.valueOf(100), Double.valueOf(50)}, {"South", Double.valueOf(100), null},
			{"East", null, Double.valueOf(20)}};
		for (Object[] r : rows) {
			final ColRow row = TableFactory.addRow(table);
			header(row, 0, (String) r[0]);
			value(row, 1, r[1]);
			value(row, 2, r[2]);
		}
		final TableDocument td = new TableDocument();
		td.setTable(table);
		final ReportDocument report = new ReportDocument();
		report.add(td);
		final ImageDocument doc = new XLSFactoryTable(report, Locale.ENGLISH, new BeanStyleDefinition(),
				new BeanThemeDefinition(), null).getImageDocument();
		final Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(doc.getData())).getSheetAt(0);
		assertEquals("B", sheet.getRow(0).getCell(2).getStringCellValue());
		assertEquals("East", sheet.getRow(3).getCell(0).getStringCellValue());
		// Unlike the standard report, the cross table is written with numeric cells, so East's
		// value for B reads back as 20.0.
		assertEquals(20.0, sheet.getRow(3).getCell(2).getNumericCellValue(), 0.0);
	}

	/** In XLS, an inverted report has its fields as rows: the regions on the first row, the sales on the second. */
	@Test
	public void invertedReportAsXlsHasTheRegionsOnTheFirstRow() throws Exception {
		final TableDocument td = salesTable(3);
		TableFactory.transpose(td.getTable());
		final ReportDocument report = new ReportDocument();
		report.add(td);
		final ImageDocument doc = new XLSFactoryTable(report, Locale.ENGLISH, new BeanStyleDefinition(),
				new BeanThemeDefinition(), null).getImageDocument();
		final Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(doc.getData())).getSheetAt(0);
		// After transposition, column 0 holds the field names and columns 1 to 3 hold North, South
		// and East. East's 100 is therefore at row 1, column 3.
		assertEquals("Region", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("East", sheet.getRow(0).getCell(3).getStringCellValue());
		assertEquals("Sales", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("100", sheet.getRow(1).getCell(3).getStringCellValue());
	}

	/**
	 * A cross table with two values a cell takes one more row than the table has (the row of the
	 * value names); in XLS its filters come after that row, below East.
	 */
	@Test
	public void crossTableAsXlsPutsFiltersBelowTheLastRow() throws Exception {
		final Table table = TableFactory.getCrossTable(TimeZone.getTimeZone("UTC"), Locale.ENGLISH, 2);
		table.setHorizontalData(true);
		table.setDataDescriptions(new String[] {"AMOUNT", "QTY"});
		table.setDisplayDataDescription(true);
		final ColRow header = TableFactory.addRow(table);
		header(header, 0, "");
		header(header, 1, "A");
		for (int i = 0; i < REGIONS.length; i++) {
			final ColRow row = TableFactory.addRow(table);
			header(row, 0, REGIONS[i]);
			final CellValueElt amount = new CellValueElt();
			amount.setValue(Double.valueOf(AMOUNTS[i]));
			final CellValueElt qty = new CellValueElt();
			// Each cell holds an amount and a quantity of i + 1, from North with 20 and 1 to East
			// with 100 and 3.
			qty.setValue(Double.valueOf(i + 1));
			((CellValue) row.get(1)).setCellValueElt(new CellValueElt[] {amount, qty});
		}
		final TableDocument td = new TableDocument();
		td.setTable(table);
		final ReportDocument report = new ReportDocument();
		report.add(td);
		final ReportFilter filter = new ReportFilter();
		filter.setUseFilter(true);
		filter.setDescription("REGION");
		filter.setValues(new Object[] {"North"});
		final XLSFactoryTable factory = new XLSFactoryTable(report, Locale.ENGLISH, new BeanStyleDefinition(),
				new BeanThemeDefinition(), null);
		// The filter is set before getImageDocument so that the workbook written includes it.
		factory.setFilterList(Collections.singletonList(filter));
		final Sheet sheet = new HSSFWorkbook(new ByteArrayInputStream(factory.getImageDocument().getData())).getSheetAt(0);
		// Row 0 is the header, row 1 the value names and rows 2 to 4 the regions, so East is on
		// row 4 and the filter description on row 5.
		assertEquals("East", sheet.getRow(4).getCell(0).getStringCellValue());
		assertEquals("REGION", sheet.getRow(5).getCell(0).getStringCellValue());
	}

	@Test
	public void timeAxisChartGivesTheRectangleOfItsAxes() throws Exception {
		final TableDocument td = salesTable(3);
		for (int i = 0; i < 3; i++) {
			final ColRow row = td.getTable().getRows().get(i + 1);
			((CellValueElt) TableFactory.getCellElt(row.get(0), 0)).setValue(new java.util.Date(86400000L * (i + 1)));
		}
		final ImageDocument doc = image(OutputFormat.PNG, td, BeanDisplayType.AREA_CHART_TA);
		assertTrue(doc.getLeftAxis() > 0);
		// The axes come back as pixel bounds of the plot, which must be wider than 600 and taller
		// than 400 within the 800 by 600 image.
		assertTrue(doc.getRightAxis() > doc.getLeftAxis() + 600);
		assertTrue(doc.getBottomAxis() > doc.getTopAxis() + 400);
	}

	@Test
	public void everyKindOfChartPaintsTheTable() throws Exception {
		for (BeanDisplayType type : BeanDisplayType.values()) {
			// TABLE has its own test above, and SEARCH is skipped.
			if (type != BeanDisplayType.TABLE && type != BeanDisplayType.SEARCH) {
				final BufferedImage img = read(image(OutputFormat.PNG, salesTable(3), type));
				// Every other kind must give a readable PNG of full width; the type name in the
				// message tells which kind failed.
				assertEquals(type.name(), 800, img.getWidth());
			}
		}
	}

	@Test
	public void rotatedChartIsPaintedTurnedOnItsSide() throws Exception {
		final AbstractChartProperties rotated = (AbstractChartProperties) props(BeanDisplayType.COLUMN_CHART);
		// Rotated, the chart is painted 400 wide and 600 high.
		rotated.setRotate(Boolean.TRUE);
		final ImageDocument doc = DocumentHelper.getInstance(null).getImageDocument(OutputFormat.PNG, salesTable(3), rotated,
				new Dimension(400, 600), Double.valueOf(1.0), null, null);
		final BufferedImage img = read(doc);
		assertEquals(400, img.getWidth());
		// turned, the bar of South (150) runs across the image
		int blue = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			// 0x3366CC is the style's first colour, as in OwnChartKindsTest. More than 250 of the
			// 400 pixels on row 315 in that colour means a bar crosses most of the width.
			if ((img.getRGB(x, 315) & 0xFFFFFF) == 0x3366CC) {
				blue++;
			}
		}
		assertTrue(String.valueOf(blue), blue > 250);
	}
}
