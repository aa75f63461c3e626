/*
 * Serves time-unit parameters to the dashboard. A request's action is dispatched to open, copy,
 * new, save or delete, and a list request is answered after an execution-context access check. A
 * dependency request reports the tasks that use a time unit. Reads and writes go through the
 * TimeUnitDao taken from the factory, while validation, description keys and responses come from
 * the inherited helper. Deleting hands the same task dependency list that dependency reports use
 * to the delete check before removing the record.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.TimeUnitDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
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
import com.jallavex.dashboard.value.data.BeanTimeUnit;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TimeUnitHelper extends ParameterHelper implements Dependency {

    static final String DAY = "day";

    /**
     * Initialised after super(daoFactory) returns, so it relies on the inherited daoFactory
     * already being set.
     */
    private final TimeUnitDao dao = daoFactory.getTimeUnitDao();

    TimeUnitHelper(DaoFactory daoFactory) {
        super(daoFactory);
    }

    @Override
    public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
        Integer instanceType = value.getInstanceType();

        // A request without an action is treated as OPEN.
        ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();

        switch (action) {
            case OPEN:
            case OPEN_AS_SUPER_USER:
                return get(instanceType, value.getName(), data);
            case COPY:
                return getCopy(value.getName(), data);
            case DELETE:
                // Every element-carrying action casts to BeanTimeUnit; another class fails with
                // ClassCastException before any DAO call.
                return getDelete(value.getName(), (BeanTimeUnit) value.getElement(), data);
            case SAVE_AS_NEW:
                return getSaveAsNew((BeanTimeUnit) value.getElement(), data);
            case SAVE:
                return getSave((BeanTimeUnit) value.getElement(), data);
            case NEW:
                return getNew(data);
            default:
                // Any action not listed above ends in a DashboardException.
                throw new DashboardException();
        }
    }

    @Override
    public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
        BeanTimeUnit elt = helper.get(dao, name, 1, BeanTimeUnit.class);
        // The delete check receives the task references of this time unit, so they are considered
        // before dao.delete; a check that throws leaves the record untouched.
        helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
        dao.delete(elt);
    }

    private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
        return helper.getResponse(create(data), data, SessionParameterType.TIME_UNIT);
    }

    @Override
    public BeanTimeUnit create(ExpressionEvaluationData data) throws DashboardException {
        // Builds an unsaved bean with the current user as owner and last modifier; the two dates
        // come from separate Date calls.
        BeanTimeUnit elt = new BeanTimeUnit();
        helper.updateDescKey(elt, false);
        elt.setCreationDate(new Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        return elt;
    }

    private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
        // The instance type comes unchanged from the request, unlike delete and getDefinition,
        // which fix it at 1.
        BeanTimeUnit elt = helper.get(dao, name, instanceType, BeanTimeUnit.class);
        return helper.getResponse(elt, data, SessionParameterType.TIME_UNIT);
    }

    private ParameterResponse getSaveAsNew(BeanTimeUnit elt, ExpressionEvaluationData data) throws DashboardException {
        // Differs from getSave only in the isNew flag handed to the save checks.
        save(elt, data, true);
        return helper.getResponse(elt, data, SessionParameterType.TIME_UNIT);
    }

    private ParameterResponse getSave(BeanTimeUnit elt, ExpressionEvaluationData data) throws DashboardException {
        save(elt, data, false);
        return helper.getResponse(elt, data, SessionParameterType.TIME_UNIT);
    }

    public void save(BeanTimeUnit elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
        // Shorthand for a save with isImport false.
        save(elt, data, isNew, false);
    }

    /**
     * Saves a time unit definition
     */
    public void save(BeanTimeUnit elt, ExpressionEvaluationData data, boolean isNew, boolean isImport)
            throws DashboardException {

        // Checks against the DAO before any field is changed, so a rejected save leaves the bean
        // as sent.
        helper.checkForSave(dao, data, elt, isNew, isImport);

        helper.updateDescKey(elt, false);
        helper.updateDescriptionMap(elt, data.getLocale());

        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());

        // Second check on the refreshed bean; if it throws, dao.save is not reached although the
        // bean is already changed in memory.
        helper.checkForSave(data, elt);

        dao.save(elt);
    }

    private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
        // A null name is rejected with DashboardException. Otherwise the stored bean is read
        // straight from the DAO, prepared as a copy with a fresh description key, a new owner and
        // new dates, and returned without being saved here.
        if (name != null) {
            BeanTimeUnit elt = (BeanTimeUnit) dao.getDefinition(name);
            helper.updateForCopy(elt);
            helper.updateDescKey(elt, true);
            elt.setCreationDate(new Date());
            elt.setOwner(data.getUserName());

            elt.setLastModificationDate(new Date());
            elt.setLastModifier(data.getUserName());

            return helper.getResponse(elt, data, SessionParameterType.TIME_UNIT);
        } else {
            throw new DashboardException();
        }
    }

    @Override
    public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data)
            throws DashboardException {

        WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();

        try {
            // Failures in this block, including a null execution-context oid, are converted by
            // getException.
            int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(),
                    SessionParameterType.TIME_UNIT).getAccessLevel();
            // Level 0 falls back to the user's limited access: if granted, the list is served at
            // level 1, otherwise SecurityException. Example: level 0 with limited access true
            // gives accessLevel 1.
            if (accessLevel == 0) {
                boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(),
                        SessionParameterType.TIME_UNIT);
                if (!limitedAccess) {
                    throw new com.jallavex.dashboard.interfaces.SecurityException();
                }
                accessLevel = 1;
            }

            // A missing bean type defaults to instance type 1.
            int instanceType = value.getBeanType() == null ? 1 : value.getBeanType().intValue();

            List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);

            return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.TIME_UNIT, accessLevel, data);
        } catch (Exception e) {
            throw getException(e);
        }
    }

    @Override
    public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
        // The bean is loaded with instance type 1 before its task references are gathered.
        BeanTimeUnit elt = helper.get(dao, value.getName(), 1, BeanTimeUnit.class);

        List<DependencyGroup> dependencies = getDependencies(elt, data);

        return helper.getResponse(elt, dependencies, data, SessionParameterType.TIME_UNIT);
    }

    @Override
    public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort,
            Integer maxSize, ExpressionEvaluationData data) {

        DbDefaultFilter filter = helper.getFilter(defaultFilter, data, DbDefaultFilter.class);

        // The request's filter, converted to a DbDefaultFilter, is queried together with the
        // instance type, sort and maxSize.
        List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);

        return eltList;
    }

    /**
     * Gets dependencies
     */
    @Override
    public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
        return helper.getDependencies(getDependencyDefinitionList(elt), data);
    }

    private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
        // One reference kind is listed: tasks whose time-unit oid equals this bean's object id,
        // tagged TASK.
        Integer objectID = elt.getObjectID();
        List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();

        DbTaskFilter taskFilter = new DbTaskFilter();
        taskFilter.setTimeUnitOid(objectID);
        list.add(new DependencyDefinition(taskFilter, SessionParameterType.TASK));
        return list;
    }

    public static TimeUnitHelper getInstance(DaoFactory daoFactory) {
        // Creates a new helper on every call.
        return new TimeUnitHelper(daoFactory);
    }

    public BeanTimeUnit getDefinition(String name) throws DashboardException {
        // Uses a fixed instance type 1 and returns the BeanTimeUnit itself.
        BeanTimeUnit elt = helper.get(dao, name, 1, BeanTimeUnit.class);
        return elt;
    }
}
