package com.jallavex.dashboard.task;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter of a spreadsheet import: it gives the columns their field names and keeps, for each
 * field, the description read from the file.
 */
public class RenameFilter extends XMLFilterImpl {

	private final Map<String, String> fieldMap = new HashMap<String, String>();

	/**
	 * @return the descriptions of the fields, by field name
	 */
	public Map<String, String> getFieldMap() {
		return fieldMap;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}
}
