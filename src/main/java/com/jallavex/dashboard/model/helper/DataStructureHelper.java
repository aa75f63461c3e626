/*
 * Abstract base for helpers that detect and refresh a query data structure, a tree of joined
 * tables under a fact table, for a BeanQueryStar source. getInstance picks the implementation:
 * multi-world sources get the data-dictionary helper, and every other source is cast to
 * BeanQueryDataStructure and given the database helper, built with a WorldHelper for the source's
 * world. Subclasses supply table detection, field listing and field updating. refresh walks the
 * tree from the fact table, calling listField and then updateFieldList on each table, parents
 * before children. Subclasses share the source, the evaluation data and a table helper built from
 * the source and the user's locale.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.QueryDSTableHelper;
import com.jallavex.dashboard.value.data.BeanQueryDataStructure;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableJoin;
import com.jallavex.dashboard.value.data.BeanQueryMultiWorld;
import com.jallavex.dashboard.value.data.BeanQueryStar;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.DSField;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.Table;

import java.sql.SQLException;
import java.util.List;

public abstract class DataStructureHelper<T extends BeanQueryStar> {

	public final static int TABLE_DIM_TYPE = 2;
	
	public final static int FIELD_IMPORT_ALL = 1;
	public final static int FIELD_IMPORT_NOKEYS = 2;
	public final static int FIELD_IMPORT_NONE = 3;

	protected final QueryDSTableHelper tableContainer;
	protected final T ds;
	protected final ExpressionEvaluationData data;
	protected GuidFactory guidFactory = GuidFactory.getInstance();	
	
	/**
	 * The constructor is package-private, so helpers are created only by subclasses in this
	 * package, such as those returned by getInstance.
	 */
	DataStructureHelper (final T ds, final ExpressionEvaluationData data) {
		this.tableContainer = new QueryDSTableHelper(ds, data.getLocale());
		this.ds = ds;
		this.data = data;
	}
	
	public abstract void addTable(final BeanQueryDataStructureTable parentTable, final Table table, final BeanQueryDataStructureTableJoin join) throws DashboardException;
	public abstract BeanQueryDataStructureTable detect(final Table table, final int tableDimType, final int fieldImport) throws DashboardException;
	public abstract BeanQueryDataStructureTable detect(final int tableOid, final int tableDimType, final int fieldImport) throws DashboardException;
	public abstract List<DSField> listField(final BeanQueryDataStructureTable table) throws DashboardException;
	public abstract void updateFieldList(final BeanQueryDataStructureTable table, final List<DSField> fields);
	
	/**
	 * Returns the child whose table matches and whose join name equals join. If there is none, it
	 * returns the first child with a matching table under any join, and null when no table
	 * matches. join must not be null.
	 */
	public BeanQueryDataStructureTable findTable(final List<BeanQueryDataStructureTable> childList, final Table table, final String join) {
		BeanQueryDataStructureTable defaultTable = null;
		for (int i = 0; i < childList.size(); i++) {
			BeanQueryDataStructureTable dsTable = childList.get(i);
			if (dsTable.getTable().equals(table)) {
				if (join.equals(dsTable.getJoin().getJoinName())) {
					return dsTable;
				} else if (defaultTable == null) {
					defaultTable = dsTable;
				}
			}
		}
		return defaultTable;
	}
	
	/**
	 * A DashboardException is returned unchanged. A SQLException becomes a localized "dbError"
	 * exception carrying the driver message, and any other exception is wrapped.
	 */
	protected DashboardException getDashboardException (final Exception e) {
		if (e instanceof DashboardException) {
			return (DashboardException) e;
		} else if (e instanceof SQLException) {
			return ExceptionHelper.getInstance(data.getLocale()).createDashboardException("dbError", new String[] {e.getMessage()}, null);
		} else {
			return new DashboardException(e);
		}
	}

	public final static DataStructureHelper<?> getInstance(final DaoFactory daoFactory, final BeanQueryStar ds, final ExpressionEvaluationData data) throws DashboardException {
		if (ds instanceof BeanQueryMultiWorld) {
			return new DataStructureHelperDataDictionnary(daoFactory, (BeanQueryMultiWorld) ds, data);
		} else {
			final WorldDao worldDao = daoFactory.getWorldDao();
			// The world definition is loaded by the source's world name before the database helper
			// is built.
			final BeanWorldDefinition world = (BeanWorldDefinition) worldDao.getDefinition(ds.getWorldName());
			com.jallavex.dashboard.db.operator.WorldHelper worldHelper = com.jallavex.dashboard.db.operator.WorldHelper.getInstance(daoFactory, world, data);
			return new DataStructureHelperDataBase((BeanQueryDataStructure) ds, data, worldHelper);
		}
	}
	
	public void refresh () throws DashboardException {
		// A structure without a fact table has nothing to refresh.
		if (ds.getTableFact() != null) {
			refresh(ds.getTableFact());
		}
	}
	
	/**
	 * Each table's fields are updated before its children are visited, and the recursion goes as
	 * deep as the join tree.
	 */
	private void refresh (final BeanQueryDataStructureTable table) throws DashboardException {
		final List<DSField> list = listField(table);
		updateFieldList(table, list);
		for (final BeanQueryDataStructureTable t : table.getTableChildList()) {
			refresh(t);
		}
	}
	
}
