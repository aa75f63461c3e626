/*
 * Turns each line of a web access log into one record of a ten-column datamart table, delivered as
 * SAX events to the registered content handler. parse(InputSource) first writes a fixed column
 * definition. It then cuts every line at its spaces, brackets and quotes into ten values, one
 * field element per value. setFeature decides whether element names carry the dm: prefix and
 * namespace, and parse copies that choice when it starts. The content handler must be set before
 * parse is called.
 */
package com.jallavex.dashboard.task;

import com.jallavex.dashboard.util.ConversionHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Reads web server access log lines and emits them as datamart table SAX
 * events, one record per line.
 */
public class LogReader implements XMLReader {

	private ContentHandler contentHandler;
	private ErrorHandler errorHandler;
	private String nameSpaceURI = "";
	private String prefix = "";
	/**
	 * Element names are prefixed and namespaced only while both this flag and fNamespacePrefixes
	 * are true; setFeature recomputes nameSpaceURI and prefix from the pair on every call.
	 */
	private boolean fNamespaces = false;
	private boolean fNamespacePrefixes = false;
	private EntityResolver entityResolver;
	private DTDHandler dtdHandler;

	/**
	 * Emits one table: a definition block with ten fixed columns, then one record per input line.
	 * The InputSource supplies a character stream, or a byte stream and an encoding name. Empty input still yields the
	 * table and its definition, with no records.
	 */
	@Override
	public void parse(InputSource input) throws IOException, SAXException {
		// Turns the Timestamp parsed for column 3 into the text sent for that field.
		ConversionHelper xmlConv = ConversionHelper.getXMLConverter();
		AttributesImpl attributes = new AttributesImpl();
		// These local copies fix the handler, namespace and prefix for the whole run, so a
		// setFeature or setContentHandler call made during parsing does not change this run's
		// output.
		ContentHandler contentHandler = this.contentHandler;
		String nameSpaceURI = this.nameSpaceURI;
		String prefix = this.prefix;
		// A character stream is used when present; otherwise the byte stream is decoded with the
		// encoding name carried by the InputSource.
		BufferedReader reader = new BufferedReader(input.getCharacterStream() != null ? input.getCharacterStream()
				: new InputStreamReader(input.getByteStream(), input.getEncoding()));

		attributes.clear();
		contentHandler.startDocument();
		contentHandler.startPrefixMapping(prefix,
				"http://www.vendor.example/schemas/livedasboard/4.6/datamart.xsd");
		// The first line is read before the table element opens, so a read failure here comes
		// after startDocument and startPrefixMapping have already been sent.
		String line = reader.readLine();
		attributes.addAttribute(nameSpaceURI, "nbcols", prefix + "nbcols",
				"CDATA", "10");
		contentHandler.startElement(nameSpaceURI, "table", prefix + "table",
				attributes);
		attributes.clear();
		contentHandler.startElement(nameSpaceURI, "definition", prefix
				+ "definition", attributes);

		// The three arrays are parallel by index: column i+1 takes its name, java.sql.Types code
		// and size from position i. fieldSize also caps the number of characters sent for each
		// value below.
		String[] fields = { "site", "user", "datetime", "method", "page",
				"protocol", "status", "size", "referer", "browser" };
		int[] dataType = { Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP,
				Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER,
				Types.INTEGER, Types.VARCHAR, Types.VARCHAR };
		int[] fieldSize = { 100, 30, 12, 10, 255, 15, 8, 8, 255, 200 };
		for (int i = 0; i < fields.length; i++) {
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", String.valueOf(i + 1));
			attributes.addAttribute(nameSpaceURI, "name", prefix + "name",
					"CDATA", fields[i]);
			attributes.addAttribute(nameSpaceURI, "description", prefix
					+ "description", "CDATA", fields[i]);
			attributes.addAttribute(nameSpaceURI, "datatype", prefix
					+ "datatype", "CDATA", String.valueOf(dataType[i]));
			// The two INTEGER columns, status and size, are described by scale 0 and a precision
			// of 8; every other column gets a fieldsize instead.
			if (dataType[i] == Types.INTEGER) {
				attributes.addAttribute(nameSpaceURI, "fieldscale", prefix
						+ "fieldscale", "CDATA", "0");
				attributes.addAttribute(nameSpaceURI, "fieldprecision", prefix
						+ "fieldprecision", "CDATA",
						String.valueOf(fieldSize[i]));
			} else {
				attributes.addAttribute(nameSpaceURI, "fieldsize", prefix
						+ "fieldsize", "CDATA", String.valueOf(fieldSize[i]));
			}
			contentHandler.startElement(nameSpaceURI, "fielddefinition", prefix
					+ "fielddefinition", attributes);
			contentHandler.endElement(nameSpaceURI, "fielddefinition", prefix
					+ "fielddefinition");
		}
		contentHandler.endElement(nameSpaceURI, "definition", prefix
				+ "definition");
		// Matches the bracketed common-log timestamp: day/abbreviated
		// month/year:hour:minute:second, then a zone offset. The English locale lets month names
		// such as Oct parse whatever the default locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MMM/yyyy:HH:mm:ss Z",
				Locale.ENGLISH);
		while (line != null) {
			attributes.clear();
			// Inside a record, each value is wrapped in a field element that carries only its col
			// number, as the handlers read it.
			contentHandler.startElement(nameSpaceURI, "record", prefix
					+ "record", attributes);
			// Each value is found by searching forward from the previous delimiter. For a line
			// starting "h - u [", the first " -" is at index 1, so site is "h". The user starts
			// three characters later, at 4, past " - ", and ends before the " [" found at 5,
			// giving "u".
			int firstDelim = line.indexOf(" -");
			String value = line.substring(0, firstDelim);
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", "1");
			contentHandler.startElement(nameSpaceURI, "field", prefix
					+ "field", attributes);
			// At most fieldSize characters are sent, so a 150-character site name reaches the
			// handler as its first 100.
			contentHandler.characters(value.toCharArray(), 0,
					Math.min(fieldSize[0], value.length()));
			contentHandler.endElement(nameSpaceURI, "field", prefix
					+ "field");
			int secondDelim = line.indexOf(" [", firstDelim + 3);
			value = line.substring(firstDelim + 3, secondDelim);
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", "2");
			contentHandler.startElement(nameSpaceURI, "field", prefix
					+ "field", attributes);
			contentHandler.characters(value.toCharArray(), 0,
					Math.min(fieldSize[1], value.length()));
			contentHandler.endElement(nameSpaceURI, "field", prefix
					+ "field");
			// The timestamp runs from just past " [" up to the next "] ".
			firstDelim = line.indexOf("] ", secondDelim);
			try {
				value = xmlConv.format(new Timestamp(sdf.parse(
						line.substring(secondDelim + 2, firstDelim)).getTime()));
			} catch (ParseException e) {
				// A timestamp that does not match the pattern ends the whole parse with an
				// IOException that carries only the parse message. Events already sent for this
				// record stay sent.
				throw new IOException(e.getMessage());
			}
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", "3");
			contentHandler.startElement(nameSpaceURI, "field", prefix
					+ "field", attributes);
			// Unlike the other columns, the formatted timestamp is not cut to its fieldSize.
			contentHandler.characters(value.toCharArray(), 0, value.length());
			contentHandler.endElement(nameSpaceURI, "field", prefix
					+ "field");
			// firstDelim + 3 skips the closing bracket, the space and the opening quote; the
			// request then runs to the next quote. It is split on single spaces, so "GET /a.html
			// HTTP/1.0" gives method GET, page /a.html and protocol HTTP/1.0.
			secondDelim = line.indexOf("\"", firstDelim + 3);
			String pageRaw = line.substring(firstDelim + 3, secondDelim);
			String[] pageParts = pageRaw.split(" ");
			value = pageParts[0];
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", "4");
			contentHandler.startElement(nameSpaceURI, "field", prefix
					+ "field", attributes);
			contentHandler.characters(value.toCharArray(), 0,
					Math.min(fieldSize[3], value.length()));
			contentHandler.endElement(nameSpaceURI, "field", prefix
					+ "field");
			value = pageParts[1];
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", "5");
			contentHandler.startElement(nameSpaceURI, "field", prefix
					+ "field", attributes);
			contentHandler.characters(value.toCharArray(), 0,
					Math.min(fieldSize[4], value.length()));
			contentHandler.endElement(nameSpaceURI, "field", prefix
					+ "field");
			value = pageParts[2];
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", "6");
			contentHandler.startElement(nameSpaceURI, "field", prefix
					+ "field", attributes);
			contentHandler.characters(value.toCharArray(), 0,
					Math.min(fieldSize[5], value.length()));
			contentHandler.endElement(nameSpaceURI, "field", prefix
					+ "field");
			// secondDelim + 2 skips the closing quote and the following space, so the status runs
			// up to the next space.
			firstDelim = line.indexOf(" ", secondDelim + 2);
			value = line.substring(secondDelim + 2, firstDelim);
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", "7");
			contentHandler.startElement(nameSpaceURI, "field", prefix
					+ "field", attributes);
			contentHandler.characters(value.toCharArray(), 0,
					Math.min(fieldSize[6], value.length()));
			contentHandler.endElement(nameSpaceURI, "field", prefix
					+ "field");
			// The size runs from just after the status to the next space.
			secondDelim = line.indexOf(" ", firstDelim + 1);
			value = line.substring(firstDelim + 1, secondDelim);
			// A dash in the size position is sent as an empty value instead of the dash character.
			if ("-".equals(value)) {
				value = "";
			}
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", "8");
			contentHandler.startElement(nameSpaceURI, "field", prefix
					+ "field", attributes);
			contentHandler.characters(value.toCharArray(), 0,
					Math.min(fieldSize[7], value.length()));
			contentHandler.endElement(nameSpaceURI, "field", prefix
					+ "field");
			// Referer, and then browser, are each the text between the next two quote characters
			// after the previous value; a tail of "ref" "agent" gives ref, then agent.
			firstDelim = line.indexOf("\"", secondDelim + 1);
			secondDelim = line.indexOf("\"", firstDelim + 1);
			value = line.substring(firstDelim + 1, secondDelim);
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", "9");
			contentHandler.startElement(nameSpaceURI, "field", prefix
					+ "field", attributes);
			contentHandler.characters(value.toCharArray(), 0,
					Math.min(fieldSize[8], value.length()));
			contentHandler.endElement(nameSpaceURI, "field", prefix
					+ "field");
			firstDelim = line.indexOf("\"", secondDelim + 1);
			secondDelim = line.indexOf("\"", firstDelim + 1);
			value = line.substring(firstDelim + 1, secondDelim);
			attributes.clear();
			attributes.addAttribute(nameSpaceURI, "col", prefix + "col",
					"CDATA", "10");
			contentHandler.startElement(nameSpaceURI, "field", prefix
					+ "field", attributes);
			contentHandler.characters(value.toCharArray(), 0,
					Math.min(fieldSize[9], value.length()));
			contentHandler.endElement(nameSpaceURI, "field", prefix
					+ "field");
			contentHandler.endElement(nameSpaceURI, "record", prefix + "record");
			// The next line is read at the end of the loop, so the line read before the definition
			// becomes the first record; a null from readLine ends the table.
			line = reader.readLine();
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
		return contentHandler;
	}

	@Override
	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	@Override
	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * Sends no events; output comes only from parse(InputSource).
	 */
	@Override
	public void parse(String systemId) throws IOException, SAXException {
	}

	@Override
	public DTDHandler getDTDHandler() {
		return dtdHandler;
	}

	@Override
	public EntityResolver getEntityResolver() {
		return entityResolver;
	}

	@Override
	public void setEntityResolver(EntityResolver resolver) {
		entityResolver = resolver;
	}

	@Override
	public void setDTDHandler(DTDHandler handler) {
		dtdHandler = handler;
	}

	/**
	 * No properties are supported: every name reads as null, and setProperty ignores its
	 * arguments.
	 */
	@Override
	public Object getProperty(String name) {
		return null;
	}

	@Override
	public void setProperty(String name, Object value) {
	}

	/**
	 * For example, setFeature(namespaces, true) then setFeature(namespace-prefixes, true) gives
	 * prefix "dm:" and the datamart namespace. Setting either flag back to false, in any order,
	 * returns both to empty strings. Any other feature name changes no flag but still recomputes
	 * the pair.
	 */
	@Override
	public void setFeature(String name, boolean value) {
		if ("http://xml.org/sax/features/namespaces".equals(name)) {
			fNamespaces = value;
		}
		if ("http://xml.org/sax/features/namespace-prefixes".equals(name)) {
			fNamespacePrefixes = value;
		}
		if (fNamespacePrefixes && fNamespaces) {
			nameSpaceURI = "http://www.vendor.example/schemas/livedasboard/4.6/datamart.xsd";
			prefix = "dm:";
		} else {
			nameSpaceURI = "";
			prefix = "";
		}
	}

	/**
	 * Only the two namespace features are known; any other name reports false.
	 */
	@Override
	public boolean getFeature(String name) {
		if ("http://xml.org/sax/features/namespaces".equals(name)) {
			return fNamespaces;
		}
		if ("http://xml.org/sax/features/namespace-prefixes".equals(name)) {
			return fNamespacePrefixes;
		}
		return false;
	}
}
