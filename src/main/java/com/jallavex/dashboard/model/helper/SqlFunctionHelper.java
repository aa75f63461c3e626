/*
 * Serves requests on SQL functions with the same action dispatch as the group helper, and also
 * keeps each function's group reference in two forms. Beans handed out from open, create, copy,
 * list and getDefinition carry the group name, which updateNames fills from the group OID. On
 * save, updateOids resolves that name back into the OID before the DAO write, so clients work only
 * with the name. Listing uses the same access rule as groups and can narrow the results by group
 * name. Dependencies are JDBC drivers and function implementations pointing at the function, while
 * getReferences looks the other way and returns the groups that use it.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.SqlFunctionDao;
import com.jallavex.dashboard.dao.SqlFunctionGroupDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbJdbcDriverFilter;
import com.jallavex.dashboard.dao.filter.DbSqlFunctionFilter;
import com.jallavex.dashboard.dao.filter.DbSqlFunctionGroupFilter;
import com.jallavex.dashboard.dao.filter.DbSqlFunctionImplFilter;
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
import com.jallavex.dashboard.value.data.BeanSQLFunction;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.SqlFunctionFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SqlFunctionHelper extends ParameterHelper implements Dependency, References {

	/**
	 * Function DAO fetched once in the constructor and used by every lookup, list, save and delete
	 * below.
	 */
	private final SqlFunctionDao dao;

	SqlFunctionHelper(final DaoFactory daoFactory) {
		super(daoFactory);
		this.dao = this.daoFactory.getSqlFunctionDao();
	}

	@Override
	public ParameterResponse getResponse(final ParameterRequest value, final ExpressionEvaluationData data)
			throws DashboardException {
		// A missing action defaults to OPEN.
		final ParameterRequest.Action action = (value.getAction() == null) ? ParameterRequest.Action.OPEN
				: value.getAction();
		switch (action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(value.getInstanceType(), value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			// Delete casts to BeanSQLFunction while the save paths cast to
			// BeanSQLFunctionDefinition. A definition can be handed to BeanSQLFunction methods
			// such as updateNames, but a plain BeanSQLFunction sent for saving fails its cast.
			return getDelete(value.getName(), (BeanSQLFunction) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanSQLFunctionDefinition) value.getElement(), data);
		case SAVE:
			return getSave((BeanSQLFunctionDefinition) value.getElement(), data);
		case NEW:
			return getNew(data);
		default:
			throw new DashboardException();
		}
	}

	/**
	 * The bean comes from create, so it already has a group name filled in.
	 */
	private ParameterResponse getNew(final ExpressionEvaluationData data) throws DashboardException {
		/** The instance passed is empty. */
		return helper.getResponse(create(data), data, SessionParameterType.SQL_FUNCTION);
	}

	@Override
	public BeanSQLFunctionDefinition create(final ExpressionEvaluationData data) throws DashboardException {
		final BeanSQLFunctionDefinition elt = new BeanSQLFunctionDefinition();
		helper.updateDescKey(elt, false);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		// Applies the same OID-to-name step as every other outgoing bean, so new beans carry a
		// group name field like loaded ones.
		updateNames(elt);
		return elt;
	}

	private ParameterResponse getSaveAsNew(final BeanSQLFunctionDefinition elt, final ExpressionEvaluationData data)
			throws DashboardException {
		save(elt, data, true);
		/** Return a response with the saved instance. */
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION);
	}

	private ParameterResponse getSave(final BeanSQLFunctionDefinition elt, final ExpressionEvaluationData data)
			throws DashboardException {
		save(elt, data, false);
		/** Return a response with the saved instance. */
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION);
	}

	/**
	 * Saves the function; isNew marks a new instance.
	 */
	public void save(final BeanSQLFunctionDefinition elt, final ExpressionEvaluationData data, final boolean isNew)
			throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * Saves the function; isNew marks a new instance, isImport an imported one.
	 */
	public void save(final BeanSQLFunctionDefinition elt, final ExpressionEvaluationData data, final boolean isNew,
			final boolean isImport) throws DashboardException {
		// Checked before anything is stamped, and before the group name is resolved to an OID.
		helper.checkForSave(dao, data, elt, isNew, isImport);
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		// Must come before the second check and the DAO write. The client edits only the group
		// name, and this replaces the stored OID with the one that name resolves to.
		updateOids(elt);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		// Sees the resolved group OID and the updated description, so this check runs against the
		// values that will be stored.
		helper.checkForSave(data, elt);
		dao.save(elt);
	}

	@Override
	public void delete(final String name, final ExpressionEvaluationData data) throws DashboardException {
		// Loads with instance type 1 without filling names, because the bean is only checked
		// against JDBC driver and implementation dependencies and then deleted.
		final BeanSQLFunction elt = helper.get(dao, name, 1, BeanSQLFunction.class);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}

	private ParameterResponse get(final Integer instanceType, final String name, final ExpressionEvaluationData data)
			throws DashboardException {
		final BeanSQLFunction elt = helper.get(dao, name, instanceType, BeanSQLFunction.class);
		// The group OID from storage is turned into a name before the bean is sent out.
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION);
	}

	private ParameterResponse getCopy(final String name, final ExpressionEvaluationData data)
			throws DashboardException {
		// Loads instance type 2 through helper.get as a BeanSQLFunctionDefinition, then turns it
		// in memory into an unsaved copy owned by the current user.
		final BeanSQLFunctionDefinition elt = helper.get(dao, name, 2,
				BeanSQLFunctionDefinition.class);
		helper.updateForCopy(elt);
		helper.updateDescKey(elt, true);
		updateNames(elt);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		/** Return a response with the copied instance. */
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION);
	}

	/**
	 * The inverse of updateOids. Both go through the inherited name and OID lookups for the group
	 * parameter type.
	 */
	private void updateNames(final BeanSQLFunction elt) throws DashboardException {
		elt.setSqlFunctionGroupName(getName(SessionParameterType.SQL_FUNCTION_GROUP, elt.getSQLFunctionGroupOID()));
	}

	private void updateOids(final BeanSQLFunction elt) throws DashboardException {
		elt.setSQLFunctionGroupOID(getOid(SessionParameterType.SQL_FUNCTION_GROUP, elt.getSqlFunctionGroupName()));
	}

	@Override
	public ParametersListResponse getResponse(final ParametersListRequest value, final ExpressionEvaluationData data)
			throws DashboardException {
		final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// Same rule as the group list: level 0 becomes 1 for users with limited access, and
			// other users get a SecurityException, which getException then converts.
			int accessLevel = workspaceDao
					.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.SQL_FUNCTION)
					.getAccessLevel();
			if (accessLevel == 0) {
				final boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
						data.getExecutionContextOid(), SessionParameterType.SQL_FUNCTION);
				if (!limitedAccess) {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				} else {
					accessLevel = 1;
				}
			}
			// Example: a missing bean type lists instance type 1.
			final int instanceType = (value.getBeanType() == null) ? 1
					: value.getBeanType().intValue();
			final List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(),
					value.getMaxSize(), data);

			/** Return a response with the list of instances. */
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.SQL_FUNCTION, accessLevel,
					data);
		} catch (final Exception e) {
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(final DependencyRequest value, final ExpressionEvaluationData data)
			throws DashboardException {
		final BeanSQLFunction elt = helper.get(dao, value.getName(), 1, BeanSQLFunction.class);
		final List<DependencyGroup> dependencies = getDependencies(elt, data);

		/** Return a response with the dependencies. */
		return helper.getResponse(elt, dependencies, data, SessionParameterType.SQL_FUNCTION);
	}

	@Override
	public List<Element> list(final DefaultFilter defaultFilter, final int instanceType,
			final ParametersListRequest.SortedField sort, Integer maxSize, final ExpressionEvaluationData data)
			throws DashboardException {
		final DbSqlFunctionFilter filter = helper.getFilter(defaultFilter, data, DbSqlFunctionFilter.class);
		// Only a SqlFunctionFilter adds a group condition: its group name is turned into an OID
		// with optOid and set on the DAO filter. Other filters keep only what helper.getFilter
		// copied.
		if ((Object) defaultFilter instanceof SqlFunctionFilter) {
			final SqlFunctionFilter src = (SqlFunctionFilter) (Object) defaultFilter;
			filter.setSqlFunctionGroupOid(optOid(SessionParameterType.SQL_FUNCTION_GROUP,
					src.getSqlFunctionGroupName()));
		}
		final List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		// Each listed element is cast to BeanSQLFunction and gets its group name, so the DAO must
		// return function beans here. The cost is one name lookup per row.
		for (final Element elt : eltList) {
			updateNames((BeanSQLFunction) elt);
		}
		return eltList;
	}

	public static SqlFunctionHelper getInstance(final DaoFactory daoFactory) {
		return new SqlFunctionHelper(daoFactory);
	}

	@Override
	public List<DependencyGroup> getDependencies(final Bean elt, final ExpressionEvaluationData data)
			throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * Builds two definitions, JDBC drivers and SQL function implementations, each filtered by this
	 * function's object ID. Example: object ID 7 gives both filters an SQL function OID of 7.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(final Bean elt) {
		final Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
		final DbJdbcDriverFilter jdbcDriverFilter = new DbJdbcDriverFilter();
		jdbcDriverFilter.setSqlFunctionOid(objectID);
		list.add(new DependencyDefinition(jdbcDriverFilter, SessionParameterType.JDBC_DRIVER));
		final DbSqlFunctionImplFilter sqlFunctionImplFilter = new DbSqlFunctionImplFilter();
		sqlFunctionImplFilter.setSqlFunctionOid(objectID);
		list.add(new DependencyDefinition(sqlFunctionImplFilter, SessionParameterType.SQL_FUNCTION_IMPL));
		return list;
	}

	/**
	 * Loads instance type 2 and fills the group name, as the open path does.
	 */
	public BeanSQLFunctionDefinition getDefinition(final String name) throws DashboardException {
		final BeanSQLFunctionDefinition bean = helper.get(dao, name, 2,
				BeanSQLFunctionDefinition.class);
		updateNames(bean);
		return bean;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jallavex.dashboard.model.helper.References#getReferences(int,
	 * com.jallavex.dashboard.value.util.ExpressionEvaluationData)
	 */
	@Override
	public List<Element> getReferences(final int objectID, final ExpressionEvaluationData data) {
		// Looks the other way from the dependencies: it returns the groups whose filter marks them
		// as used by this function OID, read at instance type 1 into a new list.
		final List<Element> l = new ArrayList<Element>();
		final Integer oid = Integer.valueOf(objectID);
		/** List all sql functions groups using this function. */
		final DbSqlFunctionGroupFilter sqlFunctionGroupFilter = new DbSqlFunctionGroupFilter();
		sqlFunctionGroupFilter.setUsedBySqlFunction(oid);
		final SqlFunctionGroupDao sqlFunctionGroupDao = daoFactory.getSqlFunctionGroupDao();
		l.addAll(sqlFunctionGroupDao.listAll(sqlFunctionGroupFilter, 1));
		return l;
	}
}
