/*
 * Serves requests on SQL function groups: each request action is mapped to an open, copy, delete,
 * save, save-as-new or new operation, groups are listed after an access check, and the things that
 * depend on a group are reported. Reads and writes go through the group DAO taken from the factory
 * at construction, while the inherited helper does the lookups, checks and response building. New
 * and copied beans get owner, modifier and dates before the response is built. Save runs the first
 * check before the bean is stamped and the second just before the DAO write. The dependencies of a
 * group are the SQL functions whose group OID equals its object ID, and that one list feeds both
 * the dependency report and the delete check.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.SqlFunctionGroupDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbSqlFunctionFilter;
import com.jallavex.dashboard.dao.filter.DbSqlFunctionGroupFilter;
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
import com.jallavex.dashboard.value.data.BeanSQLFunctionGroup;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SqlFunctionGroupHelper extends ParameterHelper implements Dependency {

	/**
	 * Group DAO fetched once in the constructor from the inherited factory and used by every
	 * lookup, list, save and delete below.
	 */
	private final SqlFunctionGroupDao dao;

	/**
	 * Package-private, so code outside the package builds instances through getInstance.
	 */
	SqlFunctionGroupHelper(final DaoFactory daoFactory) {
		super(daoFactory);
		this.dao = this.daoFactory.getSqlFunctionGroupDao();
	}

	@Override
	public ParameterResponse getResponse(final ParameterRequest value, final ExpressionEvaluationData data)
			throws DashboardException {
		final Integer instanceType = value.getInstanceType();
		// A request with no action is treated as OPEN, so a request carrying only a name opens
		// that group.
		final ParameterRequest.Action action = (value.getAction() == null) ? ParameterRequest.Action.OPEN
				: value.getAction();
		switch (action) {
		case OPEN:
		// Both open actions take the same path, and the request's instance type is passed to the
		// lookup unchanged.
		case OPEN_AS_SUPER_USER:
			return get(instanceType, value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			// The element is cast to BeanSQLFunctionGroup, so a request carrying any other bean
			// type fails here with ClassCastException.
			return getDelete(value.getName(), (BeanSQLFunctionGroup) value.getElement(), data);
		case SAVE:
			return getSave((BeanSQLFunctionGroup) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanSQLFunctionGroup) value.getElement(), data);
		case NEW:
			return getNew(data);
		default:
			// An action not listed above ends in a DashboardException with no message.
			throw new DashboardException();
		}
	}

	@Override
	public void delete(final String name, final ExpressionEvaluationData data) throws DashboardException {
		// Loads with instance type 1 and passes the dependency definitions to checkForDelete
		// first, so a throw from that check leaves the group in the DAO.
		final BeanSQLFunctionGroup elt = helper.get(dao, name, 1, BeanSQLFunctionGroup.class);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}

	private ParameterResponse getNew(final ExpressionEvaluationData data) throws DashboardException {
		/** The instance passed is empty. */
		return helper.getResponse(create(data), data, SessionParameterType.SQL_FUNCTION_GROUP);
	}

	@Override
	public BeanSQLFunctionGroup create(final ExpressionEvaluationData data) throws DashboardException {
		// Builds an unsaved group owned by the current user. Creation and modification dates come
		// from two separate new Date() calls, so they can differ by a millisecond or so.
		final BeanSQLFunctionGroup elt = new BeanSQLFunctionGroup();
		helper.updateDescKey(elt, false);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}

	private ParameterResponse get(final Integer instanceType, final String name, final ExpressionEvaluationData data)
			throws DashboardException {
		final BeanSQLFunctionGroup elt = helper.get(dao, name, instanceType, BeanSQLFunctionGroup.class);
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION_GROUP);
	}

	private ParameterResponse getSaveAsNew(final BeanSQLFunctionGroup elt, final ExpressionEvaluationData data)
			throws DashboardException {
		// Identical to getSave except that the bean is flagged as new for the save checks.
		save(elt, data, true);
		/** Return a response with the saved instance. */
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION_GROUP);
	}

	private ParameterResponse getSave(final BeanSQLFunctionGroup elt, final ExpressionEvaluationData data)
			throws DashboardException {
		save(elt, data, false);
		/** Return a response with the saved instance. */
		return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION_GROUP);
	}

	/**
	 * Saves the group; isNew marks a new instance.
	 */
	public void save(final BeanSQLFunctionGroup elt, final ExpressionEvaluationData data, final boolean isNew)
			throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * Saves the group; isNew marks a new instance, isImport an imported one.
	 */
	public void save(final BeanSQLFunctionGroup elt, final ExpressionEvaluationData data, final boolean isNew,
			final boolean isImport) throws DashboardException {
		// Runs before any field is set below, so a rejection here happens before the description
		// key and modifier stamps are applied.
		helper.checkForSave(dao, data, elt, isNew, isImport);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		// This second check runs after the description key, the localized description map and the
		// modifier stamps are set, so it sees the bean as it will be written.
		helper.checkForSave(data, elt);
		dao.save(elt);
	}

	private ParameterResponse getCopy(final String name, final ExpressionEvaluationData data)
			throws DashboardException {
		// A null name is rejected, because there is nothing to copy from.
		if (name != null) {
			// Reads the definition straight from the DAO instead of through helper.get and turns
			// it in memory into a copy owned by the current user. Nothing is saved here.
			final BeanSQLFunctionGroup elt = (BeanSQLFunctionGroup) dao.getDefinition(name);
			helper.updateForCopy(elt);
			// Passes true where create and save pass false.
			helper.updateDescKey(elt, true);
			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());
			/** Return a response with the copied instance. */
			return helper.getResponse(elt, data, SessionParameterType.SQL_FUNCTION_GROUP);
		} else {
			/** The name of the element to copy is mandatory. */
			throw new DashboardException();
		}
	}

	@Override
	public ParametersListResponse getResponse(final ParametersListRequest value, final ExpressionEvaluationData data)
			throws DashboardException {
		final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// The access level comes from the execution context for the group type. The context
			// OID must be non-null because intValue is called on it.
			int accessLevel = workspaceDao
					.getAccessLevelForEC(data.getExecutionContextOid().intValue(),
							SessionParameterType.SQL_FUNCTION_GROUP)
					.getAccessLevel();
			// Level 0 is not an outright refusal: if the user has limited access the list is
			// served at level 1, and otherwise a SecurityException is thrown.
			if (accessLevel == 0) {
				final boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
						data.getExecutionContextOid(), SessionParameterType.SQL_FUNCTION_GROUP);
				if (!limitedAccess) {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				} else {
					accessLevel = 1;
				}
			}
			// Example: a request with no bean type lists instance type 1, and a bean type of 3
			// lists type 3.
			final int instanceType = (value.getBeanType() == null) ? 1
					: value.getBeanType().intValue();
			final List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(),
					value.getMaxSize(), data);
			/** Return a response with the list of instances. */
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.SQL_FUNCTION_GROUP,
					accessLevel, data);
		} catch (final Exception e) {
			// Any exception from the block, including the SecurityException above, goes to
			// getException, and whatever that returns is thrown instead.
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(final DependencyRequest value, final ExpressionEvaluationData data)
			throws DashboardException {
		// Dependencies are read for instance type 1 whatever the request holds.
		final BeanSQLFunctionGroup elt = helper.get(dao, value.getName(), 1,
				BeanSQLFunctionGroup.class);
		final List<DependencyGroup> dependencies = getDependencies(elt, data);

		/** Return a response with the dependencies. */
		return helper.getResponse(elt, dependencies, data, SessionParameterType.SQL_FUNCTION_GROUP);
	}

	@Override
	public List<Element> list(final DefaultFilter defaultFilter, final int instanceType,
			final ParametersListRequest.SortedField sort, Integer maxSize, final ExpressionEvaluationData data) {
		// The generic filter is converted by the helper and passed on with no group-specific
		// conditions added. maxSize limits the DAO query here and is also passed to helper.list by
		// the caller.
		final DbSqlFunctionGroupFilter filter = helper.getFilter(defaultFilter, data, DbSqlFunctionGroupFilter.class);
		final List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		return eltList;
	}

	public static SqlFunctionGroupHelper getInstance(final DaoFactory daoFactory) {
		return new SqlFunctionGroupHelper(daoFactory);
	}

	@Override
	public List<DependencyGroup> getDependencies(final Bean elt, final ExpressionEvaluationData data)
			throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * Builds one definition: SQL functions whose group OID equals this bean's object ID. Example:
	 * a group with object ID 42 yields a filter that selects functions with group OID 42.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(final Bean elt) {
		final Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
		final DbSqlFunctionFilter sqlFunctionFilter = new DbSqlFunctionFilter();
		sqlFunctionFilter.setSqlFunctionGroupOid(objectID);
		list.add(new DependencyDefinition(sqlFunctionFilter, SessionParameterType.SQL_FUNCTION));
		return list;
	}

	/**
	 * Looks up with instance type 2, whereas open uses the request's type and delete and
	 * dependency lookups use type 1.
	 */
	public BeanSQLFunctionGroup getDefinition(final String name) throws DashboardException {
		final BeanSQLFunctionGroup bean = helper.get(dao, name, 2,
				BeanSQLFunctionGroup.class);
		return bean;
	}

}
