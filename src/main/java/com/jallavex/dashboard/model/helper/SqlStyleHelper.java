/*
 * Serves requests about SQL styles with the same action dispatch, save sequence and access-checked
 * listing as the SQL function implementation helper, but without name-to-OID translation, refresh
 * or dependency lookups. getResponse sends open, copy, delete, save and new actions to private
 * steps that load or build a BeanSQLStyle, stamp owner, modifier and dates, and pass it to the
 * shared helper for the response. Deletion also refuses objects whose id marks them as system
 * objects.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.SqlStyleDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.BeanSQLStyle;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Date;
import java.util.List;

public final class SqlStyleHelper extends ParameterHelper
{
	/**
	 * Taken from the factory once; every load, save, delete and listing of styles uses it.
	 */
	private final SqlStyleDao dao;

	SqlStyleHelper(DaoFactory daoFactory)
	{
		super(daoFactory);
		this.dao = this.daoFactory.getSqlStyleDao();
	}

	@Override
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException
	{
		// A null action opens the style; there is no REFRESH case, so a REFRESH request reaches
		// the default branch.
		ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action)
		{
			case OPEN:
			case OPEN_AS_SUPER_USER:
				return get(value.getInstanceType(), value.getName(), data);

			case COPY:
				return getCopy(value.getName(), data);

			case DELETE:
				return getDelete(value.getName(), (BeanSQLStyle) value.getElement(), data);

			case SAVE_AS_NEW:
				return getSaveAsNew((BeanSQLStyle) value.getElement(), data);

			case SAVE:
				return getSave((BeanSQLStyle) value.getElement(), data);

			case NEW:
				return getNew(data);

			default:
				throw new DashboardException();

		}
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException
	{
		return helper.getResponse(create(data), data, SessionParameterType.SQL_STYLE);
	}

	@Override
	public BeanSQLStyle create(ExpressionEvaluationData data) throws DashboardException
	{
		// Returns an unsaved style with the current user as both owner and last modifier and the
		// current time as both dates.
		BeanSQLStyle elt = new BeanSQLStyle();
		helper.updateDescKey(elt, false);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		return elt;
	}

	private ParameterResponse getSaveAsNew(BeanSQLStyle elt, ExpressionEvaluationData data) throws DashboardException
	{
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.SQL_STYLE);
	}

	private ParameterResponse getSave(BeanSQLStyle elt, ExpressionEvaluationData data) throws DashboardException
	{
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.SQL_STYLE);
	}

	public void save(BeanSQLStyle elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException
	{
		save(elt, data, isNew, false);
	}

	public void save(BeanSQLStyle elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException
	{
		// The first check sees the bean as received and is the only one given isImport; the second
		// runs after the description key, description map and modification stamps are refreshed,
		// right before dao.save, so dao.save is not reached if either check throws.
		helper.checkForSave(dao, data, elt, isNew, isImport);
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
		// Loaded with instance type 1; for example, a style with id 42 is refused before
		// checkForDelete runs, while an id of 100 or more continues.
		BeanSQLStyle elt = helper.get(dao, name, 1, BeanSQLStyle.class);
		// Objects with an id below 100 are system objects
		if (elt.getObjectID() < 100)
			throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("cannotDeleteSystemObject", null, null);
		// This overload gets no dependency list, since this class defines no dependencies for
		// styles.
		helper.checkForDelete(data, elt);
		dao.delete(elt);
	}

	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException
	{
		// Styles carry no OID references, so the loaded bean goes into the response as it is.
		BeanSQLStyle elt = helper.get(dao, name, instanceType, BeanSQLStyle.class);
		return helper.getResponse(elt, data, SessionParameterType.SQL_STYLE);
	}

	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException
	{
		// Copy loads with instance type 2 like getDefinition, marks the bean as a copy and
		// restamps owner and dates; the copy is returned without being saved.
		BeanSQLStyle elt = helper.get(dao, name, 2, BeanSQLStyle.class);
		helper.updateForCopy(elt);
		helper.updateDescKey(elt, true);

		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		return helper.getResponse(elt, data, SessionParameterType.SQL_STYLE);
	}

	@Override
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data) throws DashboardException
	{
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();

		try
		{
			// Level 0 is allowed only when the user has limited access, which raises it to 1;
			// otherwise a SecurityException is thrown, and every exception in this block is
			// converted by getException.
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.SQL_STYLE).getAccessLevel();
			if (accessLevel == 0)
			{
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.SQL_STYLE);
				if (!limitedAccess)
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				else
					accessLevel = 1;
			}
			// Without a bean type the listing uses instance type 1.
			int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();

			List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.SQL_STYLE, accessLevel, data);
		}
		catch (Exception e)
		{
			throw getException(e);
		}
	}

	@Override
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data)
	{
		// The generic filter is enough here; no style-specific criteria are added and the listed
		// beans are returned unchanged.
		DbDefaultFilter filter = helper.getFilter(defaultFilter, data, DbDefaultFilter.class);
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
		return eltList;
	}

	public static SqlStyleHelper getInstance(DaoFactory daoFactory)
	{
		// Returns a new helper on each call.
		return new SqlStyleHelper(daoFactory);
	}

	public BeanSQLStyle getDefinition(String name) throws DashboardException
	{
		// The full definition load uses instance type 2; no name translation is needed.
		BeanSQLStyle bean = helper.get(dao, name, 2, BeanSQLStyle.class);
		return bean;
	}
}
