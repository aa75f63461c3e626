package com.jallavex.dashboard.document.factory;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.value.structure.ImageDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.w3c.dom.NodeList;

/**
 * This factory create a JPEG image from a paintbrush
 *
 */
final class JPEGFactory 
	extends AbstractImageFactory
{
    /** The javax imageio jpeg image key of metadata. */
    private static final String JPEG_IMAGEIO_KEY = "javax_imageio_jpeg_image_1.0";

    /** The JPEGvariety key which contains the dpi information. */
    private static final String JPEG_IMAGEIO_VARIETY_KEY = "JPEGvariety";

    /**
     * The JFIF key is inside the JPEGvariety key. This is the node which contains the
     * information.
     */
    private static final String JPEG_IMAGEIO_JFIF_KEY = "app0JFIF";

    /** The quality of image. */
    private float quality = 1f;

	/**
	 * The constructor
	 */
	JPEGFactory(){}
	
	/*
	 * (non-Javadoc)
	 * @see com.jallavex.dashboard.document.factory.AbstractImageFactory#getImageDocument(com.jallavex.dashboard.interfaces.I18nElement, com.jallavex.dashboard.chart.IPaintable, java.awt.Dimension, double, java.lang.Integer, boolean)
	 */
	@Override
	public ImageDocument getImageDocument( I18nElement elt, IPaintable paintable, Dimension size, double scale, Integer dpi, boolean scaletofit )
		throws DashboardException
	{
		try
		{
			IPaintable p = getPaintable( paintable, size, scale );

			int width = (int)p.getSize().getWidth();
			int height = (int)p.getSize().getHeight();
		
			// RGB without alpha matches JPEG, which stores no transparency. The background comes
			// from the white fill below.
			BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_RGB );
	        Graphics2D graphics = image.createGraphics();
	
			try
			{
				graphics.setPaint( Color.WHITE );
				graphics.fillRect( 0, 0, width, height );
		
				p.paint( graphics);
			}
			finally
			{
		        graphics.dispose();
			}
			
	        ImageDocument imageDocument = 
	        	getImageDocument( image, dpi, elt.getName() );
	        
			imageDocument.setObjectID( elt.getObjectID() );
			imageDocument.getDescriptionMap().putAll( elt.getDescriptionMap() );

	        imageDocument.setAreas( p.getAreas() );
	        imageDocument.setImageHeight( height );
	        imageDocument.setImageWidth( width );
	
	        return imageDocument;
		}
		catch( Exception e )
		{
			throw getException( e );
		}
	}

	/**
	 * Encode the image as a JPEG document, with the given resolution if any.
	 */
	public ImageDocument getImageDocument( BufferedImage image, Integer dpi, String name )
		throws IOException
	{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		try
		{
		    // Only this path writes density metadata. Without a dpi, the image is written with
		    // explicit quality instead.
		    if( dpi != null )
		    {
	            final ImageTypeSpecifier type = 
	            	ImageTypeSpecifier.createFromRenderedImage( image );
	            final Iterator<ImageWriter> iter = 
	            	ImageIO.getImageWriters( type, "jpeg" );
	            ImageWriter writer = null;
	
	            // With no writer for this image type, this path throws an IOException. The no-dpi
	            // path below fails in it.next() instead.
	            if( !iter.hasNext() )
	            {
	            	throw new IOException( "ImageWriter not found." );
	            }
	            writer = iter.next();
	
	            final IIOMetadata metadata = 
	            	writer.getDefaultImageMetadata( type, null );
	            // The metadata is edited as the writer's native JPEG tree.
	            final IIOMetadataNode root = 
	            	(IIOMetadataNode)metadata.getAsTree( JPEG_IMAGEIO_KEY );
	
	            // Add the resolution information inside the root node,
	            // reusing the existing nodes when present.
	            final IIOMetadataNode variety = getNode( root, JPEG_IMAGEIO_VARIETY_KEY );
	            // Existing nodes are reused and missing ones are created, so defaults already in
	            // the tree are kept.
	            final IIOMetadataNode jfif = getNode( variety, JPEG_IMAGEIO_JFIF_KEY );
	            final String sdpi = String.valueOf( dpi );
	
	            // 1 = dots per inch; 2 = dots per cm
	            jfif.setAttribute( "resUnits", "1" );
	            // The density is the dpi as text; for example, 300 becomes "300" on both axes.
	            jfif.setAttribute( "Xdensity", sdpi );
	            jfif.setAttribute( "Ydensity", sdpi );
	            // The edited tree must be written back into the metadata before the write, or the
	            // density is lost.
	            metadata.setFromTree( JPEG_IMAGEIO_KEY, root );
	
	            final ImageOutputStream ios = ImageIO.createImageOutputStream( out );
	            try
	            {
	                writer.setOutput( ios );
	                // globalmetadata => null
	                writer.write( new IIOImage( image, null, metadata ) );
	            }
	            finally
	            {
	                writer.dispose();
	                ios.close();
	            }
	
		    }
		    else
		    {
                final Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName( "jpeg" );
                final ImageWriter writer = it.next();
                writer.setOutput( new MemoryCacheImageOutputStream( out ) );
                final ImageWriteParam param = writer.getDefaultWriteParam();
                param.setCompressionMode( ImageWriteParam.MODE_EXPLICIT );
                // A quality of 1 asks for the least lossy compression.
                param.setCompressionQuality( quality );
                final IIOImage img = new IIOImage( image, null, null );
                writer.write( null, img, param );
		    }
		}
		finally
		{
			// Closing a ByteArrayOutputStream has no effect, so the bytes stay readable after
			// this.
			out.close();
		}
		
        ImageDocument imageDocument = new ImageDocument();
        
        imageDocument.setName( name );
        imageDocument.setFileName( name +".jpg" );
        imageDocument.setContentType( "image/jpeg" );
        imageDocument.setData( out.toByteArray() );
    	imageDocument.setReference( GuidFactory.getInstance().generateGUID( imageDocument ) );

        return imageDocument;
	}

    /**
     * Method helper to get the needed node or creates it and add it to the parent.
     * 
     * @param parent the parent node.
     * @param key the needed key.
     * @return the found node or an empty one.
     */
    private IIOMetadataNode getNode( final IIOMetadataNode  parent, 
    						  		 final String           key )
    {
        // getElementsByTagName searches all descendants, so a deeper match is also reused. A new
        // node is always added as a direct child.
        final NodeList nodeList = parent.getElementsByTagName( key );
        IIOMetadataNode node;
        
        if( nodeList.getLength() > 0 )
        {
            node = (IIOMetadataNode) nodeList.item( 0 );
        }
        else
        {
            node = (IIOMetadataNode) parent.appendChild( new IIOMetadataNode( key ) );
        }
        
        return node;
    }
}
