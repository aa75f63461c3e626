/*
 * Gives the data access objects of the repository. getInstance returns the JDBC subclass, getDao
 * maps a SessionParameterType to the generic Dao that stores it, and the abstract getters give
 * each DAO through its own interface. DAOs whose interfaces do not extend Dao, such as those of
 * batch data, connection trace or control results, are reachable only through their getters.
 */
package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.dao.db.DefaultDaoFactory;
import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Factory of the DAOs of the repository database. Getting the factory or a DAO does not touch the
 * database; only the DAO methods do.
 */
public abstract class DaoFactory {

	/**
	 * Creates a factory.
	 */
	protected DaoFactory() {
		// Protected, so factories come from subclasses such as the one getInstance returns, never
		// from new on this type.
		super();
	}

	/**
	 * Gets the factory in use: the JDBC one.
	 * @return the factory
	 */
	public static DaoFactory getInstance() {
		// Callers that use this method depend only on this abstract type, not on the JDBC class
		// behind it.
		return DefaultDaoFactory.getInstance();
	}

	/**
	 * Gets the DAO of a parameter type.
	 * @param type the parameter type
	 * @return the DAO, or null if the objects of that type are not stored through a {@link Dao}
	 */
	public Dao getDao(SessionParameterType type) {
		// Needed before the switch, which would throw NullPointerException on a null enum value.
		if (type == null) {
			return null;
		}
		// Each getter's return type must extend Dao for its return here to compile, so only Dao
		// subtypes can be listed. ColorListDao and ControlGroupDao are such subtypes.
		switch (type) {
		// SETTINGS is one of the cases whose getter name does not echo the constant, so the
		// mapping cannot be guessed from names.
		case SETTINGS:
			return getJallavexInfoDao();
		case LANGUAGE:
			return getLanguageDao();
		case USER:
			return getUserDao();
		case WORKSPACE:
			return getWorkspaceDao();
		case SESSION_GROUP:
			return getSessionGroupDao();
		case SESSION:
			return getSessionDao();
		// FOLDER gives getFolderDao; getFolderValueDao has no case and is reached only directly.
		case FOLDER:
			return getFolderDao();
		case ENTITY:
			return getEntityDao();
		case WORLD:
			return getWorldDao();
		case JDBC_DRIVER:
			return getJdbcDriverDao();
		case SQL_STYLE:
			return getSqlStyleDao();
		case SQL_FUNCTION:
			return getSqlFunctionDao();
		case SQL_FUNCTION_GROUP:
			return getSqlFunctionGroupDao();
		case SQL_FUNCTION_IMPL:
			return getSqlFunctionImplDao();
		case QUERY:
			return getQueryDao();
		case FIELD_GROUP:
			return getFieldGroupDao();
		case PERS_FIELD:
			return getPersFieldDao();
		// REPORT gives getReportDao; getReportCustoDao has no case here.
		case REPORT:
			return getReportDao();
		case DASHBOARD:
			return getDashboardDao();
		case FORM:
			return getFormDao();
		case TEXT:
			return getTextDao();
		case EXTERN_SESSION:
			return getExternSessionDao();
		case LINK:
			return getLinkDao();
		case STYLE:
			return getStyleDao();
		case THEME:
			return getThemeDao();
		case COLOR_LIST:
			return getColorListDao();
		case STROKE_TYPE:
			return getStrokeTypeDao();
		case PAGE:
			return getPageDao();
		case PAGE_LAYOUT:
			return getPageLayoutDao();
		case LENGTH_UNIT:
			return getLengthUnitDao();
		case TIME_UNIT:
			return getTimeUnitDao();
		case THRESHOLD_TYPE:
			return getThresholdTypeDao();
		case EXECUTION_CONTEXT:
			return getExecutionContextDao();
		// Three constants share one DAO. The DAO returned therefore does not tell a task, a
		// control and a metric apart.
		case TASK:
		case CONTROL:
		case METRIC:
			return getTaskDao();
		case TASK_GROUP:
			return getTaskGroupDao();
		// IMPORT_TASK gives getImportDao, not getTaskDao and not getImportSqlDao.
		case IMPORT_TASK:
			return getImportDao();
		// The result is typed as Dao, so a caller needing listForUser must call getControlGroupDao
		// directly.
		case CONTROL_GROUP:
			return getControlGroupDao();
		case PERSPECTIVE:
			return getPerspectiveDao();
		case STRATEGIC_OBJECTIVE:
			return getStrategicObjectiveDao();
		case MAINTENANCE_PERIOD:
			return getMaintenancePeriodDao();
		case MESSAGE_PROVIDER:
			return getMessageProviderDao();
		case MESSAGE_TYPE:
			return getMessageTypeDao();
		// Any constant without a case gets null, so callers must check the result; a new stored
		// type needs a case here as well as a getter.
		default:
			return null;
		}
	}

	/**
	 * Gets the DAO of the batch data.
	 * @return the DAO
	 */
	public abstract BatchDataDao getBatchDataDao();

	/**
	 * Gets the DAO of the batch file.
	 * @return the DAO
	 */
	public abstract BatchFileDao getBatchFileDao();

	/**
	 * Gets the DAO of the color list.
	 * @return the DAO
	 */
	public abstract ColorListDao getColorListDao();

	/**
	 * Gets the DAO of the connection information.
	 * @return the DAO
	 */
	public abstract ConnectionInformationDao getConnectionInformationDao();

	/**
	 * Gets the DAO of the connection trace.
	 * @return the DAO
	 */
	public abstract ConnectionTraceDao getConnectionTraceDao();

	/**
	 * Gets the DAO of the control group.
	 * @return the DAO
	 */
	public abstract ControlGroupDao getControlGroupDao();

	/**
	 * Gets the DAO of the control result.
	 * @return the DAO
	 */
	public abstract ControlResultDao getControlResultDao();

	/**
	 * Gets the DAO of the control user.
	 * @return the DAO
	 */
	public abstract ControlUserDao getControlUserDao();

	/**
	 * Gets the DAO of the dashboard comment.
	 * @return the DAO
	 */
	public abstract DashboardCommentDao getDashboardCommentDao();

	/**
	 * Gets the DAO of the dashboard.
	 * @return the DAO
	 */
	public abstract DashboardDao getDashboardDao();

	/**
	 * Gets the DAO of the default image.
	 * @return the DAO
	 */
	public abstract DefaultImageDao getDefaultImageDao();

	/**
	 * Gets the DAO of the entity.
	 * @return the DAO
	 */
	public abstract EntityDao getEntityDao();

	/**
	 * Gets the DAO of the execution context.
	 * @return the DAO
	 */
	public abstract ExecutionContextDao getExecutionContextDao();

	/**
	 * Gets the DAO of the extern session.
	 * @return the DAO
	 */
	public abstract ExternSessionDao getExternSessionDao();

	/**
	 * Gets the DAO of the field group.
	 * @return the DAO
	 */
	public abstract FieldGroupDao getFieldGroupDao();

	/**
	 * Gets the DAO of the folder.
	 * @return the DAO
	 */
	public abstract FolderDao getFolderDao();

	/**
	 * Gets the DAO of the folder value.
	 * @return the DAO
	 */
	public abstract FolderValueDao getFolderValueDao();

	/**
	 * Gets the DAO of the form.
	 * @return the DAO
	 */
	public abstract FormDao getFormDao();

	/**
	 * Gets the DAO of the import.
	 * @return the DAO
	 */
	public abstract ImportDao getImportDao();

	/**
	 * Gets the DAO of the import sql.
	 * @return the DAO
	 */
	public abstract ImportSqlDao getImportSqlDao();

	/**
	 * Gets the DAO of the jallavex info.
	 * @return the DAO
	 */
	public abstract JallavexInfoDao getJallavexInfoDao();

	/**
	 * Gets the DAO of the jdbc driver.
	 * @return the DAO
	 */
	public abstract JdbcDriverDao getJdbcDriverDao();

	/**
	 * Gets the DAO of the language.
	 * @return the DAO
	 */
	public abstract LanguageDao getLanguageDao();

	/**
	 * Gets the DAO of the length unit.
	 * @return the DAO
	 */
	public abstract LengthUnitDao getLengthUnitDao();

	/**
	 * Gets the DAO of the link.
	 * @return the DAO
	 */
	public abstract LinkDao getLinkDao();

	/**
	 * Gets the DAO of the lock.
	 * @return the DAO
	 */
	public abstract LockDao getLockDao();

	/**
	 * Gets the DAO of the maintenance period.
	 * @return the DAO
	 */
	public abstract MaintenancePeriodDao getMaintenancePeriodDao();

	/**
	 * Gets the DAO of the map definition.
	 * @return the DAO
	 */
	public abstract MapDefinitionDao getMapDefinitionDao();

	/**
	 * Gets the DAO of the message provider.
	 * @return the DAO
	 */
	public abstract MessageProviderDao getMessageProviderDao();

	/**
	 * Gets the DAO of the message type.
	 * @return the DAO
	 */
	public abstract MessageTypeDao getMessageTypeDao();

	/**
	 * Gets the DAO of the metric entity.
	 * @return the DAO
	 */
	public abstract MetricEntityDao getMetricEntityDao();

	/**
	 * Gets the DAO of the metric result.
	 * @return the DAO
	 */
	public abstract MetricResultDao getMetricResultDao();

	/**
	 * Gets the DAO of the page.
	 * @return the DAO
	 */
	public abstract PageDao getPageDao();

	/**
	 * Gets the DAO of the page layout.
	 * @return the DAO
	 */
	public abstract PageLayoutDao getPageLayoutDao();

	/**
	 * Gets the DAO of the pers field.
	 * @return the DAO
	 */
	public abstract PersFieldDao getPersFieldDao();

	/**
	 * Gets the DAO of the perspective.
	 * @return the DAO
	 */
	public abstract PerspectiveDao getPerspectiveDao();

	/**
	 * Gets the DAO of the post it.
	 * @return the DAO
	 */
	public abstract PostItDao getPostItDao();

	/**
	 * Gets the DAO of the query.
	 * @return the DAO
	 */
	public abstract QueryDao getQueryDao();

	/**
	 * Gets the DAO of the report custo.
	 * @return the DAO
	 */
	public abstract ReportCustoDao getReportCustoDao();

	/**
	 * Gets the DAO of the report.
	 * @return the DAO
	 */
	public abstract ReportDao getReportDao();

	/**
	 * Gets the DAO of the session.
	 * @return the DAO
	 */
	public abstract SessionDao getSessionDao();

	/**
	 * Gets the DAO of the session group.
	 * @return the DAO
	 */
	public abstract SessionGroupDao getSessionGroupDao();

	/**
	 * Gets the DAO of the sql function.
	 * @return the DAO
	 */
	public abstract SqlFunctionDao getSqlFunctionDao();

	/**
	 * Gets the DAO of the sql function group.
	 * @return the DAO
	 */
	public abstract SqlFunctionGroupDao getSqlFunctionGroupDao();

	/**
	 * Gets the DAO of the sql function impl.
	 * @return the DAO
	 */
	public abstract SqlFunctionImplDao getSqlFunctionImplDao();

	/**
	 * Gets the DAO of the sql style.
	 * @return the DAO
	 */
	public abstract SqlStyleDao getSqlStyleDao();

	/**
	 * Gets the DAO of the strategic objective.
	 * @return the DAO
	 */
	public abstract StrategicObjectiveDao getStrategicObjectiveDao();

	/**
	 * Gets the DAO of the stroke type.
	 * @return the DAO
	 */
	public abstract StrokeTypeDao getStrokeTypeDao();

	/**
	 * Gets the DAO of the style.
	 * @return the DAO
	 */
	public abstract StyleDao getStyleDao();

	/**
	 * Gets the DAO of the task.
	 * @return the DAO
	 */
	public abstract TaskDao getTaskDao();

	/**
	 * Gets the DAO of the task execution.
	 * @return the DAO
	 */
	public abstract TaskExecutionDao getTaskExecutionDao();

	/**
	 * Gets the DAO of the task group.
	 * @return the DAO
	 */
	public abstract TaskGroupDao getTaskGroupDao();

	/**
	 * Gets the DAO of the text.
	 * @return the DAO
	 */
	public abstract TextDao getTextDao();

	/**
	 * Gets the DAO of the theme.
	 * @return the DAO
	 */
	public abstract ThemeDao getThemeDao();

	/**
	 * Gets the DAO of the threshold type.
	 * @return the DAO
	 */
	public abstract ThresholdTypeDao getThresholdTypeDao();

	/**
	 * Gets the DAO of the time unit.
	 * @return the DAO
	 */
	public abstract TimeUnitDao getTimeUnitDao();

	/**
	 * Gets the DAO of the user.
	 * @return the DAO
	 */
	public abstract UserDao getUserDao();

	/**
	 * Gets the DAO of the workspace.
	 * @return the DAO
	 */
	public abstract WorkspaceDao getWorkspaceDao();

	/**
	 * Gets the DAO of the world.
	 * @return the DAO
	 */
	public abstract WorldDao getWorldDao();
}
