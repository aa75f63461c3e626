/*
 * Handles requests about JDBC driver parameters: open, copy, new, save, delete, list and
 * dependency lookups. Each getResponse overload dispatches to private steps that combine the
 * shared helper with the JDBC driver DAO. Before a definition goes out, its SQL style OID is
 * resolved to a name and its SQL function choices are rebuilt from the full catalogue of groups,
 * functions and implementations. Saving runs the reverse mapping, turning names back into OIDs.
 * Whether each driver is actually usable is checked live through DriverManager and stored as the
 * bean's exist flag.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JdbcDriverDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.SqlFunctionDao;
import com.jallavex.dashboard.dao.SqlFunctionGroupDao;
import com.jallavex.dashboard.dao.SqlFunctionImplDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbJdbcDriverFilter;
import com.jallavex.dashboard.dao.filter.DbWorldFilter;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanJDBCDriver;
import com.jallavex.dashboard.value.data.BeanJDBCDriverDefinition;
import com.jallavex.dashboard.value.data.BeanJDBCDriverSQLFunction;
import com.jallavex.dashboard.value.data.BeanJDBCDriverSQLFunctionGroup;
import com.jallavex.dashboard.value.data.BeanSQLFctImpl;
import com.jallavex.dashboard.value.data.BeanSQLFunction;
import com.jallavex.dashboard.value.data.BeanSQLFunctionGroup;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.JdbcDriverFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JdbcDriverHelper extends ParameterHelper implements Dependency {
	/**
	 * Field initializers run after the super(daoFactory) call returns, so the inherited daoFactory
	 * is already available when this DAO is fetched.
	 */
	private final JdbcDriverDao dao = daoFactory.getJdbcDriverDao();

	JdbcDriverHelper(DaoFactory daoFactory) {
		super(daoFactory);
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
		// A request with no action is treated as OPEN, and OPEN_AS_SUPER_USER takes exactly the
		// same path here.
		ParameterRequest.Action action = (value.getAction() == null) ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(value.getInstanceType(), value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			return getDelete(value.getName(), (BeanJDBCDriver)(value.getElement()), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanJDBCDriverDefinition) value.getElement(), data);
		case SAVE:
			return getSave((BeanJDBCDriverDefinition) value.getElement(), data);
		case NEW:
			return getNew(data);
		default:
			// Any action not listed above fails with a DashboardException that carries no detail.
			throw new DashboardException();
		}
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.JDBC_DRIVER);
	}

	@Override
	public BeanJDBCDriverDefinition create(ExpressionEvaluationData data) throws DashboardException {
		BeanJDBCDriverDefinition elt = new BeanJDBCDriverDefinition();
		// Passing false to updateDescKey matches save, whereas a copy passes true.
		helper.updateDescKey(elt, false);
		elt.setSqlStyleOID(1);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		// Resolves the default SQL style OID 1 to its name and fills the function groups from the
		// current catalogue.
		updateNames(elt);
		return elt;
	}

	private ParameterResponse getSaveAsNew(BeanJDBCDriverDefinition elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.JDBC_DRIVER);
	}

	private ParameterResponse getSave(BeanJDBCDriverDefinition elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.JDBC_DRIVER);
	}

	public void save(BeanJDBCDriverDefinition elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
		// Convenience overload that treats the save as not being an import.
		save(elt, data, isNew, false);
	}

	public void save(BeanJDBCDriverDefinition elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
		// The description map and save checks run before the bean is stamped or remapped.
		helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
		helper.checkForSave(dao, data, elt, isNew, isImport);
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		// Turns the client-supplied style name and implementation names into OIDs, which the DAO
		// stores.
		updateOids(elt);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		// A second check runs once OIDs and descriptions have been rebuilt, so it sees the final
		// state of the bean.
		helper.checkForSave(data, elt);
		dao.save(elt);
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
		// Deletion loads instance type 1, the same type used for dependency lookups, and is
		// blocked by any world that refers to this driver.
		BeanJDBCDriver elt = helper.get(dao, name, 1, BeanJDBCDriver.class);
		helper.checkForDelete(this.getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}

	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
		BeanJDBCDriver elt = helper.get(dao, name, instanceType, BeanJDBCDriver.class);

		try {
			// DriverManager.getDriver throws SQLException when no registered driver accepts the
			// URL, which is the case mapped to false here. Unlike the list path, no Class.forName
			// is attempted first.
			elt.setExist(null != DriverManager.getDriver(elt.getUrl()));
		} catch (SQLException e1) {
			elt.setExist(false);
		}

		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.JDBC_DRIVER);
	}

	private void updateNames(BeanJDBCDriver elt) throws DashboardException {
		// Only definitions carry style and function data; a plain BeanJDBCDriver passes through
		// unchanged.
		if (elt instanceof BeanJDBCDriverDefinition) {
			BeanJDBCDriverDefinition bean = (BeanJDBCDriverDefinition) elt;
			bean.setSqlStyleName(getName(SessionParameterType.SQL_STYLE, bean.getSqlStyleOID()));
			remapUsingOids(bean);
		}
	}

	private void updateOids(BeanJDBCDriver elt) throws DashboardException {
		if (elt instanceof BeanJDBCDriverDefinition) {
			BeanJDBCDriverDefinition bean = (BeanJDBCDriverDefinition) elt;
			bean.setSqlStyleOID(getOid(SessionParameterType.SQL_STYLE, bean.getSqlStyleName()));
			remapUsingNames(bean);
		}
	}

	/**
	 * the user choice are based on sql function impl, so after having updated
	 * the function, we update the choices too.
	 */
	private void remapUsingOids(BeanJDBCDriverDefinition elt) {
		// Indexes the bean's current selections by function OID; if two entries share an OID, the
		// later one wins.
		Map<Integer, BeanJDBCDriverSQLFunction> functionMap = new HashMap<Integer, BeanJDBCDriverSQLFunction>();
		for (BeanJDBCDriverSQLFunctionGroup group : elt.getSqlFunctionGroupList())
			for (BeanJDBCDriverSQLFunction f : group.getSQLFunctionList())
				functionMap.put(f.getSqlFunctionOid(), f);

		// Builds a fresh catalogue, so the result reflects the functions and implementations that
		// exist now rather than what the bean held before.
		List<BeanJDBCDriverSQLFunctionGroup> groups = getGroups();
		for (BeanJDBCDriverSQLFunctionGroup group : groups) {
			for (BeanJDBCDriverSQLFunction f : group.getSQLFunctionList()) {
				BeanJDBCDriverSQLFunction initial = functionMap.get(f.getSqlFunctionOid());
				if (initial != null) {
					for (BeanSQLFctImpl impl : f.getChoiceList()) {
						// A previous choice carries over only if an implementation with the same
						// name is still among that function's choices. For example, function 7
						// previously set to "ansi", with the catalogue listing "ansi" as OID 12,
						// ends with name "ansi" and OID 12. Otherwise the function keeps no
						// selection.
						if (impl.getName().equals(initial.getSqlFunctionImplName())) {
							f.setSqlFunctionImplName(impl.getName());
							f.setSqlFunctionImplOid(impl.getObjectID());
							break;
						}
					}
				}
			}
		}

		// The bean's groups are replaced wholesale, so any group or function missing from the
		// catalogue is dropped.
		elt.getSqlFunctionGroupList().clear();
		elt.getSqlFunctionGroupList().addAll(groups);
	}

	private void remapUsingNames(BeanJDBCDriverDefinition elt) {
		// Same rebuild as remapUsingOids, but keyed by function name. It is used on save, where
		// the client supplies names and the matching implementation provides its current OID.
		Map<String, BeanJDBCDriverSQLFunction> functionMap = new HashMap<String, BeanJDBCDriverSQLFunction>();
		for (BeanJDBCDriverSQLFunctionGroup group : elt.getSqlFunctionGroupList())
			for (BeanJDBCDriverSQLFunction f : group.getSQLFunctionList())
				functionMap.put(f.getSqlFunctionName(), f);

		List<BeanJDBCDriverSQLFunctionGroup> groups = getGroups();
		for (BeanJDBCDriverSQLFunctionGroup group : groups) {
			for (BeanJDBCDriverSQLFunction f : group.getSQLFunctionList()) {
				BeanJDBCDriverSQLFunction initial = functionMap.get(f.getSqlFunctionName());
				if (initial != null) {
					for (BeanSQLFctImpl impl : f.getChoiceList()) {
						if (impl.getName().equals(initial.getSqlFunctionImplName())) {
							f.setSqlFunctionImplName(impl.getName());
							f.setSqlFunctionImplOid(impl.getObjectID());
							break;
						}
					}
				}
			}
		}

		elt.getSqlFunctionGroupList().clear();
		elt.getSqlFunctionGroupList().addAll(groups);
	}

	private List<BeanJDBCDriverSQLFunctionGroup> getGroups() {
		// all groups
		SqlFunctionGroupDao groupDao = daoFactory.getSqlFunctionGroupDao();
		// Loads every group unfiltered at instance type 1 and wraps each one, keyed by its OID.
		List<BeanSQLFunctionGroup> groups = asList(groupDao.listAll(null, 1), BeanSQLFunctionGroup.class);
		Map<Integer, BeanJDBCDriverSQLFunctionGroup> groupMap = new HashMap<Integer, BeanJDBCDriverSQLFunctionGroup>();
		for (BeanSQLFunctionGroup group : groups) {
			BeanJDBCDriverSQLFunctionGroup grp = new BeanJDBCDriverSQLFunctionGroup(group);
			groupMap.put(group.getObjectID(), grp);
		}

		// all functions implementation
		SqlFunctionImplDao implDao = daoFactory.getSqlFunctionImplDao();
		List<BeanSQLFctImpl> implList = asList(implDao.listAll(null, 1), BeanSQLFctImpl.class);
		// Buckets the implementations by the OID of the function they implement.
		Map<Integer, List<BeanSQLFctImpl>> implMap = new HashMap<Integer, List<BeanSQLFctImpl>>();
		for (BeanSQLFctImpl impl : implList) {
			Integer sqlFunctionOid = impl.getSqlFunctionOID();
			List<BeanSQLFctImpl> list = implMap.get(sqlFunctionOid);
			if (null == list) {
				list = new ArrayList<BeanSQLFctImpl>();
				implMap.put(sqlFunctionOid, list);
			}
			list.add(impl);
		}

		// all sql functions
		SqlFunctionDao functionDao = daoFactory.getSqlFunctionDao();
		List<BeanSQLFunction> functions = asList(functionDao.listAll(null, 1), BeanSQLFunction.class);
		// groupOid, functionOid, implOid

		for (BeanSQLFunction function : functions) {
			// A function is kept only if its group exists in the catalogue and it has at least one
			// implementation.
			BeanJDBCDriverSQLFunctionGroup group = groupMap.get(function.getSQLFunctionGroupOID());
			if (group != null) {
				function.setSqlFunctionGroupName(group.getName());
				List<BeanSQLFctImpl> list = implMap.get(function.getObjectID());
				if (list != null) {
					BeanJDBCDriverSQLFunction fct = new BeanJDBCDriverSQLFunction();
					fct.setSqlFunctionOid(function.getObjectID());
					fct.setSqlFunctionName(function.getName());
					fct.getDescriptionMap().putAll(function.getDescriptionMap());
					fct.getChoiceList().addAll(list);
					group.getSQLFunctionList().add(fct);
				}
			}
		}
		// Groups that end up with no functions are dropped. The order follows HashMap iteration,
		// so it is neither sorted nor guaranteed stable.
		List<BeanJDBCDriverSQLFunctionGroup> finalGroups = new ArrayList<BeanJDBCDriverSQLFunctionGroup>();
		for (BeanJDBCDriverSQLFunctionGroup group : groupMap.values())
			if (!group.getSQLFunctionList().isEmpty())
				finalGroups.add(group);
		return finalGroups;
	}

	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
		// A null name cannot be copied and fails with a DashboardException.
		if (name != null) {
			BeanJDBCDriverDefinition elt = (BeanJDBCDriverDefinition) (dao.getDefinition(name));
			// The copy is prepared by the helper and given a new description key (true), then has
			// its names refreshed and its creation and ownership stamped for the current user.
			helper.updateForCopy(elt);
			helper.updateDescKey(elt, true);
			updateNames(elt);
			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());
			return helper.getResponse(elt, data, SessionParameterType.JDBC_DRIVER);
		} else
			throw new DashboardException();
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {
		final SessionParameterType sessionParameterType = value.getSessionParameterType();
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), sessionParameterType).getAccessLevel();
			// Access level 0 is allowed only when the user has limited access, in which case it is
			// raised to 1; otherwise the request is refused.
			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), sessionParameterType);
				if (!limitedAccess)
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				else
					accessLevel = 1;
			}
			List<SecurityAdapter> list = null;
			SecurityHelper securityHelper = SecurityHelper.getInstance(daoFactory);
			// A missing bean type defaults to instance type 1.
			int instanceType = (value.getBeanType() == null) ? 1 : value.getBeanType().intValue();
			List<Element> elementList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);

			ParametersListResponse response = new ParametersListResponse();

			if (elementList != null) {
				if (value.getMaxSize() != null) {
					// The list is capped at maxSize. For example, with a maximum of 50 and 51 rows
					// returned, the last row is removed and truncatedData is set. A maximum of
					// zero or below leaves the list unbounded.
					int m = (int) value.getMaxSize();
					if (m > 0 && elementList.size() > m) {
						elementList.subList(m, elementList.size()).clear();
						response.setTruncatedData(true);
					}
				}
				list = new ArrayList<SecurityAdapter>();
				// Walks the list forwards, so the returned adapters keep the order the DAO
				// returned.
				for (int i = 0; i < elementList.size(); i++) {
					Bean elt = (Bean) elementList.get(i);
					if (elt instanceof BeanJDBCDriver) {
						BeanJDBCDriver d = ((BeanJDBCDriver) elt);
						try {
							@SuppressWarnings("unused")
							Class<?> c = Class.forName(d.getDriverClassName());
							d.setExist(null != DriverManager.getDriver(d.getUrl()));
						} catch (Exception e1) {
							d.setExist(false);
						}
					}

					SecurityAdapter sa = securityHelper.create(elt, data, accessLevel);
					// Only adapters granting read access are returned, so the response can be
					// shorter than the list that was fetched.
					if (sa.isRead()) list.add(sa);
				}
			}
			
			SessionDao sessionDao = daoFactory.getSessionDao();
			BeanSession session = sessionDao.getSession(sessionParameterType);
			response.setDescription(session.getDescriptionMap().get(data.getLocale()));
			// If the DAO returned null, the response list stays null rather than empty.
			response.setList(list);
			response.setAccessLevel(accessLevel);
			return response;
		} catch (Exception e) {
			// Every failure, including the security refusal above, is converted through
			// getException.
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
		// The dependency lookup uses instance type 1 and a DAO fetched freshly from the factory
		// rather than the field.
		BeanJDBCDriver elt = helper.get(daoFactory.getJdbcDriverDao(), value.getName(), 1, BeanJDBCDriver.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.JDBC_DRIVER);
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) throws DashboardException {
		DbJdbcDriverFilter filter = helper.getFilter(defaultFilter, data, DbJdbcDriverFilter.class);
		// When the filter is a JdbcDriverFilter, its function and implementation names are
		// resolved to OIDs, so the DAO can restrict drivers by them.
		if ((Object) defaultFilter instanceof JdbcDriverFilter) {
			JdbcDriverFilter src = (JdbcDriverFilter) (Object) defaultFilter;
			filter.setSqlFunctionImplOid(optOid(SessionParameterType.SQL_FUNCTION_IMPL, src.getSqlFunctionImplName()));
			filter.setSqlFunctionOid(optOid(SessionParameterType.SQL_FUNCTION, src.getSqlFunctionName()));
		}

		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		return eltList;
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * The only dependency kind checked is worlds whose driver OID equals this element's OID.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
		{
			DbWorldFilter worldFilter = new DbWorldFilter();
			worldFilter.setDriverOid(objectID);
			list.add(new DependencyDefinition(worldFilter, SessionParameterType.WORLD));
		}
		return list;

	}

	public static JdbcDriverHelper getInstance(DaoFactory daoFactory) {
		// Builds a new helper on every call; no instance is cached.
		return new JdbcDriverHelper(daoFactory);
	}

	public BeanJDBCDriverDefinition getDefinition(String name) throws DashboardException {
		// Instance type 2 loads the full definition, and updateNames then fills in its style name
		// and function choices.
		BeanJDBCDriverDefinition bean = helper.get(dao, name, 2, BeanJDBCDriverDefinition.class);
		updateNames(bean);
		return bean;
	}
}
