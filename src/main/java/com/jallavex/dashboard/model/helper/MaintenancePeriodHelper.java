/*
 * Serves requests for maintenance periods: opening, creating, copying, saving, deleting and
 * listing BeanMaintenancePeriod beans through a MaintenancePeriodDao. getResponse dispatches on
 * the request action to private handlers, each of which returns its bean wrapped by the shared
 * helper. Beans are stored and returned without any name-to-OID resolution. Saving also rejects a
 * period whose start date falls after its end date, and listing can filter on the active flag.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.MaintenancePeriodDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbMaintenancePeriodFilter;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.BeanMaintenancePeriod;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.MaintenancePeriodFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.Date;
import java.util.List;

public final class MaintenancePeriodHelper
	extends
	ParameterHelper {

    private final MaintenancePeriodDao dao;

    /**
     * Package-private. getInstance returns a new helper on every call, and each one holds the DAO
     * taken from the factory at construction.
     */
    MaintenancePeriodHelper(final DaoFactory daoFactory) {
	super(daoFactory);
	this.dao = this.daoFactory.getMaintenancePeriodDao();
    }

    /**
     * Returns a parameter response.
     */
    @Override
    public ParameterResponse getResponse(ParameterRequest value,
	    ExpressionEvaluationData data) throws DashboardException {

	// A null action opens the period, OPEN_AS_SUPER_USER is handled like OPEN, and actions not
	// listed end in a bare DashboardException.
	final ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN
		: value.getAction();

	switch (action) {
	case OPEN:
	case OPEN_AS_SUPER_USER:
	    return get(value.getInstanceType(), value.getName(), data);
	case COPY:
	    return getCopy(value.getName(), data);
	case DELETE:
	    return getDelete(value.getName(), (BeanMaintenancePeriod) value.getElement(),
		    data);
	case SAVE_AS_NEW:
	    return getSaveAsNew((BeanMaintenancePeriod) value.getElement(), data);
	case SAVE:
	    return getSave((BeanMaintenancePeriod) value.getElement(), data);
	case NEW:
	    return getNew(data);
	default:
	    throw new DashboardException();
	}
    }

    private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {

	return helper.getResponse(create(data), data, SessionParameterType.MAINTENANCE_PERIOD);
    }

    @Override
    public BeanMaintenancePeriod create(ExpressionEvaluationData data) throws DashboardException {

	// This method sets only a description key and the caller's audit fields on the new period;
	// name, dates and active flag are left as the bean's constructor sets them.
	final BeanMaintenancePeriod elt = new BeanMaintenancePeriod();
	helper.updateDescKey(elt, false);

	elt.setCreationDate(new Date());
	elt.setOwner(data.getUserName());
	elt.setLastModificationDate(new Date());
	elt.setLastModifier(data.getUserName());

	return elt;
    }

    private ParameterResponse getSaveAsNew(BeanMaintenancePeriod elt,
	    ExpressionEvaluationData data) throws DashboardException {

	save(elt, data, true);
	return helper.getResponse(elt, data, SessionParameterType.MAINTENANCE_PERIOD);
    }

    private ParameterResponse getSave(BeanMaintenancePeriod elt,
	    ExpressionEvaluationData data) throws DashboardException {

	save(elt, data, false);
	return helper.getResponse(elt, data, SessionParameterType.MAINTENANCE_PERIOD);
    }

    /**
     * Saves the maintenance period.
     * @throws DashboardException
     *
     */
    public void save(BeanMaintenancePeriod elt, ExpressionEvaluationData data,
	    boolean isNew) throws DashboardException {

	save(elt, data, isNew, false);
    }

    /**
     * Saves the maintenance period.
     * @throws DashboardException
     *
     */
    public void save(BeanMaintenancePeriod elt, ExpressionEvaluationData data,
	    boolean isNew, boolean isImport) throws DashboardException {

	// The description map and the DAO save checks run first, before elt is changed.
	helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
	helper.checkForSave(dao, data, elt, isNew, isImport);
	helper.updateDescKey(elt, false);
	helper.updateDescriptionMap(elt, data.getLocale());

	// These audit fields are written before the date check below, so the caller's bean keeps the
	// new modification stamp even when that check rejects the save.
	elt.setLastModificationDate(new Date());
	elt.setLastModifier(data.getUserName());
	// The order check needs both dates and is skipped if either is missing. Date.after is strict,
	// so equal dates pass. A start one day after the end throws startEndDateOrder, while identical
	// start and end dates save.
	if (elt.getStartDate() != null && elt.getEndDate() != null) {
	    if (elt.getStartDate().after(elt.getEndDate())) {
		throw ExceptionHelper.getInstance(data.getLocale())
			.createDashboardException("startEndDateOrder", null, null);
	    }
	}

	// The final save check runs only once the date order is valid, immediately before the DAO
	// write.
	helper.checkForSave(data, elt);
	dao.save(elt);
    }

    /**
     * Deletes a maintenance period.
     * @throws DashboardException
     *
     */
    @Override
    public void delete(String name, ExpressionEvaluationData data) throws DashboardException {

	// Loads with instance type 1 and runs the delete check before removal; no owner-entity check
	// is made here.
	final BeanMaintenancePeriod elt = helper.get(dao, name, 1, BeanMaintenancePeriod.class);
	helper.checkForDelete(null, data, elt);
	dao.delete(elt);
    }

    /**
     * Returns a maintenance period.
     * @throws DashboardException
     *
     */
    private ParameterResponse get(Integer instanceType, String name,
	    ExpressionEvaluationData data) throws DashboardException {

	// The instance type is taken from the request as given, and the bean is returned as loaded.
	final BeanMaintenancePeriod elt = helper.get(dao, name, instanceType, BeanMaintenancePeriod.class);

	return helper.getResponse(elt, data, SessionParameterType.MAINTENANCE_PERIOD);
    }

    /**
     * Returns a copy of a maintenance period.
     * @throws DashboardException
     *
     */
    private ParameterResponse getCopy(String name, ExpressionEvaluationData data)
	    throws DashboardException {

	// A copy starts from the full definition (instance type 2). updateForCopy is applied and the
	// description key is regenerated with true, then the audit fields switch to the caller. The
	// copy is returned unsaved.
	final BeanMaintenancePeriod elt = helper.get(dao, name, 2, BeanMaintenancePeriod.class);
	helper.updateForCopy(elt);
	helper.updateDescKey(elt, true);

	elt.setCreationDate(new Date());
	elt.setOwner(data.getUserName());
	elt.setLastModificationDate(new Date());
	elt.setLastModifier(data.getUserName());

	return helper.getResponse(elt, data, SessionParameterType.MAINTENANCE_PERIOD);
    }

    /**
     * Returns a list of parameters.
     */
    @Override
    public ParametersListResponse getResponse(ParametersListRequest value,
	    ExpressionEvaluationData data) throws DashboardException {

	final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
	try {
	    // Uses the same access rule as the other list helpers. Level 0 needs the user's
	    // limited-access flag and then proceeds as level 1; every failure, including the refusal,
	    // goes through getException.
	    int accessLevel = workspaceDao.getAccessLevelForEC(
		    data.getExecutionContextOid().intValue(), SessionParameterType.MAINTENANCE_PERIOD).getAccessLevel();
	    if (accessLevel == 0) {
		final boolean limitedAccess = workspaceDao
			.getLimitedAccessForUser(data.getUserOid(),
				data.getExecutionContextOid(),
				SessionParameterType.MAINTENANCE_PERIOD);

		if (!limitedAccess) {
		    throw new com.jallavex.dashboard.interfaces.SecurityException();
		}
		accessLevel = 1;
	    }

	    // A missing bean type lists with instance type 1.
	    final int instanceType = value.getBeanType() == null ? 1 : value
		    .getBeanType();
	    final List<Element> eltList = list(value.getFilter(), instanceType,
		    value.getSortedField(), value.getMaxSize(), data);

	    return helper.list(eltList, value.getMaxSize(), false,
		    SessionParameterType.MAINTENANCE_PERIOD,
		    accessLevel, data);

	} catch (final Exception e) {
	    throw getException(e);
	}
    }

    @Override
    public List<Element> list(DefaultFilter defaultFilter, int instanceType,
	    ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) {

	// Only the active flag is taken from a MaintenancePeriodFilter; other filter types contribute
	// just the generic fields built by helper.getFilter. Elements come back without name
	// resolution, whatever the instance type.
	final DbMaintenancePeriodFilter filter = helper.getFilter(
		defaultFilter, data, DbMaintenancePeriodFilter.class);

	if ((Object) defaultFilter instanceof MaintenancePeriodFilter) {
	    final MaintenancePeriodFilter src = (MaintenancePeriodFilter) (Object) defaultFilter;
	    filter.setActive(src.getActive());
	}

	final List<Element> eltList = dao.listAll(filter, instanceType, sort,
		maxSize);

	return eltList;
    }
    public static MaintenancePeriodHelper getInstance(DaoFactory daoFactory) {
	return new MaintenancePeriodHelper(daoFactory);
    }
    /**
     * Returns the bean loaded with instance type 2, with no further processing.
     */
    public BeanMaintenancePeriod getDefinition(String name) throws DashboardException {
	final BeanMaintenancePeriod bean = helper.get(dao, name, 2, BeanMaintenancePeriod.class);
	return bean;
    }
}
