/*
 * Serves threshold-type parameters to the dashboard through three entry points. The first turns an
 * open, copy, new, save or delete request into a response, the second lists the threshold types
 * the caller's execution context may see, and the third reports which controls and metrics refer
 * to a given type. Reads and writes go through the ThresholdTypeDao taken from the factory, while
 * checks, description keys and response building come from the inherited helper. Saving validates
 * the bean, refreshes its descriptions and audit fields, validates again, then persists. Copying
 * and creating build a bean in memory without calling the DAO's save.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.ThresholdTypeDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbControlFilter;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbMetricFilter;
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
import com.jallavex.dashboard.value.data.BeanThresholdType;
import com.jallavex.dashboard.value.data.BeanThresholdTypeDefinition;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ThresholdTypeHelper extends ParameterHelper implements Dependency {

    static final String DEFAULT_THRESHOLD_NAME = "ewwiiiiii";

    /**
     * Field initialisers run after super(daoFactory) returns, so this relies on the inherited
     * daoFactory already being set by the superclass constructor; every method of this helper then
     * shares this one DAO.
     */
    private final ThresholdTypeDao dao = daoFactory.getThresholdTypeDao();

    /**
     * Package-private; code outside the package obtains instances through getInstance.
     */
    ThresholdTypeHelper(DaoFactory daoFactory) {
        super(daoFactory);
    }

    @Override
    public ParameterResponse getResponse(ParameterRequest value, ExpressionEvaluationData data) throws DashboardException {
        Integer instanceType = value.getInstanceType();

        // A request without an action is treated as OPEN, so a request carrying only a name opens
        // the stored threshold type.
        ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();

        switch (action) {
            case OPEN:
            case OPEN_AS_SUPER_USER:
                return get(instanceType, value.getName(), data);
            case COPY:
                return getCopy(value.getName(), data);
            case DELETE:
                // The casts assume the caller sends the matching bean class: DELETE expects a
                // BeanThresholdType, while SAVE and SAVE_AS_NEW expect the fuller
                // BeanThresholdTypeDefinition; any other class fails with ClassCastException
                // before any DAO call.
                return getDelete(value.getName(), (BeanThresholdType) value.getElement(), data);
            case SAVE_AS_NEW:
                return getSaveAsNew((BeanThresholdTypeDefinition) value.getElement(), data);
            case SAVE:
                return getSave((BeanThresholdTypeDefinition) value.getElement(), data);
            case NEW:
                return getNew(data);
            default:
                throw new DashboardException();
        }
    }

    @Override
    public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
        // Loads the stored bean with instance type 1 and runs the delete check before removing it,
        // so a check that throws leaves the record in place.
        BeanThresholdType elt = helper.get(dao, name, 1, BeanThresholdType.class);
        helper.checkForDelete(data, elt);
        dao.delete(elt);
    }

    private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
        return helper.getResponse(create(data), data, SessionParameterType.THRESHOLD_TYPE);
    }

    @Override
    public BeanThresholdTypeDefinition create(ExpressionEvaluationData data) throws DashboardException {
        // The current user becomes both owner and last modifier; the two dates come from separate
        // Date calls, so they can differ by a few milliseconds.
        BeanThresholdTypeDefinition elt = new BeanThresholdTypeDefinition();
        helper.updateDescKey(elt, false);
        elt.setCreationDate(new Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        return elt;
    }

    private ParameterResponse get(Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
        // Passes the request's instance type unchanged, where delete and the dependency lookup fix
        // it at 1.
        BeanThresholdType elt = helper.get(dao, name, instanceType, BeanThresholdType.class);
        return helper.getResponse(elt, data, SessionParameterType.THRESHOLD_TYPE);
    }

    private ParameterResponse getSaveAsNew(BeanThresholdTypeDefinition elt, ExpressionEvaluationData data)
            throws DashboardException {
        // The only difference from getSave is the isNew flag handed to the save checks.
        save(elt, data, true);
        return helper.getResponse(elt, data, SessionParameterType.THRESHOLD_TYPE);
    }

    private ParameterResponse getSave(BeanThresholdTypeDefinition elt, ExpressionEvaluationData data)
            throws DashboardException {
        save(elt, data, false);
        return helper.getResponse(elt, data, SessionParameterType.THRESHOLD_TYPE);
    }

    public void save(BeanThresholdTypeDefinition elt, ExpressionEvaluationData data, boolean isNew)
            throws DashboardException {
        // Shorthand for a save with isImport false.
        save(elt, data, isNew, false);
    }

    /**
     * Saves a threshold definition
     */
    public void save(BeanThresholdTypeDefinition elt, ExpressionEvaluationData data, boolean isNew, boolean isImport)
            throws DashboardException {

        // The DAO-backed check runs before the bean is touched, so a rejected save leaves the
        // fields as the caller sent them.
        helper.checkForSave(dao, data, elt, isNew, isImport);
        helper.updateDescKey(elt, false);
        // The description key and locale-specific descriptions are refreshed before the audit
        // stamp and the second check, so that check sees the final bean.
        helper.updateDescriptionMap(elt, data.getLocale());

        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());

        // Second validation, on the updated bean; if it throws, the bean is already modified in
        // memory but dao.save is not reached.
        helper.checkForSave(data, elt);

        dao.save(elt);
    }

    private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
        // A null name gives no source to copy and is rejected with DashboardException. Otherwise
        // the definition is read straight from the DAO, not through helper.get, and cast. It then
        // gets a fresh description key (true here, false on create and save), the current user as
        // owner and new dates, and is not persisted here.
        if (name != null) {
            BeanThresholdTypeDefinition elt = (BeanThresholdTypeDefinition) dao.getDefinition(name);
            helper.updateForCopy(elt);
            helper.updateDescKey(elt, true);
            elt.setCreationDate(new Date());
            elt.setOwner(data.getUserName());

            elt.setLastModificationDate(new Date());
            elt.setLastModifier(data.getUserName());

            return helper.getResponse(elt, data, SessionParameterType.THRESHOLD_TYPE);
        } else {
            throw new DashboardException();
        }
    }

    @Override
    public ParametersListResponse getResponse(ParametersListRequest value, ExpressionEvaluationData data)
            throws DashboardException {

        WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();

        try {
            // A null execution-context oid fails inside the try and, like every other failure
            // here, is converted by getException.
            int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(),
                    SessionParameterType.THRESHOLD_TYPE).getAccessLevel();
            // Level 0 is not an outright refusal: with limited access the list is served at level
            // 1; otherwise a SecurityException is thrown, which the catch also routes through
            // getException. Example: level 0 with limited access true continues with accessLevel
            // 1, while level 2 skips this block unchanged.
            if (accessLevel == 0) {
                boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(),
                        SessionParameterType.THRESHOLD_TYPE);
                if (!limitedAccess) {
                    throw new com.jallavex.dashboard.interfaces.SecurityException();
                }
                accessLevel = 1;
            }

            // A missing bean type defaults to instance type 1.
            int instanceType = value.getBeanType() == null ? 1 : value.getBeanType().intValue();

            List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);

            // maxSize is passed both to the DAO query and again to helper.list when the response
            // is built.
            return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.THRESHOLD_TYPE, accessLevel, data);
        } catch (Exception e) {
            throw getException(e);
        }
    }

    @Override
    public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort,
            Integer maxSize, ExpressionEvaluationData data) {

        // Converts the request's filter into a DbDefaultFilter using the caller's data; the DAO's
        // list is returned as it comes.
        DbDefaultFilter filter = helper.getFilter(defaultFilter, data, DbDefaultFilter.class);

        List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
        return eltList;
    }

    /**
     * Creates a new helper on every call; no instance is cached.
     */
    public static ThresholdTypeHelper getInstance(DaoFactory daoFactory) {
        return new ThresholdTypeHelper(daoFactory);
    }

    public BeanThresholdTypeDefinition getDefinition(String name) throws DashboardException {
        // Looks up with instance type 2 and the definition class, where the other fixed lookups
        // here use 1 and BeanThresholdType.
        BeanThresholdTypeDefinition elt = helper.get(dao, name, 2, BeanThresholdTypeDefinition.class);
        return elt;
    }

    @Override
    public DependencyResponse getResponse(DependencyRequest value, ExpressionEvaluationData data) throws DashboardException {
        // Dependency reports load the bean with instance type 1 before collecting references.
        BeanThresholdType elt = helper.get(dao, value.getName(), 1, BeanThresholdType.class);

        List<DependencyGroup> dependencies = getDependencies(elt, data);

        return helper.getResponse(elt, dependencies, data, SessionParameterType.THRESHOLD_TYPE);
    }

    /**
     * Gets dependencies
     */
    @Override
    public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException {
        // Builds the reference filters for this bean and hands them to the shared helper with the
        // request data.
        return helper.getDependencies(getDependencyDefinitionList(elt), data);
    }

    private List<DependencyDefinition> getDependencyDefinitionList(Bean elt) {
        // Two reference kinds are listed, controls and metrics whose threshold-type oid equals
        // this bean's object id, and both are tagged THRESHOLD_TYPE; a null bean fails here with
        // NullPointerException.
        Integer objectID = elt.getObjectID();
        List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();

        DbControlFilter controlFilter = new DbControlFilter();
        controlFilter.setThresholdTypeOid(objectID);
        list.add(new DependencyDefinition(controlFilter, SessionParameterType.THRESHOLD_TYPE));

        DbMetricFilter metricFilter = new DbMetricFilter();
        metricFilter.setThresholdTypeOid(objectID);
        list.add(new DependencyDefinition(metricFilter, SessionParameterType.THRESHOLD_TYPE));
        return list;
    }
}
