/*
 * Encodes one image as GIF through an ImageIO writer, onto a stream that the caller keeps open.
 */
package com.jallavex.dashboard.document.GIF;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image to a stream in the GIF format.
 */
public class GIFEncoder {

	private final BufferedImage image;

	private final OutputStream out;

	/** True to write the rows interlaced. */
	private final boolean interlaced;

	/**
	 * @param image the image to encode
	 * @param out the stream written to; it is not closed
	 * @param interlaced true to write the rows interlaced
	 */
	public GIFEncoder(BufferedImage image, OutputStream out, boolean interlaced) {
		this.image = image;
		this.out = out;
		this.interlaced = interlaced;
	}

	/**
	 * Writes the image.
	 *
	 * @throws IOException if the stream cannot be written
	 */
	public void encode() throws IOException {
		// Takes the first GIF writer ImageIO knows; if there is none, next throws
		// NoSuchElementException.
		final ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		final ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			final ImageWriteParam param = writer.getDefaultWriteParam();
			// For the GIF writer, progressive mode turns interlacing on; MODE_DISABLED writes the
			// rows in order.
			param.setProgressiveMode(interlaced ? ImageWriteParam.MODE_DEFAULT : ImageWriteParam.MODE_DISABLED);
			// Null metadata lets the writer use its defaults.
			writer.write(null, new IIOImage(image, null, null), param);
		} finally {
			writer.dispose();
			// Closing the image stream flushes its cached data to out; the ImageIO cache streams
			// leave the underlying stream open.
			ios.close();
		}
	}
}
