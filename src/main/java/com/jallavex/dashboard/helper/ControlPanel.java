/*
 * Draws a three-column table of control results onto a Graphics2D: a header row, then for each
 * group a grey summary row followed by one alternately shaded row per control. paint first calls
 * the private init, which loads the icons (SVG through Batik, else a 16x16 PNG) and measures every
 * label to size the left, center and right columns. When a size has been set and the table is
 * wider than it, init also computes a scale factor. Column widths, lineHeight, logoWidth, scale
 * and icons are fields shared by init, paint, drawCategory, drawGravite and drawIcon, so the
 * drawing helpers rely on init having run earlier in the same paint call. Font sizes come from the
 * page layout's getFontSize array: index 2 for header and group rows, index 1 for control rows.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.chart.StrategyMapChart;
import com.jallavex.dashboard.document.factory.PageLayout;
import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.PaintableProperties;
import com.jallavex.dashboard.value.structure.ControlGroup;
import com.jallavex.dashboard.value.structure.ControlResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Document;

/**
 * Affiche un tableau de résultat de contrôles
 * 
 */
public class ControlPanel implements IPaintable {

  /**
   * Liste des groupe de contrôles
   */
  private final List<ControlGroup> groups;
  private final PaintableProperties paintableProperties;
  // mise en page
  private final PageLayout pagelayout;
  // taille par défaut
  private Dimension size = null;
  /**
   * Factor applied to the whole drawing in paint; it stays 1 unless init finds a set size narrower
   * or wider than the measured table.
   */
  private double scale = 1;
  // Marge
  private int space = 1;
  /**
   * Column widths in unscaled pixels, recomputed on every init call from the labels and the group
   * and control texts.
   */
  private int leftWidth = 0;
  private int centerWidth = 0;
  private int rightWidth = 0;
  private int padding = 1;
  // Labels
  private final String controlLabel;
  private final String controlSummaryLabel;
  private final String controlSeverityLabel;
  /**
   * Row height: font height plus padding above and below; for example, a 14 px font gives 16.
   */
  private int lineHeight;

  /**
   * Icons are drawn as squares whose side equals the font height at size index 2.
   */
  private int logoWidth;
  
  /**
   * Liste d'icones
   * 0 - informative
   * 1 - warning
   * 2 - error
   * 3 - info-g
   * 4 - warning-g
   * 5 - error-g
   * 6 - folder-open
   * 7 - task-control
   * 8 - question
   */              
  private Object[] icons = new Object[9];
  /**
   * When true, a set size wider than the table widens the left column to fill it instead of
   * changing the scale.
   */
  private boolean option = true;
  private static final String PATH = "/com/jallavex/dashboard/resources/img/";
  
  /**
   * The three header labels are read once from the Messages bundle for the given locale; a missing
   * key makes getString throw here, at construction.
   */
  public ControlPanel(List<ControlGroup> groups, Locale locale,
                      PageLayout pageLayout) {
    this.pagelayout = pageLayout;
    this.groups = groups;
    paintableProperties = new PaintableProperties();
    
    ResourceBundle lMessageBundle = ResourceBundle.getBundle("com.jallavex.dashboard.resources.Messages",
            locale);
    controlLabel = lMessageBundle.getString("controlPanel.control");
    controlSummaryLabel =lMessageBundle.getString("controlPanel.summary");
    controlSeverityLabel = lMessageBundle.getString("controlPanel.severity");

  }

  /**
   * Initialisation
   */
  @Override
  public void init() {
  }

  /**
   * Calcul du positionnement
   */
  private void init(Graphics2D g2D) {
    Font defaultFont = g2D.getFont();
    // The font is derived from the current one at layout size index 2, so lineHeight and logoWidth
    // match the header and group rows.
    g2D.setFont(defaultFont.deriveFont(
    		(float)this.pagelayout.getFontSize()[2]));
    FontMetrics fontMetrics = g2D.getFontMetrics();
    this.lineHeight = fontMetrics.getHeight() + 2 * this.padding;
    this.logoWidth = fontMetrics.getHeight();

    // One loader, context and builder are shared by all nine SVG icons loaded below.
    UserAgentAdapter userAgent = new UserAgentAdapter();
    DocumentLoader loader = new DocumentLoader(userAgent);
    BridgeContext ctx = new BridgeContext(userAgent, loader);
	GVTBuilder builder = new GVTBuilder();
	
	
	String path = "/com/jallavex/dashboard/resources/img/";
	String[] iconName = new String[] {"info", "warning", "error", "info-g", "warning-g", "error-g", "folder-open",
	"task-control", "question"};

	// Icons are reloaded on every init, that is on every paint; index i matches the order listed
	// on the icons field.
	for (int i = 0; i < 9; i++ ) {
		try {
			String file = new StringBuffer(path).append(iconName[i]).append(".svg").toString();
			Document svgDoc = loader.loadDocument(getURI(file));
			GraphicsNode tmp = builder.build(ctx, svgDoc);	  
			icons[i] = tmp;
	      } catch (Exception e) {// On teste la version png
	    	  // Any failure while loading the SVG, including a null URI or resource, falls back to
	    	  // the PNG variant; if that also fails, the slot keeps its previous value, and
	    	  // drawIcon skips a null icon.
	    	  URL url = getURL(new StringBuffer(path).
	      			  append(iconName[i]).append("-16x16.png").toString());
	    	  try {
	    		  icons[i] = ImageIO.read(url);
	    	  } catch (Exception e1) {
	    	  }
	      }
	}
	


    int lLeftWidth = 0;
    int lCenterWidth = 0;

    // Largeur des lignes de contrôles
    leftWidth = this.getWidth(fontMetrics, controlLabel);
    centerWidth = this.getWidth(fontMetrics, controlSummaryLabel);
    rightWidth = this.getWidth(fontMetrics, controlSeverityLabel);
    // The severity column must hold at least one icon with a space on each side.
    if (space + logoWidth + space > rightWidth) {
      rightWidth = space + logoWidth + space;
    }

    // On parcours les groupes
    for (ControlGroup group : groups) {
      int[] summaryTab = group.getNbControls();
      // Group rows start with a folder icon and spacing before the description.
      lLeftWidth = space + logoWidth + space;
      g2D.setFont(defaultFont.deriveFont(
      		(float)this.pagelayout.getFontSize()[2]));
      fontMetrics = g2D.getFontMetrics();
      lLeftWidth += fontMetrics.stringWidth(group.getDescription());
      if (lLeftWidth > leftWidth) {
        leftWidth = lLeftWidth;
      }
      
      // The summary cell holds three icons, two gaps and the digits of the counts.
      lCenterWidth = logoWidth * 3 + space * 2;
      for (int j = 0; j < summaryTab.length - 1; j++) {
        lCenterWidth += fontMetrics.stringWidth(Integer.toString(summaryTab[j]));
      }
      if (lCenterWidth > centerWidth) {
        centerWidth = lCenterWidth;
      }
      
      g2D.setFont(defaultFont.deriveFont(
      		(float)this.pagelayout.getFontSize()[1]));
      fontMetrics = g2D.getFontMetrics();
      for (ControlResult control : group.getResults()) {
        // Control descriptions are indented by two icon slots: one empty slot and the task-control
        // icon.
        lLeftWidth = (space + logoWidth + space) * 2;
        lLeftWidth += fontMetrics.stringWidth(control.getDescription());
        if (lLeftWidth > leftWidth) {
          leftWidth = lLeftWidth;
        }
      }
    }


    // Example: with a set width of 300 and columns totalling 400, scale becomes 0.75; with no size
    // set, the scale is left as it was.
    Dimension preferredSize = this.size;
    if (preferredSize != null) {
      if (preferredSize.width < leftWidth + centerWidth + rightWidth) {
        this.scale = (double) preferredSize.width
                / (leftWidth + centerWidth + rightWidth);
      } else {
    	if (option) {
    		// The extra width all goes to the left column; the center and right columns keep their
    		// measured widths.
    		leftWidth = preferredSize.width - centerWidth - rightWidth;
    	} else {
    		this.scale = (double) (leftWidth + centerWidth + rightWidth)
                / preferredSize.width;
    	}
      }
    }
    // Restores the caller's font so paint's own save and restore see the original.
    g2D.setFont(defaultFont);
  }

  private int getWidth(FontMetrics fm, String label) {
    // Text width plus one space on each side.
    return fm.stringWidth(label) + 2 * space;
  }

  @Override
  public void paint(Graphics2D graphics2D) {
    // Layout is recomputed before any drawing, so changes to the groups or the size take effect on
    // the next paint.
    init(graphics2D);

    Color savedColor = graphics2D.getColor();
    Stroke savedStroke = graphics2D.getStroke();
    Font savedFont = graphics2D.getFont();

    graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	  	      	RenderingHints.VALUE_ANTIALIAS_ON);

    // The scale is applied to the Graphics2D itself; the color, stroke and font are restored at
    // the end, but this transform is not.
    graphics2D.scale(scale, scale);

    int width = leftWidth + centerWidth + rightWidth;
    float x = 0f, y = 0f;
    // The baseline of each row is the row bottom minus padding and the font descent; it is then
    // advanced by lineHeight for each row.
    float baseline = y + lineHeight - padding;
    
    Color gris = new Color(237,237,237);
    Color gris_clair = new Color(249,249,249);
    
    Font defaultFont = graphics2D.getFont();
    graphics2D.setFont(defaultFont.deriveFont(
    		(float)this.pagelayout.getFontSize()[2]));
    FontMetrics fontMetrics = graphics2D.getFontMetrics();
    baseline -= fontMetrics.getDescent();
    // Header: a grey band with black lines at its top and bottom, and each label centered in its
    // column.
    Rectangle2D rect = new Rectangle2D.Double(0, 0, width, lineHeight);
    graphics2D.setColor(gris);
    graphics2D.fill(rect);
    graphics2D.setColor(Color.BLACK);
    graphics2D.drawLine(0, 0, width, 0);
    graphics2D.drawLine(0, lineHeight - 1, width, lineHeight - 1);
    graphics2D.drawString(
            controlLabel,
            leftWidth / 2 - fontMetrics.stringWidth(controlLabel) / 2,
            baseline);
    graphics2D.drawString(
            controlSummaryLabel,
            leftWidth + centerWidth / 2 - fontMetrics.stringWidth(controlSummaryLabel) / 2,
            baseline);
    graphics2D.drawString(
            controlSeverityLabel,
            leftWidth + centerWidth + rightWidth / 2
            - fontMetrics.stringWidth(controlSeverityLabel) / 2,
            baseline);

    for (ControlGroup group : groups) {
      baseline += lineHeight;
      y += (float) lineHeight;
      int[] summaryTab = group.getNbControls();
      graphics2D.setFont(defaultFont.deriveFont(
    		  		(float)this.pagelayout.getFontSize()[2]));
      fontMetrics = graphics2D.getFontMetrics();
      // Each group row is filled one pixel shorter than lineHeight.
      rect = new Rectangle2D.Double(0, y, width, lineHeight - 1);
      graphics2D.setColor(gris);
      graphics2D.fill(rect);
      graphics2D.setColor(Color.BLACK);

      x = (float) space;
      // drawCategory draws the folder icon, the description, the three counts and the group's
      // severity icon.
      this.drawCategory(graphics2D, group.getDescription(), x, y, summaryTab);
      
      /**
       * Ligne
       */
      graphics2D.setFont(defaultFont.deriveFont(
		  		(float)this.pagelayout.getFontSize()[1]));
      fontMetrics = graphics2D.getFontMetrics();
      // The control row shading restarts with white at each group and alternates between white and
      // light grey.
      Color lineColor = Color.white;
      for (ControlResult control : group.getResults()) {
    	  y += (float) lineHeight;
    	  baseline += lineHeight;
    	  rect = new Rectangle2D.Double(0, y, width, lineHeight);
    	  graphics2D.setColor(lineColor);
    	  graphics2D.fill(rect);
    	  
    	  if (lineColor == Color.white) {
    		  lineColor = gris_clair;
    	  } else {
    		  lineColor = Color.white;
    	  }
    	  
      	  graphics2D.setColor(Color.black);
      	  x = (float) 3 * space + logoWidth; // + space pour le padding
      	  // The task-control icon sits in the second icon slot, offset downward by padding.
      	  this.drawIcon(graphics2D, icons[7], (int)x, (int)y+padding,logoWidth); // + 1 pour le padding
      	  
      	  x = (float) (2 * space + logoWidth) * 2;
      	  graphics2D.setColor(Color.black);
      	  graphics2D.drawString(
      			  control.getDescription(), x, baseline);
      	  //Gravite
      	  x = leftWidth + centerWidth + rightWidth / 2 - logoWidth / 2;
      	  
      	  // The control's calculated value selects the severity icon, centered in the right
      	  // column.
      	  this.drawGravite(graphics2D, control.getCalcValue(), (int)x, (int)y+padding, logoWidth);
      }
    }
    
    graphics2D.setColor(savedColor);
    graphics2D.setStroke(savedStroke);
    graphics2D.setFont(savedFont);
  }

  /**
   * 
   * @param graphics2D Graphics
   * @param icon Object - Image (png) ou GraphicsNode (svg) 
   * @param x int - Coordonnee
   * @param y int - Coordonnee
   * @param logoWidth int - taille de l'icone
   */
  private void drawIcon(Graphics2D graphics2D, Object icon, int x, int y, int logoWidth) {
	  // Slots whose SVG and PNG loads both failed stay null and are simply not drawn.
	  if (icon == null) {
		  return;
	  }
	  if (icon instanceof BufferedImage) {// png
		  // PNG icons are stretched to a logoWidth square with bilinear interpolation.
		  graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		  graphics2D.drawImage(((Image)icon), x, y, logoWidth, logoWidth, null);
	  } else if (icon instanceof GraphicsNode){// svg
			  // The SVG node is painted at the origin, so the graphics is moved to (x, y) and
			  // moved back afterwards.
			  graphics2D.translate(x, y);
		      GraphicsNode gn = (GraphicsNode)icon;
		      Rectangle2D bounds= gn.getGeometryBounds();
		      // Uniform scale from the geometry width; for example, a 32 px wide SVG and a
		      // logoWidth of 16 give a factor of 0.5, with the height scaled by the same factor.
		      double factor=logoWidth/bounds.getWidth();
		      // The transform is set on the shared node, replacing the one from the previous draw.
		      gn.setTransform(AffineTransform.getScaleInstance(factor,factor));
		      gn.paint(graphics2D);
		      graphics2D.translate(-x, -y);
	  }
  }
  
  private void drawCategory(Graphics2D graphics2D, String label, float x, float y, 
		  					int[] summaryTab) {
	  FontMetrics fontMetrics = graphics2D.getFontMetrics();
	  // Same baseline rule as paint: the row bottom minus padding and the font descent.
	  float baseline = y + lineHeight - padding;
	  baseline -= fontMetrics.getDescent(); 
	  drawIcon(graphics2D, icons[6], (int)x, (int)y+padding, logoWidth);
      x += logoWidth + space;
	  graphics2D.setColor(Color.black);
      graphics2D.drawString(label, x, baseline);

      // Icones et label 
      int sumWidth = 3 * logoWidth + 2 * space;
      // The summary width sums the digits of counts 0 to 2 and is then centered in the middle
      // column.
      for (int j = 0; j < 3; j++) {
        sumWidth += fontMetrics.stringWidth(Integer.toString(summaryTab[j]));
      }
      x = leftWidth + centerWidth / 2 
      	- sumWidth / 2;
      
      // Centre
      if (summaryTab[2] != 0) {
    	  // Counts are drawn in the order of indexes 2, 1, 0, with icons 2, 1, 0; a zero count
    	  // uses the grey variant (5, 4, 3).
    	  drawIcon(graphics2D, icons[2], (int)x, (int)y+padding, logoWidth);
      } else {
    	  drawIcon(graphics2D, icons[5], (int)x, (int)y+padding, logoWidth);
      }
      x += (float)logoWidth;
      label = String.valueOf(summaryTab[2]);
      graphics2D.setColor(Color.black);
      graphics2D.drawString(label, x, baseline);
      x += (float)(fontMetrics.stringWidth(label) + space);
      
      if (summaryTab[1] != 0) {
    	  drawIcon(graphics2D, icons[1], (int)x, (int)y+padding, logoWidth);
      } else {
    	  drawIcon(graphics2D, icons[4], (int)x, (int)y+padding, logoWidth);
      }
      x += (float)logoWidth;
      label = String.valueOf(summaryTab[1]);
      graphics2D.setColor(Color.black);
      graphics2D.drawString(label, x, baseline);
      x += (float)(fontMetrics.stringWidth(label) + space);
      
      if (summaryTab[0] != 0) {
    	  drawIcon(graphics2D, icons[0], (int)x, (int)y+padding, logoWidth);
      } else {
    	  drawIcon(graphics2D, icons[3], (int)x, (int)y+padding, logoWidth);
      }
      x += (float)logoWidth;
	  label = String.valueOf(summaryTab[0]);
	  graphics2D.setColor(Color.black);
	  graphics2D.drawString(label, x, baseline);
	  x += (float)(fontMetrics.stringWidth(label) + space);
      
      // A droite>>>
      x = leftWidth + centerWidth + rightWidth / 2 
      	- logoWidth / 2;
      // Index 4 of the counts array selects the group's severity icon.
      drawGravite(graphics2D, summaryTab[4], (int)x, (int)y+padding, logoWidth);
  }
  
  private void drawGravite(Graphics2D graphics2D, int gravite, int x, int y, int logowidth) {
	  // 0, 1 and 2 map to the info, warning and error icons; any other value shows the question
	  // icon.
	  switch (gravite) {
	  		case 0:
	  			drawIcon(graphics2D, icons[0], x, y, logoWidth);
	  			break;
	  		case 1:
	  			drawIcon(graphics2D, icons[1], x, y, logoWidth);
	  			break;
	  		case 2:
	  			drawIcon(graphics2D, icons[2], x, y, logoWidth);
	  			break;
	  		default:
	  			drawIcon(graphics2D, icons[8], x, y, logoWidth);
  }
  }
  /**
   *
   * @return null, aucune zone
   */
  @Override
  public List<IArea> getAreas() {
    // No clickable areas are reported for this panel.
    return null;
  }

  /**
   * @return PaintableProperties propriétés
   */
  public PaintableProperties getPaintableProperties() {
    return paintableProperties;
  }

  /**
   * @see com.jallavex.dashboard.chart.IPaintable#getSize()
   * @return Dimension taille
   */
  @Override
  public Dimension getSize() {
    // Null until setSize is called; init then uses it only to adjust the layout.
    return size;
  }

  /**
   * Affectation de la taille
   * @see com.jallavex.dashboard.chart.IPaintable#setSize(java.awt.Dimension size)
   * @param size taille
   */
  @Override
  public void setSize(Dimension size) {
    this.size = size;
  }

  /**
   * @return int page courante
   */
  public int getCurrentPage() {
    return 0;
  }

  /**
   * Nombre de pages
   * @see com.jallavex.dashboard.chart.IPaintable#getPages()
   * @return nombre de pages
   */
  @Override
  public int getPages() {
    // The whole table is drawn as a single page.
    return 1;
  }

  /**
   * Page courante
   * @see com.jallavex.dashboard.chart.IPaintable#setCurrentPage(int currentPage)
   */
  @Override
  public void setCurrentPage(int currentPage) {
  }
  
  /**
   * Obtention d'une URI Java 
   * @param file chemin de l'icone 
   * @return chemin de l'icone après transformation
   */
  private String getURI(String file) {
	  // Returns the resource URL as a URI string, or null when it does not parse as a URI.
	  try {
		URL url = getURL(file);
		URI uri = new URI(url.toString());
		return uri.toString();
	} catch (URISyntaxException e) {
	}
	return null;
  }
  
  /**
   *
   * @param file emplacement de l'icone
   * @return objet URL
   */
  private URL getURL(String file) {
	  // Icons are looked up on the classpath relative to StrategyMapChart; the absolute path makes
	  // the anchor class only choose the class loader.
	  return StrategyMapChart.class.getResource(file);
  }  
}
