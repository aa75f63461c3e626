/*
 * Draws three header and three footer boxes on every page of a PDF that iText writes, through its
 * page events. The constructor formats the date, time and version strings once. onOpenDocument
 * must run before any page ends: it lays out the six areas side by side from the left margin and
 * loads each one's text, image or template. onEndPage paints all six with the current page number,
 * and onCloseDocument writes the final count into the page-total templates. Every Area draws on
 * the writer's shared direct content, and getImageBundle resolves image names against the layout's
 * theme.
 */
package com.jallavex.dashboard.document.factory;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.value.data.BeanPageLayout;
import com.jallavex.dashboard.value.data.BeanThemeDefinition;
import com.jallavex.dashboard.value.data.ThemeImageBundle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Define the event for header and footer. This implementation is not much
 * generic, and let as advantages that we can use fast methods and that is
 * easily upgradable at header/footer level.
 *
 */
public class DocumentPageEvent
	extends PdfPageEventHelper
{
    /** The log. */
    private static Logger log = LogManager.getLogger( DocumentPageEvent.class );

	/**
	 * Direct content of the writer, captured in onOpenDocument and handed to every Area so they
	 * all draw on the same layer.
	 */
	private PdfContentByte cb;
	/**
	 * Slots 0 to 2 are the headers and 3 to 5 the footers, each row from left to right; onEndPage
	 * and onCloseDocument walk all six.
	 */
	private Area[] area;
	private String date;
    private String dateTime;
	private String time;
	private String jallavexVersion;
	private PageLayout pageLayout;
	
	/**
	 * Constructor
	 * @param pageLayout PageLayout
	 * @param locale Locale
	 */
	public DocumentPageEvent(PageLayout pageLayout, Locale locale )
	{
		this.pageLayout = pageLayout;
		area = new Area[6];

		// One timestamp is taken here, so every page of the document shows the same date and time
		// however long writing takes.
		Date currentDate = new Date();
		
        // Format dates.
    	try
    	{
			date = DateFormat.getDateInstance( DateFormat.SHORT, locale ).format( currentDate );
    		dateTime = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT, locale ).format( currentDate );
			time = DateFormat.getTimeInstance( DateFormat.SHORT, locale ).format( currentDate );
			jallavexVersion = pageLayout.getJallavexVersion();
    	}
    	catch( Exception e )
    	{
    		// A failure only logs, so any string not yet set stays null.
    		log.error( e );
    	}
	}
	
	/**
	 * Open the document
	 */
	public void onOpenDocument( PdfWriter writer, Document document )
	{
		cb = writer.getDirectContent();
		
		// Running x positions in points, index 0 for headers and 1 for footers; each area starts
		// where the previous one ended, so a 36 pt left margin and header widths of 100, 200 and
		// 100 pt put the headers at x 36, 136 and 336.
		float[] posX = new float[] { 
				pageLayout.unitToPt( pageLayout.getLeftMargin() ), 
				pageLayout.unitToPt( pageLayout.getLeftMargin() ) 
				};
		// PDF y grows upward from the bottom edge, so the header row's bottom edge is the page
		// height less the top margin and the header height, while the footer row sits directly on
		// the bottom margin.
		float[] posY = new float[] { 
				pageLayout.unitToPt( 
						pageLayout.getPageHeight() 
						- pageLayout.getTopMargin() 
						- pageLayout.getHeaderHeight() ),
				pageLayout.unitToPt( 
						pageLayout.getBottomMargin() ) };
		
		// Create headers and footers.
		for( int i = 0; i < 6; i++ )
		{
			// Each slot has its own try, so a bad definition leaves only that area incomplete
			// while the others are still built.
			try
			{
				BeanPageLayout.Content content;
				
				if( i < 3 )
				{
					content = pageLayout.getHeaderContent( i );
					// After the shift down by one, 1 centers and 2 right-aligns in getPosX, and
					// any other value aligns left.
					int align = content.getFont().getTextAlign() - 1;
					
					// Headers are top aligned.
					area[i] = new Area( cb, content.getType(), align, 0 );
				}
				else
				{
					content = pageLayout.getFooterContent( i - 3 ); 
					int align = content.getFont().getTextAlign() - 1;
							
					// Footers are bottom aligned.
					area[i] = new Area( cb, content.getType(), align, 2 );
				}
				
				Area a = area[i];
				
				a.setFont( PDFiTextHelper.getFont( content.getFont(), pageLayout.getFontSize() ) );
				a.setBaseFont( PDFiTextHelper.getBaseFont( content.getFont() ) );
				// The back color is a hex RGB string, for example FFFFFF giving 16777215, white; a
				// null or non-hex value throws here, before setBounds, so that area keeps empty
				// bounds and paint skips it.
				int color = Integer.parseInt( content.getFont().getBackColor(), 16 );
				a.setBackColor( new Color( color ) );
				
				if( i < 3 )
				{
					// The box spans this header's width and the full header height, and the
					// running x then advances by that width for the next header.
					a.setBounds( posX[0], posY[0], pageLayout.unitToPt( pageLayout.getHeaderWidth( i ) ), pageLayout.unitToPt( pageLayout.getHeaderHeight() ) );
					posX[0] += pageLayout.unitToPt( pageLayout.getHeaderWidth( i ) );
				}
				else
				{
					// Footers mirror the headers along the bottom margin, using the footer widths
					// and height.
					a.setBounds( posX[1], posY[1], pageLayout.unitToPt( pageLayout.getFooterWidth( i - 3 ) ), pageLayout.unitToPt( pageLayout.getFooterHeight() ) );
					posX[1] += pageLayout.unitToPt( pageLayout.getFooterWidth( i - 3 ) );
				}
				
				// Define the content of the area.
				switch( content.getType() )
				{
					case FIXED:
						a.setTextContent( content.getContent() );
						break;
			
					case PAGENUM_TOTAL:
						// An empty 50 by 50 pt template stands in for the page total; paint places
						// it on every page, and it is written only in onCloseDocument, once the
						// final count is known.
						a.setTemplate( cb.createTemplate( 50, 50 ) );
						break;
			
					case VERSION:
						a.setTextContent( jallavexVersion );
						break;
			
					case DATE_TIME:
						a.setTextContent( dateTime );
						break;
			
					case DATE:
						a.setTextContent( date );
						break;
			
					case TIME:
						a.setTextContent( time );
						break;
			
					case SVG:
					case IMAGE:
						Rectangle2D bounds = a.getBounds();
						// The content holds the image name; with no theme or an unknown name the
						// bundle is null and the area shows only its background.
						ThemeImageBundle bundle = getImageBundle( content.getContent() );
						
						if( bundle != null )
						{
							// If we have full definition of vector image, use it.
							if( bundle.getVectorImage() != null )
							{
								// A vector entry without data falls back to the raster bitmaps in
								// the else branch.
								if( bundle.getVectorImage().getData() != null )
								{
									UserAgentAdapter userAgent = new UserAgentAdapter();
									DocumentLoader loader = new DocumentLoader( userAgent );
									BridgeContext ctx = new BridgeContext( userAgent, loader );
									GVTBuilder builder = new GVTBuilder();
									// Batik's loader reads from a URI, so the SVG bytes are first
									// written to a temporary file, which the outer finally deletes
									// whether or not parsing succeeds.
									File tmpFile = File.createTempFile( GuidFactory.getInstance().generateGUID( bundle ), null );
		
									try
									{
										FileOutputStream fos = new FileOutputStream( tmpFile );
										
										try
										{
											byte[] data = bundle.getVectorImage().getData();
											
											fos.write( data, 0, data.length );
										}
										finally
										{
											fos.close();
										}
										
										org.w3c.dom.Document doc = loader.loadDocument( tmpFile.toURI().toString() );
										GraphicsNode mySvg = builder.build( ctx, doc );
										// The bounds of the built graphics tree give the SVG's
										// natural size before scaling.
										Rectangle2D bound = mySvg.getBounds();
										double width = bound.getWidth();
										double height = bound.getHeight();
		
										// Ratio image
										if( width > bounds.getWidth() )
										{
											// An oversized image is fitted to the width first and
											// then, if still too tall, to the height, each step
											// keeping the aspect ratio and leaving a 2 pt margin:
											// a 200 by 50 SVG in a 100 by 40 box becomes 25 tall,
											// then 98 by 23.
											height = height * ( bounds.getWidth() / width );
											width = bounds.getWidth() - 2;
											height = height - 2;
										}
										if( height > bounds.getHeight() )
										{
											width = width * ( bounds.getHeight() / height );
											height = bounds.getHeight() - 2;
											width = width - 2;
										}
										
										// The scale factors map the natural size onto the fitted
										// one, 98/200 = 0.49 and 23/50 = 0.46 in that example, and
										// the template is created at exactly the fitted size.
										double scalex = width / bound.getWidth();
										double scaley = height / bound.getHeight();
			
										AffineTransform at = new AffineTransform(scalex, 0, 0, scaley, 0, 0 );
			
										PdfTemplate template = cb.createTemplate( (float)width, (float)height );
										// The graphics object writes PDF drawing operators into
										// the template, so the SVG stays vector rather than
										// becoming a bitmap.
										Graphics2D svgG2D = template.createGraphics( (float)width, (float)height );
			
										try
										{
											// Apply the scaling transform.
											svgG2D.setTransform(at);
			
											// Draw the svg vector
											mySvg.paint(svgG2D);
										}
										finally
										{
											svgG2D.dispose();
										}
										
										a.setTemplate( template );
										// setSize computes the aligned origin of the template, and
										// paint uses it unchanged because no text case runs for
										// image areas.
										a.setSize( width, height );
									}
									finally
									{
										tmpFile.delete();
									}
								}
								else
								{
									// Try the high dpi image, then the low dpi one
									byte[] data = null;
									
									// The fallback prefers the high resolution bytes and uses the
									// low resolution ones only when the high slot is absent or has
									// no data.
									if( bundle.getHighDpiImage() != null )
									{
										data = bundle.getHighDpiImage().getData();
									}
									
									if( ( data == null ) && ( bundle.getLowDpiImage() != null ) )
									{
										data = bundle.getLowDpiImage().getData();
									}
									
									if( data != null )
									{
										// iText detects the image format from the bytes
										// themselves.
										Image image = Image.getInstance( data );
	
										// Ratio image
										double width = image.getPlainWidth();
										double height = image.getPlainHeight();
		
										// This is the same width-then-height fit as the vector
										// case, without the margin: a 300 by 100 image in a 150 by
										// 40 box becomes 150 by 50, then 120 by 40.
										if( width > bounds.getWidth() )
										{
											height = height * ( bounds.getWidth() / width );
											width = bounds.getWidth();
										}
										if( height > bounds.getHeight() )
										{
											width = width * ( bounds.getHeight() / height );
											height = bounds.getHeight();
										}
		
										// Size and position are fixed once here, and paint adds
										// the same Image on each page.
										a.setImage( image, width, height );
									}
								}
							}
							else
							{
								// Try the high dpi image, then the low dpi one
								byte[] data = null;
								
								// The same raster fallback applies when the bundle has no vector
								// image at all.
								if( bundle.getHighDpiImage() != null )
								{
									data = bundle.getHighDpiImage().getData();
								}
								
								if( ( data == null ) && ( bundle.getLowDpiImage() != null ) )
								{
									data = bundle.getLowDpiImage().getData();
								}
								
								if( data != null )
								{
									Image image = Image.getInstance( data );
	
									// Ratio image
									double width = image.getPlainWidth();
									double height = image.getPlainHeight();
	
									if( width > bounds.getWidth() )
									{
										height = height * ( bounds.getWidth() / width );
										width = bounds.getWidth();
									}
									if( height > bounds.getHeight() )
									{
										width = width * ( bounds.getHeight() / height );
										height = bounds.getHeight();
									}
	
									a.setImage( image, width, height );
								}
							}
						}
						break;
						
					default:
						break;
				}
			}
			catch( Exception e )
			{
				log.error( e );
			}
		}
	}

	/**
	 * On end page.
	 */
	public void onEndPage( PdfWriter writer, Document document )
	{
		try
		{
			for( int i = 0; i < 6; i++ )
			{
				area[i].paint( writer.getPageNumber() );
			}
		} 
		catch( Exception e ) 
		{
			log.error( e );
		}
	}

	/**
	 * Close the document.
	 */
	public void onCloseDocument( PdfWriter writer, Document document )
	{
		try
		{
			for( int i = 0; i < 6; i++ )
			{
				// When the document closes, the writer's counter is one past the last page, hence
				// the minus one. Only PAGENUM_TOTAL areas with a template react, and because that
				// one template was placed on every page, every page shows this total.
				area[i].setNbPage( writer.getPageNumber() - 1 );
			}
		} 
		catch( Exception e ) 
		{
			log.error( e );
		}
	}

    /**
     * Resolves a content name to a theme image: the literal name logo selects the theme's logo,
     * and any other name is matched against the image list in order, with the first equal name
     * winning. No theme, an empty list or no match returns null.
     */
    private ThemeImageBundle getImageBundle( String content )
    {
    	BeanThemeDefinition theme = pageLayout.getTheme();
    	
    	if( theme == null )
    	{
    		return null;
    	}
    	
    	if( "logo".equals( content ) )
    	{
    		return theme.getLogo();
    	}
    	
    	List<ThemeImageBundle> imageList = theme.getImageList();
    	
    	if( imageList == null || imageList.isEmpty() )
    	{
    		return null;
    	}
    	
    	for( ThemeImageBundle tb : imageList )
    	{
    		if( tb.getName().equals( content ) )
    		{
    			return tb;
    		}
    	}
    	
    	return null;
    }

    /**
     * One header or footer slot: its bounds in points, its alignment codes, and whichever text,
     * image or template its content type uses, all drawn onto the shared direct content by paint.
     */
    private static class Area
    {
		private final PdfContentByte cb;
    	private final BeanPageLayout.ContentType contentType;
    	private String textContent;
    	private Image image;
    	private Font font;
    	private Color backColor;
    	private PdfTemplate template;
    	private BaseFont baseFont;
    	/**
    	 * The bounds start at zero size, so an area whose setup failed before setBounds is skipped
    	 * by paint.
    	 */
    	private Rectangle2D bounds = new Rectangle2D.Float();
    	/**
    	 * The template's origin is set by setSize for vector images, recomputed by paint for text,
    	 * and moved past the page-number text for page totals.
    	 */
    	private double posX;
    	private double posY;
        private final int horizontalAlign;
        private final int verticalAlign;
		
		/**
		 * Constructor
		 * @param cb
		 * @param contentType
		 * @param horizontalAlignment
		 * @param verticalAlignment
		 */
		public Area( PdfContentByte cb, BeanPageLayout.ContentType contentType, int horizontalAlignment, int verticalAlignment )
		{
			this.cb = cb;
			this.contentType = contentType;
			this.horizontalAlign = horizontalAlignment;
			this.verticalAlign = verticalAlignment;
		}
		
		/**
		 * Set the template for label image or text
		 * @param template PdfTemplate
		 */
		public void setTemplate( PdfTemplate template )
		{
			this.template = template;
		}
		
		/**
		 * Set the image
		 * @param image Image
		 */
		public void setImage( Image image, double width, double height )
		{
			image.scaleAbsolute( (float)width, (float)height );
			// The position is truncated to whole points, so 36.8 becomes 36.
			image.setAbsolutePosition( (int)getPosX( width ), (int)getPosY( height ) );
				
			this.image = image;
		}

		/**
		 * Set the text content
		 * @param textContent String
		 */
		public void setTextContent( String textContent )
		{
			this.textContent = textContent;
		}
	
		/**
		 * Get the content type
		 * @return ContentType
		 */
		public BeanPageLayout.ContentType getContentType()
		{
			return this.contentType;
		}
	
		/**
		 * Set the font
		 * @param font Font
		 */
		public void setFont( Font font )
		{
			this.font = font;
		}
	
		/**
		 * Set the base font
		 * @param baseFont BaseFont
		 */
		public void setBaseFont( BaseFont baseFont )
		{
			this.baseFont = baseFont;
		}
		
		/**
		 * Set the bounds
		 * @param x float
		 * @param y float
		 * @param w float
		 * @param h float
		 */
		public void setBounds( float x, float y, float w, float h )
		{
			this.bounds.setRect( x, y, w, h );
		}
		
		/**
		 * Get the bounds 
		 * @return Rectangle2D
		 */
		public Rectangle2D getBounds()
		{
			return this.bounds;
		}
	
		/**
		 * Get the back color
		 * @return Color
		 */
		public Color getBackColor()
		{
			return backColor;
		}
		
		/**
		 * Set the back-color
		 * @param backColor Color
		 */
		public void setBackColor( Color backColor )
		{
			this.backColor = backColor;
		}
		
		
		/**
		 * Set the size
		 * @param width double
		 * @param height
		 */
		public void setSize( double width, double height )
		{
			posX = getPosX( width );
			posY = getPosY( height );
		}
		
	    /**
	     * Get the X position according to the dimension of the object.
	     * @param contentWidth double
	     * @return X position
	     */
	    private double getPosX( double contentWidth )
	    {
	        // For example, bounds at x 400 and 100 wide with content 20 wide give 440 when
	        // centered, 480 when right-aligned and 400 when left-aligned.
	        switch( horizontalAlign )
	        {
	            case 1: // Center
	                return bounds.getX() + ( bounds.getWidth() - contentWidth ) / 2d;
	
	            case 2: // Right
	                return bounds.getX() + bounds.getWidth() - contentWidth;
	
	            default: 
	            	return bounds.getX();
	        }
	    }
	
	    /**
	     * Get the Y position according to the dimension of the object.
	     * @param contentHeight double
	     * @return Y position
	     */
	    private double getPosY( double contentHeight )
	    {
	        // Code 2 puts content on the bottom edge and 1 centers it. Any other value, including
	        // the 0 used for headers, puts the content's top on the box's top edge: y 700, height
	        // 40 and content 10 give 730.
	        switch( verticalAlign )
	        {
            case 1: // Center
                return bounds.getY() + ( bounds.getHeight() - contentHeight ) / 2d;

            case 2: // Bottom
                return bounds.getY();

            default: 
            	return bounds.getY() + bounds.getHeight() - contentHeight;
	        }
	    }
	    
	    /**
	     * Set the number of pages if the type is number of pages.
	     * @param nbPage int the number of pages.
	     */
	    public void setNbPage( int nbPage )
	    {
	    	// This runs once, at close. The text goes at the template's origin, and paint places
	    	// the template just after the slash, so the total reads on from it.
	    	if( ( getContentType() == BeanPageLayout.ContentType.PAGENUM_TOTAL ) && ( template != null ) )
	    	{
				template.beginText();
	            template.setFontAndSize( baseFont, font.getSize() );
	            template.showText( String.valueOf( nbPage ) );
	            template.endText();
	    	}
	    }
	    
	    /**
	     * Paint only if the bound is not empty.
	     * @param pageNumber int
	     */
	    public void paint( int pageNumber )
		{
	    	try
	    	{
	    		// A zero width or height means the slot is unused or its setup failed, so nothing
	    		// is drawn, not even the background.
	    		if( ( bounds.getWidth() == 0 ) || ( bounds.getHeight() == 0 ) )
	    		{
	    			return;
	    		}

	    		// Fill the background rectangle with the back color.
	    		cb.rectangle( (float)bounds.getX(), (float)bounds.getY(), (float)bounds.getWidth(), (float)bounds.getHeight() );
				// The background is filled on every page before the content, so the content lands
				// on top of it.
				cb.setColorFill( getBackColor() );
				cb.fill();
	
				switch( getContentType() )
		        {
					case IMAGE:
						if( image != null )
						{
							cb.addImage( image );
						}
						break;
	
		            case PAGENUM:
						// This case falls through: the page number becomes the text and is then
						// drawn like the other text types.
						textContent = String.valueOf( pageNumber );
		            case FIXED:
		            case VERSION:
		            case DATE_TIME:
		            case TIME:
		            case DATE:
						cb.beginText();
						float width = baseFont.getWidthPoint( textContent, font.getSize() );
						posX = getPosX( width );
						// Passing the font size as the content height puts the baseline one font
						// size below the top for headers and on the bottom edge for footers.
						posY = getPosY( font.getSize() );
		                cb.setFontAndSize( baseFont, font.getSize() );
						cb.setTextMatrix( (float)posX, (float)posY );
						cb.setColorFill( font.getColor() );
		                cb.showText( textContent );
						cb.endText();
		                break;
	
		            case PAGENUM_TOTAL:
						textContent = String.valueOf( pageNumber ) + '/';
	
						cb.beginText();
	
						// Only the "n/" part is measured, and twice that width is reserved on the
						// guess that the total is about as wide. Right-aligned in a box at x 400
						// that is 100 wide, a 10 pt wide "3/" starts at 480 and the total's
						// template at 490.
						width = baseFont.getWidthPoint( textContent, font.getSize() );
						posX = getPosX( 2 * width );
						posY = getPosY( font.getSize() );
		                cb.setFontAndSize( baseFont, font.getSize() );
						cb.setTextMatrix( (float)posX, (float)posY );
						cb.setColorFill( font.getColor() );
			
		                cb.showText( textContent );
						cb.endText();
		                posX += width;
		                break;
			            	
					default:
						break;
	        	}
	
				// Templates are set only for page-total areas and for vector images.
				if( template != null )
				{
					cb.addTemplate( template, (float)posX, (float)posY );
				}
			}
			catch( Exception e )
			{
				log.error( e );
			}
		}
    }
}
