/*
 * Manages execution contexts, which tie an entity, a workspace and a profile together, and answers
 * open, copy, new, save, delete, list, dependency and reference requests for them. Reads resolve
 * stored entity and workspace oids into display names through updateNames, and saves go the other
 * way through updateOids before any check that reads those oids. A save checks descriptions first,
 * then either the save-as-new rules or ownership and concurrency against the stored copy, then
 * entity ownership again, then uniqueness of the entity/workspace/profile triple, and only then
 * writes. All work goes through the dao and entityHelper fields here and the inherited helper and
 * daoFactory.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.ExecutionContextDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbExecutionContextFilter;
import com.jallavex.dashboard.dao.filter.DbUserFilter;
import com.jallavex.dashboard.dao.filter.DbWorkspaceFilter;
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
import com.jallavex.dashboard.value.data.BeanExecutionContext;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ExecutionContextHelper extends ParameterHelper implements Dependency, References {

	/**
	 * Execution context DAO, fetched once in the constructor; every read, save and delete in this
	 * class goes through it.
	 */
	private final ExecutionContextDao dao;

	/**
	 * Used only by checkOwnerEntity to test whether one entity lies under another.
	 */
	private final EntityHelper entityHelper;

	/**
	 * Package-private; outside code obtains instances through getInstance, which builds a new
	 * helper on each call.
	 */
	ExecutionContextHelper(DaoFactory daoFactory) {
		super(daoFactory);
		dao = this.daoFactory.getExecutionContextDao();
		entityHelper = new EntityHelper(daoFactory);
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {

		Integer instanceType = value.getInstanceType();

		// A request with no action is treated as OPEN, and OPEN_AS_SUPER_USER takes the same path,
		// passing the request's instance type through unchanged.
		final ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action) {
		case OPEN, OPEN_AS_SUPER_USER:
			return get(instanceType, value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			return getDelete(value.getName(), (BeanExecutionContext) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanExecutionContext) value.getElement(), data);
		case SAVE:
			return getSave((BeanExecutionContext) value.getElement(), data);
		case NEW:
			return getNew(data);
		default:
			// Any action not matched above ends here with a DashboardException that has no
			// message.
			throw new DashboardException();
		}
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.EXECUTION_CONTEXT);
	}

	@Override
	public BeanExecutionContext create(ExpressionEvaluationData data) throws DashboardException {

		final BeanExecutionContext elt = new BeanExecutionContext();

		helper.updateDescKey(elt, false);
		elt.setEntityOid(data.getEntityOid());
		elt.setEntityName(data.getEntityName());
		elt.setWorkspaceOid(data.getWorkspaceOid());
		elt.setWorkspaceName(data.getWorkspaceName());
		elt.setProfile(data.getProfile());

		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		return elt;
	}

	private ParameterResponse getSaveAsNew(BeanExecutionContext elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.EXECUTION_CONTEXT);
	}

	private ParameterResponse getSave(BeanExecutionContext elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.EXECUTION_CONTEXT);
	}

	public void save(BeanExecutionContext elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {

		save(elt, data, isNew, false);
	}

	public void save(BeanExecutionContext elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {

		helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());

		// For a new context, objectID is reset to 0 and owner and creation date are overwritten,
		// so values carried over from a copied or edited bean are discarded.
		if (isNew) {
			helper.checkForSaveAsNew(dao, data, elt);
			elt.setObjectID(0);
			elt.setOwner(data.getUserName());
			elt.setCreationDate(new Date());
		} else {
			// The stored version is loaded by name and its entity checked first, so a caller
			// cannot overwrite a context outside their entity even by changing the entity name in
			// the submitted bean.
			final BeanExecutionContext prev = (BeanExecutionContext) dao.getCore(elt.getName());
			checkOwnerEntity(data, prev);
			helper.checkSaveConcurrency(data, elt, isImport, prev);
		}

		// Replaces the entity and workspace oids with ones resolved from their names. This must
		// precede the ownership check and the uniqueness lookup below, which both read the oids.
		updateOids(elt);

		// This runs for new and existing contexts alike. The entity oid recomputed from the name
		// must lie under the caller's entity, or a SecurityException is thrown.
		checkOwnerEntity(data, elt);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		// check entity and workspace unicity
		final String execCtxName = dao.getExecutionContextName(elt.getEntityOid(), elt.getWorkspaceOid(), elt.getProfile());
		// Only one context may exist per entity, workspace and profile. If saving context A finds
		// the triple already held by context B, the error names B; a result of null or of A itself
		// passes.
		if (execCtxName != null && !execCtxName.equals(elt.getName())) {
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("unicityExecutionContext", new String[] { execCtxName }, null);
		}

		helper.checkForSave(data, elt);

		dao.save(elt);
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {

		// Loads the context with instance type 1 and checks it belongs to the caller's entity
		// before any other rule.
		final BeanExecutionContext elt = helper.get(dao, name, 1, BeanExecutionContext.class);
		checkOwnerEntity(data, elt);

		// The context the current session is running under cannot be deleted.
		if (data.getExecutionContextOid().intValue() == elt.getObjectID()) {
			throw new com.jallavex.dashboard.interfaces.SecurityException();
		}

		if (elt.getSystem()) {
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("cannotDeleteSystemObject", null, null);
		}

		// The dependency list holds the users assigned to this context, so those users are checked
		// by checkForDelete before the row is removed.
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);

		dao.delete(elt);
	}

	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {

		final BeanExecutionContext elt = helper.get(dao, name, instanceType, BeanExecutionContext.class);
		// The response carries entity and workspace names resolved from the stored oids.
		updateNames(elt);

		return helper.getResponse(elt, data, SessionParameterType.EXECUTION_CONTEXT);
	}

	private void updateNames(BeanExecutionContext bean) throws DashboardException {
		bean.setEntityName(getName(SessionParameterType.ENTITY, bean.getEntityOid()));
		bean.setWorkspaceName(getName(SessionParameterType.WORKSPACE, bean.getWorkspaceOid()));
	}

	private void updateOids(BeanExecutionContext bean) throws DashboardException {
		bean.setEntityOid(getOid(SessionParameterType.ENTITY, bean.getEntityName()));
		bean.setWorkspaceOid(getOid(SessionParameterType.WORKSPACE, bean.getWorkspaceName()));
	}

	private void checkOwnerEntity(ExpressionEvaluationData data, BeanExecutionContext elt) throws DashboardException {

		// Passes when the element's entity is the caller's entity or lies under it, as decided by
		// entityHelper.isChild; otherwise access is refused.
		if (!entityHelper.isChild(data.getEntityOid(), elt.getEntityOid())) {
			throw new com.jallavex.dashboard.interfaces.SecurityException();
		}
	}

	/**
	 * Returns an unsaved copy: it keeps the source workspace but takes the caller's entity,
	 * profile and user, and the description key is rebuilt in copy mode. A null name throws.
	 */
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
		if (name != null) {

			final BeanExecutionContext elt = (BeanExecutionContext) dao.getDefinition(name);

			helper.updateForCopy(elt);
			helper.updateDescKey(elt, true);

			elt.setEntityOid(data.getEntityOid());
			elt.setEntityName(data.getEntityName());
			elt.setProfile(data.getProfile());

			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());

			return helper.getResponse(elt, data, SessionParameterType.EXECUTION_CONTEXT);
		}

		throw new DashboardException();
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException {

		final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();

		try {
			// The access level comes from the session's current execution context, not from the
			// contexts being listed.
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.EXECUTION_CONTEXT)
					.getAccessLevel();

			// Example: level 0 with limited access for the user becomes level 1; level 0 without
			// it throws. Any nonzero level is passed through as is.
			if (accessLevel == 0) {
				final boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.EXECUTION_CONTEXT);

				if (limitedAccess) {
					accessLevel = 1;
				} else {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
			}

			// A request without a bean type lists with instance type 1.
			final int instanceType = value.getBeanType() == null ? 1 : value.getBeanType().intValue();
			final List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);

			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.EXECUTION_CONTEXT, accessLevel, data);

		} catch (Exception e) {
			// Every exception above, including the SecurityException thrown for no access, is
			// passed through getException before leaving.
			throw getException(e);
		}
	}

	@Override
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
		// Loads with instance type 1, as delete does, so dependencies are reported for the same
		// record delete would check.
		final BeanExecutionContext elt = helper.get(dao, value.getName(), 1, BeanExecutionContext.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.EXECUTION_CONTEXT);
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) throws DashboardException {

		final DbExecutionContextFilter filter = helper.getFilter(defaultFilter, data, DbExecutionContextFilter.class);
		// Each listed element gets its entity and workspace names resolved, one lookup per
		// element.
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		for (Element elt : eltList) {
			updateNames((BeanExecutionContext) elt);
		}
		return eltList;
	}

	@Override
	public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * The only dependency recorded is users whose execution context oid equals this context's
	 * object ID.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		final Integer objectID = elt.getObjectID();

		final List<DependencyDefinition> list = new ArrayList<>();

		final DbUserFilter userFilter = new DbUserFilter();
		userFilter.setExecutionContextOid(objectID);
		list.add(new DependencyDefinition(userFilter, SessionParameterType.USER));

		return list;
	}

	public static ExecutionContextHelper getInstance(DaoFactory daoFactory) {
		return new ExecutionContextHelper(daoFactory);
	}

	public BeanExecutionContext getDefinition(final String name) throws DashboardException {
		// Unlike the other lookups here, this one loads with instance type 2, then fills in entity
		// and workspace names.
		final BeanExecutionContext bean = helper.get(dao, name, 2, BeanExecutionContext.class);
		updateNames(bean);
		return bean;
	}

	@Override
	public List<Element> getReferences(final int objectID, final ExpressionEvaluationData data) {

		final List<Element> l = new ArrayList<>();

		final Integer oid = Integer.valueOf(objectID);

		final DbEntityFilter entityFilter = new DbEntityFilter();
		entityFilter.setOwnerEntityOid(data.getEntityOid());
		entityFilter.setSelectForDisplayType(5);
		entityFilter.setUsedByExecutionContext(oid);
		final EntityDao entityDao = daoFactory.getEntityDao();
		l.addAll(entityDao.listAll(entityFilter, 1));

		final DbWorkspaceFilter workspaceFilter = new DbWorkspaceFilter();
		workspaceFilter.setOwnerEntityOid(data.getEntityOid());
		workspaceFilter.setSelectForDisplayType(5);
		workspaceFilter.setUsedByExecutionContext(oid);
		final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		l.addAll(workspaceDao.listAll(workspaceFilter, 1));

		return l;
	}

}
