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
	/** The title of the issue that writes the JDBC DAOs. */
	private static final String REPOSITORY = "Repository database: settings, DAOs, schema scripts and the system requests";
	/** The single instance. */
	private static final DefaultDaoFactory INSTANCE = new DefaultDaoFactory();

	/**
	 * Creates the factory.
	 */
	private DefaultDaoFactory() {
		super();
	}

	/**
	 * Gets the single instance.
	 * @return the factory
	 */
	public static DefaultDaoFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public BatchDataDao getBatchDataDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public BatchFileDao getBatchFileDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ColorListDao getColorListDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ConnectionInformationDao getConnectionInformationDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ConnectionTraceDao getConnectionTraceDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ControlGroupDao getControlGroupDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ControlResultDao getControlResultDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ControlUserDao getControlUserDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public DashboardCommentDao getDashboardCommentDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public DashboardDao getDashboardDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public DefaultImageDao getDefaultImageDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public EntityDao getEntityDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ExecutionContextDao getExecutionContextDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ExternSessionDao getExternSessionDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public FieldGroupDao getFieldGroupDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public FolderDao getFolderDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public FolderValueDao getFolderValueDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public FormDao getFormDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ImportDao getImportDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ImportSqlDao getImportSqlDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public JallavexInfoDao getJallavexInfoDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public JdbcDriverDao getJdbcDriverDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public LanguageDao getLanguageDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public LengthUnitDao getLengthUnitDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public LinkDao getLinkDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public LockDao getLockDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public MaintenancePeriodDao getMaintenancePeriodDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public MapDefinitionDao getMapDefinitionDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public MessageProviderDao getMessageProviderDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public MessageTypeDao getMessageTypeDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public MetricEntityDao getMetricEntityDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public MetricResultDao getMetricResultDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public PageDao getPageDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public PageLayoutDao getPageLayoutDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public PersFieldDao getPersFieldDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public PerspectiveDao getPerspectiveDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public PostItDao getPostItDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public QueryDao getQueryDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ReportCustoDao getReportCustoDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ReportDao getReportDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public SessionDao getSessionDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public SessionGroupDao getSessionGroupDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public SqlFunctionDao getSqlFunctionDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public SqlFunctionGroupDao getSqlFunctionGroupDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public SqlFunctionImplDao getSqlFunctionImplDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public SqlStyleDao getSqlStyleDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public StrategicObjectiveDao getStrategicObjectiveDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public StrokeTypeDao getStrokeTypeDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public StyleDao getStyleDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public TaskDao getTaskDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public TaskExecutionDao getTaskExecutionDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public TaskGroupDao getTaskGroupDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public TextDao getTextDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ThemeDao getThemeDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public ThresholdTypeDao getThresholdTypeDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public TimeUnitDao getTimeUnitDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public UserDao getUserDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public WorkspaceDao getWorkspaceDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}

	@Override
	public WorldDao getWorldDao() {
		throw new UnsupportedOperationException(REPOSITORY);
	}
}
