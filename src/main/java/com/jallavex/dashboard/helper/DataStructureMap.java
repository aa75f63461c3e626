package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.data.BeanQueryStar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.Locale;

/**
 * Data Structure Map radiale.<br>
 * Génère une map à partir d'un {@link BeanQueryStar}.
 * Cette Map est de type radiale (graphiquement, les tables sont rangées sur des
 * ronds concentriques).
 * 
 */
public class DataStructureMap extends AbstractDataStructureMap {

  /**
   * Bounding box of all tables in coordinates centred on the root. It starts at the origin and is
   * only ever widened.
   */
  protected Point leftTop = new Point();
  protected Point rightBottom = new Point();

  /** Ecart entre les tables (coefficient) */
  private int coef;
  /** Rayon */
  private int rayon;

  public DataStructureMap(BeanQueryStar queryStar, int nbDisplayField,
          int coef, boolean primaryKey, boolean foreignKey,
          boolean aFields, Locale locale) {
    super(queryStar, nbDisplayField,
            primaryKey, foreignKey, aFields, locale);
    this.coef = coef;
  }
  
  public DataStructureMap(BeanQueryStar queryStar, Locale locale) {
    // Defaults: 10 displayed fields, coef 100 (radius equal to the largest table's diagonal), the
    // first two flags false, the third true.
    this(queryStar, 10, 100, false, false, true, locale);
  }

  @Override
  public void init() {
    tableRep.refresh();
    // Rayon : diagonale de la plus grande table, pondérée par coef (en %)
    rayon = (int) (Math.sqrt(maxHeight * maxHeight + maxWidth * maxWidth) * coef / 100);

    // With rayon at, for example, 500 (a 300 x 400 largest table at coef 100), ring k lies at
    // distance 500·k. The root gets the full circle, centred on angle 0, which points straight up.
    calcPosition(tableRep, 0, 0, 2 * Math.PI);
    
    // Box extent plus 2 pixels. The origin is always inside the box.
    size = new Dimension(
            rightBottom.x - leftTop.x + 2,
            rightBottom.y - leftTop.y + 2);
  }

  /**
   * Parcourt les différentes tables et positionne les objets.
   * @param tableRep objet à traiter
   * @param level niveau
   * @param angleAvg angle moyen (position de la table)
   * @param angleExt étendue angulaire disponible
   */
  private void calcPosition(TableRep tableRep, int level, double angleAvg,
          double angleExt) {
    // Nombre d'enfant de cet objet
    int nbChild = tableRep.getChildTableRepList().size();

    // The root table is centred on the origin.
    if (level == 0) {// Centrage de la table initale
      tableRep.setPosition(new Point(0, 0));
      if (leftTop.x > -tableRep.getSize().width / 2) {
        leftTop.x = -tableRep.getSize().width / 2;
      }
      if (leftTop.y > -tableRep.getSize().height / 2) {
        leftTop.y = -tableRep.getSize().height / 2;
      }
      if (rightBottom.x < tableRep.getSize().width / 2) {
        rightBottom.x = tableRep.getSize().width / 2;
      }
      if (rightBottom.y < tableRep.getSize().height / 2) {
        rightBottom.y = tableRep.getSize().height / 2;
      }
    } else {// Positionnement sur la couronne (level=1,...,n)
      // Start straight up at distance rayon*level, then rotate by angleAvg. With y pointing down,
      // positive angles turn clockwise.
      Point lPoint = new Point(0, -rayon * level);
      AffineTransform lAT = AffineTransform.getRotateInstance(angleAvg);
      lAT.transform(lPoint, lPoint);// définition du point d'application

      tableRep.setPosition(lPoint);
      if (leftTop.x > lPoint.x - tableRep.getSize().width / 2) {
        leftTop.x = lPoint.x - tableRep.getSize().width / 2;
      }
      if (leftTop.y > lPoint.y - tableRep.getSize().height / 2) {
        leftTop.y = lPoint.y - tableRep.getSize().height / 2;
      }
      if (rightBottom.x < lPoint.x + tableRep.getSize().width / 2) {
        rightBottom.x = lPoint.x + tableRep.getSize().width / 2;
      }
      if (rightBottom.y < lPoint.y + tableRep.getSize().height / 2) {
        rightBottom.y = lPoint.y + tableRep.getSize().height / 2;
      }
    }

    // On agit de même pour chacun des enfants
    for (int i = 0; i < nbChild; i++) {
      TableRep lTableRep = tableRep.getChildTableRepList().get(i);
      // Children split the parent's sector evenly, each centred in its own slice. For example, 4
      // children of the root (centre 0, extent 2π) sit at -3π/4, -π/4, π/4 and 3π/4, each with
      // extent π/2.
      calcPosition(lTableRep, level + 1,
              angleAvg - angleExt / 2 + (i + 0.5) * angleExt / nbChild,
              angleExt / nbChild);
    }
  }

	/* (non-Javadoc)
   * @see com.jallavex.dashboard.helper.AbstractDataStructureMap#paint(java.awt.Graphics2D)
   */
  @Override
	public void paint(Graphics2D graphics2D) {
  	graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
		        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	        RenderingHints.VALUE_ANTIALIAS_ON);				

    if (backColor != null) {
		  graphics2D.setColor(backColor);
		  // The background fills the whole size before the translation below.
		  graphics2D.fillRect(0, 0, size.width, size.height);
		}
		
		// Shift so the box's top-left corner lands at (0,0).
		graphics2D.translate(-leftTop.x, -leftTop.y);
		graphics2D.setColor(Color.black);
		tableRep.paint(graphics2D);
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
    return 1;
  }

  /**
   * Page courante
   * @see com.jallavex.dashboard.chart.IPaintable#setCurrentPage(int currentPage)
   */
  @Override
  public void setCurrentPage(int currentPage) {
  }

}
