package com.axway.sentinel.upgrade.utils;

import com.axway.sentinel.upgrade.web.UpdateException;

import java.io.File;

import org.w3c.dom.Node;

/**
 * Stand-in for the external server API class XMLPatcher (XPath based edits of an XML file), which
 * cannot be had; written from this program's callers.
 */
public class XMLPatcher {

	private XMLPatcher() {
	}

	/**
	 * Sets an attribute on the element found at the XPath in the file.
	 */
	public static void addAttribute(String file, String xpath, String name, String value) throws UpdateException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	/**
	 * Returns the node found at the XPath in the file, or null.
	 */
	public static Node getNode(String file, String xpath) {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	/**
	 * Removes the node found at the XPath from the file.
	 */
	public static void removeNode(File file, String xpath) {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	/**
	 * Appends the XML fragment as a child of the element found at the XPath in the file.
	 */
	public static void patchWithNewTag(String file, String xpath, String tag) throws UpdateException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}
}
