/*
 * Resolves external entities from class-path resources that sit next to this class, matched by the
 * last path segment of the system id. Returning null hands the entity back to the parser's default
 * resolution.
 */
package com.jallavex.dashboard.util.xml;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Entity resolver of the program's XML readers: an entity whose file is among the program's
 * resources (in this package) is read from there; any other is left to the parser.
 */
public class JallavexResolver implements EntityResolver {

	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		if (systemId == null) {
			return null;
		}
		// A system id ending in /dtd/report.dtd looks up report.dtd; with no slash, lastIndexOf
		// gives -1, so the whole id is used.
		String fileName = systemId.substring(systemId.lastIndexOf('/') + 1);
		InputStream in = JallavexResolver.class.getResourceAsStream(fileName);
		if (in == null) {
			return null;
		}
		InputSource source = new InputSource(in);
		// The given ids are kept on the source so that relative references inside the entity
		// resolve against the original system id.
		source.setPublicId(publicId);
		source.setSystemId(systemId);
		return source;
	}
}
