/*
 * Stores external sessions through the document base class and narrows listings by what refers to
 * them. Links and workspaces use subqueries, a dashboard uses the oids found in its blocks, and a
 * query uses a scan of every session's parameters for a value list on it.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.ExternSessionDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbExternSessionFilter;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanDashBoardBlock;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockExternSession;
import com.jallavex.dashboard.value.data.BeanExtSession;
import com.jallavex.dashboard.value.data.BeanExtSessionDefinition;
import com.jallavex.dashboard.value.data.BeanExtSessionParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JDBC storage of the ExternSession objects, in table BA_ExternSession.
 */
public class DbExternSessionDao extends AbstractDocumentDao implements ExternSessionDao {
	/**
	 * Creates the DAO.
	 */
	public DbExternSessionDao() {
		super("BA_ExternSession", BeanExtSession.class, BeanExtSessionDefinition.class, SessionType.EXTERN);
	}

	/**
	 * Adds the external sessions a link, workspace or dashboard refers to, and those with a parameter whose value
	 * list is the filter's query.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbExternSessionFilter)) {
			return;
		}
		DbExternSessionFilter f = (DbExternSessionFilter) filter;
		DbReferences.addIn(where, params, "SELECT DstExtSessionOID FROM BA_Link WHERE ObjectID = ?", f.getUsedByLink());
		addUsedByWorkspace(where, params, f.getUsedByWorkspace());
		if (f.getUsedByDashBoard() != null) {
			Set<Integer> oids = new TreeSet<Integer>();
			// The blocks of every template of the dashboard are read, and only external session
			// blocks are kept. Their oids, sorted and without duplicates, become the condition.
			for (BeanDashBoardBlock block : new DbDashboardDao().getBlocks(f.getUsedByDashBoard().intValue())) {
				if (block instanceof BeanDashBoardBlockExternSession) {
					oids.add(Integer.valueOf(((BeanDashBoardBlockExternSession) block).getExternSessionOid()));
				}
			}
			DbReferences.addOids(where, params, oids);
		}
		// Without a query in the filter, the full table scan is skipped.
		if (f.getQueryOid() == null) {
			return;
		}
		Integer queryOid = ((DbExternSessionFilter) filter).getQueryOid();
		Set<Integer> oids = new TreeSet<Integer>();
		// Each session is read at level 2 and cast to its definition to reach its parameters. A
		// session is kept once, however many of its parameters use the query.
		for (Bean bean : query("SELECT * FROM " + getTable(), new ArrayList<Object>(), 2)) {
			for (BeanExtSessionParameter param : ((BeanExtSessionDefinition) bean).getParameterList()) {
				if (DbReferences.is(queryOid, param.getValueListOID())) {
					oids.add(Integer.valueOf(bean.getObjectID()));
				}
			}
		}
		DbReferences.addOids(where, params, oids);
	}
}
