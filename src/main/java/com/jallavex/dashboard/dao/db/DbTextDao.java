/*
 * Stores texts through the document base class under the TEXT_SESSION session kind, and narrows
 * searches to the texts shown by a dashboard's text blocks.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.TextDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbTextFilter;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.BeanDashBoardBlock;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockTextSession;
import com.jallavex.dashboard.value.data.BeanText;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JDBC storage of the Text objects, in table BA_Text.
 */
public class DbTextDao extends AbstractDocumentDao implements TextDao {
	/**
	 * Creates the DAO.
	 */
	public DbTextDao() {
		super("BA_Text", BeanText.class, BeanText.class, SessionType.TEXT_SESSION);
	}

	/**
	 * Adds the filter's usedByDashBoard: the texts shown by the blocks of the dashboard.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbTextFilter && ((DbTextFilter) filter).getUsedByDashBoard() != null) {
			// A TreeSet is used so that a text shown by two blocks is passed only once, in
			// ascending oid order.
			Set<Integer> oids = new TreeSet<Integer>();
			// Creates a DbDashboardDao on the spot and keeps only the text session blocks; other
			// kinds of block are ignored.
			for (BeanDashBoardBlock block : new DbDashboardDao().getBlocks(((DbTextFilter) filter).getUsedByDashBoard())) {
				if (block instanceof BeanDashBoardBlockTextSession) {
					oids.add(Integer.valueOf(((BeanDashBoardBlockTextSession) block).getTextSessionOid()));
				}
			}
			DbReferences.addOids(where, params, oids);
		}
	}
}
