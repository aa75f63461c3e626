/*
 * Presents delimited text as a SAX XMLReader by replaying it as the datamart table document, so
 * any ContentHandler, such as CSVHandler, can consume it. The separator, optional text delimiter
 * and line range are set through the setters before parse. The namespace features choose between
 * plain names and a dm: prefix. parse reads the first line to count columns and declares that many
 * columns in a definition section. It then emits one record per line, rows numbered from 1, with
 * one field per split value, and closes the reader at the end.
 */
package com.jallavex.dashboard.task;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.XMLReader;

public class CSVReader implements XMLReader {
	private ContentHandler contentHandler ;
	private ErrorHandler errorHandler ;
	private EntityResolver entityResolver ;
	private DTDHandler dtdHandler;
	/**
	 * Holds setProperty values, and unknown names read back as null.
	 */
	private Map<String, Object> properties = new HashMap();
	/**
	 * Whitespace sent before each record, mimicking a newline between elements.
	 */
	private static final char[] carriageReturn = "\n".toCharArray();

	/**
	 * Start mode: the value 1 ignores importFromLine and starts at the first line.
	 */
	private int importFileFrom;

	/**
	 * 1-based line of the first record, used when the start mode is not 1.
	 */
	private int importFromLine;

	/**
	 * End mode: only the value 2 makes importToLine stop the import.
	 */
	private int importFileTo;

	/**
	 * Last line emitted, inclusive, when the end mode is 2.
	 */
	private int importToLine;

	private String textDelimiter;

	private String separator;
	private String nameSpaceURI = "";
	private String prefix = "";

	private boolean fNamespaces = false;
	private boolean fNamespacePrefixes = false;

	/**
	 * Needs the InputSource to carry a character stream and the separator to be set beforehand.
	 */
	public void parse(final org.xml.sax.InputSource input) throws java.io.IOException, org.xml.sax.SAXException {
		final org.xml.sax.helpers.AttributesImpl attributes = new org.xml.sax.helpers.AttributesImpl();
		final ContentHandler contentHandler = this.contentHandler;
		final String prefix = this.prefix;
		final String nameSpaceURI = this.nameSpaceURI;
		// Quoted so the separator matches literally, so | or . do not act as regex syntax.
		final String separator = Pattern.quote(this.separator);
		boolean stopImport = false;
		
		final BufferedReader reader = new BufferedReader(input.getCharacterStream());
		try {
		// Start document
			attributes.clear();
			contentHandler.startDocument();
			contentHandler.startPrefixMapping(prefix, "http://www.jallavex.com/schemas/livedasboard/4.6/datamart.xsd");
			String line = reader.readLine();
			String[] fields;
			fields = line.split(separator);
			// start first node to give the number of colums'
			attributes.addAttribute(nameSpaceURI, DatamartConstant.ATT_NBCOLS, DatamartConstant.ATT_NBCOLS, DatamartConstant.CDATA, Integer.valueOf(fields.length).toString());

			contentHandler.startElement(nameSpaceURI, DatamartConstant.ELT_TABLE, prefix +DatamartConstant.ELT_TABLE, attributes);

			attributes.clear();
			contentHandler.startElement(nameSpaceURI, DatamartConstant.ELT_DEFINITION, prefix +DatamartConstant.ELT_DEFINITION, attributes);

			// Every column gets generated metadata: name field1, description "field 1" (which the
			// handler uses as the heading), datatype 12 and size 255, whatever the text holds.
			for (int i = 0; i < fields.length; i++) {
				final String eltName = DatamartConstant.ELT_FIELD_DEFINITION;
				attributes.clear();
				attributes.addAttribute(nameSpaceURI, DatamartConstant.ATT_COL, DatamartConstant.ATT_COL, DatamartConstant.CDATA, String.valueOf(i + 1));
				attributes.addAttribute(nameSpaceURI, DatamartConstant.ATT_NAME, DatamartConstant.ATT_NAME, DatamartConstant.CDATA, "field" + String.valueOf(i + 1));
				attributes.addAttribute(nameSpaceURI, DatamartConstant.ATT_DESCRIPTION, DatamartConstant.ATT_DESCRIPTION, DatamartConstant.CDATA, "field " + String.valueOf(i + 1));
				attributes.addAttribute(nameSpaceURI, DatamartConstant.ATT_DATATYPE, DatamartConstant.ATT_DATATYPE, DatamartConstant.CDATA, Integer.valueOf(12).toString());
				attributes.addAttribute(nameSpaceURI, DatamartConstant.ATT_FIELD_SIZE, DatamartConstant.ATT_FIELD_SIZE, DatamartConstant.CDATA, "255");
				
				contentHandler.startElement(nameSpaceURI, DatamartConstant.ELT_FIELD_DEFINITION, prefix +DatamartConstant.ELT_FIELD_DEFINITION, attributes);
				contentHandler.endElement(nameSpaceURI, DatamartConstant.ELT_FIELD_DEFINITION, prefix +DatamartConstant.ELT_FIELD_DEFINITION);
			}
			contentHandler.endElement(nameSpaceURI, DatamartConstant.ELT_DEFINITION, prefix +DatamartConstant.ELT_DEFINITION);
			// now the datas.
	
			if (importFileFrom == 1) {
				importFromLine = 0;
			}
			int numRow = 1;
			while(numRow < importFromLine){
				numRow++;
				line = reader.readLine();
			}
	
			while ((line != null && !stopImport)) {
				contentHandler.ignorableWhitespace(carriageReturn, 0, carriageReturn.length);
				attributes.clear();
				attributes.addAttribute(nameSpaceURI, DatamartConstant.ATT_ROW, DatamartConstant.ATT_ROW, DatamartConstant.CDATA, String.valueOf(numRow));
				contentHandler.startElement(nameSpaceURI, DatamartConstant.ELT_RECORD, prefix +DatamartConstant.ELT_RECORD, attributes);
				// Each line is split on its own, so a record may carry fewer or more fields than
				// the declared column count.
				fields = line.split(separator);
				for (int i=0; i< fields.length ; i++) {
					String elt = fields[i];
					final String textDelimiter = this.textDelimiter;
					// A value that starts with the delimiter loses that first delimiter and
					// everything from the last delimiter on. So "abc" with quotes gives abc, and
					// an unclosed "abc also gives abc.
					if ((textDelimiter != null) && !textDelimiter.equals("")) {
						if(elt.startsWith(textDelimiter)){
							final int begin = elt.indexOf(textDelimiter) + 1;
							final int end = elt.lastIndexOf(textDelimiter);
							elt = end >= begin ? elt.substring(begin, end) : elt.substring(begin);
						}
					}
					attributes.clear();
					attributes.addAttribute(nameSpaceURI, DatamartConstant.ATT_COL, DatamartConstant.ATT_COL, DatamartConstant.CDATA, String.valueOf(i + 1));
					contentHandler.startElement(nameSpaceURI, DatamartConstant.ELT_FIELD, prefix +DatamartConstant.ELT_FIELD, attributes);
					// Sent even for an empty value, so the handler still records the column.
					contentHandler.characters(elt.toCharArray(), 0, elt.length());
					contentHandler.endElement(nameSpaceURI, DatamartConstant.ELT_FIELD, prefix +DatamartConstant.ELT_FIELD);
				}
				contentHandler.endElement(nameSpaceURI, DatamartConstant.ELT_RECORD, prefix +DatamartConstant.ELT_RECORD);
				// The next line is read before the range check, and the check uses the row just
				// emitted. With importToLine 5, row 5 is written and then the loop stops.
				line = reader.readLine();
				if(importFileTo == 2 && (numRow >= importToLine) )	 {
					stopImport = true;
				}
				numRow++;
			}
			contentHandler.endElement(nameSpaceURI, DatamartConstant.ELT_TABLE, prefix +DatamartConstant.ELT_TABLE);
			contentHandler.endPrefixMapping(prefix);
			contentHandler.endDocument();
		} finally {
			reader.close();
		}
	}
	public void setContentHandler(final org.xml.sax.ContentHandler handler) {
		contentHandler = handler;
	}
	public org.xml.sax.ContentHandler getContentHandler() {
		return contentHandler;
	}
	public void setErrorHandler(final org.xml.sax.ErrorHandler handler) {
		errorHandler = handler;
	}
	public org.xml.sax.ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void parse(final String systemId) throws java.io.IOException, org.xml.sax.SAXException {
	}

	public DTDHandler getDTDHandler() {
		return this.dtdHandler ;
	}

	public EntityResolver getEntityResolver() {
		return this.entityResolver ;
	}

	public void setEntityResolver(final EntityResolver resolver) {
		this.entityResolver = resolver ;
	}

	public void setDTDHandler(final DTDHandler handler) {
		this.dtdHandler = handler ;
	}

	public Object getProperty(final String name) {
		return this.properties.get(name);
	}

	public void setProperty(final String name, final Object val) {
		this.properties.put(name, val);
	}

	/**
	 * Namespace mode needs both features true. Each call recomputes the prefix and URI, so the
	 * order of setting does not matter, and clearing either feature reverts to plain names.
	 */
	public void setFeature(final String name, final boolean value) {
		if ("http://xml.org/sax/features/namespaces".equals(name)) {
			this.fNamespaces = value;
		}
		if ("http://xml.org/sax/features/namespace-prefixes".equals(name)) {
			this.fNamespacePrefixes = value;
		}
		if(fNamespacePrefixes && fNamespaces) {
			nameSpaceURI = "http://www.jallavex.com/schemas/livedasboard/4.6/datamart.xsd";
			prefix = "dm:";
		}
		else{ 
			nameSpaceURI = "";
			prefix = "";
		}
	}

	/**
	 * Unrecognised feature names report false instead of throwing.
	 */
	public boolean getFeature(final String name) {
		if ("http://xml.org/sax/features/namespaces".equals(name)) {
			return this.fNamespaces;
		}
		if ("http://xml.org/sax/features/namespace-prefixes".equals(name)) {
			return this.fNamespacePrefixes;
		}
		return false;
	} 

	public CSVReader(){
	}

	public int getImportFileFrom() {
		return importFileFrom;
	}

	public void setImportFileFrom(final int importFileFrom) {
		this.importFileFrom = importFileFrom;
	}

	public int getImportFileTo() {
		return importFileTo;
	}

	public void setImportFileTo(final int importFileTo) {
		this.importFileTo = importFileTo;
	}

	public int getImportFromLine() {
		return importFromLine;
	}

	public void setImportFromLine(final int importFromLine) {
		this.importFromLine = importFromLine;
	}

	public int getImportToLine() {
		return importToLine;
	}

	public void setImportToLine(final int importToLine) {
		this.importToLine = importToLine;
	}

	public String getTextDelimiter() {
		return textDelimiter;
	}

	public void setTextDelimiter(final String textDelimiter) {
		this.textDelimiter = textDelimiter;
	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(final String separator) {
		this.separator = separator;
	}
}
