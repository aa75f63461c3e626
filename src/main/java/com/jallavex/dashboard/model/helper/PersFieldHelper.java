/*
 * Handles open, copy, new, save and delete requests, list requests and dependency requests for
 * pers field beans, using the inherited helper and the PersFieldDao taken from the factory. The
 * single-element getResponse dispatches on the request action to private methods that load, build
 * or save a BeanPersField, then wraps the bean with helper.getResponse under
 * SessionParameterType.PERS_FIELD. Saving runs the helper's checks and description updates,
 * applies field defaults and a reserved-name check, then writes through the DAO. The list path
 * first resolves the caller's access level from the workspace DAO, then filters and lists beans.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.PersFieldDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbPersFieldFilter;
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
import com.jallavex.dashboard.value.data.BeanPersField;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.PersFieldFilter;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.List;

/**
 * helper used to manage pers field parameter
 */
public final class PersFieldHelper extends ParameterHelper implements Dependency {
    /**
     * Field initializers run after super(daoFactory) returns, so this relies on the inherited
     * daoFactory being set by then; the DAO is fetched once per helper instance.
     */
    private final PersFieldDao dao = daoFactory.getPersFieldDao();

    PersFieldHelper(final DaoFactory daoFactory) {
        super(daoFactory);
    }

    @Override
    public ParameterResponse getResponse(final ParameterRequest value, final ExpressionEvaluationData data)
            throws DashboardException {
        // A request with no action is treated as OPEN, so a plain lookup by name needs no action
        // set.
        final ParameterRequest.Action action = value.getAction() == null ? ParameterRequest.Action.OPEN : value.getAction();
        switch (action) {
            case OPEN:
            // Both open actions take the same path; the request's instance type goes to the lookup
            // unchanged.
            case OPEN_AS_SUPER_USER:
                return get(value.getInstanceType(), value.getName(), data);
            case COPY:
                return getCopy(value.getName(), data);
            case DELETE:
                return getDelete(value.getName(), (BeanPersField) value.getElement(), data);
            case SAVE_AS_NEW:
                return getSaveAsNew((BeanPersField) value.getElement(), data);
            case SAVE:
                return getSave((BeanPersField) value.getElement(), data);
            case NEW:
                return getNew(data);
            default:
                throw new DashboardException();
        }
    }

    private ParameterResponse getNew(final ExpressionEvaluationData data) throws DashboardException {
        return helper.getResponse(create(data), data, SessionParameterType.PERS_FIELD);
    }

    /**
     * Builds an unsaved bean with the current user as owner and last modifier; nothing is written
     * to the DAO here, so NEW only returns a draft.
     */
    @Override
    public BeanPersField create(ExpressionEvaluationData data) throws DashboardException {
        final BeanPersField elt = new BeanPersField();
        helper.updateDescKey(elt, false);
        // New fields default to VARCHAR; save applies the same default if the type is null.
        elt.setDataType(DataType.VARCHAR);
        elt.setCreationDate(new java.util.Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new java.util.Date());
        elt.setLastModifier(data.getUserName());
        return elt;
    }

    private ParameterResponse getSaveAsNew(final BeanPersField elt, final ExpressionEvaluationData data)
            throws DashboardException {
        save(elt, data, true);
        return helper.getResponse(elt, data, SessionParameterType.PERS_FIELD);
    }

    private ParameterResponse getSave(final BeanPersField elt, final ExpressionEvaluationData data)
            throws DashboardException {
        save(elt, data, false);
        return helper.getResponse(elt, data, SessionParameterType.PERS_FIELD);
    }

    /**
     * Overload for non-import saves: getSaveAsNew passes isNew true and getSave passes false, and
     * both reach checkForSave with isImport false.
     */
    public void save(final BeanPersField elt, final ExpressionEvaluationData data, final boolean isNew)
            throws DashboardException {
        save(elt, data, isNew, false);
    }

    public void save(final BeanPersField elt, final ExpressionEvaluationData data, final boolean isNew,
                     boolean isImport) throws DashboardException {
        // The description map is checked first, before any of the bean's fields are changed below.
        helper.checkDescriptionMap(elt.getDescriptionMap(), data.getLocale());
        helper.checkForSave(dao, data, elt, isNew, isImport);
        helper.updateDescKey(elt, false);
        helper.updateDescriptionMap(elt, data.getLocale());
        if (elt.getDataType() == null) {
            elt.setDataType(DataType.VARCHAR);
        }
        // A field stored encrypted is never left raw: the raw flag is forced off whenever
        // isStoreCrypted is true.
        if (elt.isStoreCrypted()) {
            elt.setRaw(false);
        }
        // The modification stamps are set before the name checks, so a rejected save still leaves
        // them changed on the passed-in bean.
        elt.setLastModificationDate(new java.util.Date());
        elt.setLastModifier(data.getUserName());
        // These seven names raise the unicityName error; the match is exact and case-sensitive, so
        // "UserName" passes, and a null name also passes because equals on a literal returns false
        // for null.
        if ("schema".equals(elt.getName())
                || "useroid".equals(elt.getName())
                || "username".equals(elt.getName())
                || "workspaceoid".equals(elt.getName())
                || "workspacename".equals(elt.getName())
                || "languageoid".equals(elt.getName())
                || "languagename".equals(elt.getName())) {
            throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("unicityName",
                    null, null);
        }
        // Only the exact empty string is caught here; a name such as " " is not rejected by this
        // check.
        if ("".equals(elt.getName())) {
            throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("unicityName",
                    null, null);
        }
        // The two-argument check runs after all defaults are applied, just before the DAO write.
        helper.checkForSave(data, elt);
        dao.save(elt);
    }

    @Override
    public void delete(final String name, final ExpressionEvaluationData data) throws DashboardException {
        // Delete loads the bean with instance type 1 and hands its dependency definitions to
        // checkForDelete before removing it.
        final BeanPersField elt = helper.get(dao, name, 1, BeanPersField.class);
        helper.checkForDelete(getDependencyDefinitionList(elt), data, elt);
        dao.delete(elt);
    }

    private ParameterResponse get(final Integer instanceType, final String name,
                                  final ExpressionEvaluationData data) throws DashboardException {
        final BeanPersField elt = helper.get(dao, name, instanceType, BeanPersField.class);
        return helper.getResponse(elt, data, SessionParameterType.PERS_FIELD);
    }

    private ParameterResponse getCopy(final String name, final ExpressionEvaluationData data)
            throws DashboardException {
        // Copy reads with instance type 2, whereas delete and the dependency lookup use 1.
        final BeanPersField elt = helper.get(dao, name, 2,
                BeanPersField.class);
        helper.updateForCopy(elt);
        helper.updateDescKey(elt, true);
        // The copy gets a fresh creation date and the current user as owner; getCopy never calls
        // dao.save, so the copy exists only in the response.
        elt.setCreationDate(new java.util.Date());
        elt.setOwner(data.getUserName());
        elt.setLastModificationDate(new java.util.Date());
        elt.setLastModifier(data.getUserName());
        return helper.getResponse(elt, data, SessionParameterType.PERS_FIELD);
    }

    @Override
    public ParametersListResponse getResponse(final ParametersListRequest value, final ExpressionEvaluationData data)
            throws DashboardException {
        final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
        // The level comes from the execution context; for example 0 with limited access true
        // becomes 1, while 0 without limited access throws a SecurityException.
        int accessLevel;
        try {
            accessLevel = workspaceDao.getAccessLevelForEC(data.getExecutionContextOid(),
                    SessionParameterType.PERS_FIELD).getAccessLevel();
            if (accessLevel == 0) {
                final boolean limitedAccess = workspaceDao.getLimitedAccessForUser(data.getUserOid(),
                        data.getExecutionContextOid(), SessionParameterType.PERS_FIELD);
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
                    SessionParameterType.PERS_FIELD, accessLevel, data);
            return response;
        } catch (final Exception e) {
            // Every exception from the block, including the SecurityException raised above, is
            // passed through the inherited getException.
            throw getException(e);
        }
    }

    @Override
    public DependencyResponse getResponse(final DependencyRequest value, final ExpressionEvaluationData data)
            throws DashboardException {
        // Dependency lookup uses instance type 1 and fetches the DAO from the factory again rather
        // than using the field.
        final BeanPersField elt = helper.get(daoFactory.getPersFieldDao(), value.getName(),
                1, BeanPersField.class);
        final List<DependencyGroup> dependencies = getDependencies(elt, data);
        return helper.getResponse(elt, dependencies, data, SessionParameterType.PERS_FIELD);
    }

    @Override
    public List<Element> list(final DefaultFilter defaultFilter, final int instanceType,
                              final ParametersListRequest.SortedField sort, final Integer maxSize,
                              ExpressionEvaluationData data) {
        // The generic filter becomes the DAO filter through the helper; only a PersFieldFilter
        // also has its type list copied, while a plain DefaultFilter leaves the type list as
        // getFilter set it.
        final DbPersFieldFilter filter = helper.getFilter(defaultFilter, data, DbPersFieldFilter.class);
        if (defaultFilter instanceof PersFieldFilter) {
            final PersFieldFilter src = (PersFieldFilter) defaultFilter;
            filter.setTypeList(src.getTypeList());
        }
        final List<Element> eltList = dao.listAll(filter, instanceType, sort, maxSize);
        return eltList;
    }

    @Override
    public List<DependencyGroup> getDependencies(final Bean elt, final ExpressionEvaluationData data)
            throws DashboardException {
        return helper.getDependencies(getDependencyDefinitionList(elt), data);
    }

    /**
     * Returns a new, empty list on each call, so getDependencies and checkForDelete receive no
     * dependency definitions for a pers field.
     */
    private List<DependencyDefinition> getDependencyDefinitionList(final Bean elt) {
        @SuppressWarnings("unused")
        final Integer eltOid = elt.getObjectID();
        final List<DependencyDefinition> list = new ArrayList<DependencyDefinition>();
        return list;
    }

    /**
     * Each call creates a new helper with its own DAO.
     */
    public static PersFieldHelper getInstance(final DaoFactory daoFactory) {
        return new PersFieldHelper(daoFactory);
    }

    /**
     * Get pers field element from its name
     *
     * @param name the name of the element
     * @return the element
     */
    public BeanPersField getDefinition(String name) throws DashboardException {
        // Loads by name with instance type 2, the same value getCopy uses.
        final BeanPersField bean = helper.get(dao, name, 2, BeanPersField.class);
        return bean;
    }


}
