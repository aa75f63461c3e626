/*
 * Handles open, copy, new, save and delete requests, list requests and dependency requests for
 * perspective beans through the inherited helper and the PerspectiveDao taken from the factory.
 * The single-element getResponse dispatches on the request action, and each branch ends in
 * helper.getResponse under SessionParameterType.PERSPECTIVE. Saving validates through the helper,
 * refreshes the description key and map, stamps the modifier and then writes through the DAO.
 * Deletion and the dependency response share one definition list, which links a perspective to
 * strategic objectives filtered by its object id.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.PerspectiveDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbPerspectiveFilter;
import com.jallavex.dashboard.dao.filter.DbStrategicObjectiveFilter;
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
import com.jallavex.dashboard.value.data.BeanPerspective;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.List;

/**
 * helper used to manage perspective.
 */
public final class PerspectiveHelper extends ParameterHelper implements Dependency {
    /**
     * Initialized after super(daoFactory) returns, so it depends on the inherited daoFactory being
     * set by the superclass constructor.
     */
    private final PerspectiveDao dao = daoFactory.getPerspectiveDao();

    PerspectiveHelper(final DaoFactory daoFactory) {
        super(daoFactory);
    }

    @Override
    public ParameterResponse getResponse(final ParameterRequest value, final ExpressionEvaluationData data)
            throws DashboardException {

        final Integer instanceType = value.getInstanceType();
        // A null action falls back to OPEN; the instance type read above is used only by the open
        // branches.
        final ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value
                .getAction();
        switch (action) {
            case OPEN:
            case OPEN_AS_SUPER_USER:
                return get(instanceType, value.getName(), data);
            case COPY:
                return getCopy(value.getName(), data);
            case DELETE:
                return getDelete(value.getName(), (BeanPerspective) value.getElement(), data);
            case SAVE_AS_NEW:
                return getSaveAsNew((BeanPerspective) value.getElement(), data);
            case SAVE:
                return getSave((BeanPerspective) value.getElement(), data);
            case NEW:
                return getNew(data);
            default:
                throw new DashboardException();
        }
    }

    @Override
    public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
        // The perspective is loaded with instance type 1, and checkForDelete receives the
        // strategic-objective dependency definition before dao.delete runs.
        final BeanPerspective elt = helper.get(dao, name, 1, BeanPerspective.class);
        helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
        dao.delete(elt);
    }

    private ParameterResponse getNew(final ExpressionEvaluationData data) throws DashboardException {
        return helper.getResponse(create(data), data, SessionParameterType.PERSPECTIVE);
    }

    /**
     * Builds an unsaved draft with the current user as owner and last modifier; unlike the pers
     * field bean, no data type is set.
     */
    @Override
    public BeanPerspective create(final ExpressionEvaluationData data) throws DashboardException {
        final BeanPerspective elt = new BeanPerspective();
        helper.updateDescKey(elt, false);
        elt.setCreationDate(new java.util.Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new java.util.Date());
        elt.setLastModifier(data.getUserName());
        return elt;
    }

    private ParameterResponse get(final Integer instanceType, final String name,
                                  final ExpressionEvaluationData data) throws DashboardException {
        final BeanPerspective elt = helper.get(dao, name, instanceType, BeanPerspective.class);
        return helper.getResponse(elt, data, SessionParameterType.PERSPECTIVE);
    }

    private ParameterResponse getSaveAsNew(final BeanPerspective elt, final ExpressionEvaluationData data)
            throws DashboardException {
        save(elt, data, true);
        return helper.getResponse(elt, data, SessionParameterType.PERSPECTIVE);
    }

    private ParameterResponse getSave(final BeanPerspective elt, final ExpressionEvaluationData data)
            throws DashboardException {
        save(elt, data, false);
        return helper.getResponse(elt, data, SessionParameterType.PERSPECTIVE);
    }

    /**
     * Overload for non-import saves: getSaveAsNew passes isNew true and getSave passes false.
     */
    public void save(final BeanPerspective elt, final ExpressionEvaluationData data, final boolean isNew)
            throws DashboardException {
        save(elt, data, isNew, false);
    }

    public void save(final BeanPerspective elt, final ExpressionEvaluationData data, final boolean isNew,
                     final boolean isImport) throws DashboardException {
        // The DAO-aware check runs first, with isNew and isImport, before the bean is touched.
        helper.checkForSave(dao, data, elt, isNew, isImport);
        helper.updateDescKey(elt, false);
        helper.updateDescriptionMap(elt, data.getLocale());
        // Modification stamps are set before the second check, so a failing check still leaves
        // them changed on the passed-in bean.
        elt.setLastModificationDate(new java.util.Date());
        elt.setLastModifier(data.getUserName());
        // The two-argument check runs last, right before the DAO write.
        helper.checkForSave(data, elt);
        dao.save(elt);
    }

    private ParameterResponse getCopy(final String name, final ExpressionEvaluationData data)
            throws DashboardException {
        // A null name is rejected with a bare DashboardException at the end of the method.
        if (name != null) {
            // Copy reads straight from dao.getDefinition and casts the result, instead of going
            // through helper.get with an instance type as the other lookups do.
            final BeanPerspective elt = (BeanPerspective) dao.getDefinition(name);
            helper.updateForCopy(elt);
            helper.updateDescKey(elt, true);
            // The copy gets a fresh creation date and the current user as owner; it is returned
            // without calling dao.save.
            elt.setCreationDate(new java.util.Date());
            elt.setOwner(data.getUserName());
            elt.setLastModificationDate(new java.util.Date());
            elt.setLastModifier(data.getUserName());
            return helper.getResponse(elt, data, SessionParameterType.PERSPECTIVE);
        }
        throw new DashboardException();
    }

    @Override
    public ParametersListResponse getResponse(final ParametersListRequest value, final ExpressionEvaluationData data)
            throws DashboardException {
        final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
        int accessLevel;
        try {
            // The level comes from the execution context; for example 0 with limited access true
            // becomes 1, while 0 without limited access throws a SecurityException.
            accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(),
                    SessionParameterType.PERSPECTIVE).getAccessLevel();
            if (accessLevel == 0) {
                final boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
                        data.getExecutionContextOid(), SessionParameterType.PERSPECTIVE);
                if (limitedAccess) {
                    accessLevel = 1;
                } else {
                    throw new com.jallavex.dashboard.interfaces.SecurityException();
                }
            }
            // A missing bean type defaults to instance type 1.
            final int instanceType = value.getBeanType() == null ? 1 : value
                    .getBeanType();
            final List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(),
                    value.getMaxSize(), data);
            final ParametersListResponse response = helper.list(eltList, value.getMaxSize(), false,
                    SessionParameterType.PERSPECTIVE, accessLevel, data);
            return response;
        } catch (final Exception e) {
            // Every exception from the block, including the SecurityException above, is passed
            // through the inherited getException.
            throw getException(e);
        }
    }

    @Override
    public DependencyResponse getResponse(final DependencyRequest value, final ExpressionEvaluationData data)
            throws DashboardException {
        // Dependency lookup uses instance type 1 and fetches the DAO from the factory again rather
        // than using the field.
        final BeanPerspective elt = helper.get(daoFactory.getPerspectiveDao(), value.getName(),
                1, BeanPerspective.class);
        final List<DependencyGroup> dependencies = getDependencies(elt, data);
        return helper.getResponse(elt, dependencies, data, SessionParameterType.PERSPECTIVE);
    }

    @Override
    public List<Element> list(final DefaultFilter defaultFilter, final int instanceType,
                              final ParametersListRequest.SortedField sort, final Integer maxSize, ExpressionEvaluationData data) {
        // The generic filter becomes a DbPerspectiveFilter through the helper; no type-specific
        // fields are copied.
        final DbPerspectiveFilter filter = helper.getFilter(defaultFilter, data, DbPerspectiveFilter.class);
        final List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
        return eltList;
    }

    @Override
    public List<DependencyGroup> getDependencies(final Bean elt, final ExpressionEvaluationData data)
            throws DashboardException {
        return helper.getDependencies(getDependencyDefinitionList(elt), data);
    }

    /**
     * Builds exactly one definition per call, so getDependencies and checkForDelete both see
     * strategic objectives belonging to this perspective.
     */
    private List<DependencyDefinition> getDependencyDefinitionList(final Bean elt) {
        final Integer eltOid = elt.getObjectID();
        final List<DependencyDefinition> list = new ArrayList<>();
        DbStrategicObjectiveFilter strategicObjectiveFilter = new DbStrategicObjectiveFilter();
        // Restricting the strategic-objective filter to this object id; for a bean with object id
        // 7 the filter asks for objectives whose perspective oid is 7.
        strategicObjectiveFilter.setPerspOid(eltOid);
        list.add(new DependencyDefinition(strategicObjectiveFilter, SessionParameterType.STRATEGIC_OBJECTIVE));
        return list;
    }

    /**
     * Each call creates a new helper with its own DAO.
     */
    public static PerspectiveHelper getInstance(final DaoFactory daoFactory) {
        return new PerspectiveHelper(daoFactory);
    }

    /**
     * Get perspective element from its name
     *
     * @param name the name of the element
     * @return the definition
     */
    public BeanPerspective getDefinition(String name) throws DashboardException {
        // Loads by name with instance type 2.
        final BeanPerspective bean = helper.get(dao, name, 2, BeanPerspective.class);
        return bean;
    }

}
