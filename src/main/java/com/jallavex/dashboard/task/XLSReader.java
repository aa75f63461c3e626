/*
 * Presents the first sheet of a spreadsheet workbook as a SAX XMLReader. It emits the same table,
 * definition, fielddefinition, record and field elements that XLSHandler consumes. parse reads the
 * workbook from the input's byte stream and takes column names, types and bounds from an
 * ExcelSheet built over that sheet. It then sends each existing row as a record, with one field
 * per column, to the registered ContentHandler. The namespace URI and prefix used in the events
 * come from setFeature, so features must be set before parse. The error, DTD and entity handlers
 * and the properties are stored and returned but are not used by parse.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.util.XmlConversionHelper;
import com.jallavex.jdbc.msexcel.ExcelSheet;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

public class XLSReader implements XMLReader {

	private ContentHandler contentHandler;

	private ErrorHandler errorHandler;

	private EntityResolver entityResolver;

	private DTDHandler dtdHandler;

	private Map<String, Object> properties = new HashMap<String, Object>();

	/**
	 * Emitted as ignorable whitespace before each record.
	 */
	private static final char[] carriageReturn = "\n".toCharArray();

	/**
	 * The namespace URI and prefix both stay empty unless setFeature enables both namespace
	 * features.
	 */
	private String nameSpaceURI = "";

	private String prefix = "";

	private boolean fNamespaces = false; // feature

	private boolean fNamespacePrefixes = false; // feature

	@Override
	public void parse(InputSource input) throws IOException, SAXException {
		AttributesImpl attributes = new AttributesImpl();
		String eltName;
		// Copied into locals so a single parse run uses one consistent handler, prefix and URI.
		ContentHandler contentHandler = this.contentHandler;
		String prefix = this.prefix;
		String nameSpaceURI = this.nameSpaceURI;
		Workbook workbook = null;
		try {
			// Only the byte stream of the InputSource is read; WorkbookFactory detects the file
			// format.
			workbook = WorkbookFactory.create(input.getByteStream());
		} catch (InvalidFormatException ife) {
			throw new SAXException(ife);
		}
		FormulaEvaluator evaluator = workbook.getCreationHelper()
				.createFormulaEvaluator();
		Sheet s = workbook.getSheetAt(0);
		// This supplies the column count, header names, SQL type codes, sizes and the row and
		// column bounds used below.
		ExcelSheet sheet = new ExcelSheet.Builder(evaluator, s, -1).build();
		attributes.clear();
		contentHandler.startDocument();
		contentHandler.startPrefixMapping(prefix,
				"http://schemas.example/livedasboard/4.6/datamart.xsd");
		attributes.addAttribute(nameSpaceURI, "nbcols", "nbcols", "CDATA",
				Integer.valueOf(sheet.getNbCols()).toString());
		contentHandler.startElement(nameSpaceURI, "table", prefix + "table",
				attributes);
		attributes.clear();
		contentHandler.startElement(nameSpaceURI, "definition", prefix
				+ "definition", attributes);
		String[] cols = sheet.getCols();
		String col;
		int datatype;
		for (int i = 0; i < sheet.getNbCols(); i++) {
			eltName = "fielddefinition";
			attributes.clear();
			// Column numbers are 1-based, matching the lookup in XLSHandler.
			col = String.valueOf(i + 1);
			attributes.addAttribute(nameSpaceURI, "col", "col", "CDATA", col);
			// The header text serves as both the name and the description.
			attributes.addAttribute(nameSpaceURI, "name", "name", "CDATA",
					cols[i]);
			attributes.addAttribute(nameSpaceURI, "description", "description",
					"CDATA", cols[i]);
			// The code is a java.sql.Types value; NUMERIC adds precision and scale, VARCHAR adds
			// fieldsize, and other types add neither.
			datatype = sheet.getDataType(i);
			attributes.addAttribute(nameSpaceURI, "datatype", "datatype",
					"CDATA", String.valueOf(datatype));
			switch (datatype) {
			case Types.NUMERIC: {
				attributes.addAttribute(nameSpaceURI, "fieldprecision",
						"fieldprecision", "CDATA",
						String.valueOf(sheet.getPrecision(i)));
				attributes.addAttribute(nameSpaceURI, "fieldscale", "fieldscale",
						"CDATA", String.valueOf(sheet.getScale(i)));
				break;
			}
			case Types.VARCHAR: {
				attributes.addAttribute(nameSpaceURI, "fieldsize", "fieldsize",
						"CDATA", String.valueOf(sheet.getSize(i)));
				break;
			}
			default:
				;
			}
			contentHandler.startElement(nameSpaceURI, "fielddefinition", prefix
					+ "fielddefinition", attributes);
			contentHandler.endElement(nameSpaceURI, "fielddefinition", prefix
					+ "fielddefinition");
		}
		contentHandler.endElement(nameSpaceURI, "definition", prefix
				+ "definition");
		Cell cell;
		Row row;
		int r, col0;
		int firstRow, numRow;
		XmlConversionHelper helper = XmlConversionHelper.getXMLConverter();
		List<CellRangeAddress> ranges = new ArrayList<CellRangeAddress>();
		for (int i = 0; i < s.getNumMergedRegions(); i++) {
			ranges.add(s.getMergedRegion(i));
		}
		numRow = 0;
		// A title row, when present, was already used for the column names, so data starts one row
		// below it.
		firstRow = (sheet.isFirstRowTitle() ? sheet.getFirstRow() + 1 : sheet.getFirstRow());
		for (r = firstRow; r <= sheet.getLastRow(); r++) {
			row = s.getRow(r);
			// Rows that do not exist in the sheet produce no record, and numRow counts only
			// emitted records: sheet rows 2 and 4 alone give row values 1 and 2.
			if (row != null) {
				numRow++;
				contentHandler.ignorableWhitespace(carriageReturn, 0,
						carriageReturn.length);
				attributes.clear();
				attributes.addAttribute(nameSpaceURI, "row", "row", "CDATA",
						String.valueOf(numRow));
				contentHandler.startElement(nameSpaceURI, "record", prefix
						+ "record", attributes);
				for (col0 = sheet.getFirstCol(); col0 <= sheet.getLastCol(); col0++) {
					cell = row.getCell(col0);
					// a merged cell takes the value of the top-left cell of its region
					for (CellRangeAddress range : ranges) {
						// For a merged range B2:C3, the cell at C3 reads its value from B2.
						if (col0 >= range.getFirstColumn()
								&& col0 <= range.getLastColumn()
								&& r >= range.getFirstRow()
								&& r <= range.getLastRow()) {
							Row rr = (r == range.getFirstRow() ? row : s
									.getRow(range.getFirstRow()));
							// If the region's top row does not exist, the search goes on through
							// the remaining ranges.
							if (rr != null) {
								cell = rr.getCell(range.getFirstColumn());
								break;
							}
						}
					}
					if (cell == null)
						cell = row.getCell(col0);
					if (cell != null)
						try {
							// force evaluation of Cell
							evaluator.evaluateInCell(cell);
						} catch (Exception e) {
							cell = null;
						}
					attributes.clear();
					// Field columns are relative to the first sheet column: if that is column C,
					// then C is col 1.
					col = String
							.valueOf(col0 - sheet.getFirstCol() + 1);
					attributes.addAttribute(nameSpaceURI, "col", "col", "CDATA",
							col);
					String value = null;
					if (cell != null) {
						switch (cell.getCellType()) {
						case Cell.CELL_TYPE_BLANK: {
							break;
						}
						case Cell.CELL_TYPE_NUMERIC:
							// Dates are written in the helper's text form; plain numbers use
							// BigDecimal.valueOf, so 3.0 becomes "3.0".
							if (DateUtil.isCellDateFormatted(cell)) {
								value = helper.format((new Date(cell
										.getDateCellValue().getTime())));
							} else {
								value = BigDecimal.valueOf(
										cell.getNumericCellValue()).toString();
							}
							break;
						case Cell.CELL_TYPE_STRING:
							value = cell.getRichStringCellValue().getString();
							break;
						// Formula and error cells, along with blank cells, leave value null and
						// become isnull fields.
						case Cell.CELL_TYPE_FORMULA:
							break;
						case Cell.CELL_TYPE_BOOLEAN:
							value = Boolean.toString(cell.getBooleanCellValue());
							break;
						case Cell.CELL_TYPE_ERROR:
							break;
						}
					}
					if (value != null) {
						char[] data = value.toCharArray();
						contentHandler.startElement(nameSpaceURI, "field",
								prefix + "field", attributes);
						contentHandler.characters(data, 0, data.length);
						contentHandler.endElement(nameSpaceURI, "field", prefix
								+ "field");
					} else {
						// An empty cell is still emitted, with isnull set to true and no text, so
						// every record has a field for each column.
						attributes.addAttribute(nameSpaceURI, "isnull",
								"isnull", "CDATA", Boolean.toString(true));
						contentHandler.startElement(nameSpaceURI, "field",
								prefix + "field", attributes);
						contentHandler.endElement(nameSpaceURI, "field", prefix
								+ "field");
					}
				}
				contentHandler.endElement(nameSpaceURI, "record", prefix
						+ "record");
			}
		}
		contentHandler.endElement(nameSpaceURI, "table", prefix + "table");
		contentHandler.endPrefixMapping(prefix);
		contentHandler.endDocument();
	}

	@Override
	public void setContentHandler(ContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

	@Override
	public ContentHandler getContentHandler() {
		return this.contentHandler;
	}

	@Override
	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	@Override
	public ErrorHandler getErrorHandler() {
		return this.errorHandler;
	}

	@Override
	public void parse(String systemId) throws IOException, SAXException {
		// IGNORED
	}

	@Override
	public DTDHandler getDTDHandler() {
		return this.dtdHandler;
	}

	@Override
	public EntityResolver getEntityResolver() {
		return this.entityResolver;
	}

	@Override
	public void setEntityResolver(EntityResolver resolver) {
		this.entityResolver = resolver;
	}

	@Override
	public void setDTDHandler(DTDHandler handler) {
		this.dtdHandler = handler;
	}

	@Override
	public Object getProperty(String name) {
		return this.properties.get(name);
	}

	@Override
	public void setProperty(String name, Object value) {
		this.properties.put(name, value);
	}

	@Override
	public void setFeature(String name, boolean value) {
		// The URI and prefix are recomputed on each call, so the order in which the two features
		// are set does not matter.
		if ("http://xml.org/sax/features/namespaces".equals(name))
			this.fNamespaces = value;
		if ("http://xml.org/sax/features/namespace-prefixes".equals(name))
			this.fNamespacePrefixes = value;
		if (this.fNamespacePrefixes && this.fNamespaces) {
			this.nameSpaceURI = "http://schemas.example/livedasboard/4.6/datamart.xsd";
			this.prefix = "dm:";
		} else {
			this.nameSpaceURI = "";
			this.prefix = "";
		}
	}

	@Override
	public boolean getFeature(String name) {
		if ("http://xml.org/sax/features/namespaces".equals(name))
			return this.fNamespaces;
		if ("http://xml.org/sax/features/namespace-prefixes".equals(name))
			return this.fNamespacePrefixes;
		// Any other feature reports false.
		return false;
	}

}
