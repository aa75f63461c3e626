/*
 * Handles create, open, copy, save, delete, listing and dependency queries for world definitions.
 * Every request goes through WorldDao and the inherited helper. Stored beans hold a JDBC driver
 * OID and the client sees a driver name, so updateOids runs before each save and updateNames runs
 * after each load. Deletion and the read-only check look up the queries, imports and tasks that
 * point at the world's OID. The listing entry point first checks the caller's access level for
 * worlds.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.Dao;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.JdbcDriverDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.dao.filter.DbImportFilter;
import com.jallavex.dashboard.dao.filter.DbJdbcDriverFilter;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.dao.filter.DbTaskFilter;
import com.jallavex.dashboard.dao.filter.DbWorldFilter;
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
import com.jallavex.dashboard.value.data.BeanWorld;
import com.jallavex.dashboard.value.data.BeanWorldDefinition;
import com.jallavex.dashboard.value.data.TaskType;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.WorldFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * funcion de creation d'un mandat
 * 
 */
public final class WorldHelper extends ParameterHelper implements Dependency, References
{

    /**
     * World DAO taken once from the factory in the constructor and used for all loads, lists,
     * saves and deletes here.
     */
    private final WorldDao dao;

    WorldHelper(final DaoFactory daoFactory)
    {
        super(daoFactory);
        dao = daoFactory.getWorldDao();
    }

    @Override
    public ParameterResponse getResponse(final ParameterRequest value, final ExpressionEvaluationData data) throws DashboardException
    {
        // A missing action is treated as OPEN, and OPEN_AS_SUPER_USER follows the same path; any
        // action not listed raises a DashboardException.
        final ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
        switch (action)
        {
        case OPEN:
        case OPEN_AS_SUPER_USER:
            return get(value.getInstanceType(), value.getName(), data);
        case COPY:
            return getCopy(value.getName(), data);
        case DELETE:
            return getDelete(value.getName(), (BeanWorld) value.getElement(), data);
        case SAVE_AS_NEW:
            return getSaveAsNew((BeanWorldDefinition) value.getElement(), data);
        case SAVE:
            return getSave((BeanWorldDefinition) value.getElement(), data);
        case NEW:
            return getNew(data);
        default:
            // erreur !
            throw new DashboardException();

        }
    }

    private ParameterResponse getNew(final ExpressionEvaluationData data) throws DashboardException
    {
        // The new bean is only returned to the client; nothing is stored until a later save.
        return helper.getResponse(create(data), data, SessionParameterType.WORLD);
    }

    /**
     * Fills in a description key, owner, last modifier and both dates, all set to the current user
     * and the current time.
     */
    @Override
    public BeanWorldDefinition create(ExpressionEvaluationData data) throws DashboardException
    {
        final BeanWorldDefinition elt = new BeanWorldDefinition();
        helper.updateDescKey(elt, false);
        elt.setCreationDate(new Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        return elt;
    }

    /**
     * Passes isNew true so the save checks treat the bean as a new world rather than an update.
     */
    private ParameterResponse getSaveAsNew(final BeanWorldDefinition elt, final ExpressionEvaluationData data) throws DashboardException
    {
        save(elt, data, true);
        return helper.getResponse(elt, data, SessionParameterType.WORLD);
    }

    private ParameterResponse getSave(final BeanWorldDefinition elt, final ExpressionEvaluationData data) throws DashboardException
    {
        save(elt, data, false);
        return helper.getResponse(elt, data, SessionParameterType.WORLD);
    }

    public void save(final BeanWorldDefinition elt, final ExpressionEvaluationData data, final boolean isNew) throws DashboardException
    {
        save(elt, data, isNew, false);
    }

    /**
     * Order matters: the first check runs on the bean as received, then the driver name is turned
     * into an OID and the description data and audit fields are refreshed. The content check runs
     * after that, and the DAO save runs last, so a failing check leaves storage untouched.
     */
    public void save(final BeanWorldDefinition elt, final ExpressionEvaluationData data, final boolean isNew, final boolean isImport) throws DashboardException
    {
        helper.checkForSave(dao, data, elt, isNew, isImport);
        updateOids(elt);
        helper.updateDescKey(elt, false);
        helper.updateDescriptionMap(elt, data.getLocale());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        // validation de fond
        helper.checkForSave(data, elt);
        dao.save(elt);
    }

    @Override
    public void delete(String name, ExpressionEvaluationData data) throws DashboardException
    {
        // Before deleting, checkForDelete receives the query, import and task filters built for
        // this world's OID.
        final BeanWorld elt = helper.get(dao, name, 1, BeanWorld.class);
        helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
        dao.delete(elt);
    }

    /**
     * Loads with the given instance type and replaces the stored driver OID with its name before
     * building the response.
     */
    private ParameterResponse get(final Integer instanceType, final String name, final ExpressionEvaluationData data) throws DashboardException
    {
        final BeanWorld elt = helper.get(dao, name, instanceType, BeanWorld.class);
        updateNames(elt);
        return helper.getResponse(elt, data, SessionParameterType.WORLD);
    }

    private void updateNames(final BeanWorld bean) throws DashboardException
    {
        bean.setDriverName(getName(SessionParameterType.JDBC_DRIVER, bean.getDriverOID()));
    }

    private void updateOids(final BeanWorld bean) throws DashboardException
    {
        bean.setDriverOID(getOid(SessionParameterType.JDBC_DRIVER, bean.getDriverName()));
    }

    /**
     * Produces a modified unsaved copy: copy-specific updates and a new description key are
     * applied, and ownership and both dates are reset to the current user and time.
     */
    private ParameterResponse getCopy(final String name, final ExpressionEvaluationData data) throws DashboardException
    {
        final BeanWorldDefinition elt = helper.get(dao, name, 2, BeanWorldDefinition.class);
        helper.updateForCopy(elt);
        helper.updateDescKey(elt, true);
        updateNames(elt);
        elt.setCreationDate(new Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        return helper.getResponse(elt, data, SessionParameterType.WORLD);
    }

    @Override
    public ParametersListResponse getResponse(final ParametersListRequest value, final ExpressionEvaluationData data) throws DashboardException
    {
        final WorkspaceDao workspaceDao = this.daoFactory.getWorkspaceDao();
        try
        {
            // An access level of 0 is not final: limited access for the user raises it to 1, and
            // without it the request is refused.
            int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.WORLD).getAccessLevel();
            if (accessLevel == 0)
            {
                boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.WORLD);
                if (limitedAccess)
                {
                    accessLevel = 1;
                }
                else
                {
                    // erreur droits acces
                    throw new com.jallavex.dashboard.interfaces.SecurityException();
                }
            }
            // A missing bean type defaults to instance type 1.
            final int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();
            final List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
            return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.WORLD, accessLevel, data);
        }
        catch (Exception e)
        {
            // Every exception, including the access refusal above, is passed through getException
            // before it leaves this method.
            throw getException(e);
        }
    }

    @Override
    public DependencyResponse getResponse(final DependencyRequest value, final ExpressionEvaluationData data) throws DashboardException
    {
        final BeanWorld elt = helper.get(dao, value.getName(), 1, BeanWorld.class);
        final List<DependencyGroup> dependencies = getDependencies(elt, data);
        return helper.getResponse(elt, dependencies, data, SessionParameterType.WORLD);
    }

    @Override
    public List<Element> list(final DefaultFilter defaultFilter, final int instanceType, final ParametersListRequest.SortedField sort, final Integer maxSize, final ExpressionEvaluationData data)
            throws DashboardException
    {
        // Generic filter fields are copied by the helper; the read-only flag and driver are added
        // only when a WorldFilter is given, with the driver name turned into an OID.
        final DbWorldFilter filter = helper.getFilter(defaultFilter, data, DbWorldFilter.class);
        if (defaultFilter instanceof WorldFilter)
        {
            WorldFilter src = (WorldFilter) defaultFilter;
            filter.setReadOnly(src.getReadOnly());
            filter.setDriverOid(optOid(SessionParameterType.JDBC_DRIVER, src.getDriverName()));
        }
        final List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
        for (final Element elt : eltList)
        {
            // Each listed world gets its driver name filled in, so list results match what get
            // returns.
            updateNames((BeanWorld) elt);
        }
        return eltList;

    }

    @Override
    public List<DependencyGroup> getDependencies(Bean elt, ExpressionEvaluationData data) throws DashboardException
    {
        return helper.getDependencies(getDependencyDefinitionList(elt), data);
    }

    /**
     * Lists the three object types that can depend on a world: queries, import tasks and tasks,
     * each filtered by the world's OID.
     */
    private List<DependencyDefinition> getDependencyDefinitionList(final Bean elt)
    {
        final Integer objectID = elt.getObjectID();
        final List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
        final DbQueryFilter queryFilter = new DbQueryFilter();
        queryFilter.setWorldOid(objectID);
        list.add(new DependencyDefinition(queryFilter, SessionParameterType.QUERY));
        final DbImportFilter importFilter = new DbImportFilter();
        importFilter.setWorldOid(objectID);
        list.add(new DependencyDefinition(importFilter, SessionParameterType.IMPORT_TASK));
        final DbTaskFilter taskFilter = new DbTaskFilter();
        taskFilter.setWorldOid(objectID);
        list.add(new DependencyDefinition(taskFilter, SessionParameterType.TASK));
        return list;
    }

    /**
     * Refuses to make a world read-only while any datamart task uses it, throwing the localized
     * cannotBeReadOnly error.
     */
    public void validateReadOnly(final Bean elt, final Locale locale) throws DashboardException
    {
        final Integer objectID = elt.getObjectID();
        final List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
        final DbTaskFilter taskFilter = new DbTaskFilter();
        taskFilter.setWorldOid(objectID);
        taskFilter.setTaskTypeSet(EnumSet.of(TaskType.TASK_TYPE_DATAMART));
        list.add(new DependencyDefinition(taskFilter, SessionParameterType.TASK));
        for (final DependencyDefinition def : list)
        {
            final Dao dao = daoFactory.getDao(def.getSessionParameterType());
            // A maximum size of 1 is enough because only the existence of one dependent task
            // matters.
            final List<Element> dep = dao.listAll(def.getFilter(), 1, null, Integer.valueOf(1));
            if (!dep.isEmpty())
            {
                throw ExceptionHelper.getInstance(locale).createDashboardException("cannotBeReadOnly", null, null);
            }

        }
    }

    /**
     * Returns a new helper on every call; nothing is shared between instances except the given
     * factory.
     */
    public static WorldHelper getInstance(DaoFactory daoFactory)
    {
        return new WorldHelper(daoFactory);
    }

    /**
     * Loads the definition form with instance type 2 and fills in the driver name.
     */
    public BeanWorldDefinition getDefinition(final String name) throws DashboardException
    {
        final BeanWorldDefinition bean = helper.get(dao, name, 2, BeanWorldDefinition.class);
        updateNames(bean);
        return bean;
    }

    /**
     * Returns the JDBC drivers that the world with this OID uses.
     */
    @Override
    public List<Element> getReferences(int objectID, ExpressionEvaluationData data)
    {

        final List<Element> l = new ArrayList<Element>();
        final Integer oid = Integer.valueOf(objectID);
        final DbJdbcDriverFilter jdbcDriverFilter = new DbJdbcDriverFilter();
        jdbcDriverFilter.setUsedByWorld(oid);
        final JdbcDriverDao jdbcDriverDao = daoFactory.getJdbcDriverDao();
        l.addAll(jdbcDriverDao.listAll(jdbcDriverFilter, 1));

        return l;

    }

}
