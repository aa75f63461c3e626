package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.chart.IPaintable;
import com.jallavex.dashboard.value.area.IArea;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryStar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the data structure maps: the picture of a {@link BeanQueryStar}, each table drawn as a box
 * of its fields linked to its parent table. Subclasses place the tables (see {@link #init()}).
 */
public abstract class AbstractDataStructureMap implements IPaintable {

	private static final String ISSUE = "Documents and rendering: reports, charts, dashboards and panels in every output format";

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

		private final BeanQueryDataStructureTable table;
		private final List<TableRep> childTableRepList = new ArrayList<TableRep>();
		private Point position;
		private Dimension size;

		/**
		 * @param table the table shown, with its child tables
		 */
		public TableRep(BeanQueryDataStructureTable table) {
			this.table = table;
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
			throw new UnsupportedOperationException(ISSUE);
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
			throw new UnsupportedOperationException(ISSUE);
		}
	}
}
