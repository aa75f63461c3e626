package com.axway.sentinel.upgrade.utils;

import com.axway.sentinel.upgrade.web.UpdateException;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the external server API class XMLPatcher (XPath based edits of an XML file), which
 * cannot be had; written from this program's callers. Files are read without namespace
 * processing, so an XPath step names an element by its local name whatever its prefix.
 */
public class XMLPatcher {

	private static final Logger LOG = Logger.getLogger(XMLPatcher.class);

	private XMLPatcher() {
	}

	/**
	 * Sets an attribute on the element found at the XPath in the file.
	 */
	public static void addAttribute(String file, String xpath, String name, String value) throws UpdateException {
		try {
			Document document = parse(new File(file));
			Node node = find(document, xpath);
			if (!(node instanceof Element) || value == null) {
				throw new UpdateException("Cannot set " + name + " on " + xpath + " in " + file);
			}
			((Element) node).setAttribute(name, value);
			save(document, new File(file));
		} catch (UpdateException e) {
			throw e;
		} catch (Exception e) {
			throw new UpdateException(e);
		}
	}

	/**
	 * Returns the node found at the XPath in the file, or null.
	 */
	public static Node getNode(String file, String xpath) {
		try {
			return find(parse(new File(file)), xpath);
		} catch (Exception e) {
			LOG.warn(e);
			return null;
		}
	}

	/**
	 * Removes the nodes found at the XPath from the file.
	 */
	public static void removeNode(File file, String xpath) {
		try {
			Document document = parse(file);
			NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document,
					XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++) {
				nodes.item(i).getParentNode().removeChild(nodes.item(i));
			}
			save(document, file);
		} catch (Exception e) {
			LOG.warn(e);
		}
	}

	/**
	 * Appends the XML fragment as a child of the element found at the XPath in the file.
	 */
	public static void patchWithNewTag(String file, String xpath, String tag) throws UpdateException {
		if (tag == null || tag.isEmpty()) {
			return;
		}
		try {
			Document document = parse(new File(file));
			Node node = find(document, xpath);
			if (node == null) {
				throw new UpdateException("Not found " + xpath + " in " + file);
			}
			Document fragment = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader("<fragment>" + tag + "</fragment>")));
			for (Node child = fragment.getDocumentElement().getFirstChild(); child != null; child = child
					.getNextSibling()) {
				node.appendChild(document.importNode(child, true));
			}
			save(document, new File(file));
		} catch (UpdateException e) {
			throw e;
		} catch (Exception e) {
			throw new UpdateException(e);
		}
	}

	private static Document parse(File file) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(file);
	}

	private static Node find(Document document, String xpath) throws Exception {
		return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODE);
	}

	private static void save(Document document, File file) throws Exception {
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
	}
}
