/*
 * Lays out a dashboard document as printable pages and paints one page at a time onto a
 * Graphics2D. The constructor converts each template's blocks from template coordinates into
 * points inside the page body. It keeps one list of block renderers per template, and adds one
 * extra full-page filter page when any filter is visible. A caller chooses a page with
 * setCurrentPage and then calls paint. paint draws a centred title band and hands each block to
 * its BlockRenderer, which dispatches on the block type to report, panel, strategy map, history,
 * text or filter painting. The current page index also selects the comments returned from the
 * comment map.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.chart.IChart;
import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.chart.StrategyMapChart;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.document.factory.ChartFactory;
import com.jallavex.dashboard.document.factory.PageLayout;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.StyleHelper;
import com.jallavex.dashboard.util.FontHelper;
import com.jallavex.dashboard.util.PanelCommand;
import com.jallavex.dashboard.util.StyleElementHelper;
import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.PaintableProperties;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.chart.properties.AbstractChartProperties;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.BlockDisplayType;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.structure.Commentable;
import com.jallavex.dashboard.value.structure.ControlPanelDocument;
import com.jallavex.dashboard.value.structure.DashboardBlock;
import com.jallavex.dashboard.value.structure.DashboardComment;
import com.jallavex.dashboard.value.structure.DashboardDocument;
import com.jallavex.dashboard.value.structure.DashboardTemplate;
import com.jallavex.dashboard.value.structure.Document;
import com.jallavex.dashboard.value.structure.MetricHistoryDocument;
import com.jallavex.dashboard.value.structure.MetricPanelDocument;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.SectionDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.structure.TextDocument;
import com.jallavex.dashboard.value.util.StyleElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.RepaintManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DashboardRenderer implements Commentable, IPaintable {

	private static final Logger log = LogManager.getLogger(DashboardRenderer.class);

	private static final String NO_DATA_KEY = "report.noData";

	/**
	 * Gap in points taken off each block's width and height, and used as the inset for titles and
	 * section text.
	 */
	private static final int DEFAULT_PADDING = 2;

	private final DaoFactory daoFactory;

	/**
	 * Outer index is the page index: templates in document order, then the optional filter page.
	 * Inner lists hold only blocks whose user object matched the class expected for their type.
	 */
	private List<List<BlockRenderer>> list;

	/**
	 * Whole page in points, from the layout's page width and height including margins.
	 */
	private Dimension size;

	/**
	 * Printable area in points, minus 22 for the title band that paint reserves above the blocks.
	 */
	private Dimension bodySize;

	private PaintableProperties paintableProperties;

	/**
	 * Shared page index. It selects both the block list in paint and the comment list in
	 * getComments, and it is never range-checked.
	 */
	private int currentTemplate;

	private String noDataLabel;

	private Locale locale;

	private String dashboardTitle = "";

	/**
	 * Comments keyed by page index. May be null, which getComments treats as no comments.
	 */
	private final Map<Integer, List<DashboardComment>> commentMap;

	/**
	 * Taken from the document at construction; it is what the synthetic filter page renders.
	 */
	private final List<? extends ReportFilter> filterList;

	/**
	 * All layout happens here: page and body sizes, per-template block placement and the optional
	 * filter page. Nothing is recomputed later, so changing the layout means building a new
	 * renderer.
	 */
	public DashboardRenderer(DaoFactory daoFactory, DashboardDocument document,
			PageLayout pageLayout, Locale locale, Map<Integer,
			List<DashboardComment>> commentMap) throws DashboardException {
		this.daoFactory = daoFactory;
		this.locale = locale;
		this.commentMap = commentMap;

		filterList = document.getFilterList();

		// The field has no initializer, so at this point the label is always set to the fixed
		// text.
		if (noDataLabel == null) {
			noDataLabel = "No Data";
		}

		paintableProperties = new PaintableProperties();

		// Copying into a new ArrayList fixes the page order and count used by the loop below.
		List<DashboardTemplate> templateList = new ArrayList<DashboardTemplate>(document.getTemplateList());

		// Becomes true as soon as one filter reports visible. A null or empty filter list leaves
		// it false, so no filter page is added.
		boolean showFilter = false;
		if (document.getFilterList() != null
				&& !document.getFilterList().isEmpty()) {
			for (ReportFilter filter : document.getFilterList()) {
				if (filter.isVisible()) {
					showFilter = true;
					break;
				}
			}
		}

		list = new ArrayList<List<BlockRenderer>>(templateList.size());

		// Printable width and height in layout units. For example, a page width of 210 with left
		// and right margins of 10 gives 190, which unitToPt then turns into points.
		float pageWidth = pageLayout.getPageWidth() - pageLayout.getLeftMargin() - pageLayout.getRightMargin();
		float pageHeight = pageLayout.getPageHeight() - pageLayout.getTopMargin() - pageLayout.getBottomMargin()
				- pageLayout.getHeaderHeight() - pageLayout.getFooterHeight();

		if (document.getDescription() != null) {
			String tmp = document.getDescription();
			if (tmp != null) {
				dashboardTitle = tmp;
			}
		}

		size = new Dimension((int) pageLayout.unitToPt(pageLayout.getPageWidth()),
				(int) pageLayout.unitToPt(pageLayout.getPageHeight()));
		// The 22 subtracted here matches titleBlockHeight in paint, so block coordinates are
		// scaled into the space left below the title.
		bodySize = new Dimension((int) pageLayout.unitToPt(pageWidth),
				(int) pageLayout.unitToPt(pageHeight) - 22);

		StyleHelper styleHelper = StyleHelper.getInstance(daoFactory);

		for (int i = 0;i < templateList.size();i++) {
			DashboardTemplate template = templateList.get(i);
			// Each template uses its own width and height as its coordinate range. With a template
			// width of 1000 and a body width of 500 pt, a block at left 200 lands at x 100.
			Converter xConv = new Converter(bodySize.getWidth(), template.getWidth());
			Converter yConv = new Converter(bodySize.getHeight(), template.getHeight());
			List<DashboardBlock> blockList = template.getBlockList();

			List<BlockRenderer> currentList = new ArrayList<BlockRenderer>();
			list.add(currentList);

			// Blocks whose type has no case here, or whose user object is not the expected class,
			// are dropped and never painted.
			for (DashboardBlock block : blockList) {
				BlockRenderer br = new BlockRenderer();
				br.position = new Point(xConv.getIntValue(block.getLeft()),
						yConv.getIntValue(block.getTop()));
				br.size = new Dimension(xConv.getIntValue(block.getWidth()),
						yConv.getIntValue(block.getHeight()));
				br.type = block.getBlockType().getId();
				br.pagelayout = pageLayout;
				// A missing header setting is treated as VISIBLE, so the title line is drawn.
				br.hideHeader = (block.getHideHeader() == null) ? BlockDisplayType.VISIBLE : block.getHideHeader();
				String title = block.getDescription();
				br.title = (title != null) ? title : "";

				switch (br.type) {
					case TYPE_REPORT:
					case TYPE_CONTROL:
					case TYPE_METRIC:
						// Report, control and metric blocks share the ReportDocument painter. A
						// style definition is resolved only when the report names one; otherwise
						// style stays null.
						if (block.getUserObject() instanceof ReportDocument) {
							ReportDocument rd = (ReportDocument) block.getUserObject();

							br.document = rd;
							if (rd.getStyle() != null)
								br.style = styleHelper.getDefinition(rd.getStyle());

							currentList.add(br);
						}
						break;
					case TYPE_CONTROL_PANEL:
						if (block.getUserObject() instanceof ControlPanelDocument) {
							ControlPanelDocument controlPanelDocument = (ControlPanelDocument) block.getUserObject();

							br.document = controlPanelDocument;

							currentList.add(br);
						}
						break;
					case TYPE_METRIC_PANEL:
						if (block.getUserObject() instanceof MetricPanelDocument) {
							MetricPanelDocument metricPanelDocument = (MetricPanelDocument) block.getUserObject();

							br.document = metricPanelDocument;

							currentList.add(br);
						}
						break;
					// Strategy map blocks carry a MetricPanelDocument, whose perspectives later
					// feed StrategyMapChart.
					case TYPE_STRATEGY_MAP:
						if (block.getUserObject() instanceof MetricPanelDocument) {
							MetricPanelDocument metricPanelDocument = (MetricPanelDocument) block.getUserObject();

							br.document = metricPanelDocument;

							currentList.add(br);
						}
						break;
					case TYPE_METRIC_HISTORY:
						if (block.getUserObject() instanceof MetricHistoryDocument) {
							MetricHistoryDocument mhd = (MetricHistoryDocument) block.getUserObject();

							br.document = mhd;
							currentList.add(br);
						}
						break;
					case TYPE_TEXT_SESSION:
						if (block.getUserObject() instanceof TextDocument) {
							TextDocument td = (TextDocument) block.getUserObject();

							br.document = td;
							currentList.add(br);
						}
						break;
				}
			}
		}

		// The filter page is appended after every template page, so its index equals the template
		// count. With a 0..100 range, positions 0 and 100 span the whole body, and the header is
		// hidden.
		if (showFilter) {
			List<BlockRenderer> currentList = new ArrayList<BlockRenderer>();
			Converter xConv = new Converter(bodySize.getWidth(), 100);
			Converter yConv = new Converter(bodySize.getHeight(), 100);
			BlockRenderer br = new BlockRenderer();
			br.position = new Point(xConv.getIntValue(0),
					yConv.getIntValue(0));
			br.size = new Dimension(xConv.getIntValue(100),
					yConv.getIntValue(100));
			br.type = TYPE_FILTER;
			br.pagelayout = pageLayout;
			br.hideHeader = BlockDisplayType.HIDDEN;
			br.title = "";
			currentList.add(br);

			list.add(currentList);
		}
	}

	/**
	 * Linear scaling from 0..max onto 0..size, truncated toward zero for integers. With max 100
	 * and size 530, 50 maps to 265. A max of 0 gives infinity or NaN, which the int cast turns
	 * into Integer.MAX_VALUE or 0.
	 */
	private static class Converter {
		private final double size;
		private final double max;
		
		private Converter(double size, double max) {
			this.size = size;
			this.max = max;
		}

		private double getValue(double value) {
			return value / max * size;
		}

		private int getIntValue(double value) {
			return (int) getValue(value);
		}

	}

	/**
	 * All layout is done in the constructor, so there is nothing to prepare here.
	 */
	@Override
	public void init() {}

	@Override
	public void paint(Graphics2D g2d) {
		Stroke savedStroke = g2d.getStroke();
		Color savedColor = g2d.getColor();
		Font savedFont = g2d.getFont();
		Font titleFont = savedFont.deriveFont(Font.BOLD).deriveFont(16f);
		g2d.setColor(Color.BLACK);
		g2d.setFont(titleFont);
		g2d.setStroke(new BasicStroke());
		Rectangle2D rect2d = g2d.getFontMetrics().getStringBounds(dashboardTitle, g2d);
		int titleHeight = (int) Math.ceil(rect2d.getHeight());
		int titleWidth = (int) Math.ceil(rect2d.getWidth());
		int titleBlockHeight = 22;
		// The x position centres the title across the body width. The baseline is height minus
		// descent, so the text top sits at y 0; for example, a height of 19 and a descent of 4
		// give a baseline of 15.
		g2d.drawString(dashboardTitle, (bodySize.width - titleWidth) / 2, titleHeight - g2d.getFontMetrics().getDescent());
		g2d.translate(0, titleBlockHeight);
		g2d.setFont(savedFont);
		g2d.setColor(savedColor);
		g2d.setStroke(savedStroke);

		// An index outside 0..getPages()-1 throws IndexOutOfBoundsException from the list.
		List<BlockRenderer> currentList = list.get(currentTemplate);

		for (int i = 0;i < currentList.size();i++) {
			BlockRenderer block = currentList.get(i);

			block.paint(g2d);
		}
	}

	@Override
	public List<DashboardComment> getComments() {
		List<DashboardComment> commentList = new ArrayList<DashboardComment>();

		if (commentMap != null) {
			List<DashboardComment> dcList = commentMap.get(currentTemplate);

			if (dcList != null) {
				for (int i = 0;i < dcList.size();i++) {
					DashboardComment dc = dcList.get(i);

					if (!((dc.getUserDescription() == null) || (dc.getComment() == null) || (dc.getLastModDate() == null)))
						commentList.add(dc);
				}
			}
		}

		return(commentList);
	}

	@Override
	public List<IArea> getAreas() {
		return null;
	}

	public PaintableProperties getPaintableProperties() {
		return paintableProperties;
	}

	@Override
	public Dimension getSize() {
		return size;
	}

	/**
	 * Replaces only the reported page size. bodySize and every block position were fixed in the
	 * constructor and stay unchanged.
	 */
	@Override
	public void setSize(Dimension size) {
		this.size = size;
	}

	@Override
	public int getPages() {
		return list.size();
	}

	@Override
	public void setCurrentPage(int currentPage) {
		this.currentTemplate = currentPage;
	}

	public int getCurrentPage() {
		return currentTemplate;
	}

	/**
	 * One block's placement in body coordinates, with its document, type and style. As an inner
	 * class it reads the outer locale, filterList, daoFactory and noDataLabel.
	 */
	private class BlockRenderer {

		private Point2D position;
		
		private Dimension size;
		
		private String title;
		
		/**
		 * Declared as the base type and cast in paint according to type. The constructor stores
		 * only a matching class, and the filter block has none.
		 */
		private Document document;
		
		/**
		 * Set only for report-like blocks whose report names a style; otherwise null. It is passed
		 * to StyleElementHelper, PanelCommand and ChartFactory.
		 */
		private BeanStyleDefinition style;
		
		private int type;
		
		private PageLayout pagelayout; 

		private BlockDisplayType hideHeader;

		/**
		 * Shrinks the block by the padding, moves to its position and clips to it. It then
		 * optionally draws the header, dispatches on type and draws a top rule. The finally block
		 * restores the font and transform but sets the clip to null, so any clip the caller had is
		 * removed.
		 */
		public void paint(Graphics2D g2d) {
			Dimension paintSize = new Dimension(size.width - DEFAULT_PADDING, size.height - DEFAULT_PADDING);
			AffineTransform at = g2d.getTransform();
			Font font = g2d.getFont();

			try {
				g2d.translate(position.getX(), position.getY());
				g2d.setClip(new Rectangle(new Point(), paintSize));

				Dimension dim;

				// VISIBLE and MOUSE_OVER both draw the header; any other value gives the content
				// the full padded height.
				if ((hideHeader == BlockDisplayType.VISIBLE) || (hideHeader == BlockDisplayType.MOUSE_OVER)) {
					g2d.setColor(Color.BLACK);
					g2d.setFont(font.deriveFont(Font.BOLD));
					// For example, a title height of 14 shifts the content down by 18 and reduces
					// its height by 22.
					int height = (int) Math.round(g2d.getFontMetrics().getStringBounds(title, g2d).getHeight());
					g2d.drawString(title, DEFAULT_PADDING, height + DEFAULT_PADDING
							- g2d.getFontMetrics().getDescent());
					g2d.translate(0, height + 4);
					dim = new Dimension(paintSize.width, paintSize.height - height - 8);
				} else {
					dim = new Dimension(paintSize.width, paintSize.height);
				}

				// Content painters start from the block's own font, not the bold header font.
				g2d.setFont(font);

				switch (type) {
					case TYPE_REPORT:
					case TYPE_CONTROL:
					case TYPE_METRIC:
						if (document != null)
							paint((ReportDocument) document, dim, g2d);
						break;
					case TYPE_CONTROL_PANEL:
						if (document != null)
							paintControlPanel((ControlPanelDocument) document, dim, g2d);
						break;
					case TYPE_METRIC_PANEL:
						if (document != null)
							paintMetricPanel((MetricPanelDocument) document, dim, g2d);
						break;
					case TYPE_STRATEGY_MAP:
						if (document != null)
							paintStrategyMap((MetricPanelDocument) document, dim, g2d);
						break;
					case TYPE_METRIC_HISTORY:
						if (document != null) {
							MetricHistoryDocument mhd = (MetricHistoryDocument) document;

							paint(mhd.getTable(), mhd.getDisplayProperties(),  dim, g2d,
									StyleElementHelper.getInstance(style));
						}
						break;
					case TYPE_TEXT_SESSION:
						if (document != null)
							paintTextSession((TextDocument) document, dim, g2d);
						break;
					// Ignores document and renders the outer filter list instead.
					case TYPE_FILTER:
						paintFilter(filterList, dim, g2d);
						break;
				}

				// The rule is drawn at the origin the content painter left behind. The report,
				// panel, map and text painters restore the transform they received, so for them
				// the rule marks the top of the content area, just below any header.
				Color savedColor = g2d.getColor();
				Stroke savedStroke = g2d.getStroke();

				g2d.setStroke(new BasicStroke());
				g2d.setColor(Color.BLACK);
				g2d.drawLine(0, 0, paintSize.width, 0);
				g2d.setColor(savedColor);
				g2d.setStroke(savedStroke);
			} finally {
				g2d.setFont(font);
				g2d.setClip(null);
				g2d.setTransform(at);
			}
		}

		/**
		 * Builds an HTML table with one description and value row per filter that is both visible
		 * and in use, then renders it as text. Any exception is logged and the block is left
		 * empty.
		 */
		private void paintFilter(List<? extends ReportFilter> filterList, Dimension dim, Graphics2D g2d) {
			try {
				StringBuilder sb = new StringBuilder();

				DateFormat[] df = createDateFormats(DashboardRenderer.this.locale);
				sb.append("<html><head><title></title></head><body><table>");

				for (ReportFilter filter : filterList) {
					if (!filter.isVisible() || !filter.getUseFilter())
						continue;

					sb.append("<tr><td>").append(filter.getDescription()).append("</td><td>"
							).append(format(df, filter.getValues())).append("</td></tr>"
							);
				}

				sb.append("</table></body></html>");

				paintTextSession(sb.toString(), dim, g2d);
			} catch (Exception e) {
				log.error(e);
			}
		}

		/**
		 * The order matters, because format picks by index: 0 is date, 1 is time and 2 is
		 * date-time, all SHORT in the given locale.
		 */
		private DateFormat[] createDateFormats(Locale locale) {
			return new DateFormat[]{DateFormat.getDateInstance(DateFormat.SHORT, locale),
					DateFormat.getTimeInstance(DateFormat.SHORT, locale),
					DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale)};
		}

		/**
		 * The instanceof order matters: Time, Timestamp and java.sql.Date all extend
		 * java.util.Date, so testing that first would catch them all. Arrays are joined with "/"
		 * recursively, so {d1, d2} becomes "d1/d2", and null elements become "".
		 */
		private String format(DateFormat[] df, Object value) {
			if (value == null)
				return "";

			if (value instanceof Time) {
				return(df[1].format(value));
			} else if (value instanceof Timestamp) {
				return(df[2].format(value));
			} else if (value instanceof Date) {
				return(df[0].format(value));
			} else if (value instanceof java.util.Date) {
				return(df[2].format(value));
			} else if (value instanceof Object[]) {
				Object[] values = (Object[]) value;
				StringBuffer str = new StringBuffer();

				for (int i = 0;i < values.length;i++) {
					if (i != 0)
						str.append("/");

					str.append(format(df, values[i]));
				}

				return(str.toString());
			}

			return(value.toString());
		}

		/**
		 * Null text becomes empty. XHTML-style <br/> is rewritten to <br> before the HTML pane
		 * parses it.
		 */
		private void paintTextSession(TextDocument document, Dimension dim, Graphics2D g2d) {
			try {
				String text = document.getText();

				if (text == null)
					text = "";

				text = text.replaceAll("<br/>", "<br>");

				paintTextSession(text, dim, g2d);
				return;
			} catch (Exception e) {
				log.error(e);
				return;
			}
		}

		/**
		 * Lays out the HTML in an off-screen JTextPane sized to the area and paints it straight
		 * into g2d. The font size comes from the third entry of the page layout's font sizes and
		 * the family from the current graphics font. Exceptions are logged and the transform is
		 * restored.
		 */
		private void paintTextSession(String text, Dimension dim, Graphics2D g2d) {
			AffineTransform at = g2d.getTransform();

			try {
				JTextPane jep = new JTextPane();

				jep.setSize((int) dim.getWidth(), (int) dim.getHeight());
				jep.setContentType("text/html; charset=UTF-8");
				jep.setText(text);
				MutableAttributeSet attrs = jep.getInputAttributes();
				int fontSize = pagelayout.getFontSize()[2];
				Font font = g2d.getFont();
				StyleConstants.setFontSize(attrs, fontSize);
				StyleConstants.setFontFamily(attrs, font.getFamily());
				StyledDocument doc = jep.getStyledDocument();
				// The range runs to length + 1 to cover the document's trailing implicit newline.
				// With replace set to false, the HTML's own attributes such as bold or colour are
				// merged rather than discarded.
				doc.setCharacterAttributes(0, doc.getLength() + 1, attrs, false);
				jep.paint(g2d);
			} catch (Exception e) {
				log.error(e);
			} finally {
				g2d.setTransform(at);
			}
		}

		/**
		 * Errors are logged and the transform restored, so one failing block does not stop the
		 * rest of the page.
		 */
		private void paintStrategyMap(MetricPanelDocument document, Dimension dim, Graphics2D g2d) {
			AffineTransform at = g2d.getTransform();

			try {
				StrategyMapChart smHelper = new StrategyMapChart(document.getPerspectives());
				smHelper.setSize(dim);
				smHelper.init();
				smHelper.paint(g2d);
			} catch (Exception e) {
				log.error(e);
			} finally {
				g2d.setTransform(at);
			}
		}

		/**
		 * Uses the same size, init and paint sequence as the strategy map, with groups, locale and
		 * layout passed in. Failures are logged.
		 */
		private void paintControlPanel(ControlPanelDocument document, Dimension dim, Graphics2D g2d) {
			AffineTransform at = g2d.getTransform();

			try {
				ControlPanel cpHelper = new ControlPanel(document.getGroups(), DashboardRenderer.this.locale, pagelayout);
				cpHelper.setSize(dim);
				cpHelper.init();
				cpHelper.paint(g2d);
			} catch (Exception e) {
				log.error(e);
			} finally {
				g2d.setTransform(at);
			}
		}

		/**
		 * Uses the same sequence with the document's perspectives. Failures are logged and the
		 * transform restored.
		 */
		private void paintMetricPanel(MetricPanelDocument document, Dimension dim, Graphics2D g2d) {
			AffineTransform at = g2d.getTransform();

			try {
				MetricPanel mpHelper = new MetricPanel(document.getPerspectives(), DashboardRenderer.this.locale, pagelayout);
				mpHelper.setSize(dim);
				mpHelper.init();
				mpHelper.paint(g2d);
			} catch (Exception e) {
				log.error(e);
			} finally {
				g2d.setTransform(at);
			}

		}

		/**
		 * An empty report shows the no-data label. TABLE and SEARCH display types build a Swing
		 * panel that stacks tables and section labels. Every other display type draws each table
		 * as a chart and each section as text, directly on g2d. The transform is restored at the
		 * end.
		 */
		private void paint(ReportDocument document, Dimension dim, Graphics2D g2d) {
			AffineTransform at = g2d.getTransform();

			try {
				if (document.size() == 0) {
					paintNoData(dim, g2d);
				} else {
					Border emptyBorder = BorderFactory.createEmptyBorder();
					// The same helper and PanelCommand are reused. After each encodeTable, the
					// component added is whatever pc holds for that table.
					com.jallavex.dashboard.util.TableHelper tableHelper = new com.jallavex.dashboard.util.TableHelper();
					PanelCommand pc = new PanelCommand(style);
					JPanel panel = new JPanel();
					
					panel.setBorder(emptyBorder);
					panel.setOpaque(false);
					panel.setAlignmentY(Component.TOP_ALIGNMENT);

					GridBagLayout gbl = new GridBagLayout();
					panel.setLayout(gbl);

					GridBagConstraints gbc = new GridBagConstraints();

					// With gridx 0 and the default relative gridy, each added component goes into
					// a new row of a single column, stretched to full width and anchored top-left.
					gbc.fill = GridBagConstraints.HORIZONTAL;
					gbc.weightx = 1.0;
					gbc.gridx = 0;
					gbc.anchor = GridBagConstraints.NORTHWEST;

					DisplayProperties dp = document.getDisplayProperties();
					StyleElementHelper seh = StyleElementHelper.getInstance(style);
					
					if ((dp.getDisplayType() == BeanDisplayType.TABLE) || (dp.getDisplayType() == BeanDisplayType.SEARCH)) {
						for (int i = 0;i < document.size();i++) {
							Document ad = (Document) document.get(i);

							if (ad instanceof TableDocument) {
								TableDocument td = (TableDocument) ad;

								tableHelper.encodeTable(td, pc, DashboardRenderer.this.locale);
								panel.add(pc.getComponent(), gbc); 
							} else if (ad instanceof SectionDocument) {
								SectionDocument section = (SectionDocument) ad;
								// Separate constraints let setStyle change the anchor for this
								// label without affecting the shared table constraints.
								GridBagConstraints gbcs = new GridBagConstraints();
								
								gbcs.fill = GridBagConstraints.HORIZONTAL;
								gbcs.weightx = 1.0;
								gbcs.gridx = 0;
								gbcs.anchor = GridBagConstraints.NORTHWEST;

								JLabel text = new JLabel(tableHelper.getFormat(section.getPattern(), 
										new Object[]{section.getData()}, DashboardRenderer.this.locale));
								setStyle(text, seh.getStyleElement(section.getClassElement()), gbcs);

								panel.add(text, gbcs);
							}
						}

						// A filler row with weighty 1 takes all leftover height, so the tables and
						// labels stay packed at the top.
						GridBagConstraints gbcl = new GridBagConstraints();
						
						gbcl.fill = GridBagConstraints.BOTH;
						gbcl.gridx = 0;
						gbcl.weighty = 1.0;
						gbcl.weightx = 1.0;
						JPanel fakePanel = new JPanel();

						fakePanel.setBorder(emptyBorder);
						fakePanel.setOpaque(false);
						panel.add(fakePanel, gbcl);
						JScrollPane pane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, 
								ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
						pane.setBorder(emptyBorder);
						pane.setOpaque(false);
						pane.getViewport().setOpaque(false);
						pane.setPreferredSize(dim);
						pane.setMinimumSize(dim);
						pane.setSize(dim);
						// Container.validate lays out only a component that has a peer, so
						// addNotify is needed for this panel, which never sits in a window.
						pane.addNotify();
						// Turns off buffering so painting goes straight into g2d. The setting
						// belongs to the shared RepaintManager and is not turned back on here.
						RepaintManager.currentManager(pane).setDoubleBufferingEnabled(false);
						pane.validate();
						pane.paint(g2d);
					} else {
						for (int i = 0;i < document.size();i++) {
							Document ad = (Document) document.get(i);

							if (ad instanceof TableDocument) {
								paint((TableDocument) ad, dp, dim, g2d, seh);
							} else if (ad instanceof SectionDocument) {
								// Each section moves the origin down and returns a shorter area
								// for the items after it. A table does not move the origin or
								// reduce dim.
								dim = paint((SectionDocument) ad, dim, g2d, seh);
							}
						}
					}
				}
			} finally {
				g2d.setTransform(at);
			}
		}

		/**
		 * Set the component style
		 * @param comp component to set
		 * @param styleElement style to apply, may be null
		 * @param gbc constraints whose anchor follows the text alignment, may be null
		 */
		private void setStyle(JComponent comp, StyleElement styleElement, GridBagConstraints gbc) {
			// A component is marked opaque only when a back colour is given, so its background is
			// filled only in that case.
			if (styleElement != null) {
				if (styleElement.getBackColor() != null) {
					comp.setBackground(getColor(styleElement.getBackColor()));
					comp.setOpaque(true);
				} else {
					comp.setOpaque(false);
				}

				if (styleElement.getForeColor() != null) {
					comp.setForeground(getColor(styleElement.getForeColor()));
				}

				comp.setFont(FontHelper.getAwtFont(styleElement, null));

				// Alignment codes 1, 2 and 3 mean left, centre and right. Any other value leaves
				// the component's alignment and the anchor unchanged.
				switch (styleElement.getTextAlign()) {
					case 1:
						comp.setAlignmentX(Component.LEFT_ALIGNMENT);

						if (gbc != null)
							gbc.anchor = GridBagConstraints.WEST;

						if (comp instanceof JLabel)
							((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);

						break;
					case 2:
						comp.setAlignmentX(Component.CENTER_ALIGNMENT);

						if (gbc != null)
							gbc.anchor = GridBagConstraints.CENTER;

						if (comp instanceof JLabel)
							((JLabel) comp).setHorizontalAlignment(SwingConstants.CENTER);

						break;
					case 3:
						comp.setAlignmentX(Component.RIGHT_ALIGNMENT);

						if (gbc != null)
							gbc.anchor = GridBagConstraints.EAST;

						if (comp instanceof JLabel)
							((JLabel) comp).setHorizontalAlignment(SwingConstants.RIGHT);

						break;
				}

				comp.setAlignmentY(Component.CENTER_ALIGNMENT);
			} else {
				comp.setOpaque(false);
			}
		}

		/**
		 * Parses a hex RGB string with no prefix, and the result is always fully opaque. For
		 * example, "FF0000" becomes 16711680, which is Color(255, 0, 0). Non-hex text throws
		 * NumberFormatException.
		 */
		private Color getColor(String color) {
			return(new Color(Integer.parseInt(color, 16)));
		}

		/**
		 * Asks the chart factory for a chart matching the display type, casting the display
		 * properties to the chart properties base class. Exceptions are caught and ignored, which
		 * leaves the area blank.
		 */
		private void paint(TableDocument td, DisplayProperties dp, Dimension dim, Graphics2D g2d, StyleElementHelper seh) {
			Table table = td.getTable();
			BeanDisplayType displayType = (dp == null) ? null : dp.getDisplayType();

			try {
				IChart chart = ChartFactory.getInstance(DashboardRenderer.this.daoFactory).getChart(displayType,
						(AbstractChartProperties) dp, table, style);
				
				chart.setScreen(td.getScreen() + 1);
				chart.setSize(dim);
				chart.init();
				chart.paint(g2d);
			} catch (Exception e) {}
		}

		/**
		 * Draws one section label in the style's colour and font, aligned by the style. It then
		 * moves the origin down for the next item and returns the remaining area. Paint and font
		 * are restored, but the translation is kept on purpose; paint(ReportDocument) restores the
		 * transform afterwards.
		 */
		private Dimension paint(SectionDocument sd, Dimension dim, Graphics2D g2d, StyleElementHelper seh) {
			final Font defaultFont = g2d.getFont();
			final Paint paint = g2d.getPaint();

			try {
				StyleElement styleElement = seh.getStyleElement(sd.getClassElement());
				g2d.setColor(new Color(Integer.parseInt(styleElement.getForeColor(), 16)));
				Font font = FontHelper.getAwtFont(styleElement, defaultFont);
				
				g2d.setFont(font);

				FontMetrics fm = g2d.getFontMetrics();
				String label = DashboardRenderer.this.getValue(sd, DashboardRenderer.this.locale);
				Rectangle2D rect = fm.getStringBounds(label, g2d);
				// Ascent plus leading plus padding puts the top of the text one padding below the
				// origin.
				int baseline = fm.getAscent() + fm.getLeading() + DEFAULT_PADDING;
				double posX = 0d;

				switch (styleElement.getTextAlign()) {
					case 1:
						posX = 0d;
						break;
					case 2:
						posX = 0.5d;
						break;
					case 3:
						posX = 1d;
						break;
				}

				// The alignment fraction is applied to the spare width. For a 300-point area and a
				// 100-point label, centring gives x = 0.5 × 200 = 100.
				posX *= dim.getWidth() - fm.stringWidth(label);
				g2d.drawString(label, (float) posX, baseline);
				g2d.translate(DEFAULT_PADDING, rect.getHeight() + DEFAULT_PADDING + DEFAULT_PADDING);

				return(new Dimension((int) dim.getWidth(), (int) (dim.getHeight() - rect.getHeight())));
			} finally {
				g2d.setPaint(paint);
				g2d.setFont(defaultFont);
			}
		}

		/**
		 * Lays out the label like a section, but in black and the current font, then moves the
		 * origin down past it.
		 */
		private Dimension paintNoData(Dimension dim, Graphics2D g2d) {
			g2d.setColor(Color.BLACK);
			FontMetrics fm = g2d.getFontMetrics();
			Rectangle2D rect = fm.getStringBounds(noDataLabel, g2d);
			int baseline = fm.getAscent() + fm.getLeading() + DEFAULT_PADDING;

			g2d.drawString(noDataLabel, 0, baseline);
			g2d.translate(DEFAULT_PADDING, rect.getHeight() + DEFAULT_PADDING + DEFAULT_PADDING);

			return(new Dimension((int) dim.getWidth(), (int) (dim.getHeight() - rect.getHeight())));
		}
	}

	/**
	 * Null data yields "", and a null pattern falls back to "{0}". If MessageFormat fails, the
	 * error is logged and the data's toString is used. The literal "[euro]" is then replaced by
	 * the euro sign. With an English locale, the pattern "{0,number,#.00} [euro]" and the value
	 * 12.5 give "12.50 €".
	 */
	private String getValue(SectionDocument sd, Locale locale) {
		String res = "";

		if (sd.getData() == null)
			return "";

		String pattern = sd.getPattern();

		if (pattern == null) {
			pattern = "{0}";
		}
		
		try {
			MessageFormat mf = new MessageFormat(pattern, locale);
			Object[] value = {
					sd.getData()
			};

			res = mf.format(value);
		} catch (Exception e) {
			log.error(e);
			res = sd.getData().toString();
		}

		return res.replaceAll("\\[euro\\]", "\u20ac");
	}

	/**
	 * These ids are compared with the block type ids from the document. TYPE_FILTER is used only
	 * for the synthetic filter page. TYPE_EXTERN_SESSION has no case in the constructor, so such
	 * blocks are dropped.
	 */
	private static final int TYPE_REPORT = 3;
	private static final int TYPE_EXTERN_SESSION = 4;
	private static final int TYPE_CONTROL_PANEL = 6;
	private static final int TYPE_METRIC_PANEL = 11;
	private static final int TYPE_STRATEGY_MAP = 12;
	private static final int TYPE_CONTROL = 13;
	private static final int TYPE_METRIC = 14;
	private static final int TYPE_METRIC_HISTORY = 16;
	private static final int TYPE_TEXT_SESSION = 22;
	private static final int TYPE_FILTER = 100;

	@SuppressWarnings("unused")
	private int getId(SessionType sessionType) {
		switch (sessionType) {
			case DOCUMENT:
				return TYPE_REPORT;
			case EXTERN:
				return TYPE_EXTERN_SESSION;
			case CONTROL_PANEL:
				return TYPE_CONTROL_PANEL;
			case METRIC_PANEL:
				return TYPE_METRIC_PANEL;
			case STRATEGY_MAP:
				return TYPE_STRATEGY_MAP;
			case CONTROL:
				return TYPE_CONTROL;
			case METRIC:
				return TYPE_METRIC;
			case METRIC_HISTORY:
				return TYPE_METRIC_HISTORY;
			case TEXT_SESSION:
				return TYPE_TEXT_SESSION;
		}

		return 0;
	}
}
