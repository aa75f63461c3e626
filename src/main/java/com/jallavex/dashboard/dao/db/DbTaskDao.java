/*
 * Stores tasks, controls and metrics in one table and tells them apart by TaskType. update(Task)
 * writes only the run state columns. addConditions() turns each of three filter kinds into SQL.
 * Task filters match lists of types, parents and groups, and match referenced objects across
 * several columns. Control and metric filters fix the TaskType and may limit the names to those a
 * workspace definition grants access to, found by getWorkspaceTasks(). The helpers in() and any()
 * append SQL and values to where and params together, so placeholders and values stay in step.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.filter.DbControlFilter;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbMetricFilter;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.value.data.BeanTask;
import com.jallavex.dashboard.value.data.BeanTaskDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceControl;
import com.jallavex.dashboard.value.data.BeanWorkspaceControlGroup;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceMetric;
import com.jallavex.dashboard.value.data.BeanWorkspacePerspective;
import com.jallavex.dashboard.value.data.BeanWorkspaceStrategicObjective;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.structure.Task;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * JDBC storage of the Task objects, in table BA_Task: the tasks, and the controls and metrics
 * (TaskType TASK_TYPE_CONTROL and TASK_TYPE_METRIC), which the task manager runs with them.
 */
public class DbTaskDao extends AbstractDbDao implements TaskDao {

	/**
	 * Creates the DAO.
	 */
	public DbTaskDao() {
		super("BA_Task", BeanTask.class, BeanTaskDefinition.class);
	}

	/**
	 * Stores the run state of a task: its status, calculation date and next planned date.
	 */
	@Override
	public void update(Task task) {
		// Values are added in the UPDATE's placeholder order; a missing date is stored as SQL NULL
		// and a set date as a Timestamp that keeps its time of day.
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(task.getStatus()));
		params.add(task.getCalculationDate() == null ? null : new Timestamp(task.getCalculationDate().getTime()));
		params.add(task.getPlannedDate() == null ? null : new Timestamp(task.getPlannedDate().getTime()));
		params.add(Integer.valueOf(task.getObjectID()));
		update("UPDATE BA_Task SET CalcStatus = ?, CalcDate = ?, PlannedDate = ? WHERE ObjectID = ?", params);
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		if (filter instanceof DbTaskFilter) {
			DbTaskFilter f = (DbTaskFilter) filter;
			// Each branch hands the base class DbReferences.common(filter) rather than the filter
			// itself; other filters get the base conditions unchanged.
			super.addConditions(DbReferences.common(filter), where, params);
			if (f.getTaskTypeSet() != null && !f.getTaskTypeSet().isEmpty()) {
				// An empty set is skipped, because in() would turn it into a condition that no row
				// meets.
				in("TaskType", f.getTaskTypeSet(), where, params);
			}
			if (f.getParentTaskOid() != null && f.getParentTaskOid().length == 1 && f.getParentTaskOid()[0] == null) {
				// the top level of a group (TaskResponseFactory's LIST)
				where.append(" AND ParentTaskOID IS NULL");
			} else if (f.getParentTaskOid() != null) {
				// Any other array, including nulls mixed with oids, goes through in(): {3, null}
				// gives ParentTaskOID IS NULL OR ParentTaskOID IN (?) with 3 bound.
				in("ParentTaskOID", java.util.Arrays.asList(f.getParentTaskOid()), where, params);
			}
			if (f.getTaskGrpOid() != null) {
				in("TaskGrpOID", java.util.Arrays.asList(f.getTaskGrpOid()), where, params);
			}
			any(f.getDashboardOid(), where, params, "DashboardOid");
			// A folder oid matches a task that names it in any of these five columns; an oid of 12
			// adds five placeholders, each bound to 12.
			any(f.getFolderOid(), where, params, "FolderOid", "SourceFolderOid", "DestinationFolderOid",
					"TransformationFolderOID", "FileOID");
			any(f.getQueryOid(), where, params, "SourceQueryOid");
			any(f.getReportOid(), where, params, "ReportOid", "CalculationReportOID", "AnalysisReportOID");
			any(f.getTimeUnitOid(), where, params, "FreqUnitOID", "StoreDurationTimeUnitOID", "TrendTimeUnitOID");
			any(f.getWorldOid(), where, params, "WorldOID", "DestinationWorldOid");
		} else if (filter instanceof DbControlFilter) {
			DbControlFilter f = (DbControlFilter) filter;
			super.addConditions(DbReferences.common(filter), where, params);
			where.append(" AND TaskType = ?");
			// The type is bound by its enum name; because controls and metrics share BA_Task, it
			// is fixed here whatever else the filter sets.
			params.add(TaskType.TASK_TYPE_CONTROL.name());
			any(f.getReportOid(), where, params, "CalculationReportOID");
			any(f.getThresholdTypeOid(), where, params, "ThresholdTypeOID", "CalcThresholdTypeOID");
			if (f.getUsedByWorkspace() != null) {
				// Workspace access is checked by name; a workspace without a definition or without
				// granted controls yields an empty list, and in() then matches no row.
				in("Name", getWorkspaceTasks(f.getUsedByWorkspace().intValue(), true), where, params);
			}
		} else if (filter instanceof DbMetricFilter) {
			DbMetricFilter f = (DbMetricFilter) filter;
			super.addConditions(DbReferences.common(filter), where, params);
			where.append(" AND TaskType = ?");
			params.add(TaskType.TASK_TYPE_METRIC.name());
			any(f.getReportOid(), where, params, "CalculationReportOID", "AnalysisReportOID");
			any(f.getStrategicObjectiveOid(), where, params, "StrategicObjectiveOID");
			any(f.getThresholdTypeOid(), where, params, "ThresholdTypeOID", "CalcThresholdTypeOID");
			if (f.getUsedByWorkspace() != null) {
				in("Name", getWorkspaceTasks(f.getUsedByWorkspace().intValue(), false), where, params);
			}
		} else {
			super.addConditions(filter, where, params);
		}
	}

	/**
	 * @return the names of the controls (or metrics) a workspace gives access to
	 */
	private static List<String> getWorkspaceTasks(int workspaceOid, boolean controls) {
		List<String> names = new ArrayList<String>();
		// Creates a DbWorkspaceDao on the spot; a null definition gives an empty name list.
		BeanWorkspaceDefinition def = (BeanWorkspaceDefinition) new DbWorkspaceDao().findDefinition(workspaceOid);
		if (def == null) {
			return names;
		}
		if (controls) {
			// Copies the loose controls so that the group controls can be added without changing
			// the definition's own list.
			List<BeanWorkspaceControl> list = new ArrayList<BeanWorkspaceControl>(def.getMoreControlList());
			for (BeanWorkspaceControlGroup group : def.getControlGroupList()) {
				list.addAll(group.getBeanWorkspaceControlList());
			}
			for (BeanWorkspaceControl c : list) {
				if (c.getAccessLevel() > 0) {
					names.add(c.getName());
				}
			}
		} else {
			for (BeanWorkspacePerspective p : def.getPerspectiveList()) {
				for (BeanWorkspaceStrategicObjective o : p.getBeanWorkspaceStrategicObjectiveList()) {
					for (BeanWorkspaceMetric m : o.getBeanWorkspaceMetricList()) {
						// A null access level counts as no access, the same as 0.
						if (m.getAccessLevel() != null && m.getAccessLevel().intValue() > 0) {
							names.add(m.getName());
						}
					}
				}
			}
		}
		return names;
	}

	/**
	 * Adds " AND (column IN (...) OR column IS NULL)", the last part when a value is null, or a
	 * condition no row meets for an empty collection.
	 */
	private static void in(String column, Collection<?> values, StringBuilder where, List<Object> params) {
		where.append(" AND (1 = 0");
		StringBuilder marks = new StringBuilder();
		for (Object value : values) {
			if (value == null) {
				where.append(" OR ").append(column).append(" IS NULL");
			} else {
				// Each non-null value adds one placeholder and its value, in order, while a null
				// adds an IS NULL test instead: [3, null, 5] gives (1 = 0 OR col IS NULL OR col IN
				// (?, ?)) with 3 and 5 bound.
				marks.append(marks.length() > 0 ? ", ?" : "?");
				// Enum values are bound by their constant name, for example TaskType values.
				params.add(value instanceof Enum ? ((Enum<?>) value).name() : value);
			}
		}
		if (marks.length() > 0) {
			where.append(" OR ").append(column).append(" IN (").append(marks).append(")");
		}
		where.append(")");
	}

	/**
	 * Adds a condition that one of the columns holds the value, when it is set.
	 */
	private static void any(Integer value, StringBuilder where, List<Object> params, String... columns) {
		// An unset value adds no condition at all, so the filter field is optional.
		if (value == null) {
			return;
		}
		where.append(" AND (");
		for (int i = 0; i < columns.length; i++) {
			where.append(i > 0 ? " OR " : "").append(columns[i]).append(" = ?");
			params.add(value);
		}
		where.append(")");
	}
}
