/*
 * Builds a spreadsheet file from a SAX stream of table, definition, fielddefinition, record and
 * field elements. startDocument creates an in-memory workbook with one sheet; the definition
 * section fills per-column metadata and descriptions; each field's text is buffered into values
 * under its column number, and the end of each record turns those values into one typed sheet row.
 * endDocument writes the workbook to the target file, and getLines reports how many records were
 * written. The table element must come before definition, and definition before any record.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.util.XmlConversionHelper;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>XLSHandler</code>.
 *
 */
public class XLSHandler extends DefaultHandler {
	/**
	 * Character data seen since the last start tag; it is reset to null at every startElement, so
	 * a field with no text leaves no entry in values.
	 */
	private StringBuffer textBuffer;
	/**
	 * Text of the current record's fields, keyed by the 1-based col attribute; cleared at each
	 * record start.
	 */
	private Map<Integer,String> values;
	/**
	 * Column metadata keyed by col; rows look up columns 1 to nbCols, so each of those must have
	 * been defined.
	 */
	private Map<Integer,FieldMetaData> fields;
	private File file;
	/**
	 * Taken from the table element; it stays 0 when no table element precedes definition, which
	 * makes the end of definition fail.
	 */
	private int nbCols;
	private boolean definition;
	/**
	 * Descriptions in document order; heading cell i takes the i-th fielddefinition read, not the
	 * one whose col is i+1.
	 */
	private List<String> fielddescription = new ArrayList<String>();
	/**
	 * Records written so far, which also sets the sheet row index of the next record.
	 */
	private int lines;
	private Integer fieldName;
	private boolean exportHeading;
	private Workbook workbook;
	private Sheet sheet;
	private XmlConversionHelper xmlConv = XmlConversionHelper.getXMLConverter();
	/**
	 * @param file
	 * @param exportHeading
	 */
	public XLSHandler(File file, boolean exportHeading) {
		super();
		this.file = file;
		this.exportHeading = exportHeading;
		this.definition = false;
		this.lines = 0;
	}
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startDocument()
	 */
	@Override
	public void startDocument() throws SAXException {
		// The format follows the extension case-sensitively: "out.xlsx" gets an XSSF workbook,
		// while "out.xls" or "out.XLSX" get HSSF.
		values = new HashMap<Integer,String>();
		fields = new HashMap<Integer,FieldMetaData>();
		if (file.getName().endsWith(".xlsx"))
			workbook = new XSSFWorkbook();
		else
			workbook = new HSSFWorkbook();
		sheet = workbook.createSheet();
	}
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endDocument()
	 */
	@Override
	public void endDocument() throws SAXException {
		values.clear();
		FileOutputStream fos = null;
		try {
			// Any write failure is rethrown as a SAXException carrying only the original message.
			fos = new FileOutputStream(file);
			workbook.write(fos);
			workbook = null;
		} catch (Exception e) {
			throw new SAXException(e.getMessage());
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(String, String,
	 *      String, Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String sName, String qName,
			Attributes attrs) throws SAXException {
		// Text between elements must not carry over into the next field's value.
		textBuffer = null;
		if (isElement(namespaceURI, sName, qName, "table")) {
			String tmp = getValue(attrs, namespaceURI, "nbcols");
			try {
				// A missing or non-numeric nbcols is reported as a SAXException.
				nbCols = Integer.parseInt(tmp);
			} catch (Exception e) {
				throw new SAXException("nbcols attribute missing");
			}
		} else if (isElement(namespaceURI, sName, qName, "record")) {
			values.clear();
		} else if (isElement(namespaceURI, sName, qName, "definition")) {
			fields.clear();
			definition = true;
		} else if (isElement(namespaceURI, sName, qName, "fielddefinition")) {
			if (definition) {
				String col = getValue(attrs, namespaceURI, "col");
				String name = getValue(attrs, namespaceURI, "name");
				String description = getValue(attrs, namespaceURI,
						"description");
				fielddescription.add(description);
				DataType dataType;
				String tmp = getValue(attrs, namespaceURI, "datatype");
				try {
					// Any failure here, including a code that DataType.valueOf rejects, is
					// reported as a missing attribute.
					dataType = DataType.valueOf(Integer.parseInt(tmp));
				} catch (Exception e) {
					throw new SAXException("datatype attribute missing");
				}
				// A missing or unparsable scale defaults to 10 and precision to 2. Types other
				// than numeric and char get an entry in fields with a size of 0.
				if (DataType.isNumeric(dataType)) {
					int fieldScale, fieldPrecision;
					tmp = getValue(attrs, namespaceURI, "fieldscale");
					try {
						fieldScale = (Integer.valueOf(tmp)).intValue();
					} catch (Exception e) {
						fieldScale = 10;
					}
					tmp = getValue(attrs, namespaceURI, "fieldprecision");
					try {
						fieldPrecision = (Integer.valueOf(tmp)).intValue();
					} catch (Exception e) {
						fieldPrecision = 2;
					}
					// A missing or non-numeric col throws NumberFormatException from
					// Integer.valueOf, which is not wrapped.
					fields.put(Integer.valueOf(col), new FieldMetaData(0, name,
							description, dataType, fieldPrecision, fieldScale));
				} else if (DataType.isChar(dataType)) {
					int fieldSize;
					tmp = getValue(attrs, namespaceURI, "fieldsize");
					try {
						fieldSize = (Integer.valueOf(tmp)).intValue();
					} catch (Exception e) {
						throw new SAXException("fieldsize attribute missing");
					}
					fields.put(Integer.valueOf(col), new FieldMetaData(0, name,
							description, dataType, fieldSize));
				} else {
					fields.put(Integer.valueOf(col), new FieldMetaData(0, name,
							description, dataType, 0));
				}
			}
		} else if (isElement(namespaceURI, sName, qName, "field")) {
			String col = getValue(attrs, namespaceURI, "col");
			fieldName = Integer.valueOf(col);
		}
	}
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(String, String,
	 *      String)
	 */
	@Override
	public void endElement(String namespaceURI, String sName, String qName)
			throws SAXException {
		if (isElement(namespaceURI, sName, qName, "definition")) {
			// nbCols is only set from the table element, so a definition read without one ends
			// here.
			if (nbCols == 0) {
				throw new SAXException("No Column Found");
			}
			definition = false;
			if (exportHeading) {
				try {
					// The heading goes in row 0; if there are fewer fielddefinitions than nbCols,
					// fielddescription.get throws and the error is rethrown as a SAXException.
					Row row = sheet.createRow(0);
					Cell cell;
					for (int i = 0; i < nbCols; i++) {
						cell = row.createCell(i);
						cell.setCellType(Cell.CELL_TYPE_STRING);
						cell.setCellValue((fielddescription.get(i)));
					}
				} catch (Exception e) {
					throw new SAXException(e.getMessage());
				}
			}
		}
		if (! definition) {
			if (isElement(namespaceURI, sName, qName, "field")) {
				// A field with no character data, such as an isnull field, leaves its column
				// absent, so values.get returns null for it below.
				if (textBuffer != null) {
					values.put(fieldName, textBuffer.toString());
				}
				fieldName = null;
			} else if (isElement(namespaceURI, sName, qName, "record")) {
				try {
					// records go below the heading row when one was written
					Row row = sheet.createRow(exportHeading ? lines + 1 : lines);
					Cell cell;
					Object value;
					Integer col;
					FieldMetaData fmd;
					for (int i=0; i < nbCols; i++) {
						cell = row.createCell(i);
						// Columns are 1-based in the XML, so cell 0 takes col 1.
						col = i+1;
						fmd = fields.get(col);
						// A column with no definition leaves fmd null; the resulting exception is
						// rethrown as a SAXException.
						value = xmlConv.parse(fmd.getDataType(), values.get(col));
						// When the parsed value is not of the expected class, or the type is none
						// of numeric, date or char, the cell is left blank.
						if (DataType.isNumeric(fmd.getDataType())) {
							if (value instanceof Number) {
								cell.setCellType(Cell.CELL_TYPE_NUMERIC);
								cell.setCellValue(((Number) value).doubleValue());
							}
						} else if (DataType.isDate(fmd.getDataType())) {
							if (value instanceof Date) {
								cell.setCellType(Cell.CELL_TYPE_NUMERIC);
								cell.setCellValue(((Date) value));
							}
						} else if (DataType.isChar(fmd.getDataType())) {
							if (value instanceof String) {
								cell.setCellType(Cell.CELL_TYPE_STRING);
								cell.setCellValue((String) value);
							}
						}
					}
					lines++;
				} catch (Exception e) {
					throw new SAXException(e.getMessage());
				}
			}
		}
	}
	/**
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char buf[], int offset, int len)
			throws SAXException {
		// SAX may split one text node across several calls, so the pieces are joined.
		String s = new String(buf, offset, len);
		if (textBuffer == null) {
			textBuffer = new StringBuffer(s);
		} else {
			textBuffer.append(s);
		}
	}
	/**
	 * @return lines
	 */
	public int getLines() {
		return lines;
	}
	/**
	 * The plain attribute name is tried first, then the namespace-qualified lookup.
	 */
	private String getValue(Attributes attrs, String uri, String name) {
		String value = attrs.getValue(name);
		if (value != null)
			return value;
		else {
			return attrs.getValue(uri, name);
		}
	}

	private boolean isElement(String namespaceURI, String sName, String qName,
			String elt) {
	// A prefixed qName such as "dm:table" matches only through the local name.
	return (sName.equals(elt) || qName.equals(elt));
	}

}
