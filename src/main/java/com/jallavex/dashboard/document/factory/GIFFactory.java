/*
 * Renders a paintable chart into an in-memory GIF and wraps the bytes in an ImageDocument. The
 * overriding getImageDocument paints onto a white indexed-color image sized by the paintable and
 * hands the pixels to the second getImageDocument, which encodes and names the document. The first
 * then copies the element's id, descriptions, clickable areas and pixel size onto it. Any failure
 * is turned into a DashboardException through getException.
 */
package com.jallavex.dashboard.document.factory;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.document.GIF.GIFEncoder;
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

/**
 * This factory create a GIF from a paintbrush
 *
 */
final class GIFFactory 
	extends AbstractImageFactory
{
	/**
	 * The constructor (package visibility)
	 */
	GIFFactory(){}
	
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
			
			// The size is truncated to whole pixels, so 199.7 becomes 199.
			int width = (int)p.getSize().getWidth();
			int height = (int)p.getSize().getHeight();
		
			// The indexed type limits pixels to a fixed 256-color palette, which fits GIF's
			// indexed format.
			BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_BYTE_INDEXED );
	        Graphics2D graphics = image.createGraphics();
	
			try
			{
				// Filling with white first makes pixels the paintable leaves untouched white
				// rather than palette entry zero.
				graphics.setPaint( Color.WHITE );
				graphics.fillRect( 0, 0, width, height );
		
				p.paint( graphics );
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
	 * Encode the image as a GIF document.
	 */
	public ImageDocument getImageDocument( BufferedImage image, Integer dpi, String name )
		throws IOException
	{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		try
		{
			GIFEncoder encoder = new GIFEncoder( image, out, true );
	        encoder.encode();
		}
		finally
		{
			out.close();
		}
		
        ImageDocument imageDocument = new ImageDocument();
        
        imageDocument.setName( name );
        imageDocument.setFileName( name +".gif" );
        imageDocument.setContentType( "image/gif" );
        imageDocument.setData( out.toByteArray() );
    	// The reference comes from GuidFactory, using the document once its name, type and data
    	// are set.
    	imageDocument.setReference( GuidFactory.getInstance().generateGUID( imageDocument ) );

        return imageDocument;
	}
}
