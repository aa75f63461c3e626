package com.jallavex.dashboard.xml.stax;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.ExportBean;
import com.jallavex.dashboard.value.data.ImportBean;
import com.jallavex.dashboard.value.data.ImportKey;
import com.jallavex.dashboard.xml.stax.v48.XmlParam48Producer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Writes repository objects and export commands as XML, and reads them back.
 * <p>
 * Object definitions (data.xml of an export) are a root element <code>jallavex</code> holding one
 * element per object, named after its type (for example <code>world</code> or <code>query</code>),
 * in the format of {@link BeanXmlCodec}. The command list (export.xml) is a root element
 * <code>export</code> holding one <code>object</code> element per exported object with the
 * attributes <code>type</code>, <code>name</code>, <code>objectID</code>, <code>exportSortOrder</code>,
 * <code>version</code>, <code>description</code>, <code>add</code> and <code>delete</code>. The list of objects is a root element
 * <code>jallavex</code> holding one <code>object</code> element per object with the attributes
 * <code>type</code>, <code>name</code> and <code>objectID</code>.
 */
public class XmlHelper {

	/** Name of the root element of object definitions. */
	public static final String ROOT = "jallavex";
	/** Name of the root element of a command list. */
	public static final String COMMAND_ROOT = "export";
	/**
	 * Element and attribute names shared by the writers and readers of the command and list
	 * formats; both sides must use the same names.
	 */
	private static final String OBJECT = "object";
	private static final String TYPE = "type";
	private static final String NAME = "name";
	private static final String VERSION = "version";
	private static final String DESCRIPTION = "description";
	private static final String ADD = "add";
	private static final String DELETE = "delete";
	private static final String OBJECT_ID = "objectID";
	private static final String SORT_ORDER = "exportSortOrder";

	private static final XmlHelper INSTANCE = new XmlHelper();

	private final XMLEventFactory factory = XMLEventFactory.newInstance();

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
		XMLEventWriter writer = createWriter(out);
		XmlParam48Producer producer = new XmlParam48Producer(elements.iterator());
		// The producer writes the document start and root on its first call, one object on each
		// later call, and the closing events once its iterator is exhausted, so for n objects the
		// loop runs n + 1 times.
		while (producer.hasMore()) {
			producer.produce(writer);
		}
		writer.close();
	}

	/**
	 * Writes the list of the objects (names and types, without their definitions).
	 *
	 * @throws XMLStreamException if the XML cannot be written
	 */
	public void writeList(OutputStream out, List<Element> elements) throws XMLStreamException {
		XMLEventWriter writer = createWriter(out);
		writer.add(factory.createStartDocument("UTF-8", "1.0"));
		writer.add(factory.createStartElement(new QName(ROOT), null, null));
		for (Element element : elements) {
			List<Attribute> attributes = new ArrayList<Attribute>();
			// The type attribute is left out for elements that are not Bean or whose type is null,
			// so readers of this list can meet objects without a type.
			if (element instanceof Bean && ((Bean) element).getSessionParameterType() != null) {
				attributes.add(factory.createAttribute(TYPE, ((Bean) element).getSessionParameterType().name()));
			}
			attributes.add(factory.createAttribute(NAME, String.valueOf(element.getName())));
			attributes.add(factory.createAttribute("objectID", String.valueOf(element.getObjectID())));
			writeEmpty(writer, OBJECT, attributes);
		}
		writer.add(factory.createEndElement(new QName(ROOT), null));
		writer.add(factory.createEndDocument());
		writer.close();
	}

	/**
	 * Writes the export command: the objects exported and their actions.
	 *
	 * @throws XMLStreamException if the XML cannot be written
	 */
	public void writeCommand(OutputStream out, List<ExportBean> exportBeans) throws XMLStreamException {
		XMLEventWriter writer = createWriter(out);
		writer.add(factory.createStartDocument("UTF-8", "1.0"));
		writer.add(factory.createStartElement(new QName(COMMAND_ROOT), null, null));
		for (ExportBean bean : exportBeans) {
			List<Attribute> attributes = new ArrayList<Attribute>();
			// The type is written as its enum constant name, which readCommand turns back with
			// SessionParameterType.valueOf.
			attributes.add(factory.createAttribute(TYPE, bean.getSessionParameterType().name()));
			attributes.add(factory.createAttribute(NAME, bean.getName()));
			attributes.add(factory.createAttribute(OBJECT_ID, String.valueOf(bean.getObjectID())));
			attributes.add(factory.createAttribute(SORT_ORDER, String.valueOf(bean.getExportSortOrder())));
			// Version and description are written only when set, so getAttribute on reading can
			// give null for a missing value and keep an empty one as empty.
			if (bean.getVersion() != null) {
				attributes.add(factory.createAttribute(VERSION, bean.getVersion()));
			}
			if (bean.getDescription() != null) {
				attributes.add(factory.createAttribute(DESCRIPTION, bean.getDescription()));
			}
			// Both action flags are always written as true or false; on reading, delete takes
			// precedence when both are true.
			attributes.add(factory.createAttribute(ADD, String.valueOf(bean.isActionAdd())));
			attributes.add(factory.createAttribute(DELETE, String.valueOf(bean.isActionDelete())));
			writeEmpty(writer, OBJECT, attributes);
		}
		writer.add(factory.createEndElement(new QName(COMMAND_ROOT), null));
		writer.add(factory.createEndDocument());
		writer.close();
	}

	/**
	 * Reads an export command.
	 *
	 * @return the objects to import and their actions
	 * @throws XMLStreamException if the XML cannot be read
	 */
	public List<ImportBean> readCommand(InputStream in) throws XMLStreamException {
		return readCommand(parse(in, COMMAND_ROOT));
	}

	/**
	 * Builds one ImportBean per child of the root, in document order; the object ID and sort order
	 * are not read here, and readExportList takes them from the same elements.
	 */
	private List<ImportBean> readCommand(org.w3c.dom.Element root) throws XMLStreamException {
		List<ImportBean> list = new ArrayList<ImportBean>();
		for (org.w3c.dom.Element object : BeanXmlCodec.getChildren(root)) {
			ImportBean bean = new ImportBean();
			try {
				// A missing type attribute reads as an empty string, which valueOf rejects as
				// well, so an absent type and an unknown type both end in the XMLStreamException
				// below.
				bean.setSessionParameterType(SessionParameterType.valueOf(object.getAttribute(TYPE)));
			} catch (IllegalArgumentException e) {
				throw new XMLStreamException("Unknown type " + object.getAttribute(TYPE));
			}
			bean.setName(object.getAttribute(NAME));
			bean.setVersionXml(getAttribute(object, VERSION));
			bean.setDescription(getAttribute(object, DESCRIPTION));
			// Delete wins over add: an object with add="true" and delete="true" gets DELETE; any
			// text other than exactly true counts as false, giving NONE when neither matches.
			ImportBean.Action action = ImportBean.Action.NONE;
			if ("true".equals(object.getAttribute(DELETE))) {
				action = ImportBean.Action.DELETE;
			} else if ("true".equals(object.getAttribute(ADD))) {
				action = ImportBean.Action.ADD;
			}
			// Default and current action start equal; readExportList rebuilds the export flags
			// from the default one.
			bean.setDefaultAction(action);
			bean.setAction(action);
			list.add(bean);
		}
		return list;
	}

	/**
	 * Reads an export command as the list to export again.
	 *
	 * @return the objects exported and their actions
	 * @throws XMLStreamException if the XML cannot be read
	 */
	public List<ExportBean> readExportList(InputStream in) throws XMLStreamException {
		// The root is parsed once and shared: readCommand reads type, name, version, description
		// and action from it, and the same child list supplies the fields readCommand skips.
		org.w3c.dom.Element root = parse(in, COMMAND_ROOT);
		List<org.w3c.dom.Element> objects = BeanXmlCodec.getChildren(root);
		List<ExportBean> list = new ArrayList<ExportBean>();
		for (ImportBean importBean : readCommand(root)) {
			// readCommand returns exactly one bean per child in the same order, so list.size() is
			// the index of the child matching the bean being converted: the first bean pairs with
			// child 0, the second with child 1.
			org.w3c.dom.Element object = objects.get(list.size());
			ExportBean bean = new ExportBean();
			// getInt gives 0 for a missing object ID or sort order; a value that is not an integer
			// throws NumberFormatException, which is not wrapped in XMLStreamException.
			bean.setObjectID(getInt(object, OBJECT_ID));
			bean.setExportSortOrder(getInt(object, SORT_ORDER));
			bean.setSessionParameterType(importBean.getSessionParameterType());
			bean.setName(importBean.getName());
			bean.setVersion(importBean.getVersionXml());
			bean.setDescription(importBean.getDescription());
			bean.setActionAdd(importBean.getDefaultAction() == ImportBean.Action.ADD);
			bean.setActionDelete(importBean.getDefaultAction() == ImportBean.Action.DELETE);
			list.add(bean);
		}
		return list;
	}

	/**
	 * Reads object definitions.
	 *
	 * @return the objects read, by type and name
	 * @throws XMLStreamException if the XML cannot be read
	 */
	public Map<ImportKey, Element> read(InputStream in) throws XMLStreamException {
		org.w3c.dom.Element root = parse(in, ROOT);
		BeanXmlCodec codec = new BeanXmlCodec();
		// A LinkedHashMap keeps document order; when two elements share type and name, the later
		// bean replaces the earlier one but keeps its position.
		Map<ImportKey, Element> map = new LinkedHashMap<ImportKey, Element>();
		for (org.w3c.dom.Element element : BeanXmlCodec.getChildren(root)) {
			Bean bean = codec.readBean(element);
			map.put(new ImportKey(bean.getSessionParameterType(), bean.getName()), bean);
		}
		return map;
	}

	/**
	 * Reads the definition of one object from the cached events.
	 *
	 * @return the object read
	 * @throws XMLStreamException if the events are not an object definition
	 */
	public Bean read(XMLEventCache cache) throws XMLStreamException {
		// The cached events are read as they are and the cache is left unchanged; an empty cache,
		// or one holding no start element, yields a document without a root element.
		Document document = toDocument(cache.getEvents().iterator());
		if (document.getDocumentElement() == null) {
			throw new XMLStreamException("No object definition");
		}
		return new BeanXmlCodec().readBean(document.getDocumentElement());
	}

	private XMLEventWriter createWriter(OutputStream out) throws XMLStreamException {
		return XMLOutputFactory.newInstance().createXMLEventWriter(out, "UTF-8");
	}

	private void writeEmpty(XMLEventWriter writer, String name, List<Attribute> attributes) throws XMLStreamException {
		// A start element followed at once by its end element gives an object element with
		// attributes and no content.
		writer.add(factory.createStartElement(new QName(name), attributes.iterator(), null));
		writer.add(factory.createEndElement(new QName(name), null));
	}

	private static String getAttribute(org.w3c.dom.Element element, String name) {
		// DOM getAttribute returns an empty string for an absent attribute; hasAttribute turns
		// that case into null.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static int getInt(org.w3c.dom.Element element, String name) {
		return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name)) : 0;
	}

	/**
	 * Reads a document, which must have the given root element.
	 */
	private org.w3c.dom.Element parse(InputStream in, String rootName) throws XMLStreamException {
		// A null stream is reported as an XMLStreamException, the same kind of error as a wrong
		// root, instead of being passed to the factory.
		if (in == null) {
			throw new XMLStreamException("Not an export file: no " + rootName + " content found");
		}
		XMLInputFactory inputFactory = XMLInputFactory.newInstance();
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		inputFactory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
		XMLEventReader reader = inputFactory.createXMLEventReader(in);
		@SuppressWarnings("unchecked")
		Iterator<XMLEvent> events = (Iterator<XMLEvent>) (Iterator<?>) reader;
		org.w3c.dom.Element root = toDocument(events).getDocumentElement();
		// Per StAX, closing the event reader frees its resources but leaves the input stream open
		// for the caller.
		reader.close();
		if (root == null || !rootName.equals(root.getLocalName())) {
			throw new XMLStreamException("Not an export file: the root element is not " + rootName);
		}
		return root;
	}

	/**
	 * Builds a DOM document from StAX events.
	 */
	private Document toDocument(Iterator<XMLEvent> events) throws XMLStreamException {
		Document document;
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			builderFactory.setNamespaceAware(true);
			document = builderFactory.newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new XMLStreamException(e);
		}
		// current is the node that receives new children: a start element descends into the
		// element it creates and an end element climbs back to its parent, so a well-formed
		// sequence ends back at the document.
		Node current = document;
		while (events.hasNext()) {
			XMLEvent event = events.next();
			if (event.isStartElement()) {
				StartElement start = event.asStartElement();
				QName name = start.getName();
				// DOM needs a qualified name: a start element with prefix w and local part query
				// becomes "w:query", and an unprefixed one keeps just its local part.
				String qualifiedName = name.getPrefix().isEmpty() ? name.getLocalPart()
						: name.getPrefix() + ":" + name.getLocalPart();
				String uri = name.getNamespaceURI().isEmpty() ? null : name.getNamespaceURI();
				org.w3c.dom.Element element = document.createElementNS(uri, qualifiedName);
				@SuppressWarnings("unchecked")
				Iterator<Attribute> attributes = start.getAttributes();
				while (attributes.hasNext()) {
					Attribute attribute = attributes.next();
					// Attributes are copied by local name only, without namespace or prefix;
					// namespace declarations are not returned by getAttributes, so they are not
					// copied either.
					element.setAttribute(attribute.getName().getLocalPart(), attribute.getValue());
				}
				current.appendChild(element);
				current = element;
			} else if (event.isEndElement()) {
				current = current.getParentNode();
			} else if (event.isCharacters() && current != document) {
				current.appendChild(document.createTextNode(event.asCharacters().getData()));
			}
		}
		return document;
	}
}
