/*
 * Serves requests about SQL function implementations: getResponse sends open, copy, delete, save,
 * new and refresh actions to private steps that load or build a BeanSQLFctImplDefinition, adjust
 * it and pass it to the shared helper to build the response. Beans are stored with the OID of
 * their SQL function but shown with its name, so updateOids runs inside save and updateNames runs
 * after loading for open, copy, getDefinition and listing. Refresh resizes the parameter groups
 * and parameters of an implementation to match the counts in its SQL function definition.
 * Dependencies are the JDBC drivers that point at an implementation, and references are the SQL
 * functions it uses.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.SqlFunctionDao;
import com.jallavex.dashboard.dao.SqlFunctionImplDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbJdbcDriverFilter;
import com.jallavex.dashboard.dao.filter.DbSqlFunctionFilter;
import com.jallavex.dashboard.dao.filter.DbSqlFunctionImplFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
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
import com.jallavex.dashboard.value.data.BeanSQLFctImpl;
import com.jallavex.dashboard.value.data.BeanSQLFctImplDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFctImplParam;
import com.jallavex.dashboard.value.data.BeanSQLFctImplParamGroup;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParam;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParamGroup;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.SqlFunctionImplFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SqlFunctionImplHelper extends ParameterHelper implements Dependency, References
{
	/**
	 * Taken from the factory once in the constructor; loads, saves, deletes and listings of
	 * implementations all go through it.
	 */
	private final SqlFunctionImplDao dao;

	SqlFunctionImplHelper(DaoFactory daoFactory)
	{
		super(daoFactory);
		this.dao = this.daoFactory.getSqlFunctionImplDao();
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException
	{
		// A request without an action is treated as OPEN, so a bare name still opens the element.
		ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action)
		{
			case OPEN:
			case OPEN_AS_SUPER_USER:
				return get(value.getInstanceType(), value.getName(), data);

			case COPY:
				return getCopy(value.getName(), data);

			case DELETE:
				return getDelete(value.getName(), (BeanSQLFctImpl) value.getElement(), data);

			case SAVE_AS_NEW:
				return getSaveAsNew((BeanSQLFctImplDefinition) value.getElement(), data);

			case SAVE:
				return getSave((BeanSQLFctImplDefinition) value.getElement(), data);

			case NEW:
				return getNew(data);

			case REFRESH:
				// REFRESH needs the full definition bean because refresh reads and rewrites its
				// parameter groups; any other element, including null, fails the instanceof test
				// and is rejected with the nothingToRefresh message.
				if (!(value.getElement() instanceof BeanSQLFctImplDefinition))
					throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("nothingToRefresh", null, null);
				return getRefresh((BeanSQLFctImplDefinition) value.getElement(), data);

			default:
				// Enum values not handled above reach this branch and fail with a
				// DashboardException built without arguments.
				throw new DashboardException();

		}
	}

	private ParameterResponse getRefresh(BeanSQLFctImplDefinition elt, ExpressionEvaluationData data) throws DashboardException
	{
		// The bean is resized in place before the response is built, so the response carries the
		// realigned groups; nothing is saved here.
		refresh(elt);
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION_IMPL);
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException
	{
		return helper.getResponse(create(data), data, SessionParameterType.SQL_FUNCTION_IMPL);
	}

	@Override
	public BeanSQLFctImplDefinition create(ExpressionEvaluationData data) throws DashboardException
	{
		// Builds an unsaved bean with the current user as both owner and last modifier and the
		// current time as both dates; updateDescKey gets false here, as in save, while the copy
		// path passes true.
		BeanSQLFctImplDefinition elt = new BeanSQLFctImplDefinition();
		helper.updateDescKey(elt, false);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}

	private ParameterResponse getSaveAsNew(BeanSQLFctImplDefinition elt, ExpressionEvaluationData data) throws DashboardException
	{
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION_IMPL);
	}

	private ParameterResponse getSave(BeanSQLFctImplDefinition elt, ExpressionEvaluationData data) throws DashboardException
	{
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION_IMPL);
	}

	public void save(BeanSQLFctImplDefinition elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException
	{
		save(elt, data, isNew, false);
	}

	public void save(BeanSQLFctImplDefinition elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException
	{
		// Order matters: the first check sees the bean as received and is the only one given
		// isImport; the function name is then turned into its OID; the description key,
		// description map and modification stamps are refreshed; and the second check sees the
		// finished bean right before dao.save, so dao.save is not reached if either check throws.
		helper.checkForSave(dao, data, elt, isNew, isImport);
		updateOids(elt);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		helper.checkForSave(data, elt);
		dao.save(elt);
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException
	{
		// Loads with instance type 1 and passes the JDBC drivers that point at this implementation
		// to checkForDelete before dao.delete runs.
		BeanSQLFctImpl elt = helper.get(dao, name, 1, BeanSQLFctImpl.class);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}

	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException
	{
		// The loaded bean holds only the function OID, so updateNames fills in the function name
		// before the response is built.
		BeanSQLFctImpl elt = helper.get(dao, name, instanceType, BeanSQLFctImpl.class);
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION_IMPL);
	}

	// Aligns the parameter groups of the implementation with those of its SQL function definition
	private void refresh(BeanSQLFctImplDefinition bean) throws DashboardException
	{
		SqlFunctionDao sqlFunctionDao = daoFactory.getSqlFunctionDao();
		// The function is looked up by the name on the bean, so that name must be set; the result
		// is cast to the full definition type to reach its parameter groups.
		BeanSQLFunctionDefinition sqlFunction = (BeanSQLFunctionDefinition) sqlFunctionDao.getDefinition(bean.getSqlFunctionName());

		List<BeanSQLFunctionParamGroup> listRef = sqlFunction.getParamGroupList();
		List<BeanSQLFctImplParamGroup> groupList = bean.getParamGroupList();

		// Appends one empty group for each function group beyond those already present, e.g. 2
		// existing groups against 4 in the function adds groups at indexes 2 and 3, each with the
		// function's group number, empty left and right strings and previous position 1.
		for (int i = groupList.size(); i < listRef.size(); i++)
		{
			BeanSQLFunctionParamGroup groupRef = listRef.get(i);

			BeanSQLFctImplParamGroup group = new BeanSQLFctImplParamGroup();

			group.setGroupNum(groupRef.getGroupNum());
			group.setLeftString("");
			group.setRightString("");
			group.setPreviousGroupPosition(1);

			groupList.add(group);
		}

		// Removing at index listRef.size() repeatedly trims surplus groups from the end, e.g. 5
		// groups against 3 removes index 3 twice and leaves 3.
		while (groupList.size() > listRef.size())
		{
			groupList.remove(listRef.size());
		}

		// After the two steps both lists have the same length, so index i is valid in listRef;
		// groups are matched by position, not by group number.
		for (int i = 0; i < groupList.size(); i++)
		{
			refresh(groupList.get(i), listRef.get(i));
		}
	}

	/**
	 * Applies the same resize to the parameters of one group: missing trailing parameters are
	 * added with the reference's parameter number, empty strings and 1, surplus trailing ones are
	 * removed, and existing parameters keep their values.
	 */
	private void refresh(BeanSQLFctImplParamGroup paramGroup, BeanSQLFunctionParamGroup paramGroupRef)
	{
		List<BeanSQLFctImplParam> paramList = paramGroup.getParamList();
		List<BeanSQLFunctionParam> paramRefList = paramGroupRef.getParamList();

		for (int i = paramList.size(); i < paramRefList.size(); i++)
		{
			BeanSQLFunctionParam ref = paramRefList.get(i);
			BeanSQLFctImplParam param = new BeanSQLFctImplParam();
			param.init(ref.getParamNum(), "", "", "", 1);
			paramList.add(param);
		}

		while (paramList.size() > paramRefList.size())
		{
			paramList.remove(paramRefList.size());
		}
	}

	private void updateNames(BeanSQLFctImpl bean) throws DashboardException
	{
		// Maps the stored function OID to its name through the inherited getName lookup.
		bean.setSqlFunctionName(getName(SessionParameterType.SQL_FUNCTION, bean.getSqlFunctionOID()));
	}

	private void updateOids(BeanSQLFctImpl bean) throws DashboardException
	{
		// Reverse of updateNames: resolves the name set on the bean to the OID that gets stored.
		bean.setSqlFunctionOID(getOid(SessionParameterType.SQL_FUNCTION, bean.getSqlFunctionName()));
	}

	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException
	{
		// Loads the full definition with instance type 2, as getDefinition does, prepares it as a
		// copy with updateForCopy and updateDescKey(true), then restamps user and dates; the copy
		// is returned without being saved.
		BeanSQLFctImplDefinition elt = helper.get(dao, name, 2, BeanSQLFctImplDefinition.class);
		helper.updateForCopy(elt);
		helper.updateDescKey(elt, true);
		updateNames(elt);

		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION_IMPL);
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException
	{
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();

		try
		{
			// An access level of 0 for the execution context is allowed only when the user has
			// limited access, which raises it to 1; otherwise a SecurityException is thrown and,
			// like any exception in this block, passes through getException.
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.SQL_FUNCTION_IMPL).getAccessLevel();
			if (accessLevel == 0)
			{
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.SQL_FUNCTION_IMPL);
				if (!limitedAccess)
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				else
					accessLevel = 1;
			}
			// Requests without a bean type list with instance type 1.
			int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();

			List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.SQL_FUNCTION_IMPL, accessLevel, data);
		}
		catch (Exception e)
		{
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException
	{
		// Unlike open, this load skips updateNames; the dependency groups come from the same
		// JDBC-driver definition that delete checks.
		BeanSQLFctImpl elt = helper.get(dao, value.getName(), 1, BeanSQLFctImpl.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.SQL_FUNCTION_IMPL);
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) throws DashboardException
	{
		DbSqlFunctionImplFilter filter = helper.getFilter(defaultFilter, data, DbSqlFunctionImplFilter.class);

		// Only a SqlFunctionImplFilter narrows the listing by function; its function name is
		// turned into an OID with optOid.
		if ((Object) defaultFilter instanceof SqlFunctionImplFilter)
		{
			SqlFunctionImplFilter src = (SqlFunctionImplFilter) (Object) defaultFilter;
			filter.setSqlFunctionOid(optOid(SessionParameterType.SQL_FUNCTION, src.getSqlFunctionName()));
		}

		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);

		// Every listed element is cast to BeanSQLFctImpl and given its function name, so the DAO
		// listing must contain only such beans.
		for (Element elt : eltList)
			updateNames((BeanSQLFctImpl) elt);

		return eltList;
	}

	public static SqlFunctionImplHelper getInstance(DaoFactory daoFactory)
	{
		// Each call builds a new helper; no instance is cached.
		return new SqlFunctionImplHelper(daoFactory);
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException
	{
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt)
	{
		Integer objectID = elt.getObjectID();

		List<DependencyDefinition> list = new ArrayList<>();

		// The only dependency is JDBC drivers whose filter holds this implementation's OID; delete
		// and getDependencies both use this list.
		DbJdbcDriverFilter jdbcDriverFilter = new DbJdbcDriverFilter();
		jdbcDriverFilter.setSqlFunctionImplOid(objectID);
		list.add(new DependencyDefinition(jdbcDriverFilter, SessionParameterType.JDBC_DRIVER));

		return list;
	}

	public BeanSQLFctImplDefinition getDefinition(String name) throws DashboardException
	{
		BeanSQLFctImplDefinition bean = helper.get(dao, name, 2, BeanSQLFctImplDefinition.class);
		updateNames(bean);
		return bean;
	}

	@Override
	public List<Element> getReferences(int objectID, ExpressionEvaluationData data)
	{
		List<Element> l = new ArrayList<>();

		Integer oid = objectID;

		// References go the other way from dependencies: SQL functions used by this
		// implementation, listed with instance type 1 through the SQL function DAO.
		DbSqlFunctionFilter sqlFunctionFilter = new DbSqlFunctionFilter();
		sqlFunctionFilter.setUsedBySqlFunctionImpl(oid);

		SqlFunctionDao sqlFunctionDao = daoFactory.getSqlFunctionDao();
		l.addAll(sqlFunctionDao.listAll(sqlFunctionFilter, 1));

		return l;
	}

}
