/*
 * Stores perspectives in BA_Perspective and assembles the tree a metric panel displays.
 * listForUser walks the chosen workspace's perspectives, their strategic objectives and their
 * metrics. It loads each core or definition by name through the perspective, objective and task
 * DAOs. For each metric with a positive access level, it opens the metric's result for the entity
 * and converts it with toAccess. It then adds the workspace's access level to the calculation
 * report (getReportLevel) and whether the metric is customized for the entity. The levels are
 * stored in maps keyed by object id, so a later entry with the same id replaces an earlier one.
 * addConditions lets a filter select the perspective of one strategic objective.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.PerspectiveDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbPerspectiveFilter;
import com.jallavex.dashboard.dao.value.DbPerspectiveAccess;
import com.jallavex.dashboard.dao.value.DbPerspectiveAccessList;
import com.jallavex.dashboard.dao.value.DbStrategicObjectiveAccess;
import com.jallavex.dashboard.dao.value.DbTaskMetricResultAccess;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanPerspective;
import com.jallavex.dashboard.value.data.BeanStrategicObjective;
import com.jallavex.dashboard.value.data.BeanTaskMetric;
import com.jallavex.dashboard.value.data.BeanTaskMetricResult;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceMetric;
import com.jallavex.dashboard.value.data.BeanWorkspacePerspective;
import com.jallavex.dashboard.value.data.BeanWorkspaceStrategicObjective;
import java.util.ArrayList;
import java.util.List;

/**
 * JDBC storage of the Perspective objects, in table BA_Perspective.
 */
public class DbPerspectiveDao extends AbstractDbDao implements PerspectiveDao {

	/**
	 * Creates the DAO.
	 */
	public DbPerspectiveDao() {
		super("BA_Perspective", BeanPerspective.class, BeanPerspective.class);
	}

	/**
	 * Lists the perspectives, their objectives and the metrics a workspace gives access to, with the
	 * last result of each metric for an entity.
	 * @param entityOid the entity
	 * @param workspaceOid the workspace (the metric panel, the only caller, passes the workspace of
	 *        the context)
	 */
	@Override
	public DbPerspectiveAccessList listForUser(int entityOid, int workspaceOid) {
		DbPerspectiveAccessList list = new DbPerspectiveAccessList();
		// findDefinition is used rather than getDefinition, and an unknown workspace returns an
		// empty list instead of failing.
		BeanWorkspaceDefinition workspace = (BeanWorkspaceDefinition) new DbWorkspaceDao().findDefinition(workspaceOid);
		if (workspace == null) {
			return list;
		}
		DbStrategicObjectiveDao objectiveDao = new DbStrategicObjectiveDao();
		DbTaskDao taskDao = new DbTaskDao();
		DbMetricResultDao resultDao = new DbMetricResultDao();
		for (BeanWorkspacePerspective wp : workspace.getPerspectiveList()) {
			// Perspectives and objectives are looked up by the name stored on the workspace entry,
			// not by id.
			Bean perspective = getCore(wp.getName());
			DbPerspectiveAccess pa = new DbPerspectiveAccess();
			pa.setObjectID(perspective.getObjectID());
			pa.setName(perspective.getName());
			pa.getDescriptionMap().putAll(perspective.getDescriptionMap());
			for (BeanWorkspaceStrategicObjective wo : wp.getBeanWorkspaceStrategicObjectiveList()) {
				BeanStrategicObjective objective = (BeanStrategicObjective) objectiveDao.getCore(wo.getName());
				DbStrategicObjectiveAccess oa = new DbStrategicObjectiveAccess();
				oa.setObjectID(objective.getObjectID());
				oa.setName(objective.getName());
				oa.getDescriptionMap().putAll(objective.getDescriptionMap());
				oa.setStrategicObjectiveOID(objective.getStrategicObjectiveOID());
				for (BeanWorkspaceMetric wm : wo.getBeanWorkspaceMetricList()) {
					// Metrics with no access level, or a level of 0 or below, are left out
					// entirely. For example, a level of 0 hides the metric, and a level of 1 shows
					// it.
					if (wm.getAccessLevel() == null || wm.getAccessLevel().intValue() <= 0) {
						continue;
					}
					BeanTaskMetric metric = (BeanTaskMetric) taskDao.getDefinition(wm.getName());
					// Opens the metric's result for this entity and copies it into a new access
					// object. toAccess dereferences the result, so open must not return null here.
					DbTaskMetricResultAccess ma = toAccess(resultDao.open(metric, entityOid));
					ma.setTaskAccessLevel(wm.getAccessLevel().intValue());
					ma.setReportAccessLevel(getReportLevel(workspaceOid, metric.getCalculationReportOID()));
					// The key list's order must match the two '?' of the query: the task id first,
					// then the entity id.
					List<Object> key = new ArrayList<Object>();
					key.add(Integer.valueOf(metric.getObjectID()));
					key.add(Integer.valueOf(entityOid));
					// A metric counts as customized for the entity when at least one
					// BA_MetricEntity row links the two.
					ma.setCustomized(count("SELECT COUNT(*) FROM BA_MetricEntity WHERE TaskOID = ? AND EntityOID = ?", key) > 0);
					oa.getTaskMetricResultAccessList().put(Integer.valueOf(ma.getObjectID()), ma);
				}
				pa.getStrategicObjectiveAccessList().put(Integer.valueOf(oa.getObjectID()), oa);
			}
			list.getBeanPerspectiveAccessMap().put(Integer.valueOf(pa.getObjectID()), pa);
		}
		return list;
	}

	private static DbTaskMetricResultAccess toAccess(BeanTaskMetricResult result) {
		DbTaskMetricResultAccess ma = new DbTaskMetricResultAccess();
		ma.setObjectID(result.getObjectID());
		ma.setName(result.getName());
		ma.getDescriptionMap().putAll(result.getDescriptionMap());
		// The metric value is copied as a Double whatever its numeric type, and null stays null.
		ma.setMetric(result.getMetric() == null ? null : Double.valueOf(result.getMetric().doubleValue()));
		ma.setMetricFormat(result.getMetricFormat());
		ma.setTargetValue(toDouble(result.getTargetValue()));
		ma.setCalcTargetValue(toDouble(result.getCalcTargetValue()));
		ma.setCalcDate(result.getCalcDate());
		ma.setCalcValue(result.getCalcValue());
		ma.setPreviousCalcValue(result.getPreviousCalcValue());
		ma.setCalcThresholdTypeName(result.getCalcThresholdTypeName());
		ma.setCalcThresholds(result.getCalcThresholds());
		ma.setCalculationReportOID(result.getCalculationReportOID());
		ma.setAnalysisReportOID(result.getAnalysisReportOID());
		ma.setFreq(result.getFreq());
		ma.setFreqUnitOID(result.getFreqUnitOID());
		ma.setTrend(result.getTrend());
		ma.setTrendNbPer(result.getTrendNbPer());
		ma.setTrendTimeUnitOID(result.getTrendTimeUnitOID());
		return ma;
	}

	/**
	 * Returns null for any value that is not a Number, for example a null or a String target
	 * value.
	 */
	private static Double toDouble(Object value) {
		return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : null;
	}

	/**
	 * @return the level a workspace gives to the session of a report
	 */
	private int getReportLevel(int workspaceOid, int reportOid) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(workspaceOid));
		params.add(SessionType.DOCUMENT.name());
		params.add(Integer.valueOf(reportOid));
		return count("SELECT MAX(ws.AccessLevel) FROM BA_WorkspaceSession ws JOIN BA_Session s ON s.ObjectID = ws.SessionOid"
				+ " WHERE ws.WorkspaceOid = ? AND s.Type = ? AND s.RefOid = ?", params);
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		// Filters of other kinds get only the base conditions.
		if (!(filter instanceof DbPerspectiveFilter)) {
			return;
		}
		DbPerspectiveFilter f = (DbPerspectiveFilter) filter;
		if (f.getUsedByStrategicObjective() != null) {
			where.append(" AND ObjectID IN (SELECT PerspectiveOID FROM BA_StrategicObjective WHERE ObjectID = ?)");
			params.add(f.getUsedByStrategicObjective());
		}
	}
}
