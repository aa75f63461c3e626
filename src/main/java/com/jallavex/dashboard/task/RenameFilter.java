/*
 * Lets SAX events through unchanged, except fielddefinition elements: their name attribute is
 * replaced by a generated SQL-style name, and the original value is put into a description
 * attribute. The generated names and their original titles build up in fieldMap over the whole
 * parse; fieldMap also keeps the names unique. Read getFieldMap once parsing is done.
 */
package com.jallavex.dashboard.task;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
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

	/**
	 * Renames each field definition: its name becomes a plain SQL name (lower case letters, digits
	 * and underscores, unique in the table) and the name read becomes its description.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if ("fielddefinition".equals(localName) || "fielddefinition".equals(qName)) {
			// The lookup by namespace comes first and the one by qualified name second, so
			// documents with or without namespaces both match; an element without a name attribute
			// passes unchanged.
			int index = atts.getIndex(uri, "name");
			if (index == -1) {
				index = atts.getIndex("name");
			}
			if (index != -1) {
				String description = atts.getValue(index);
				String name = getName(description);
				fieldMap.put(name, description);
				// A copy is edited because the Attributes passed in offer no setters.
				AttributesImpl renamed = new AttributesImpl(atts);
				renamed.setValue(index, name);
				int descriptionIndex = renamed.getIndex(atts.getURI(index), "description");
				if (descriptionIndex == -1) {
					renamed.addAttribute(atts.getURI(index), "description", "description", "CDATA", description);
				} else {
					renamed.setValue(descriptionIndex, description);
				}
				atts = renamed;
			}
		}
		super.startElement(uri, localName, qName, atts);
	}

	/**
	 * Makes a field name from a column title: "Unit Price" gives "unit_price", "2019" gives "f2019";
	 * a name already given gets a number.
	 */
	private String getName(String title) {
		// Trace: " Unit Price " trims to "unit price", and the space becomes one underscore,
		// giving "unit_price"; "Prix (€)" gives "prix_", since the whole run " (€)" turns into one
		// underscore.
		String base = title == null ? "" : title.trim().toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9_]+", "_");
		// An empty name, or one starting with a digit or an underscore, gets an "f" in front:
		// "2019" becomes "f2019", and null or "" becomes "f".
		if (base.isEmpty() || !Character.isLetter(base.charAt(0))) {
			base = "f" + base;
		}
		String name = base;
		// The counter starts at 2, so a second "Unit Price" gives unit_price_2 and a third gives
		// unit_price_3.
		for (int i = 2; fieldMap.containsKey(name); i++) {
			name = base + "_" + i;
		}
		return name;
	}
}
