/*
 * Keeps the settings of one data structure picture and a tree of TableRep boxes that mirrors the
 * fact table and, by recursion, every table below it. Measuring and drawing both walk that tree
 * from the root. refresh sizes each box from its text lines and raises the map-wide maxWidth and
 * maxHeight. paint draws the links, then the child boxes, then the box itself. Every box needs a
 * centre from setPosition and a size from refresh before paint runs, since paint reads both
 * without checks.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQueryStar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the data structure maps: the picture of a {@link BeanQueryStar}, each table drawn as a box
 * of its fields linked to its parent table. Subclasses place the tables (see {@link #init()}).
 */
public abstract class AbstractDataStructureMap implements IPaintable {

	/** The font of the boxes. */
	private static final Font FONT = new Font("SansSerif", Font.PLAIN, 11);

	/** The space around the text of a box. */
	private static final int PADDING = 4;

	/** The data structure drawn. */
	protected final BeanQueryStar queryStar;
	/** Maximum number of fields shown in a table box. */
	protected final int nbDisplayField;
	/** Whether the primary key fields are marked. */
	protected final boolean primaryKey;
	/** Whether the foreign key fields are marked. */
	protected final boolean foreignKey;
	/** Whether the fields are shown. */
	protected final boolean aFields;
	/** Locale of the labels. */
	protected final Locale locale;
	/** Representation of the fact table, root of the tree of tables. */
	protected TableRep tableRep;
	/** Width of the largest table box. */
	protected int maxWidth;
	/** Height of the largest table box. */
	protected int maxHeight;
	/** Size of the whole map. */
	protected Dimension size;
	/** Background colour, none if null. */
	protected Color backColor;
	/** Icon of the contextualization tables. */
	protected URL contextualizationIcon;

	/**
	 * @param queryStar the data structure
	 * @param nbDisplayField the maximum number of fields shown in a table box
	 * @param primaryKey whether the primary key fields are marked
	 * @param foreignKey whether the foreign key fields are marked
	 * @param aFields whether the fields are shown
	 * @param locale the locale of the labels
	 */
	protected AbstractDataStructureMap(BeanQueryStar queryStar, int nbDisplayField, boolean primaryKey,
			boolean foreignKey, boolean aFields, Locale locale) {
		this.queryStar = queryStar;
		this.nbDisplayField = nbDisplayField;
		this.primaryKey = primaryKey;
		this.foreignKey = foreignKey;
		this.aFields = aFields;
		this.locale = locale;
		// queryStar must not be null: the whole box tree is built here from its fact table, so the
		// tree holds the tables as they were at construction.
		this.tableRep = new TableRep(queryStar.getTableFact());
	}

	/**
	 * @param contextualizationIcon the icon of the contextualization tables
	 */
	public void setContextualizationIcon(URL contextualizationIcon) {
		this.contextualizationIcon = contextualizationIcon;
	}

	@Override
	public List<IArea> getAreas() {
		return null;
	}

	@Override
	public Dimension getSize() {
		return size;
	}

	@Override
	public void setSize(Dimension size) {
		this.size = size;
	}

	/**
	 * The box of a table in the map, with the boxes of its child tables.
	 */
	protected class TableRep {

		/**
		 * May be null, in which case the box has no lines.
		 */
		private final BeanQueryDataStructureTable table;
		/**
		 * Filled once in the constructor, in the order of getTableChildList; refresh and paint
		 * walk it in that order.
		 */
		private final List<TableRep> childTableRepList = new ArrayList<TableRep>();
		/**
		 * Centre of the box, null until setPosition; paint needs it on this box and on every
		 * child.
		 */
		private Point position;
		/**
		 * Own size of the box, null until refresh; inside TableRep this name hides the map's size
		 * field.
		 */
		private Dimension size;

		/**
		 * @param table the table shown, with its child tables
		 */
		public TableRep(BeanQueryDataStructureTable table) {
			this.table = table;
			// The whole subtree is built at once by recursion, so the root already holds a box for
			// every table below it; a null table or a null child list gives a leaf.
			if (table != null && table.getTableChildList() != null) {
				for (BeanQueryDataStructureTable child : table.getTableChildList()) {
					childTableRepList.add(new TableRep(child));
				}
			}
		}

		/**
		 * @return the table shown
		 */
		public BeanQueryDataStructureTable getTable() {
			return table;
		}

		/**
		 * @return the boxes of the child tables
		 */
		public List<TableRep> getChildTableRepList() {
			return childTableRepList;
		}

		/**
		 * Measures this box and the child boxes, and updates the largest box size of the map.
		 */
		public void refresh() {
			// A 1 by 1 image only lends a Graphics2D whose font metrics measure the text; nothing
			// is drawn on it, and the finally block disposes of it even when measuring fails.
			final Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
			try {
				g.setFont(FONT);
				final FontMetrics fm = g.getFontMetrics();
				final List<String> lines = getLines();
				int width = 0;
				for (String line : lines) {
					width = Math.max(width, fm.stringWidth(line));
				}
				size = new Dimension(width + 2 * PADDING, lines.size() * fm.getHeight() + 2 * PADDING);
			} finally {
				g.dispose();
			}
			// The map-wide maxima only ever grow: a second refresh after fields were hidden keeps
			// the larger values of the first.
			maxWidth = Math.max(maxWidth, size.width);
			maxHeight = Math.max(maxHeight, size.height);
			// Children are measured after this box, so after the root's refresh every box has a
			// size and the maxima cover the whole tree.
			for (TableRep child : childTableRepList) {
				child.refresh();
			}
		}

		/**
		 * @return the lines of the box: the table's name, then its active fields when they are shown
		 */
		private List<String> getLines() {
			final List<String> lines = new ArrayList<String>();
			// With no lines, refresh makes an empty box of 2 * PADDING, 8 by 8.
			if (table == null) {
				return lines;
			}
			// The description for the map's locale wins; without one the table name is used, and
			// String.valueOf turns a null name into the text null.
			final String description = table.getDescriptionMap().get(locale);
			lines.add(description == null ? String.valueOf(table.getName()) : description);
			if (aFields && table.getTableFieldList() != null) {
				for (BeanQueryDataStructureTableField field : table.getTableFieldList()) {
					// The title line counts in lines.size(), so exactly nbDisplayField active
					// fields get through: with 3, fields are added at sizes 1, 2 and 3 and refused
					// at 4. Inactive fields use no place, and 0 or less shows none.
					if (field.isActive() && lines.size() <= nbDisplayField) {
						lines.add(field.getName());
					}
				}
			}
			return lines;
		}

		/**
		 * @return the centre of the box
		 */
		public Point getPosition() {
			return position;
		}

		/**
		 * @param position the centre of the box
		 */
		public void setPosition(Point position) {
			this.position = position;
		}

		/**
		 * @return the size of the box, known once {@link #refresh()} ran
		 */
		public Dimension getSize() {
			return size;
		}

		/**
		 * Draws this box, the child boxes and the links to them.
		 * @param graphics2D the graphics
		 */
		public void paint(Graphics2D graphics2D) {
			// Links and children come before this box, so each box's white fill covers the line
			// ends at its centre and the links seem to run edge to edge.
			for (TableRep child : childTableRepList) {
				// Set again on every pass because the child's paint leaves the colour black.
				graphics2D.setColor(Color.GRAY);
				graphics2D.drawLine(position.x, position.y, child.getPosition().x, child.getPosition().y);
				child.paint(graphics2D);
			}
			// The box is centred on position; integer halving puts an odd extra pixel on the right
			// and bottom.
			final int x = position.x - size.width / 2;
			final int y = position.y - size.height / 2;
			graphics2D.setColor(Color.WHITE);
			graphics2D.fillRect(x, y, size.width, size.height);
			graphics2D.setColor(Color.BLACK);
			// drawRect outlines width + 1 by height + 1 pixels, one more than the fill on the
			// right and bottom.
			graphics2D.drawRect(x, y, size.width, size.height);
			graphics2D.setFont(FONT);
			final FontMetrics fm = graphics2D.getFontMetrics();
			// The first baseline sits one ascent below the top padding and each next line goes
			// down one font height, the height refresh used, so the text fills the measured box.
			int baseline = y + PADDING + fm.getAscent();
			// The lines are computed again here; if the table's fields or descriptions change
			// after refresh, the text no longer matches the measured size.
			for (String line : getLines()) {
				graphics2D.drawString(line, x + PADDING, baseline);
				baseline += fm.getHeight();
			}
		}
	}
}
