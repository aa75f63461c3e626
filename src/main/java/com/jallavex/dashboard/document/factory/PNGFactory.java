/*
 * Renders an IPaintable into an ARGB raster and encodes it as PNG inside an ImageDocument. The
 * override paints the paintable at its own size, then passes the image to the public
 * getImageDocument(BufferedImage, Integer, String). That method encodes the image, records an
 * optional DPI in the PNG pHYs chunk, and fills the name, file name, content type, data and
 * reference. The override then adds the element's ID, descriptions, the paintable's areas and the
 * pixel dimensions.
 */
package com.jallavex.dashboard.document.factory;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.value.structure.ImageDocument;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.NodeList;

final class PNGFactory extends AbstractImageFactory {
    
    /**
     * Name of the JDK's native PNG metadata format, used to read and write the metadata tree.
     */
    private static final String PNG_IMAGEIO_KEY = "javax_imageio_png_1.0";
    /**
     * PNG chunk that stores physical pixel density.
     */
    private static final String PNG_IMAGEIO_PHYS_KEY = "pHYs";

    @Override
    public ImageDocument getImageDocument(I18nElement elt, IPaintable paintable, 
            Dimension size, double scale,
            Integer dpi, boolean scaletofit) throws DashboardException {
        try {
            IPaintable p = getPaintable(paintable, size, scale);
            // The paintable's size is truncated to whole pixels and becomes the raster size.
            final int width = (int)p.getSize().getWidth();
            final int height = (int)p.getSize().getHeight();
            // ARGB keeps transparency wherever the paintable leaves pixels unpainted.
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

            Graphics2D graphics = image.createGraphics();
            try {
                p.paint(graphics);
            } finally {
                graphics.dispose();
            }
            // The name becomes both the document name and the ".png" file name.
            final ImageDocument imageDocument = getImageDocument(image, dpi, elt.getName());
            imageDocument.setObjectID(elt.getObjectID());
            imageDocument.getDescriptionMap().putAll(elt.getDescriptionMap());
            // The paintable's areas are copied so they line up with the width and height set
            // below.
            imageDocument.setAreas(p.getAreas());
            imageDocument.setImageHeight(height);
            imageDocument.setImageWidth(width);
            return imageDocument;
        } catch (Exception e) {
            throw getException(e);
        }
    }
    
    public ImageDocument getImageDocument(BufferedImage image, Integer dpi, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Without a DPI the image goes through ImageIO.write with no density metadata.
            if (dpi != null) {
                final ImageTypeSpecifier type = ImageTypeSpecifier.createFromRenderedImage(image);
                // The first PNG writer able to encode this image type is used; if none exists an
                // IOException is thrown.
                final Iterator<ImageWriter> iter = ImageIO.getImageWriters(type, 
                    "png");
                final ImageWriter writer;
                if (iter.hasNext()) {
                    writer = iter.next();
                } else {
                    throw new IOException("ImageWriter not found.");
                }
                final IIOMetadata metadata = writer.getDefaultImageMetadata(type, null);
                
                IIOMetadataNode root = (IIOMetadataNode)metadata.getAsTree(PNG_IMAGEIO_KEY);
                NodeList nodeList = root.getElementsByTagName(PNG_IMAGEIO_PHYS_KEY);
                IIOMetadataNode node;
                // An existing pHYs node is updated; otherwise one is appended to the tree.
                if (nodeList.getLength() > 0) {
                    node = (IIOMetadataNode)nodeList.item(0);
                } else {
                    node = (IIOMetadataNode)root.appendChild(new IIOMetadataNode(PNG_IMAGEIO_PHYS_KEY));
                }
                // PNG stores density per metre, so dots per inch are multiplied by 100/2.54 and
                // truncated: 96 dpi gives 3779.
                String sdpi = String.valueOf((int)(100.0 * dpi / 2.54));
                node.setAttribute("pixelsPerUnitXAxis", sdpi);
                node.setAttribute("pixelsPerUnitYAxis", sdpi);
                node.setAttribute("unitSpecifier", "meter");
                // The edited tree is merged back into the metadata before writing, or the density
                // would be lost.
                metadata.setFromTree(PNG_IMAGEIO_KEY, root);
        
                ImageOutputStream ios = null;
                try {
                    ios = ImageIO.createImageOutputStream(out);
                    writer.setOutput(ios);
                    writer.write(new IIOImage(image, null, metadata));
                } finally {
                    // The writer is disposed and the stream closed even when writing fails.
                    writer.dispose();
                    if (ios != null) {
                        ios.close();
                    }
                }
            } else {
                ImageIO.write(image, "png", out);
            }
        } finally {
            // The buffer stays readable after close, so toByteArray below still returns the
            // encoded PNG.
            out.close();
        }
        ImageDocument imageDocument = new ImageDocument();
        imageDocument.setName(name);
        imageDocument.setFileName(name + ".png");
        imageDocument.setContentType("image/png");
        imageDocument.setData(out.toByteArray());
        imageDocument.setReference(GuidFactory.getInstance().generateGUID(imageDocument));
        return imageDocument;
    }
}
