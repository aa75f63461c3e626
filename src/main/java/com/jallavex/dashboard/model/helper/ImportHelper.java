/*
 * Serves parameter requests for import tasks. It sends open, copy, delete, save and new actions to
 * private handlers that load or build a BeanImport or BeanImportDefinition through the shared
 * helper and ImportDao, then wrap the result as an IMPORT_TASK ParameterResponse. After loading,
 * updateNames fills the display names of the linked entity, world, query and folder from their
 * oids, and before saving, updateOids turns those names back into oids. Listing checks workspace
 * access before it queries the DAO, and getReferences gathers the queries, folders, worlds and
 * entities that use a given import.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.dao.ImportDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.QueryDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.WorldDao;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbFolderFilter;
import com.jallavex.dashboard.dao.filter.DbImportFilter;
import com.jallavex.dashboard.dao.filter.DbQueryFilter;
import com.jallavex.dashboard.dao.filter.DbWorldFilter;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.BeanImport;
import com.jallavex.dashboard.value.data.BeanImportDefinition;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.ImportFilter;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ImportHelper extends ParameterHelper implements References {
    private final EntityHelper entityHelper;
    /**
     * Read once in the constructor, so an instance keeps the value it saw when built; getInstance
     * builds a new instance each time and so reads it again.
     */
    private final boolean autoNameGeneration;
    private final ImportDao dao;

    ImportHelper(DaoFactory daoFactory) {
        super(daoFactory);
        this.dao = daoFactory.getImportDao();
        this.entityHelper = new EntityHelper(daoFactory);
        JallavexInfoDao jallavexInfoDao = daoFactory.getJallavexInfoDao();
        this.autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
    }

    @Override
    public ParameterResponse getResponse(final ParameterRequest value, final ExpressionEvaluationData data) throws DashboardException {
        final Integer instanceType = value.getInstanceType();
        ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
        switch (action) {

            case OPEN:
            case OPEN_AS_SUPER_USER:
                return get(instanceType, value.getName(), data);
            case COPY:
                return getCopy(value.getName(), data);
            case DELETE:
                // DELETE expects a BeanImport element, while both save actions expect a
                // BeanImportDefinition; an element of another type fails the cast with
                // ClassCastException.
                return getDelete(value.getName(), (BeanImport) value.getElement(), data);
            case SAVE_AS_NEW:
                return getSaveAsNew((BeanImportDefinition) value.getElement(), data);
            case SAVE:
                return getSave((BeanImportDefinition) value.getElement(), data);
            case NEW:
                return getNew(data);
            default:
                throw new DashboardException();
        }
    }

    @Override
    public void delete(String name, ExpressionEvaluationData data) throws DashboardException {
        BeanImport elt = helper.get(dao, name, 1, BeanImport.class);
        helper.checkOwnerEntity(entityHelper, data, elt);
        helper.checkForDelete(null, data, elt);
        dao.delete(elt);
    }

    private ParameterResponse getNew(ExpressionEvaluationData data) throws DashboardException {
        return helper.getResponse(create(data), data, SessionParameterType.IMPORT_TASK);
    }

    @Override
    public BeanImportDefinition create(ExpressionEvaluationData data) throws DashboardException {
        BeanImportDefinition elt = new BeanImportDefinition();
        if (autoNameGeneration)
            elt.setName(guidFactory.generateGUID(elt));
        helper.updateDescKey(elt, false);
        elt.setOwnerEntOID(data.getEntityOid());
        elt.setOwnerEntityName(data.getEntityName());
        elt.setCreationDate(new Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        return elt;
    }

    private ParameterResponse get(final Integer instanceType, String name, ExpressionEvaluationData data) throws DashboardException {
        // Uses the caller's instance type, unlike delete (1) and getDefinition (2).
        BeanImport elt = helper.get(dao, name, instanceType, BeanImport.class);
        updateNames(elt);
        return helper.getResponse(elt, data, SessionParameterType.IMPORT_TASK);
    }

    private ParameterResponse getSaveAsNew(BeanImportDefinition elt, ExpressionEvaluationData data) throws DashboardException {
        save(elt, data, true);
        return helper.getResponse(elt, data, SessionParameterType.IMPORT_TASK);
    }

    private ParameterResponse getSave(BeanImportDefinition elt, ExpressionEvaluationData data) throws DashboardException {
        save(elt, data, false);
        return helper.getResponse(elt, data, SessionParameterType.IMPORT_TASK);
    }

    public void save(BeanImportDefinition elt, ExpressionEvaluationData data, boolean isNew) throws DashboardException {
        // Plain saves go through the import-aware overload with isImport set to false.
        save(elt, data, isNew, false);
    }

    /**
     * Checks run before any write, so a failed check throws and dao.save never runs. updateOids
     * comes before checkOwnerEntity, so the element passed to that check already carries the owner
     * oid resolved from the owner entity name.
     */
    public void save(BeanImportDefinition elt, ExpressionEvaluationData data, boolean isNew, boolean isImport) throws DashboardException {
        helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
        helper.checkForSave(dao, data, elt, isNew, isImport);
        updateOids(elt);
        helper.updateDescKey(elt, false);
        helper.updateDescriptionMap(elt, data.getLocale());
        elt.setLastModificationDate(new Date());
        elt.setLastModifier(data.getUserName());
        helper.checkOwnerEntity(entityHelper, data, elt);
        helper.checkForSave(data, elt);
        dao.save(elt);
    }

    /**
     * The owner name is always looked up. The world, query and folder names exist only on
     * definitions, and they go through optName rather than getName.
     */
    private void updateNames(BeanImport bean) throws DashboardException {
        bean.setOwnerEntityName(getName(SessionParameterType.ENTITY, bean.getOwnerEntOID()));
        if (bean instanceof BeanImportDefinition) {
            BeanImportDefinition elt = (BeanImportDefinition) bean;
            elt.setWorldName(optName(SessionParameterType.WORLD, elt.getWorld()));
            elt.setQueryName(optName(SessionParameterType.QUERY, elt.getQueryOid()));
            elt.setFolderName(optName(SessionParameterType.FOLDER, elt.getFolderOid()));
        }
    }

    /**
     * The owner oid is always re-resolved from the owner name. A linked oid is overwritten only
     * when its name is non-null, so a definition with worldName null and world 42 keeps world 42.
     */
    private void updateOids(BeanImport bean) throws DashboardException {
        bean.setOwnerEntOID(getOid(SessionParameterType.ENTITY, bean.getOwnerEntityName()));
        if (bean instanceof BeanImportDefinition) {
            BeanImportDefinition elt = (BeanImportDefinition) bean;
            if (elt.getWorldName() != null)
                elt.setWorld(getOid(SessionParameterType.WORLD, elt.getWorldName()));
            if (elt.getQueryName() != null)
                elt.setQueryOid(getOid(SessionParameterType.QUERY, elt.getQueryName()));
            if (elt.getFolderName() != null)
                elt.setFolderOid(getOid(SessionParameterType.FOLDER, elt.getFolderName()));
        }
    }

    private ParameterResponse getCopy(String name, ExpressionEvaluationData data) throws DashboardException {
        // A null name throws instead of loading anything.
        if (name != null) {
            // Reads straight from the DAO rather than through helper.get, and casts the result to
            // a definition.
            BeanImportDefinition elt = (BeanImportDefinition) dao.getDefinition(name);
            helper.updateForCopy(elt, autoNameGeneration);
            helper.updateDescKey(elt, true);
            // Ownership and both dates are reset to the requesting session, so the copy belongs to
            // the caller and not to the source's owner; the copy is returned unsaved.
            elt.setOwnerEntOID(data.getEntityOid());
            elt.setOwnerEntityName(data.getEntityName());
            elt.setCreationDate(new Date());
            elt.setOwner(data.getUserName());
            elt.setLastModificationDate(new Date());
            elt.setLastModifier(data.getUserName());
            updateNames(elt);
            return helper.getResponse(elt, data, SessionParameterType.IMPORT_TASK);
        } else
            throw new DashboardException();
    }

    @Override
    public ParametersListResponse getResponse(final ParametersListRequest value, final ExpressionEvaluationData data) throws DashboardException {
        WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
        try {
            // The access level comes from the workspace configured for the session's execution
            // context.
            int accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid().intValue(), SessionParameterType.IMPORT_TASK).getAccessLevel();
            // No workspace access: fall back to limited access if the user has it
            if (accessLevel == 0) {
                boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(), data.getExecutionContextOid(), SessionParameterType.IMPORT_TASK);
                if (limitedAccess)
                    accessLevel = 1;
                else
                    throw new com.jallavex.dashboard.interfaces.SecurityException();
            }
            // A missing bean type defaults to 1, which also makes list skip the name filling.
            int instanceType = value.getBeanType() == null ? 1 : value.getBeanType();
            List<Element> eltList = list(value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data);
            return helper.list(eltList, value.getMaxSize(), false, SessionParameterType.IMPORT_TASK, accessLevel, data);
        } catch (Exception e) {
            throw getException(e);
        }
    }

    @Override
    public List<Element> list(DefaultFilter defaultFilter, int instanceType, ParametersListRequest.SortedField sort, Integer maxSize, ExpressionEvaluationData data) throws DashboardException {
        DbImportFilter filter = helper.getFilter(defaultFilter, data, DbImportFilter.class);
        if (defaultFilter instanceof ImportFilter) {
            ImportFilter src = (ImportFilter) defaultFilter;
            filter.setQueryOid(optOid(SessionParameterType.QUERY, src.getQueryName()));
            filter.setWorldOid(optOid(SessionParameterType.WORLD, src.getWorldName()));
            filter.setFolderOid(optOid(SessionParameterType.FOLDER, src.getFolderName()));
        }
        List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
        // Only results of a type other than 1 get their names filled, and each one must be a
        // BeanImport for the cast to work.
        if (instanceType != 1) {
            for (Element elt : eltList)
                updateNames((BeanImport) elt);
        }
        return eltList;
    }

    public static ImportHelper getInstance(DaoFactory daoFactory) {
        return new ImportHelper(daoFactory);
    }

    public BeanImportDefinition getDefinition(String name) throws DashboardException {
        // Always loads with instance type 2 and fills the names before returning.
        BeanImportDefinition bean = helper.get(dao, name, 2, BeanImportDefinition.class);
        updateNames(bean);
        return bean;
    }

    @Override
    public List<Element> getReferences(int objectID, ExpressionEvaluationData data) {
        List<Element> l = new ArrayList<>();

        Integer oid = objectID;

        DbQueryFilter queryFilter = new DbQueryFilter();
        // Queries, and entities below, are limited to the session's entity with display type 5;
        // the folder and world lookups have no owner condition.
        queryFilter.setOwnerEntityOid(data.getEntityOid());
        queryFilter.setSelectForDisplayType(5);
        queryFilter.setUsedByImport(oid);
        QueryDao queryDao = daoFactory.getQueryDao();
        l.addAll(queryDao.listAll(queryFilter, 1));

        DbFolderFilter folderFilter = new DbFolderFilter();
        folderFilter.setUsedByImport(oid);
        FolderDao folderDao = daoFactory.getFolderDao();
        l.addAll(folderDao.listAll(folderFilter, 1));

        DbWorldFilter worldFilter = new DbWorldFilter();
        worldFilter.setUsedByImport(oid);
        WorldDao worldDao = daoFactory.getWorldDao();
        l.addAll(worldDao.listAll(worldFilter, 1));

        DbEntityFilter entityFilter = new DbEntityFilter();
        entityFilter.setOwnerEntityOid(data.getEntityOid());
        entityFilter.setSelectForDisplayType(5);
        entityFilter.setUsedByImport(oid);
        EntityDao entityDao = daoFactory.getEntityDao();
        l.addAll(entityDao.listAll(entityFilter, 1));

        return l;
    }
}
