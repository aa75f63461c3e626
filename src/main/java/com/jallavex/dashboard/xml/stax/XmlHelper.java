package com.jallavex.dashboard.xml.stax;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.ExportBean;
import com.jallavex.dashboard.value.data.ImportBean;
import com.jallavex.dashboard.value.data.ImportKey;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

/**
 * Writes repository objects and export commands as XML, and reads them back.
 */
public class XmlHelper {

	private static final XmlHelper INSTANCE = new XmlHelper();

	private XmlHelper() {
	}

	/**
	 * @return the helper
	 */
	public static XmlHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes the definitions of the objects.
	 *
	 * @throws XMLStreamException if the XML cannot be written
	 */
	public void write(OutputStream out, List<Element> elements) throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	/**
	 * Writes the list of the objects (names and types, without their definitions).
	 *
	 * @throws XMLStreamException if the XML cannot be written
	 */
	public void writeList(OutputStream out, List<Element> elements) throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	/**
	 * Writes the export command: the objects exported and their actions.
	 *
	 * @throws XMLStreamException if the XML cannot be written
	 */
	public void writeCommand(OutputStream out, List<ExportBean> exportBeans) throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	/**
	 * Reads an export command.
	 *
	 * @return the objects to import and their actions
	 * @throws XMLStreamException if the XML cannot be read
	 */
	public List<ImportBean> readCommand(InputStream in) throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	/**
	 * Reads object definitions.
	 *
	 * @return the objects read, by type and name
	 * @throws XMLStreamException if the XML cannot be read
	 */
	public Map<ImportKey, Element> read(InputStream in) throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}

	/**
	 * Reads the definition of one object from the cached events.
	 *
	 * @return the object read
	 * @throws XMLStreamException if the events are not an object definition
	 */
	public Bean read(XMLEventCache cache) throws XMLStreamException {
		throw new UnsupportedOperationException("XML export and import of repository objects, spreadsheet import, and their tools");
	}
}
