/*
 * Hands out one DAO per kind of repository object for the JDBC repository, as the single
 * DaoFactory instance reached by getInstance. Most DAOs are built once, as final fields, when
 * INSTANCE is created at class loading, and every later call of their getter returns that same
 * object. The getters of the DashboardComment, DefaultImage, MapDefinition, PostIt and ReportCusto
 * DAOs instead build a new object on each call. Some fields are declared beside their getters, but
 * Java still initializes all of them, in textual order, before the constructor finishes.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.BatchDataDao;
import com.jallavex.dashboard.dao.BatchFileDao;
import com.jallavex.dashboard.dao.ColorListDao;
import com.jallavex.dashboard.dao.ConnectionInformationDao;
import com.jallavex.dashboard.dao.ConnectionTraceDao;
import com.jallavex.dashboard.dao.ControlGroupDao;
import com.jallavex.dashboard.dao.ControlResultDao;
import com.jallavex.dashboard.dao.ControlUserDao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.DashboardCommentDao;
import com.jallavex.dashboard.dao.DashboardDao;
import com.jallavex.dashboard.dao.DefaultImageDao;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.ExecutionContextDao;
import com.jallavex.dashboard.dao.ExternSessionDao;
import com.jallavex.dashboard.dao.FieldGroupDao;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.dao.FolderValueDao;
import com.jallavex.dashboard.dao.FormDao;
import com.jallavex.dashboard.dao.ImportDao;
import com.jallavex.dashboard.dao.ImportSqlDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.JdbcDriverDao;
import com.jallavex.dashboard.dao.LanguageDao;
import com.jallavex.dashboard.dao.LengthUnitDao;
import com.jallavex.dashboard.dao.LinkDao;
import com.jallavex.dashboard.dao.LockDao;
import com.jallavex.dashboard.dao.MaintenancePeriodDao;
import com.jallavex.dashboard.dao.MapDefinitionDao;
import com.jallavex.dashboard.dao.MessageProviderDao;
import com.jallavex.dashboard.dao.MessageTypeDao;
import com.jallavex.dashboard.dao.MetricEntityDao;
import com.jallavex.dashboard.dao.MetricResultDao;
import com.jallavex.dashboard.dao.PageDao;
import com.jallavex.dashboard.dao.PageLayoutDao;
import com.jallavex.dashboard.dao.PersFieldDao;
import com.jallavex.dashboard.dao.PerspectiveDao;
import com.jallavex.dashboard.dao.PostItDao;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.dao.ReportCustoDao;
import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.SessionGroupDao;
import com.jallavex.dashboard.dao.SqlFunctionDao;
import com.jallavex.dashboard.dao.SqlFunctionGroupDao;
import com.jallavex.dashboard.dao.SqlFunctionImplDao;
import com.jallavex.dashboard.dao.SqlStyleDao;
import com.jallavex.dashboard.dao.StrategicObjectiveDao;
import com.jallavex.dashboard.dao.StrokeTypeDao;
import com.jallavex.dashboard.dao.StyleDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.TaskExecutionDao;
import com.jallavex.dashboard.dao.TaskGroupDao;
import com.jallavex.dashboard.dao.TextDao;
import com.jallavex.dashboard.dao.ThemeDao;
import com.jallavex.dashboard.dao.ThresholdTypeDao;
import com.jallavex.dashboard.dao.TimeUnitDao;
import com.jallavex.dashboard.dao.UserDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.WorldDao;

/**
 * The DAO factory of the repository database reached through JDBC. It is a singleton.
 */
public final class DefaultDaoFactory extends DaoFactory {
	/** The single instance. */
	private static final DefaultDaoFactory INSTANCE = new DefaultDaoFactory();
	/** The DAOs of the parameter objects. */
	private final ColorListDao colorListDao = new DbColorListDao();
	/**
	 * Each of these fields is set once per factory, and since the constructor is private there is
	 * only one factory, so all callers of a getter share one DAO object.
	 */
	private final ControlGroupDao controlGroupDao = new DbControlGroupDao();
	private final DashboardDao dashboardDao = new DbDashboardDao();
	private final EntityDao entityDao = new DbEntityDao();
	private final ExecutionContextDao executionContextDao = new DbExecutionContextDao();
	private final ExternSessionDao externSessionDao = new DbExternSessionDao();
	private final FieldGroupDao fieldGroupDao = new DbFieldGroupDao();
	private final FolderDao folderDao = new DbFolderDao();
	private final FormDao formDao = new DbFormDao();
	private final ImportDao importDao = new DbImportDao();
	private final JdbcDriverDao jdbcDriverDao = new DbJdbcDriverDao();
	private final LengthUnitDao lengthUnitDao = new DbLengthUnitDao();
	private final LinkDao linkDao = new DbLinkDao();
	private final MaintenancePeriodDao maintenancePeriodDao = new DbMaintenancePeriodDao();
	private final MessageProviderDao messageProviderDao = new DbMessageProviderDao();
	private final MessageTypeDao messageTypeDao = new DbMessageTypeDao();
	private final PageDao pageDao = new DbPageDao();
	private final PageLayoutDao pageLayoutDao = new DbPageLayoutDao();
	private final PersFieldDao persFieldDao = new DbPersFieldDao();
	private final PerspectiveDao perspectiveDao = new DbPerspectiveDao();
	private final QueryDao queryDao = new DbQueryDao();
	private final ReportDao reportDao = new DbReportDao();
	private final SessionDao sessionDao = new DbSessionDao();
	private final SessionGroupDao sessionGroupDao = new DbSessionGroupDao();
	private final SqlFunctionDao sqlFunctionDao = new DbSqlFunctionDao();
	private final SqlFunctionGroupDao sqlFunctionGroupDao = new DbSqlFunctionGroupDao();
	private final SqlFunctionImplDao sqlFunctionImplDao = new DbSqlFunctionImplDao();
	private final SqlStyleDao sqlStyleDao = new DbSqlStyleDao();
	private final StrategicObjectiveDao strategicObjectiveDao = new DbStrategicObjectiveDao();
	private final StrokeTypeDao strokeTypeDao = new DbStrokeTypeDao();
	private final StyleDao styleDao = new DbStyleDao();
	private final TaskDao taskDao = new DbTaskDao();
	private final TaskGroupDao taskGroupDao = new DbTaskGroupDao();
	private final TextDao textDao = new DbTextDao();
	private final ThemeDao themeDao = new DbThemeDao();
	private final ThresholdTypeDao thresholdTypeDao = new DbThresholdTypeDao();
	private final TimeUnitDao timeUnitDao = new DbTimeUnitDao();
	private final UserDao userDao = new DbUserDao();
	private final WorkspaceDao workspaceDao = new DbWorkspaceDao();
	private final WorldDao worldDao = new DbWorldDao();

	/**
	 * Creates the factory.
	 */
	private DefaultDaoFactory() {
		// After this super() call Java runs every instance field initializer of the class,
		// including those written below the constructor, so all DAO fields are set before INSTANCE
		// is assigned.
		super();
	}

	/**
	 * Gets the single instance.
	 * @return the factory
	 */
	public static DefaultDaoFactory getInstance() {
		// Returns the object built during class initialization; the JVM runs that initialization
		// once, before any thread can reach this method, so no lock is needed here.
		return INSTANCE;
	}

	/** The BatchDataDao of the repository. */
	private final BatchDataDao batchDataDao = new DbBatchDataDao();

	@Override
	public BatchDataDao getBatchDataDao() {
		// batchDataDao is declared after the constructor but is already set here, because instance
		// initializers run before any method can be called on the finished object.
		return batchDataDao;
	}

	/** The BatchFileDao of the repository. */
	private final BatchFileDao batchFileDao = new DbBatchFileDao();

	@Override
	public BatchFileDao getBatchFileDao() {
		return batchFileDao;
	}

	@Override
	public ColorListDao getColorListDao() {
		// colorListDao comes from the field group at the top of the class; placing its getter
		// after the constructor changes nothing about when the field is set.
		return colorListDao;
	}

	/** The ConnectionInformationDao of the repository. */
	private final ConnectionInformationDao connectionInformationDao = new DbConnectionInformationDao();

	@Override
	public ConnectionInformationDao getConnectionInformationDao() {
		return connectionInformationDao;
	}

	/** The ConnectionTraceDao of the repository. */
	private final ConnectionTraceDao connectionTraceDao = new DbConnectionTraceDao();

	@Override
	public ConnectionTraceDao getConnectionTraceDao() {
		return connectionTraceDao;
	}

	@Override
	public ControlGroupDao getControlGroupDao() {
		return controlGroupDao;
	}

	/** The ControlResultDao of the repository. */
	private final ControlResultDao controlResultDao = new DbControlResultDao();

	@Override
	public ControlResultDao getControlResultDao() {
		// Returns the ControlResultDao made at construction; the declaration just above is part of
		// the object's initialization, not lazy creation.
		return controlResultDao;
	}

	/** The ControlUserDao of the repository. */
	private final ControlUserDao controlUserDao = new DbControlUserDao();

	@Override
	public ControlUserDao getControlUserDao() {
		return controlUserDao;
	}

	@Override
	public DashboardCommentDao getDashboardCommentDao() {
		// Builds a new DbDashboardCommentDao on every call, so two calls never return the same
		// object, unlike the getters that return a field.
		return new DbDashboardCommentDao();
	}

	@Override
	public DashboardDao getDashboardDao() {
		return dashboardDao;
	}

	@Override
	public DefaultImageDao getDefaultImageDao() {
		// Like the comment DAO, the default image DAO is made anew for each call rather than kept
		// in a field.
		return new DbDefaultImageDao();
	}

	@Override
	public EntityDao getEntityDao() {
		return entityDao;
	}

	@Override
	public ExecutionContextDao getExecutionContextDao() {
		// One ExecutionContextDao serves the whole process, since the only factory is INSTANCE.
		return executionContextDao;
	}

	@Override
	public ExternSessionDao getExternSessionDao() {
		return externSessionDao;
	}

	@Override
	public FieldGroupDao getFieldGroupDao() {
		return fieldGroupDao;
	}

	@Override
	public FolderDao getFolderDao() {
		return folderDao;
	}

	/** The FolderValueDao of the repository. */
	private final FolderValueDao folderValueDao = new DbFolderValueDao();

	@Override
	public FolderValueDao getFolderValueDao() {
		// The folder value DAO, like the folder DAO, is one shared object; neither getter builds
		// anything.
		return folderValueDao;
	}

	@Override
	public FormDao getFormDao() {
		return formDao;
	}

	@Override
	public ImportDao getImportDao() {
		return importDao;
	}

	/** The ImportSqlDao of the repository. */
	private final ImportSqlDao importSqlDao = new DbImportSqlDao();

	@Override
	public ImportSqlDao getImportSqlDao() {
		return importSqlDao;
	}

	/** The JallavexInfoDao of the repository. */
	private final JallavexInfoDao jallavexInfoDao = new DbJallavexInfoDao();

	@Override
	public JallavexInfoDao getJallavexInfoDao() {
		// The JallavexInfoDao field is initialized where it is declared, between two getters, in
		// the same pass as the other fields.
		return jallavexInfoDao;
	}

	@Override
	public JdbcDriverDao getJdbcDriverDao() {
		return jdbcDriverDao;
	}

	/** The LanguageDao of the repository. */
	private final LanguageDao languageDao = new DbLanguageDao();

	@Override
	public LanguageDao getLanguageDao() {
		return languageDao;
	}

	@Override
	public LengthUnitDao getLengthUnitDao() {
		return lengthUnitDao;
	}

	@Override
	public LinkDao getLinkDao() {
		return linkDao;
	}

	/** The LockDao of the repository. */
	private final LockDao lockDao = new DbLockDao();

	@Override
	public LockDao getLockDao() {
		// All callers of getLockDao get this one DbLockDao object, as the final field is never
		// replaced.
		return lockDao;
	}

	@Override
	public MaintenancePeriodDao getMaintenancePeriodDao() {
		return maintenancePeriodDao;
	}

	@Override
	public MapDefinitionDao getMapDefinitionDao() {
		// A new DbMapDefinitionDao is made per call, so a caller that compares or caches the
		// result gets a different object from an earlier call.
		return new DbMapDefinitionDao();
	}

	@Override
	public MessageProviderDao getMessageProviderDao() {
		return messageProviderDao;
	}

	@Override
	public MessageTypeDao getMessageTypeDao() {
		return messageTypeDao;
	}

	/** The MetricEntityDao of the repository. */
	private final MetricEntityDao metricEntityDao = new DbMetricEntityDao();

	@Override
	public MetricEntityDao getMetricEntityDao() {
		return metricEntityDao;
	}

	/** The MetricResultDao of the repository. */
	private final MetricResultDao metricResultDao = new DbMetricResultDao();

	@Override
	public MetricResultDao getMetricResultDao() {
		return metricResultDao;
	}

	@Override
	public PageDao getPageDao() {
		return pageDao;
	}

	@Override
	public PageLayoutDao getPageLayoutDao() {
		return pageLayoutDao;
	}

	@Override
	public PersFieldDao getPersFieldDao() {
		return persFieldDao;
	}

	@Override
	public PerspectiveDao getPerspectiveDao() {
		return perspectiveDao;
	}

	@Override
	public PostItDao getPostItDao() {
		// The post-it DAO is also not kept: each call constructs it, so it lasts only as long as
		// the caller holds it.
		return new DbPostItDao();
	}

	@Override
	public QueryDao getQueryDao() {
		// Returns the shared DbQueryDao; a DbWorldDao search by usedByQuery reads BA_Query through
		// its own subquery, not through this DAO.
		return queryDao;
	}

	@Override
	public ReportCustoDao getReportCustoDao() {
		// Each call gives a new DbReportCustoDao, as for the four other DAOs built on demand in
		// this factory.
		return new DbReportCustoDao();
	}

	@Override
	public ReportDao getReportDao() {
		return reportDao;
	}

	@Override
	public SessionDao getSessionDao() {
		// The session DAO comes from the field list at the top of the class, built before the
		// fields declared next to their getters.
		return sessionDao;
	}

	@Override
	public SessionGroupDao getSessionGroupDao() {
		return sessionGroupDao;
	}

	@Override
	public SqlFunctionDao getSqlFunctionDao() {
		return sqlFunctionDao;
	}

	@Override
	public SqlFunctionGroupDao getSqlFunctionGroupDao() {
		return sqlFunctionGroupDao;
	}

	@Override
	public SqlFunctionImplDao getSqlFunctionImplDao() {
		return sqlFunctionImplDao;
	}

	@Override
	public SqlStyleDao getSqlStyleDao() {
		return sqlStyleDao;
	}

	@Override
	public StrategicObjectiveDao getStrategicObjectiveDao() {
		return strategicObjectiveDao;
	}

	@Override
	public StrokeTypeDao getStrokeTypeDao() {
		return strokeTypeDao;
	}

	@Override
	public StyleDao getStyleDao() {
		return styleDao;
	}

	@Override
	public TaskDao getTaskDao() {
		// The shared DbTaskDao; DbWorldDao finds the worlds used by a task by querying BA_Task
		// directly, not through this getter.
		return taskDao;
	}

	/** The TaskExecutionDao of the repository. */
	private final TaskExecutionDao taskExecutionDao = new DbTaskExecutionDao();

	@Override
	public TaskExecutionDao getTaskExecutionDao() {
		// Returns the task execution DAO declared just above; it exists from the moment the
		// factory is built, whatever the order of calls.
		return taskExecutionDao;
	}

	@Override
	public TaskGroupDao getTaskGroupDao() {
		return taskGroupDao;
	}

	@Override
	public TextDao getTextDao() {
		return textDao;
	}

	@Override
	public ThemeDao getThemeDao() {
		return themeDao;
	}

	@Override
	public ThresholdTypeDao getThresholdTypeDao() {
		return thresholdTypeDao;
	}

	@Override
	public TimeUnitDao getTimeUnitDao() {
		return timeUnitDao;
	}

	@Override
	public UserDao getUserDao() {
		// Returns the single DbUserDao created with INSTANCE.
		return userDao;
	}

	@Override
	public WorkspaceDao getWorkspaceDao() {
		return workspaceDao;
	}

	@Override
	public WorldDao getWorldDao() {
		// Returns the DbWorldDao built with the factory, whose searches also take the filter's
		// import, query and task references.
		return worldDao;
	}
}
