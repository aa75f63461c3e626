package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.SessionGroupDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbSessionGroupFilter;
import com.jallavex.dashboard.dao.filter.DbWorkspaceFilter;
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
import com.jallavex.dashboard.value.data.BeanSessionGroup;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.SessionGroupFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves open, copy, delete, save and list requests for session groups. It also reports the
 * workspaces and child groups that depend on a group, and the groups a group references.
 */
public final class SessionGroupHelper extends ParameterHelper implements Dependency, References {
	private final SessionGroupDao dao = daoFactory.getSessionGroupDao();

	/**
	 * Instantiates a new session group helper.
	 *
	 * @param daoFactory the dao factory
	 */
	SessionGroupHelper(DaoFactory daoFactory) {
		super(daoFactory);
	}

	/**
	 * Retrieves the Session Group from the database factory method
	 *
	 * @param value
	 * @param data  the data
	 * @return the response
	 * @throws DashboardException
	 */
	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data)
			throws DashboardException {
		Integer instanceType = value.getInstanceType();
		// A request with no action is treated as OPEN. OPEN_AS_SUPER_USER is served the same way.
		ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();

		switch (action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(instanceType, value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			return getDelete(value.getName(),(BeanSessionGroup) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanSessionGroup) value.getElement(), data);
		case SAVE:
			return getSave((BeanSessionGroup) value.getElement(), data);
		case NEW:
			return getNew(data);
		default:
			throw new DashboardException();
		}
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data)
			throws DashboardException {
		// Before deleting, checkForDelete is given the workspaces and child session groups that
		// point at this group.
		BeanSessionGroup elt = helper.get(dao, name, 1, BeanSessionGroup.class);
		
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.SESSION_GROUP);
	}

	/**
	 * Creates a new BeanSessionGroup instance with updated attributes
	 * 
	 * @param data the data
	 * @return The Bean Element created with the matching attributes
	 * @exception DashboardException
	 */
	@Override
	public BeanSessionGroup create(ExpressionEvaluationData data) throws DashboardException {
		BeanSessionGroup elt = new BeanSessionGroup();
		// New groups start with the caller as both owner and last modifier.
		helper.updateDescKey(elt, false);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;

	}

	/**
	 * Get the Session Group with the given name and instance type
	 * 
	 * @param instanceType the instance type
	 * @param name         the name
	 * @param data         the data
	 * @return the response
	 */
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data)
			throws DashboardException {
		BeanSessionGroup elt = helper.get(dao, name, instanceType, BeanSessionGroup.class);
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.SESSION_GROUP);
		
	}

	private void updateNames(BeanSessionGroup elt) throws DashboardException {
		// The parent is stored as an oid. Its name is filled in here for the client and turned
		// back into an oid on save.
		elt.setParentName(optName(SessionParameterType.SESSION_GROUP, elt.getParentSessionGroupOid()));
		
	}

	/**
	 * Saves the Session Group as new in the database
	 * 
	 * @param elt  the elt
	 * @param data the data
	 * @return the response
	 */
	private ParameterResponse getSaveAsNew(BeanSessionGroup elt,ExpressionEvaluationData data)
			throws DashboardException{
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.SESSION_GROUP);
	}

	private ParameterResponse getSave(BeanSessionGroup elt, ExpressionEvaluationData data)
			throws DashboardException{
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.SESSION_GROUP);
	}

	/**
	 * Updates the Session Group in the database.
	 *
	 * @param elt   the elt
	 * @param data  the data
	 * @param isNew the is new
	 */
	public void save(BeanSessionGroup elt, ExpressionEvaluationData data, boolean isNew)
			throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * Updates the Session Group in the database.
	 *
	 * @param elt   the elt
	 * @param data  the data
	 * @param isNew the is new
	 * @param      isImport - true if in import mode
	 */
	public void save(BeanSessionGroup elt, ExpressionEvaluationData data, boolean isNew, boolean isImport)
			throws DashboardException {
		// The first two checks see the bean exactly as sent. The second checkForSave runs only
		// after the parent oid and descriptions are rebuilt, just before the write.
		helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
		helper.checkForSave(dao, data, elt, isNew, isImport);
		
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		// The parent oid is rebuilt from the parent name. A client must send the name, because an
		// oid set directly is overwritten.
		updateOids(elt);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		helper.checkForSave(data, elt);
		
		dao.save(elt);
	}

	private void updateOids(BeanSessionGroup elt) throws DashboardException {
		elt.setParentSessionGroupOid(optOid(SessionParameterType.SESSION_GROUP, elt.getParentName()));
		
	}

	/**
	 * Creates a copy of the Session Group
	 * 
	 * @param name the name
	 * @param data the data
	 */
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data)
			throws DashboardException {
		BeanSessionGroup elt;

		// A copy needs a source name, and null throws. The copy gets the caller as owner and new
		// dates. Only this path passes true to updateDescKey.
		if (name != null) {
			elt = (BeanSessionGroup) dao.getDefinition(name);
			helper.updateForCopy(elt);
			helper.updateDescKey(elt, true);

			updateNames(elt);

			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());

			return helper.getResponse(elt, data, SessionParameterType.SESSION_GROUP);
		}

		throw new DashboardException();
	}

	/**
	 * Get the List of Session Group
	 * 
	 * @param value the value
	 * @param data  the data
	 * @return the response
	 */
	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data)
			throws DashboardException {
		List<Element> eltList;
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			// Access comes from the execution context. ACCESS_NONE falls back to read-only when
			// the user has limited access; otherwise a SecurityException is thrown.
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.SESSION_GROUP)
						.getAccessLevel();
			if (accessLevel == SecurityHelper.ACCESS_NONE) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
						data.getExecutionContextOid(), SessionParameterType.SESSION_GROUP);
				if (limitedAccess) {
					accessLevel = SecurityHelper.ACCESS_READ_ONLY;
				} else {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
			}
			// A missing bean type defaults to instance type 1.
			int instanceType = value.getBeanType() == null ? 1 : value.getBeanType().intValue();
			eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.SESSION_GROUP, accessLevel, data);
		} catch (Exception e) {
			// Every failure, including the SecurityException above, goes through getException
			// before being rethrown.
			throw getException(e);
		}
	}

	/**
	 * Get the Response of the List of Dependency of the Session Group
	 * 
	 * @param value The Dependency Request Value Object
	 * @param data  the data
	 * @return the response
	 */
	@Override
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data)
			throws DashboardException {
		BeanSessionGroup elt = helper.get(dao, value.getName(), 1, BeanSessionGroup.class);
		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.SESSION_GROUP);
	}

	/**
	 * List the Session Group from the Database
	 * 
	 * @param defaultFilter The Session Group filter
	 * @param instanceType  The object type
	 * @param data          the data
	 */
	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort,
			Integer maxSize, ExpressionEvaluationData data) throws DashboardException {
		DbSessionGroupFilter filter = helper.getFilter(defaultFilter, data, DbSessionGroupFilter.class);
		// The active and parent filters apply only when the request carries a SessionGroupFilter.
		// The parent name is converted to an oid first.
		if ((Object) defaultFilter instanceof SessionGroupFilter) {
			SessionGroupFilter src = (SessionGroupFilter) (Object) defaultFilter;
			filter.setActive(src.getActive());
			filter.setParentSessionGroupOid(optOid(SessionParameterType.SESSION_GROUP, src.getParentSessionGroupName()));
		}
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		// Each listed group gets its parent name filled in, just as get does.
		for (Element e : eltList) {
			updateNames((BeanSessionGroup) e);
		}
		return eltList;
	}

	/**
	 * Get the List of Dependencies
	 * 
	 * @param elt  The Bean element
	 * @param data the data
	 * @return the List of Dependency Group
	 */
	@Override
	public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data)
			throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * This one list drives both the delete check and the dependency response. It covers two kinds
	 * of dependents: workspaces using this group, and groups whose parent it is.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<>();
		
		// workspaces
		DbWorkspaceFilter workspaceFilter = new DbWorkspaceFilter();
		workspaceFilter.setSessionGroupOid(objectID);
		list.add(new DependencyDefinition(workspaceFilter, SessionParameterType.WORKSPACE));
		// childSessionGroups
		DbSessionGroupFilter sessionGroupFilter = new DbSessionGroupFilter();
		sessionGroupFilter.setParentSessionGroupOid(objectID);
		list.add(new DependencyDefinition(sessionGroupFilter, SessionParameterType.SESSION_GROUP));
		
		return list;
	}

	/*
	 * Creates a new instance of the Session Group helper
	 */
	public static SessionGroupHelper getInstance(DaoFactory daoFactory) {
		return new SessionGroupHelper(daoFactory);
	}

	/**
	 * Get the Session Group Definition
	 * @param name The Name of the Session Group
	 * @return The Session Group Bean
	 * @throws DashboardException
	 */
	public BeanSessionGroup getDefinition(String name) throws DashboardException {
		// This loads with instance type 2. Delete and the dependency request use 1.
		BeanSessionGroup bean = helper.get(dao, name, 2, BeanSessionGroup.class);
		updateNames(bean);
		return bean;
	}

	@Override
	public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
		List<Element> l = new ArrayList<>();
		Integer oid = Integer.valueOf(objectID);
		
		DbSessionGroupFilter sessionGroupFilter = new DbSessionGroupFilter();
		// Lists the session groups matched by setUsedBySessionGroup for this oid, using instance
		// type 1.
		sessionGroupFilter.setUsedBySessionGroup(oid);
		SessionGroupDao sessionGroupDao = daoFactory.getSessionGroupDao();
		l.addAll(sessionGroupDao.listAll(sessionGroupFilter, 1));
		
		return l;
	}

}
