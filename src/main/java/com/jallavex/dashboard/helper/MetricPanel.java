/*
 * Draws a three-column table onto a Graphics2D: a metric label column, a summary-count column and
 * a severity column, with one row each for every perspective, its objectives and each objective's
 * metric results. paint first runs the private init, which loads the 13 icons (SVG through Batik,
 * falling back to a 16x16 PNG). init also measures every label with the live font metrics to size
 * the three columns and derives a scale from the optional size. paint then walks the same
 * hierarchy in the same order, using drawCategory for perspective and objective rows and drawIcon
 * and drawGravite for icons. Column widths, line height, logo width, icons and scale are instance
 * state written by init and read by every drawing method, so they hold meaningful values only once
 * paint has started.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.chart.StrategyMapChart;
import com.jallavex.dashboard.document.factory.PageLayout;
import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.PaintableProperties;
import com.jallavex.dashboard.value.structure.MetricResult;
import com.jallavex.dashboard.value.structure.Perspective;
import com.jallavex.dashboard.value.structure.StrategicObjective;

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
import java.text.MessageFormat;
import java.util.Iterator;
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
 * Chart to render a metric panel from strategy map elements
 */
public class MetricPanel implements IPaintable {

	/**
	 * Indicator hierachy
	 */
	private final List<Perspective> perspectives;

	/**
	 * Paintable properties
	 */
	private final PaintableProperties paintableProperties;

	/**
	 * Page layout providing the font sizes
	 */
	private final PageLayout pagelayout;

	/**
	 * Header of the left column, read from bundle key metricPanel.metric; its measured width plus
	 * two spaces is the minimum left column width.
	 */
	private final String metricLabel;

	/**
	 * Header of the center column, from key metricPanel.summary; its width sets the minimum center
	 * column width.
	 */
	private final String metricSummaryLabel;

	/**
	 * Header of the right column, from key metricPanel.severity; its width competes with one
	 * icon's width for the right column minimum.
	 */
	private final String metricSeverityLabel;

	/**
	 * Rendering window size
	 */
	private Dimension size = null;

	/**
	 * Factor applied to the whole context by paint. init sets it only when a size is present, e.g.
	 * needed width 500 against a size width of 400 gives 0.8; otherwise it keeps its previous
	 * value.
	 */
	private double scale = 1.;

	/**
	 * @uml.property name="space"
	 */
	private int space = 1;

	/**
	 * @uml.property name="leftWidth"
	 */
	private int leftWidth = 0;

	/**
	 * @uml.property name="centerWidth"
	 */
	private int centerWidth = 0;

	/**
	 * @uml.property name="rightWidth"
	 */
	private int rightWidth = 0;

	/**
	 * @uml.property name="padding"
	 */
	private int padding = 1;

	/**
	 * @uml.property name="lineHeight"
	 */
	private int lineHeight;

	/**
	 * @uml.property name="logoWidth"
	 */
	private int logoWidth;

	/**
	 * @uml.property name="icons"
	 */
	private Object[] icons = new Object[13];

	/**
	 * Extra width option : true = extra width to left column, else the panel is scaled
	 */
	private boolean option = true;

	/**
	 * Absolute classpath folder of the icon files; getURL resolves it through StrategyMapChart's
	 * class, and the leading slash makes it relative to the class loader root.
	 */
	private static final String PATH = "/com/jallavex/dashboard/resources/img/";

	/**
	 * Main constructor of the charts
	 * @param perspectives
	 *            : summary hierarchy list
	 * @param locale
	 *            : icu locale
	 * @param pagelayout
	 *            : page layout providing the font sizes
	 */
	public MetricPanel(List<Perspective> perspectives, Locale locale, PageLayout pagelayout) {
		this.pagelayout = pagelayout;

		this.perspectives = perspectives;
		this.paintableProperties = new PaintableProperties();

		// ResourceBundle.getBundle and getString throw MissingResourceException if the bundle or a
		// key is absent, so construction fails rather than leaving a header null.
		ResourceBundle bundle = ResourceBundle
				.getBundle("com.jallavex.dashboard.resources.Messages", locale); //$NON-NLS-1$
		metricLabel = bundle.getString("metricPanel.metric"); //$NON-NLS-1$
		metricSummaryLabel = bundle.getString("metricPanel.summary"); //$NON-NLS-1$
		metricSeverityLabel = bundle.getString("metricPanel.severity"); //$NON-NLS-1$
	}

	/**
	 * Does nothing; the real setup is the private overload called from paint, because measuring
	 * needs a live graphics context and its font metrics.
	 */
	public void init() {
	}

	/**
	 * Initialisation du Panel : chargement des icones, dimensionnement des
	 * colonnes, ...
	 */
	private void init(Graphics2D graphics2D) {
		List<StrategicObjective> objectives;
		List<MetricResult> metrics;
		Font defaultFont;
		FontMetrics fontMetrics;
		int lLeftWidth, lCenterWidth, lRightWidth;
		URL url;
		int[] summaryTab;
		Dimension preferredSize;
		MessageFormat mf;
		String label;

		// Calculer la hauteur d'une ligne
		defaultFont = graphics2D.getFont();
		// Font size index 2 is used for the header and perspective rows, index 1 for objective and
		// metric rows. Example: height 14 with padding 1 gives lineHeight 16 and logoWidth 13.
		graphics2D.setFont(defaultFont.deriveFont((float) pagelayout.getFontSize()[2]));
		fontMetrics = graphics2D.getFontMetrics();
		lineHeight = fontMetrics.getHeight() + (2 * padding);
		logoWidth = fontMetrics.getHeight() - padding;

		// Decodage des icones : SVG, sinon PNG 16x16
		final UserAgentAdapter adapter = new UserAgentAdapter();
		final DocumentLoader loader = new DocumentLoader(adapter);
		BridgeContext ctx = new BridgeContext(adapter, loader);
		GVTBuilder builder = new GVTBuilder();

		String path = PATH;
		// The slot order is what paint, drawCategory and drawGravite index into: 0 to 3 are the
		// colored severity icons, 4 to 7 their gray variants, 8 the folder, 9 the metric icon, 10
		// to 12 the trend icons.
		String[] iconName = new String[] { "info", "warning", "error",
				"question", "info-g", "warning-g", "error-g", "question-g",
				"folder-open", "task-metric", "trend-down", "trend-up",
				"trend-stable" };
		// Each slot first tries the SVG. Any exception, including a missing resource, falls back
		// to the PNG. If that also fails, the slot keeps its previous content (null on the first
		// call), and drawIcon skips null slots.
		for (int i = 0; i < 13; i++) {
			try {
				String file = new StringBuffer(path).append(iconName[i])
						.append(".svg").toString();
				// getURI yields null for an unparsable URI and throws NullPointerException for a
				// missing resource; both end in the catch below and so in the PNG fallback.
				Document svgDoc = loader.loadDocument(getURI(file));
				GraphicsNode tmp = builder.build(ctx, svgDoc);
				icons[i] = tmp;
			} catch (Exception e) {
				url = getURL(new StringBuffer(path).append(iconName[i])
						.append("-16x16.png").toString());
				try {
					icons[i] = ImageIO.read(url);
				} catch (Exception ee) {
				}
			}
		}

		// Identifier la largeur de chaque colonne
		lLeftWidth = 0;
		lCenterWidth = 0;
		lRightWidth = 0;

		// En-tetes des colonnes
		leftWidth = fontMetrics.stringWidth(metricLabel) + (2 * space);
		centerWidth = fontMetrics.stringWidth(metricSummaryLabel) + (2 * space);
		rightWidth = fontMetrics.stringWidth(metricSeverityLabel) + (2 * space);
		// The right column must fit at least one severity icon with a space on each side.
		lRightWidth = space + logoWidth + space;
		if (lRightWidth > rightWidth) {
			rightWidth = lRightWidth;
		}

		// Libelles des indicateurs strategiques et de leurs filles
		for (Iterator<Perspective> iterator = perspectives.iterator(); iterator
				.hasNext();) {
			final Perspective perspective = iterator.next();
			summaryTab = perspective.getSeverities();

			// Libelle de la perspective
			lLeftWidth = space + logoWidth + space;
			graphics2D.setFont(defaultFont.deriveFont((float) pagelayout.getFontSize()[2]));
			fontMetrics = graphics2D.getFontMetrics();
			lLeftWidth += fontMetrics.stringWidth(perspective.getDescription());
			if (lLeftWidth > leftWidth) {
				leftWidth = lLeftWidth;
			}
			// Compteurs sommaire
			lCenterWidth = (logoWidth * 4) + (space * 3);
			for (int j = 0; j < summaryTab.length - 1; j++) {
				lCenterWidth += fontMetrics.stringWidth(Integer
						.toString(summaryTab[j]));
			}
			if (lCenterWidth > centerWidth) {
				centerWidth = lCenterWidth;
			}

			objectives = perspective.getObjectiveList();

			// Objective and metric rows are measured with the smaller font; this fontMetrics stays
			// in use for the metric loop below.
			graphics2D.setFont(defaultFont.deriveFont((float) pagelayout.getFontSize()[1]));
			fontMetrics = graphics2D.getFontMetrics();

			for (Iterator<StrategicObjective> iterator2 = objectives
					.iterator(); iterator2.hasNext();) {
				final StrategicObjective objective = iterator2.next();

				summaryTab = objective.getSeverities();

				// Libelle de l'indicateur
				lLeftWidth = (space + logoWidth + space) * 2;
				lLeftWidth += fontMetrics.stringWidth(objective
						.getDescription());
				if (lLeftWidth > leftWidth) {
					leftWidth = lLeftWidth;
				}
				// Compteurs sommaire
				lCenterWidth = (logoWidth * 4) + (space * 3);
				for (int j = 0; j < summaryTab.length - 1; j++) {
					lCenterWidth += fontMetrics.stringWidth(Integer
							.toString(summaryTab[j]));
				}
				if (lCenterWidth > centerWidth) {
					centerWidth = lCenterWidth;
				}

				// Si afficher un objectif note les metriques
				metrics = objective.getResultList();
				for (Iterator<MetricResult> iterator3 = metrics.iterator(); iterator3
						.hasNext();) {
					final MetricResult metric = iterator3.next();

					// Libelle de la note
					lLeftWidth = ((space + logoWidth + space) * 3)
							+ fontMetrics.stringWidth(metric.getDescription());
					if (lLeftWidth > leftWidth) {
						leftWidth = lLeftWidth;
					}

					// Valeur de la metrique
					if (metric.getMetric() != null) {
						// Formatting errors only skip this metric's width here; paint skips
						// its label the same way.
						try {
							try {
								// The metric's own pattern formats both value and target into
								// "value (target)". An invalid pattern falls back to "{0}", and
								// the literal "[euro]" is replaced by the euro sign before
								// measuring, exactly as paint does, so widths match what is drawn.
								mf = new MessageFormat(metric.getMetricFormat());
							} catch (IllegalArgumentException iae) {
								mf = new MessageFormat("{0}");
							}
							label = new StringBuffer(mf
									.format(new Object[]{metric.getMetric()}))
									.append(" (").append(
											mf
													.format(new Object[]{metric
															.getTargetValue()}))
									.append(")").toString();
							label = label.replaceAll("\\[euro\\]", "€");
							// The extra unit reserves room for the trend icon that paint draws
							// right after the label.
							lCenterWidth = fontMetrics.stringWidth(label)
									+ (space + logoWidth + space);
							if (lCenterWidth > centerWidth) {
								centerWidth = lCenterWidth;
							}
						} catch (RuntimeException iae) {
							// Valeur non formatable : largeur ignoree
						}
					}

					// Gravite
					if (metric.getPreviousCalcValue() != metric.getCalcValue()) {
						lRightWidth = (space + logoWidth + space) * 2;
						if (lRightWidth > rightWidth) {
							rightWidth = lRightWidth;
						}
					}
				}
			}
		}

		// Dimension de la fenetre
		preferredSize = size;
		// With no size, the natural widths and the current scale are kept. If the size is narrower
		// than needed, everything is scaled down by the ratio. If it is wider and option is set,
		// the surplus goes to the left column, e.g. width 600 with needed 500 adds 100 to
		// leftWidth. Otherwise scale becomes needed/width.
		if (preferredSize != null) {
			if (preferredSize.width < leftWidth + centerWidth + rightWidth) {
				scale = preferredSize.width
						/ (double) (leftWidth + centerWidth + rightWidth);
			} else if (option) {
				leftWidth = preferredSize.width - centerWidth - rightWidth;
			} else {
				scale = (double) (leftWidth + centerWidth + rightWidth) / preferredSize.width;
			}
		}

	}

	/**
	 * Methode principale de construction du graphique. Initialise le panel
	 * avant son affichage.
	 * 
	 * @param graphics2D
	 *            : support graphique global
	 */
	public void paint(Graphics2D graphics2D) {
		List<StrategicObjective> objectives;
		List<MetricResult> metrics;
		MessageFormat mf;
		String label;

		// init runs on every paint, so icons are reloaded and widths re-measured, and changes to
		// the list or to size show on the next paint.
		init(graphics2D);

		// Sauver les proprietes graphique du contexte
		Color savedColor = graphics2D.getColor();
		Stroke savedStroke = graphics2D.getStroke();
		Font savedFont = graphics2D.getFont();

		// Parametres de rendu du texte
		graphics2D
				.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// All coordinates below are in unscaled column units; the context scale maps them to the
		// target size.
		graphics2D.scale(scale, scale);

		// Largeur du panel
		int width = leftWidth + centerWidth + rightWidth;

		// Position courante
		float x = 0, y = 0, baseline;
		Rectangle2D rect;

		// Preparer les niveaux couleurs
		Color gris = new Color(237, 237, 237);
		Color grisClair = new Color(249, 249, 249);

		// Afficher les en-tetes : par defaut petit fonte
		Font defaultFont = graphics2D.getFont();
		graphics2D.setFont(defaultFont.deriveFont((float) pagelayout.getFontSize()[2]));
		FontMetrics fontMetrics = graphics2D.getFontMetrics();
		// Text sits on a baseline of row bottom minus padding minus descent, e.g. 16 - 1 - 3 = 12
		// for the first row; later rows add lineHeight to it.
		baseline = y + lineHeight - padding - fontMetrics.getDescent();
		// Header band is gray with black rules at its top and bottom. Each title is centered by
		// subtracting half its width from its column's center.
		rect = new Rectangle2D.Double(0, 0, width, lineHeight);
		graphics2D.setColor(gris);
		graphics2D.fill(rect);
		graphics2D.setColor(Color.BLACK);
		graphics2D.drawLine(0, 0, width, 0);
		graphics2D.drawLine(0, lineHeight - 1, width, lineHeight - 1);
		graphics2D.drawString(metricLabel, (leftWidth / 2)
				- (fontMetrics.stringWidth(metricLabel) / 2), baseline);
		graphics2D.drawString(metricSummaryLabel, leftWidth
				+ (centerWidth / 2)
				- (fontMetrics.stringWidth(metricSummaryLabel) / 2), baseline);
		graphics2D.drawString(metricSeverityLabel, leftWidth + centerWidth
				+ (rightWidth / 2)
				- (fontMetrics.stringWidth(metricSeverityLabel) / 2), baseline);

		// Parcourir les metriques par perspectives
		int[] summaryTab;
		Color lineColor;
		for (Iterator<Perspective> iterator = perspectives.iterator(); iterator
				.hasNext();) {
			final Perspective perspective = iterator.next();
			// Every row advances y and baseline together by lineHeight, so row rectangles and text
			// stay aligned.
			baseline = baseline + lineHeight;
			y = y + lineHeight;

			summaryTab = perspective.getSeverities();

			// Libelle de la perspective
			graphics2D.setFont(defaultFont.deriveFont((float) pagelayout.getFontSize()[2]));
			fontMetrics = graphics2D.getFontMetrics();
			// The perspective band is one pixel shorter than a row.
			rect = new Rectangle2D.Double(0, y, width, lineHeight - 1);
			graphics2D.setColor(gris);
			graphics2D.fill(rect);

			graphics2D.setColor(Color.BLACK);
			x = space;
			drawCategory(graphics2D, perspective.getDescription(), x, y,
					summaryTab);

			objectives = perspective.getObjectiveList();

			graphics2D.setFont(defaultFont.deriveFont((float) pagelayout.getFontSize()[1]));
			fontMetrics = graphics2D.getFontMetrics();

			// Striping restarts white at each perspective and alternates white and light gray
			// across objective and metric rows alike, so consecutive rows always differ.
			lineColor = Color.white;
			for (Iterator<StrategicObjective> iterator2 = objectives
					.iterator(); iterator2.hasNext();) {
				final StrategicObjective objective = iterator2.next();

				y = y + lineHeight;
				baseline = baseline + lineHeight;

				summaryTab = objective.getSeverities();

				rect = new Rectangle2D.Double(0, y, width, lineHeight);
				graphics2D.setColor(lineColor);
				graphics2D.fill(rect);
				lineColor = lineColor == Color.white ? grisClair : Color.white;
				graphics2D.setColor(Color.black);
				x = (3 * space) + logoWidth;
				drawCategory(graphics2D, objective.getDescription(), x, y,
						summaryTab);

				// Parcourir les notations
				metrics = objective.getResultList();
				for (Iterator<MetricResult> iterator3 = metrics.iterator(); iterator3
						.hasNext();) {
					final MetricResult metric = iterator3.next();

					baseline = baseline + lineHeight;
					y = y + lineHeight;

					// Alternance des couleurs
					rect = new Rectangle2D.Double(0, y, width, lineHeight);
					graphics2D.setColor(lineColor);
					graphics2D.fill(rect);
					lineColor = lineColor == Color.white ? grisClair : Color.white;

					// Logo et libelle de la metrique
					x = ((2 * space) + logoWidth) * 2 + space;
					drawIcon(graphics2D, icons[9], (int) x, (int) y + padding, logoWidth);

					x = ((2 * space) + logoWidth) * 3;
					graphics2D.setColor(Color.black);

					graphics2D.drawString(metric.getDescription(), x, baseline);

					// Valeur de la metrique

					if (metric.getMetric() != null) {
						// Same formatting as in init, so a value that failed to measure also fails
						// here and is not drawn.
						try {
							mf = new MessageFormat(metric.getMetricFormat());
						} catch (IllegalArgumentException iae) {
							mf = new MessageFormat("{0}");
						}
						try {
							label = new StringBuilder(mf
									.format(new Object[]{metric.getMetric()}))
									.append(" (").append(
											mf.format(new Object[]{metric
													.getTargetValue()}))
									.append(")").toString();
							label = label.replaceAll("\\[euro\\]", "€");
							// The label plus space plus trend icon is centered as a group in the
							// center column.
							x = leftWidth + (centerWidth / 2) - (fontMetrics.stringWidth(label) + space + logoWidth) / 2;
							graphics2D.drawString(label, x, baseline);

							x += fontMetrics.stringWidth(label) + space;

							// Icone en fonction de la tendance
							switch (metric.getTrend()) {
								case 0 :
									drawIcon(graphics2D, icons[12], (int) x, (int) y + padding, logoWidth);
									break;
								case 1 :
									drawIcon(graphics2D, icons[11], (int) x, (int) y + padding, logoWidth);
									break;
								case 2 :
									drawIcon(graphics2D, icons[10], (int) x, (int) y + padding, logoWidth);
									break;
								default :
									drawIcon(graphics2D, icons[3], (int) x, (int) y + padding, logoWidth);
									break;
							}
						} catch (RuntimeException iae) {
							// Valeur non formatable : non affichee
						}
					}

					// Gravite

					x = leftWidth + centerWidth + (rightWidth / 2) - logoWidth / 2;
					if (metric.getPreviousCalcValue() != metric.getCalcValue()) {
						x = leftWidth + centerWidth + (rightWidth / 2) - (2 * logoWidth + space) / 2;
						// Affichage de l'evolution des severites
						drawGravite(graphics2D, metric.getPreviousCalcValue(),
								(int) x, (int) y + padding, logoWidth);
						x += logoWidth + space;
					}

					drawGravite(graphics2D, metric.getCalcValue(), (int) x, (int) y + padding, logoWidth);
				}
			}
		}

		// Restaurer les proprietes graphique du contexte
		graphics2D.setColor(savedColor);
		graphics2D.setStroke(savedStroke);
		graphics2D.setFont(savedFont);
	}

	/**
	 * @param x
	 * @param y
	 * @param logoWidth
	 * @uml.property name="icons"
	 */
	private void drawIcon(Graphics2D graphics2D, Object icon, int x, int y, int logoWidth) {
		// A slot that failed to load draws nothing, and an object of any other type is ignored
		// too.
		if (icon == null) {
			return;
		}
		if (icon instanceof BufferedImage) {
			graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics2D.drawImage((Image) icon, x, y, logoWidth, logoWidth, null);
		} else if (icon instanceof GraphicsNode) {
			// SVG nodes are painted at the origin, so the context is moved to the target corner
			// and moved back afterwards. The node is scaled by logoWidth over its geometry width,
			// e.g. 13/16 = 0.8125, and the same factor applies to the height to keep the aspect
			// ratio. The transform is set on the shared node and replaced on each call.
			graphics2D.translate((double) x, (double) y);
			GraphicsNode gn = (GraphicsNode) icon;
			Rectangle2D bounds = gn.getGeometryBounds();
			double factor = logoWidth / bounds.getWidth();
			gn.setTransform(AffineTransform.getScaleInstance(factor, factor));
			gn.paint(graphics2D);
			graphics2D.translate(-x, -y);
		}
	}

	/**
	 * Draws the folder icon and label starting at x, then the four counts centered in the center
	 * column, then the overall severity in the right column. summaryTab needs at least five
	 * entries: indices 0 to 3 are counts and index 4 the overall severity.
	 */
	private void drawCategory(Graphics2D graphics2D, String label, float x,
			float y, int[] summaryTab) {
		float baseline;
		FontMetrics fontMetrics;
		int sumWidth;

		fontMetrics = graphics2D.getFontMetrics();
		baseline = y + lineHeight - padding - fontMetrics.getDescent();
		// Logo et libelle de la perspective
		drawIcon(graphics2D, icons[8], (int) x, (int) y + padding, logoWidth);
		x += logoWidth + space;
		graphics2D.setColor(Color.black);
		graphics2D.drawString(label, x, baseline);

		// Afficher les quatres severites
		sumWidth = (logoWidth * 4) + (space * 3);
		for (int j = 0; j < summaryTab.length - 1; j++) {
			sumWidth += fontMetrics.stringWidth(Integer.toString(summaryTab[j]));
		}
		// Centering example: leftWidth 200, centerWidth 100, sumWidth 83 gives x = 200 + 50 - 41 =
		// 209.
		x = leftWidth + (centerWidth / 2) - sumWidth / 2;

		// Rouge
		if (summaryTab[2] != 0) {
			drawIcon(graphics2D, icons[2], (int) x, (int) y + padding, logoWidth);
		} else {
			drawIcon(graphics2D, icons[6], (int) x, (int) y + padding, logoWidth);
		}
		x += logoWidth;
		label = String.valueOf(summaryTab[2]);
		graphics2D.setColor(Color.black);
		graphics2D.drawString(label, x, baseline);
		x += fontMetrics.stringWidth(label) + space;

		// Jaune
		if (summaryTab[1] != 0) {
			drawIcon(graphics2D, icons[1], (int) x, (int) y + padding, logoWidth);
		} else {
			drawIcon(graphics2D, icons[5], (int) x, (int) y + padding, logoWidth);
		}
		x += logoWidth;
		label = String.valueOf(summaryTab[1]);
		graphics2D.setColor(Color.black);
		graphics2D.drawString(label, x, baseline);
		x += fontMetrics.stringWidth(label) + space;

		// Vert
		if (summaryTab[0] != 0) {
			drawIcon(graphics2D, icons[0], (int) x, (int) y + padding, logoWidth);
		} else {
			drawIcon(graphics2D, icons[4], (int) x, (int) y + padding, logoWidth);
		}
		x += logoWidth;
		label = String.valueOf(summaryTab[0]);
		graphics2D.setColor(Color.black);
		graphics2D.drawString(label, x, baseline);
		x += fontMetrics.stringWidth(label) + space;

		// Gris
		if (summaryTab[3] != 0) {
			drawIcon(graphics2D, icons[3], (int) x, (int) y + padding, logoWidth);
		} else {
			drawIcon(graphics2D, icons[7], (int) x, (int) y + padding, logoWidth);
		}
		x += logoWidth;
		label = String.valueOf(summaryTab[3]);
		graphics2D.setColor(Color.black);
		graphics2D.drawString(label, x, baseline);
		x += fontMetrics.stringWidth(label) + space;

		// Gravite
		x = leftWidth + centerWidth + (rightWidth / 2) - logoWidth / 2;
		// Overall severity goes through the same mapping as metric severities.
		drawGravite(graphics2D, summaryTab[4], (int) x, (int) y + padding, logoWidth);
	}

	/**
	 * Affiche l'icone de la gravite associee
	 * 
	 * @param gravite
	 * @param x
	 * @param y
	 */
	private void drawGravite(Graphics2D graphics2D, int gravite, int x, int y, int logowidth) {
		// Severities 0, 1 and 2 map to slots 0, 1 and 2; any other value shows slot 7. Drawing
		// uses the field logoWidth.
		switch (gravite) {
			case 0 :
				drawIcon(graphics2D, icons[0], x, y, logoWidth);
				break;
			case 1 :
				drawIcon(graphics2D, icons[1], x, y, logoWidth);
				break;
			case 2 :
				drawIcon(graphics2D, icons[2], x, y, logoWidth);
				break;
			default :
				drawIcon(graphics2D, icons[7], x, y, logoWidth);
		}
	}

	/**
	 * @return null
	 */
	public List<IArea> getAreas() {
		// Returns null rather than an empty list, so callers must check before iterating.
		return null;
	}

	/**
	 * @return the paintableProperties
	 * @uml.property name="paintableProperties"
	 */
	public PaintableProperties getPaintableProperties() {
		return paintableProperties;
	}

	/**
	 * @return the size
	 * @uml.property name="size"
	 */
	public Dimension getSize() {
		// Null means the panel is drawn at its natural measured width.
		return size;
	}

	/**
	 * @param size
	 *            the size
	 * @uml.property name="size"
	 */
	public void setSize(Dimension size) {
		// Read by init, so it takes effect on the next paint.
		this.size = size;
	}

	/**
	 * @return 0
	 */
	public int getCurrentPage() {
		// The panel is always a single page, so this is always 0.
		return 0;
	}

	/**
	 * @return 1
	 */
	public int getPages() {
		return 1;
	}

	/**
	 * @param currentPage
	 *            useless field
	 */
	public void setCurrentPage(int currentPage) {
	}

	/**
	 * @param file
	 * @return the URI of the resource, or null if it is not a valid URI
	 */
	private String getURI(String file) {
		// Turns the classpath URL into the string form Batik's loader takes. Returns null on a
		// syntax error; a missing resource makes url null and throws here, which init's catch
		// absorbs.
		try {
			URL url = getURL(file);
			URI uri = new URI(url.toString());
			return uri.toString();
		} catch (URISyntaxException e) {
			return null;
		}
	}

	/**
	 * @param file
	 * @return the URL of the resource
	 */
	private URL getURL(String file) {
		// Resolved through StrategyMapChart's class; returns null when the resource is absent.
		return StrategyMapChart.class.getResource(file);
	}

}
