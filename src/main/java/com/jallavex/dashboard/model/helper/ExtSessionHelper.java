/*
 * Manages external session definitions: it opens, copies, creates, saves and deletes them, lists
 * them after an access check, reports their dependencies and references, and turns session
 * parameters into report filters. A single request entry point dispatches on the action and
 * returns its result through the inherited helper. Saving turns each parameter's value-list query
 * name into an oid before storing, and reading turns the oid back into a name. Filter building
 * runs each parameter's value-list SQL query to fill the selectable values.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.ExternSessionDao;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbExternSessionFilter;
import com.jallavex.dashboard.dao.filter.DbLinkFilter;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.data.helper.EngineHelper;
import com.jallavex.dashboard.data.transformation.DataTransformer;
import com.jallavex.dashboard.data.transformation.ResultsetDataReader;
import com.jallavex.dashboard.data.transformation.ValueListDataHandler;
import com.jallavex.dashboard.db.sql.Result;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanExtSession;
import com.jallavex.dashboard.value.data.BeanExtSessionDefinition;
import com.jallavex.dashboard.value.data.BeanExtSessionParameter;
import com.jallavex.dashboard.value.data.BeanQuerySQL;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.data.ValueListElt;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Relies on the inherited helper, daoFactory and guidFactory fields, and adds its own extern
 * session DAO.
 */
public final class ExtSessionHelper extends ParameterHelper implements Dependency, References {
	/**
	 * Fetched once at construction, and every get, save, delete and listAll call in this class
	 * goes through it.
	 */
	private final ExternSessionDao dao;

	ExtSessionHelper(DaoFactory daoFactory) {
		super(daoFactory);
		this.dao = daoFactory.getExternSessionDao();
	}

	/**
	 * Builds a new instance on every call, so nothing is cached between callers.
	 */
	public static ExtSessionHelper getInstance(DaoFactory daoFactory) {
		return new ExtSessionHelper(daoFactory);
	}

	/**
	 * A null action counts as OPEN, and OPEN_AS_SUPER_USER takes the same path as OPEN here. The
	 * DELETE and save branches cast the request element, so a different element type throws
	 * ClassCastException, and any action not listed throws DashboardException.
	 */
	public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data)
			throws DashboardException {
		Integer instanceType = value.getInstanceType();
		ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
		switch (action) {
		case OPEN:
		case OPEN_AS_SUPER_USER:
			return get(instanceType, value.getName(), data);
		case COPY:
			return getCopy(value.getName(), data);
		case DELETE:
			return getDelete(value.getName(), (BeanExtSession) value.getElement(), data);
		case SAVE_AS_NEW:
			return getSaveAsNew((BeanExtSessionDefinition) value.getElement(), data);
		case SAVE:
			return getSave((BeanExtSessionDefinition) value.getElement(), data);
		case NEW:
			return getNew(data);
		default:
			throw new DashboardException();
		}
	}

	/**
	 * Always loads instance type 1, then asks checkForDelete about the dashboards and links that
	 * point at this session; dao.delete runs only if that check returns normally.
	 */
	public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
		BeanExtSession elt = helper.get(dao, name, 1, BeanExtSession.class);
		helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
		dao.delete(elt);
	}

	private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
		return helper.getResponse(create(data), data, SessionParameterType.EXTERN_SESSION);
	}

	/**
	 * With replace set to false, only missing or invalid description keys get a GUID. The creation
	 * and modification dates come from separate new Date() calls and may differ by a few
	 * milliseconds. The result is not saved.
	 */
	public BeanExtSessionDefinition create(ExpressionEvaluationData data) throws DashboardException {
		BeanExtSessionDefinition elt = new BeanExtSessionDefinition();
		updateDescKeys(elt, false);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		return elt;
	}

	/**
	 * The instance type comes from the request; updateNames does anything only when the loaded
	 * bean is a full definition.
	 */
	private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data)
			throws DashboardException {
		BeanExtSession elt = helper.get(dao, name, instanceType, BeanExtSession.class);
		updateNames(elt);
		return helper.getResponse(elt, data, SessionParameterType.EXTERN_SESSION);
	}

	/**
	 * Differs from getSave only in passing isNew as true.
	 */
	private ParameterResponse getSaveAsNew(BeanExtSessionDefinition elt, ExpressionEvaluationData data)
			throws DashboardException {
		save(elt, data, true);
		return helper.getResponse(elt, data, SessionParameterType.EXTERN_SESSION);
	}

	private ParameterResponse getSave(BeanExtSessionDefinition elt, ExpressionEvaluationData data)
			throws DashboardException {
		save(elt, data, false);
		return helper.getResponse(elt, data, SessionParameterType.EXTERN_SESSION);
	}

	public void save(BeanExtSessionDefinition elt, ExpressionEvaluationData data, boolean isNew)
			throws DashboardException {
		save(elt, data, isNew, false);
	}

	/**
	 * The first checkForSave gets the DAO and the new and import flags. updateOids must run before
	 * dao.save so the stored parameters carry query oids, not names. The second checkForSave sees
	 * the finished bean, and the hidden-node step runs only after dao.save returns.
	 */
	public void save(BeanExtSessionDefinition elt, ExpressionEvaluationData data, boolean isNew, boolean isImport)
			throws DashboardException {
		helper.checkForSave(dao, data, elt, isNew, isImport);
		updateOids(elt);
		updateDescKeys(elt, false);
		updateDescriptionMap(elt, helper.getLocales(), data.getLocale());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());
		helper.checkForSave(data, elt);
		dao.save(elt);

		saveExtCompInHiddenNode(elt, data);
	}

	/**
	 * Files the session under the HIDDEN system group of the caller's workspace, keyed by the
	 * session's object ID.
	 */
	private void saveExtCompInHiddenNode(BeanExtSessionDefinition elt, ExpressionEvaluationData data)
			throws DashboardException {
		WorkspaceHelper workspaceHelper = new WorkspaceHelper(daoFactory);
		workspaceHelper.addSession(data.getWorkspaceOid(), SessionType.EXTERN, elt.getObjectID(), SystemSessionGroup.HIDDEN.getOid(),
				true, data.getLocale());
	}

	/**
	 * Updates the session's own description map and then each parameter's map, using the same
	 * locale list and default locale.
	 */
	private void updateDescriptionMap(BeanExtSessionDefinition elt, List<Locale> locales, Locale defaultLocale) {
		helper.updateDescriptionMap(elt, locales, defaultLocale);

		for (BeanExtSessionParameter param : elt.getParameterList()) {
			helper.updateDescriptionMap(param.getDescriptionMap(), locales, defaultLocale);
		}
	}

	/**
	 * A null name is rejected before any lookup. The definition is copied with a replaced
	 * description key and a fresh GUID for every parameter key, so the copy shares no keys with
	 * its source; it is returned unsaved.
	 */
	private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
		if (name == null)
			throw new DashboardException();

		BeanExtSessionDefinition elt = (BeanExtSessionDefinition) dao.getDefinition(name);
		helper.updateForCopy(elt);
		helper.updateDescKey(elt, true);
		elt.setCreationDate(new Date());
		elt.setOwner(data.getUserName());
		elt.setLastModificationDate(new Date());
		elt.setLastModifier(data.getUserName());

		for (BeanExtSessionParameter param : elt.getParameterList()) {
			param.setDescriptionKey(guidFactory.generateGUID(param));
		}

		return helper.getResponse(elt, data, SessionParameterType.EXTERN_SESSION);
	}

	/**
	 * An oid of 0 means the parameter has no value list and is skipped; any other oid is resolved
	 * to its query name for display.
	 */
	private void updateNames(BeanExtSession bean) throws DashboardException {
		if (!(bean instanceof BeanExtSessionDefinition))
			return;
		BeanExtSessionDefinition elt = (BeanExtSessionDefinition) bean;
		for (BeanExtSessionParameter param : elt.getParameterList()) {
			if (param.getValueListOID() != 0)
				param.setValueListName(getName(SessionParameterType.QUERY, param.getValueListOID()));
		}
	}

	/**
	 * With replace true every parameter key is regenerated; with false only the keys that
	 * isInvalidDescKey rejects are.
	 */
	private void updateDescKeys(BeanExtSessionDefinition elt, boolean replace) {
		helper.updateDescKey(elt, replace);
		for (BeanExtSessionParameter param : elt.getParameterList()) {
			if (replace || helper.isInvalidDescKey(param.getDescriptionKey())) {
				param.setDescriptionKey(guidFactory.generateGUID(param));
			}
		}
	}

	/**
	 * Reverse of updateNames: a value-list name that cannot be resolved becomes 0, which
	 * getFilterList later reads as "no value list".
	 */
	private void updateOids(BeanExtSession bean) throws DashboardException {
		if (!(bean instanceof BeanExtSessionDefinition))
			return;

		BeanExtSessionDefinition elt = (BeanExtSessionDefinition) bean;
		for (BeanExtSessionParameter param : elt.getParameterList()) {
			Integer valueListOid = optOid(SessionParameterType.QUERY, param.getValueListName());
			param.setValueListOID(valueListOid == null ? 0 : valueListOid);
		}
	}

	/**
	 * An access level of 0 is raised to 1 when the user has limited access, and otherwise a
	 * SecurityException is thrown. For example, level 0 with limited access true lists with level
	 * 1. A null bean type means 1, and every exception, the security one included, is passed
	 * through getException.
	 */
	public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data)
			throws DashboardException {
		WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
		try {
			int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(), SessionParameterType.EXTERN_SESSION)
					.getAccessLevel();

			if (accessLevel == 0) {
				boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
						data.getExecutionContextOid(), SessionParameterType.EXTERN_SESSION);
				if (limitedAccess) {
					accessLevel = 1;
				} else {
					throw new com.jallavex.dashboard.interfaces.SecurityException();
				}
			}
			int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();

			List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(),
					data);
			return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.EXTERN_SESSION, accessLevel, data);
		} catch (Exception e) {
			throw getException(e);
		}
	}

	/**
	 * Dependencies are always computed on instance type 1, whatever the request asks for.
	 */
	public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data)
			throws DashboardException {
		BeanExtSession elt = helper.get(dao, value.getName(), 1, BeanExtSession.class);

		List<DependencyGroup> dependencies = getDependencies(elt, data);
		return helper.getResponse(elt, dependencies, data, SessionParameterType.EXTERN_SESSION);
	}

	/**
	 * Instance type 2 returns the full definition, with value-list names filled in.
	 */
	public BeanExtSessionDefinition getDefinition(String name) throws DashboardException {
		BeanExtSessionDefinition elt = helper.get(dao, name, 2, BeanExtSessionDefinition.class);
		updateNames(elt);
		return elt;
	}

	public List<ReportFilter> getLinkableFilterList(List<BeanExtSessionParameter> parameterList, List<? extends ReportFilter> filterList, ExpressionEvaluationData data) throws DashboardException {
		return getFilterList(parameterList, filterList, true, data); 
	}

    public List<ReportFilter> getVisibleFilterList(List<BeanExtSessionParameter> parameterList, List<? extends ReportFilter> filterList, ExpressionEvaluationData data) throws DashboardException {
        return getFilterList(parameterList, filterList, false, data);
    }

	/**
	 * Indexes the caller's filters by name, so with duplicate names the later one wins. The local
	 * helper here is the expression evaluator and hides the inherited helper field.
	 */
	private List<ReportFilter> getFilterList(List<BeanExtSessionParameter> parameterList, List<? extends ReportFilter> filterList, boolean linkable, ExpressionEvaluationData data) throws DashboardException {
        ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
        Map<String, ReportFilter> map = new HashMap<String, ReportFilter>();
        if ( filterList!=null)
            for (ReportFilter filter : filterList)
                map.put(filter.getName(), filter);
        
        List<ReportFilter> newFilterList = new ArrayList<ReportFilter>();
        for (BeanExtSessionParameter parameter : parameterList) {
        	// In linkable mode the parameter's linkable flag decides; in visible mode only
        	// parameters whose code is '2' are kept.
        	boolean add = linkable ? parameter.getLinkable() : parameter.getParameter()=='2' ;
        	if (add) {
        		ReportFilter filter = new ReportFilter();
        		filter.setName(parameter.getName());
        		// The description is taken for the caller's locale and is null when the map has no
        		// entry for it.
        		filter.setDescription(parameter.getDescriptionMap().get(data.getLocale()));
        		filter.setDatatype(parameter.getDataType());
        		filter.setLinkable(parameter.getLinkable());
        		filter.setUseFilter(parameter.isUseFilter());
        		filter.setValue(getValue(parameter.getDefaultValue(), helper, data));
        		filter.setVisible(true);
        
        		// Prompt type 2 marks a parameter backed by a value list, and 1 marks free entry.
        		if (parameter.getValueListOID() != 0)
        			filter.setPromptType(2);
        		else
        			filter.setPromptType(1);
        		
        		// A caller filter with the same name replaces the values and the useFilter flag,
        		// and its expression values are evaluated first.
        		ReportFilter flt = map.get(filter.getName());
        		if (flt != null) {
        			filter.setValues(getValues(flt.getValues(), helper, data));
        			filter.setUseFilter(flt.getUseFilter());
        		}
        
        		// The value list is rebuilt by running the query on every call, once for each
        		// parameter that has a list.
        		int queryOid = parameter.getValueListOID();
        		if (queryOid != 0) {
        			List<ValueListElt> list = initValueList(filter, queryOid, data);
        			filter.setValueList(list);
        		}
        
        		newFilterList.add(filter);
        	}
        }
        return newFilterList;
    }

	/**
	 * A null array stays null; otherwise a new array of the same length is filled element by
	 * element.
	 */
	private Object[] getValues(Object[] values, ExpressionEvaluationHelper helper, ExpressionEvaluationData data) throws DashboardException {
		if (values == null)
			return null;
	
        Object[] resu = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
        	resu[i] = getValue(values[i], helper, data);
        }
        return resu;
	}

	/**
	 * Only Expression instances are evaluated, and every other value is returned unchanged.
	 */
	private Object getValue(Object value, ExpressionEvaluationHelper helper, ExpressionEvaluationData data) throws DashboardException {
		return value instanceof Expression ? helper.evaluateExpression((Expression) value, data) : value;
	}

	/**
	 * Loads the SQL query by oid, runs it through EngineHelper and converts the rows into
	 * value-list elements with the "{0}" pattern and the caller's locale and time zone. The
	 * finally block closes the result even when the transform throws, and any exception is wrapped
	 * by getException.
	 */
	private List<ValueListElt> initValueList(ReportFilter filter, int queryOid, ExpressionEvaluationData data) throws DashboardException {
		if (filter == null)
			return null;

		try {
			QueryDao queryDao = daoFactory.getQueryDao();
			BeanQuerySQL sqlQuery = (BeanQuerySQL) queryDao.getDefinition(queryOid);
			EngineHelper eh = EngineHelper.getInstance(daoFactory);
			Result result = eh.getResult(sqlQuery, data, null);

			try {
				ResultsetDataReader dataReader = new ResultsetDataReader(result);
				ValueListDataHandler dataHandler = new ValueListDataHandler("{0}", data.getLocale(), data.getTimeZone());
				DataTransformer transformer = new DataTransformer();
				transformer.transform(dataReader, dataHandler);

				return dataHandler.getValueList();
			} finally {
				result.close();
			}
		} catch (Exception e) {
			throw getException(e);
		}
	}

	/**
	 * Loads instance type 1 without resolving value-list names, unlike the getCore overload
	 * without data.
	 */
	public BeanExtSession getCore(String name, ExpressionEvaluationData data) throws DashboardException {
		BeanExtSession elt = helper.get(dao, name, 1, BeanExtSession.class);
		return elt;
	}

	/**
	 * Each listed element is cast to BeanExtSession so its value-list names can be resolved; only
	 * definitions are changed.
	 */
	public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize,
			ExpressionEvaluationData data) throws DashboardException {
		DbExternSessionFilter filter = helper.getFilter(defaultFilter, data, DbExternSessionFilter.class);
		List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);

		for (Element elt : eltList) {
			updateNames((BeanExtSession) elt);
		}

		return eltList;
	}

	public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
		return helper.getDependencies(getDependencyDefinitionList(elt), data);
	}

	/**
	 * Defines two dependency kinds: dashboards whose extern session oid matches, and links whose
	 * destination external session matches.
	 */
	private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
		Integer objectID = elt.getObjectID();
		List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
		DbDashboardFilter dashboardFilter = new DbDashboardFilter();
		dashboardFilter.setExternSessionOid(objectID);
		list.add(new DependencyDefinition(dashboardFilter, SessionParameterType.DASHBOARD));
		DbLinkFilter linkFilter = new DbLinkFilter();
		linkFilter.setDstExternalSession(objectID);
		list.add(new DependencyDefinition(linkFilter, SessionParameterType.LINK));
		return list;
	}

	/**
	 * Collects queries owned by the caller's entity, with display type 5, that this session uses,
	 * listed as instance type 1.
	 */
	public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
		List<Element> l = new ArrayList<Element>();
		Integer oid = objectID;

		DbQueryFilter queryFilter = new DbQueryFilter();
		queryFilter.setOwnerEntityOid(data.getEntityOid());
		queryFilter.setSelectForDisplayType(5);
		queryFilter.setUsedByExternSession(oid);
		QueryDao queryDao = daoFactory.getQueryDao();
		l.addAll(queryDao.listAll(queryFilter,1));
		return l;
	}

	/**
	 * Like getCore with data, but it also resolves value-list names when the loaded bean is a
	 * definition.
	 */
	public BeanExtSession getCore(String name) throws DashboardException {
		BeanExtSession bean = helper.get(dao, name, 1, BeanExtSession.class);
		updateNames(bean);
		return bean;

	}
}
