package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbSessionFilter;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Date;
import java.util.List;

/**
 * Serves open, copy, delete, save and list requests for sessions. Unlike session groups, sessions
 * have no parent link and declare no dependents.
 */
public final class SessionHelper extends ParameterHelper {
	private final SessionDao dao = daoFactory.getSessionDao();

	/**
	 * Instantiates a new session helper.
	 *
	 * @param daoFactory the dao factory
	 */
	SessionHelper(DaoFactory daoFactory) {
		super(daoFactory);
	}

	public static SessionHelper getInstance(DaoFactory daoFactory) {
		return new SessionHelper(daoFactory);
	}

	/**
	 * Retrieves the Session from the database factory method
	 *
	 * @param value
	 * @param data  the data
	 * @return the response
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
			return getDelete(value.getName(), (BeanSession) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanSession) value.getElement(), data);
		case SAVE:
			return getSave((BeanSession) value.getElement(), data);
		case NEW:
			return getNew(data);
		default:
			throw new DashboardException();
		}
	}

	@Override
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
		BeanSession elt = helper.get(dao, name, 1, BeanSession.class);

		// A null dependency list is passed, because sessions declare no dependents here.
		helper.checkForDelete(null, data, elt);
		dao.delete(elt);
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.SESSION);
	}

	/**
	 * Creates a new BeanSession instance with updated attributes
	 * 
	 * @param data the data
	 * @return The Bean Element created with the matching attributes
	 * @exception DashboardException
	 */
	@Override
	public BeanSession create(ExpressionEvaluationData data) throws DashboardException {
		BeanSession elt = new BeanSession();
		// New sessions start with the caller as both owner and last modifier.
		helper.updateDescKey(elt, false);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}

	/**
	 * Get the Session with the given name and instance type
	 * 
	 * @param instanceType the instance type
	 * @param name         the name
	 * @param data         the data
	 * @return the response
	 */
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data)
			throws DashboardException {
		BeanSession elt = helper.get(dao, name, instanceType, BeanSession.class);

		return helper.getResponse(elt, data, SessionParameterType.SESSION);
	}

	/**
	 * Saves the Session as new in the database
	 * 
	 * @param elt  the elt
	 * @param data the data
	 * @return the response
	 */
	private ParameterResponse getSaveAsNew(BeanSession elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.SESSION);
	}

	private ParameterResponse getSave(BeanSession elt, ExpressionEvaluationData data) throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.SESSION);
	}

	/**
	 * Updates the Session in the database.
	 *
	 * @param elt   the elt
	 * @param data  the data
	 * @param isNew the is new
	 */
	public void save(BeanSession elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * Updates the Session in the database.
	 *
	 * @param elt      the elt
	 * @param data     the data
	 * @param isNew    the is new
	 * @param isImport
	 * @throws DashboardException
	 */
	public void save(BeanSession elt, ExpressionEvaluationData data, boolean isNew, boolean isImport)
			throws DashboardException {
		// Unlike session groups, no description map check runs first. The description key and map
		// are updated before the modifier fields, and the second checkForSave runs just before the
		// write.
		helper.checkForSave(dao, data, elt, isNew, isImport);
		helper.updateDescKey(elt, false);
		helper.updateDescriptionMap(elt, data.getLocale());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		helper.checkForSave(data, elt);
		dao.save(elt);
	}

	/**
	 * Creates a copy of the Session
	 * 
	 * @param name the name
	 * @param data the data
	 */
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
		BeanSession elt;

		// A copy needs a source name, and null throws. The copy gets the caller as owner and new
		// dates. Only this path passes true to updateDescKey.
		if (name != null) {
			elt = (BeanSession) dao.getDefinition(name);
			helper.updateForCopy(elt);
			helper.updateDescKey(elt, true);

			elt.setCreationDate(new Date());
			elt.setOwner(data.getUserName());
			elt.setLastModificationDate(new Date());
			elt.setLastModifier(data.getUserName());

			return helper.getResponse(elt, data, SessionParameterType.SESSION);
		}

		throw new DashboardException();
	}

	/**
	 * Get the List of Session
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
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.SESSION)
						.getAccessLevel();
			if (accessLevel == SecurityHelper.ACCESS_NONE) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
						data.getExecutionContextOid(), SessionParameterType.SESSION);
				if (limitedAccess) {
					accessLevel = SecurityHelper.ACCESS_READ_ONLY;
				} else {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
			}
			// A missing bean type defaults to instance type 1.
			int instanceType = value.getBeanType() == null ? 1 : value.getBeanType().intValue();
			eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.SESSION, accessLevel, data);
		} catch (Exception e) {
			// Every failure, including the SecurityException above, goes through getException
			// before being rethrown.
			throw getException(e);
		}
	}

	public BeanSession getDefinition(SessionType sessionType, String name, ExpressionEvaluationData data) {
		// The lookup is by session type and name; data is not used.
		BeanSession session = dao.getSession(sessionType, name);
		return session;
	}

	/**
	 * List the Session from the Database
	 * 
	 * @param defaultFilter The Session filter
	 * @param instanceType  The object type
	 * @param data          the data
	 */
	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort,
			Integer maxSize, ExpressionEvaluationData data) {
		// Sessions add no filter fields of their own. Only what helper.getFilter builds from the
		// request filter applies.
		DbSessionFilter filter = helper.getFilter(defaultFilter, data, DbSessionFilter.class);
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		return eltList;
	}

	public BeanSession getDefinition(String name) throws DashboardException {
		// This loads with instance type 2. Delete uses 1.
		BeanSession bean = helper.get(dao, name, 2, BeanSession.class);
		return bean;
	}

}
