/*
 * Turns the SAX events of a datamart table document into delimited text written to the given
 * writer. The definition section collects column headings and metadata. When it ends, nbcols is
 * checked to be non-zero and the heading line is written if one was asked for. After that, each
 * field's text is stored by column number, and each record end writes one line covering columns 1
 * to nbcols. getLines reports how many records were written.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CSVHandler extends DefaultHandler {
	/**
	 * Text of the current element, null until characters arrives. It is reset by every
	 * startElement and read only when a field element ends.
	 */
	private StringBuffer textBuffer;
	/**
	 * Maps column number to delimited text for the current record, and is cleared at each record
	 * start.
	 */
	private Map<Integer, String> values;
	private Map<Integer, FieldMetaData> fields;
	/**
	 * Column count from the table's nbcols attribute, which sets the width of both the heading and
	 * each record.
	 */
	private int nbCols ;
	/**
	 * True between the definition start and end, which keeps field and record ends from writing
	 * any output.
	 */
	private boolean definition;
	/**
	 * Headings in definition order, already wrapped in the text delimiter. They are read by
	 * position, so the i-th fielddefinition supplies the heading of column i+1.
	 */
	private List<String> fielddescription = new ArrayList();
	private int lines;
	private final BufferedWriter fos;
	private Integer fieldName;
	private String separator;
	private String textDelimiter;
	private boolean exportHeading;

	public CSVHandler(final BufferedWriter fos, final String separator
			, final String textDelimiter, final boolean heading) {
		this.fos = fos;
		// A null delimiter becomes empty, so wrapping a value never inserts the text "null".
		if (textDelimiter == null) {
			this.textDelimiter = "";
		} else {
			this.textDelimiter = textDelimiter;
		}
		this.separator = separator;
		exportHeading = heading;
		definition = false;
		lines = 0;
	}

	public void startDocument() throws SAXException {
		values = new HashMap();
		fields = new HashMap();
	}

	public void endDocument() throws SAXException {
		values.clear();
	}

	public void startElement(final String namespaceURI, final String sName, final String qName, final Attributes attrs) throws SAXException {
		textBuffer = null;
		// nbcols must parse as an integer, and a missing or malformed value aborts parsing.
		if (isElement(namespaceURI, sName, qName, DatamartConstant.ELT_TABLE)) {
			String tmp = getValue(attrs, namespaceURI, DatamartConstant.ATT_NBCOLS);
			try {
				nbCols = Integer.parseInt(tmp);
			} catch (final Exception e) {
				throw new SAXException("nbcols attribute missing");
			}
		} else if (isElement(namespaceURI, sName, qName, DatamartConstant.ELT_RECORD)) {
			values.clear();
		} else if (isElement(namespaceURI, sName, qName, DatamartConstant.ELT_DEFINITION)) {
			fields.clear();
			definition = true;
		} else if (isElement(namespaceURI, sName, qName, DatamartConstant.ELT_FIELD_DEFINITION)) {
			if (definition) {
				final String col = getValue(attrs, namespaceURI, DatamartConstant.ATT_COL);
				final String name = getValue(attrs, namespaceURI, DatamartConstant.ATT_NAME);
				final String description = getValue(attrs, namespaceURI, DatamartConstant.ATT_DESCRIPTION);
				// The heading uses the description and falls back to the name. With delimiter '
				// and no description, name amount gives 'amount'.
				fielddescription.add(textDelimiter + (description == null ? name : description) + textDelimiter);
				String tmp = getValue(attrs, namespaceURI, DatamartConstant.ATT_DATATYPE);
				final DataType dataType;
				try {
					dataType = DataType.valueOf(new Integer(tmp).intValue());
				} catch (final Exception e) {
					throw new SAXException("datatype attribute missing");
				}
				// Numeric columns default to scale 10 and precision 2 when those attributes are
				// absent or cannot be parsed. Character columns must carry fieldsize. Other types
				// get no metadata entry, though their heading has already been kept.
				if (DataType.isNumeric(dataType)) {
					int fieldScale;
					tmp = getValue(attrs, namespaceURI, DatamartConstant.ATT_FIELD_SCALE);
					try {
						fieldScale = new Integer(tmp);
					} catch (final Exception e) {
						fieldScale = 10;
					}
					tmp = getValue(attrs, namespaceURI, DatamartConstant.ATT_FIELD_PRECISION);
					int fieldPrecision;
					try {
						fieldPrecision = new Integer(tmp);
					} catch (final Exception e) {
						fieldPrecision = 2;
					}
					fields.put(Integer.valueOf(col)
							, new FieldMetaData(0, name, description, dataType
							, fieldPrecision, fieldScale));
				} else if (DataType.isChar(dataType)) {
					tmp = getValue(attrs, namespaceURI, DatamartConstant.ATT_FIELD_SIZE);
					int fieldSize;
					try {
						fieldSize = new Integer(tmp);
					} catch (final Exception e) {
						throw new SAXException(DatamartConstant.ATT_FIELD_SIZE + " attribute missing");
					}
					fields.put(Integer.valueOf(col)
							, new FieldMetaData(0, name, description, dataType, fieldSize));
				}
			}
		} else if (isElement(namespaceURI, sName, qName, DatamartConstant.ELT_FIELD)) {
			final String col = getValue(attrs, namespaceURI, DatamartConstant.ATT_COL);
			fieldName = Integer.valueOf(col);
		}
	}

	public void endElement(final String namespaceURI, final String sName, final String qName) throws SAXException {
		if (isElement(namespaceURI, sName, qName, DatamartConstant.ELT_DEFINITION)) {
			// Rejects a table whose nbcols is 0, once the whole definition has been read.
			if (nbCols == 0) {
				throw new SAXException("No Column Found");
			}
			definition = false;
			if (exportHeading) {
				try{
					final StringBuffer lLine = new StringBuffer();
					// Builds the line separator-first and then drops the leading separator. With
					// separator ; and headings a and b, ";a;b" becomes "a;b". Character 10 ends
					// the line.
					for (int i = 0 ; i < nbCols ; i++) {
						lLine.append(separator).append(fielddescription.get(i));
					}
					fos.write(lLine.substring(separator.length()));
					fos.write(10);
				} catch (final Exception e) {
					throw new SAXException(e.getMessage());
				}
			}
		}
		if (!definition) {
			if (isElement(namespaceURI, sName, qName, DatamartConstant.ELT_FIELD)) {
				// A field with no text gets no entry and prints as empty. Text that was received
				// but is empty is still wrapped in the delimiter.
				if (textBuffer != null) {
					values.put(fieldName, textDelimiter + textBuffer.toString() + textDelimiter);
				}
				fieldName = null;
			} else if (isElement(namespaceURI, sName, qName, DatamartConstant.ELT_RECORD)) {
				try{
					final StringBuffer line = new StringBuffer();
					// Columns are 1-based and bounded by nbCols. With nbCols 3 and values only for
					// columns 1 and 3, the line is a;;c. Values past nbCols are never written.
					for (int i = 0 ; i < nbCols ; i++) {
						final String value = values.get(Integer.valueOf(i + 1));
						line.append(separator).append(value == null ? "" : value);
					}
					fos.write(line.substring(separator.length()));
					fos.write(10);
					lines++;
				} catch (final Exception e) {
					throw new SAXException(e.getMessage());
				}
			}
		}
	}

	/**
	 * SAX may deliver one element's text in several chunks, so each chunk is appended rather than
	 * replacing earlier text.
	 */
	public void characters(final char[] buf, final int offset, final int len) throws SAXException {
		String s = new String(buf, offset, len);
		if (textBuffer == null) {
			textBuffer = new StringBuffer(s);
		} else {
			textBuffer.append(s);
		}
	}

	public int getLines() {
		return this.lines;
	}

	/**
	 * Tries the plain attribute name first, then the namespace-qualified lookup.
	 */
	private String getValue(final Attributes attrs, final String uri, final String name) {
		final String value = attrs.getValue(name);
		if (value != null) {
			return value;
		}
		return attrs.getValue(uri, name);
	}

	/**
	 * Matches on the local or qualified name only and ignores the namespace URI, so both prefixed
	 * and unprefixed documents match.
	 */
	private boolean isElement(final String namespaceURI, final String sName, final String qName, final String elt) {
		return (sName.equals(elt)) || (qName.equals(elt));
	}
}
