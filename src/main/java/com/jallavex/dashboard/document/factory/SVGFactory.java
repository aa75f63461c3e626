/*
 * Renders a chart into an SVG image document using Batik. The paintable is drawn on an
 * `SVGGraphics2D` backed by a fresh DOM, and the result is streamed as UTF-8 into a byte buffer.
 * The bytes are then wrapped in an `ImageDocument`, which takes the element's id, name and
 * descriptions and the paintable's clickable areas.
 */
package com.jallavex.dashboard.document.factory;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.value.structure.ImageDocument;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

final class SVGFactory extends AbstractImageFactory {

	@Override
	public ImageDocument getImageDocument(I18nElement elt,
			IPaintable paintable, Dimension size, double scale,
			Integer dpi, boolean scaletofit) throws DashboardException {
		try {
			IPaintable p = getPaintable(paintable, size, scale);
			DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();
			org.w3c.dom.Document document = domImpl.createDocument(null, "svg", null);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			try{
				SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
				try{
					// The paintable must be drawn before `stream` is called, because streaming
					// serializes whatever the generator holds at that point.
					p.paint(svgGenerator);
					Writer writer = new OutputStreamWriter(out, "UTF-8");
					// Passing `true` makes Batik write styles as CSS `style` attributes rather
					// than as separate presentation attributes.
					svgGenerator.stream(writer, true );
				}finally{
					// The `finally` block releases the generator even when painting or streaming
					// throws.
					svgGenerator.dispose();
				}
				ImageDocument doc = new ImageDocument();
				doc.setObjectID(elt.getObjectID());
				doc.setName(elt.getName());
				doc.getDescriptionMap().putAll(elt.getDescriptionMap());
				doc.setData(out.toByteArray());
				doc.setContentType("image/svg+xml");
				doc.setAreas(p.getAreas());
				doc.setFileName(elt.getName()+".svg");
				// The GUID is generated from the fully filled document, so this step must stay
				// after every setter.
				doc.setReference(GuidFactory.getInstance().generateGUID(doc));
				return doc;
			}finally{
				out.close();
			}
		} catch (Exception exception) {
			// Any failure, including encoding or I/O errors, is converted by `getException`, so
			// callers only ever see what that method produces.
			throw getException(exception);
		}
	}

}
