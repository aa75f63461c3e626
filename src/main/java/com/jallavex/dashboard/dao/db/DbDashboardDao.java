/*
 * Stores dashboards through the document base class and narrows listings by what refers to them.
 * addConditions first adds the base conditions, then subqueries for links, tasks, users and
 * workspaces. When the filter names a report, text, external session or form, it scans every
 * dashboard definition for blocks on that object and limits the listing to their oids. getBlocks
 * flattens a dashboard's templates into one block list and is also used by the external session
 * storage.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.DashboardDao;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanDashBoard;
import com.jallavex.dashboard.value.data.BeanDashBoardBlock;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockExternSession;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockForm;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockReport;
import com.jallavex.dashboard.value.data.BeanDashBoardBlockTextSession;
import com.jallavex.dashboard.value.data.BeanDashBoardDefinition;
import com.jallavex.dashboard.value.data.BeanDashBoardTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JDBC storage of the Dashboard objects, in table BA_Dashboard.
 */
public class DbDashboardDao extends AbstractDocumentDao implements DashboardDao {
	/**
	 * Creates the DAO.
	 */
	public DbDashboardDao() {
		super("BA_Dashboard", BeanDashBoard.class, BeanDashBoardDefinition.class, SessionType.DASHBOARD);
	}

	/**
	 * Adds the dashboards a link, task, user or workspace refers to, and those with a block showing a report,
	 * text, external session or form.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		// Other filter types get only the base conditions.
		if (!(filter instanceof DbDashboardFilter)) {
			return;
		}
		DbDashboardFilter f = (DbDashboardFilter) filter;
		DbReferences.addIn(where, params, "SELECT DstDashBoardOID FROM BA_Link WHERE ObjectID = ?", f.getUsedByLink());
		DbReferences.addIn(where, params, "SELECT DashboardOid FROM BA_Task WHERE ObjectID = ?", f.getUsedByTaskDocExport());
		DbReferences.addIn(where, params, "SELECT DashboardOid FROM BA_Task WHERE ObjectID = ?",
				f.getUsedByTaskDocGeneration());
		// The first branch takes the dashboards set on the user's context links, and the second
		// takes the dashboards of the contexts those links point to.
		DbReferences.addIn(where, params, "SELECT DashBoardOid FROM BA_UserExecutionContext WHERE UserOid = ?"
				+ " UNION SELECT e.DashBoardOid FROM BA_ExecutionContext e JOIN BA_UserExecutionContext u"
				+ " ON u.ExecutionContextOid = e.ObjectID WHERE u.UserOid = ?", f.getUsedByUser());
		addUsedByWorkspace(where, params, f.getUsedByWorkspace());
		// Without a block reference in the filter, the full table scan below is skipped.
		if (f.getReportOid() == null && f.getTextOid() == null && f.getExternSessionOid() == null
				&& f.getFormOid() == null) {
			return;
		}
		// The TreeSet keeps each dashboard once even when several blocks match: two report blocks
		// on report 9 in dashboard 5 add 5 a single time.
		Set<Integer> oids = new TreeSet<Integer>();
		// Every dashboard is read at level 2 and cast to its definition to reach templates and
		// blocks, so the cost grows with the table.
		for (Bean bean : query("SELECT * FROM " + getTable(), new ArrayList<Object>(), 2)) {
			for (BeanDashBoardTemplate template : ((BeanDashBoardDefinition) bean).getTemplateList()) {
				for (BeanDashBoardBlock block : template.getBlockList()) {
					if (uses(f, block)) {
						oids.add(Integer.valueOf(bean.getObjectID()));
					}
				}
			}
		}
		DbReferences.addOids(where, params, oids);
	}

	/**
	 * @return the blocks of the templates of a dashboard
	 */
	List<BeanDashBoardBlock> getBlocks(int dashboardOid) {
		List<BeanDashBoardBlock> blocks = new ArrayList<BeanDashBoardBlock>();
		// Templates are taken in list order, and their blocks are appended one template after
		// another.
		for (BeanDashBoardTemplate template : ((BeanDashBoardDefinition) getDefinition(dashboardOid)).getTemplateList()) {
			blocks.addAll(template.getBlockList());
		}
		return blocks;
	}

	private static boolean uses(DbDashboardFilter f, BeanDashBoardBlock block) {
		// Each block type is compared only with the matching filter oid, and any other block type
		// never matches.
		if (block instanceof BeanDashBoardBlockReport) {
			return DbReferences.is(f.getReportOid(), ((BeanDashBoardBlockReport) block).getReportOid());
		} else if (block instanceof BeanDashBoardBlockTextSession) {
			return DbReferences.is(f.getTextOid(), ((BeanDashBoardBlockTextSession) block).getTextSessionOid());
		} else if (block instanceof BeanDashBoardBlockExternSession) {
			return DbReferences.is(f.getExternSessionOid(), ((BeanDashBoardBlockExternSession) block).getExternSessionOid());
		} else if (block instanceof BeanDashBoardBlockForm) {
			return DbReferences.is(f.getFormOid(), ((BeanDashBoardBlockForm) block).getOid());
		}
		return false;
	}
}
