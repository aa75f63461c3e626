/*
 * Chooses and runs the image factory for an output format: getInstance returns a factory object,
 * the static getImageDocument encodes an existing BufferedImage directly, and subclasses implement
 * the paintable-based getImageDocument. Subclasses share getException for error wrapping and
 * getPaintable for scaling, sizing and initialising what they draw.
 */
package com.jallavex.dashboard.document.factory;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.chart.ScalePaintableWrapper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.interfaces.OutputFormat;
import com.jallavex.dashboard.value.structure.ImageDocument;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class AbstractImageFactory {
	
	/**
	 * Any format without its own case, PNG included, gets a PNGFactory; a null format throws
	 * NullPointerException from the switch.
	 */
	public static AbstractImageFactory getInstance(final OutputFormat format) {
		final AbstractImageFactory instance;
		switch (format) {
		case JPEG:
		  instance = new JPEGFactory(); break;
		case GIF:
			instance = new GIFFactory(); break;
		case SVG:
		  instance = new SVGFactory(); break;
		case PDF:
		  instance = new PDFiTextFactory(); break;
		case PNG:
		default:
			instance = new PNGFactory(); break;
		}
		return instance;
	}
	
	public static ImageDocument getImageDocument(final OutputFormat format, final BufferedImage bufferedImage, final String imageMap ) throws IOException {
		ImageDocument doc = null;
		// Only JPEG and GIF have cases here, so SVG and PDF fall to default and come out as PNG;
		// each call passes null as the second argument.
		switch (format) {
		case JPEG:
		  doc = new JPEGFactory().getImageDocument(bufferedImage, null, imageMap); 
		  break;
		case GIF:
			doc = new GIFFactory().getImageDocument(bufferedImage, null, imageMap); 
			break;
		case PNG:
		default:
			doc = new PNGFactory().getImageDocument(bufferedImage, null, imageMap); 
			break;
		}
		
		return doc;
	}
	
	public abstract ImageDocument getImageDocument(I18nElement document, IPaintable paintable, Dimension size, double factor, Integer dpi, boolean drawOnBuffer) throws DashboardException;

	
	protected  DashboardException getException(final Exception e) {
		if (e instanceof DashboardException) return (DashboardException) e;
		final Logger log = LogManager.getLogger(getClass());
		log.error(e);
		if (e instanceof HeadlessException) {
			return new DashboardException(e, "Missing -Djava.awt.headless=true JVM option ?"); 
		} else {
			return new DashboardException(e);
		}
	}
	
	protected IPaintable getPaintable(final IPaintable paintable, final  Dimension size, final double factor) {
		final IPaintable object;
		// Exact comparison: only a factor of exactly 1.0 skips the wrapper, so 2.0 or 1.0000001
		// both wrap the paintable.
		if (factor == 1.0) {
			object = paintable;
		} else {
			object = new ScalePaintableWrapper(paintable, factor);
		}
		// The size goes to the object that is returned, the wrapper when one was made, and is set
		// before init is called on it.
		if (size != null) {
			object.setSize(size);
		}
		object.init();
		return object;
	}

}
