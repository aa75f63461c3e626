/*
 * Serves workspace requests for a dashboard. The ParameterRequest entry point sends open, copy,
 * delete, new, save and save-as-new actions to private handlers, which load beans through the
 * workspace DAO and wrap them in responses through the inherited helper. Listing turns the generic
 * filter into a database filter; under passport authorization it then keeps only the public and
 * template workspaces, and the list response wraps each readable element in a security adapter.
 * mergeAndSave lays an incoming definition over a stored or default one, matching sessions by type
 * and name and controls and metrics by name, then runs the common save path. addSession moves an
 * unassigned session into a session group of the tree, and static helpers search session-group
 * trees.
 */
package com.jallavex.dashboard.model.helper;

import com.axway.sentinel.dashboard.exception.DashboardServiceException;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.DashboardDao;
import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.ExternSessionDao;
import com.jallavex.dashboard.dao.FolderDao;
import com.jallavex.dashboard.dao.FormDao;
import com.jallavex.dashboard.dao.PersFieldDao;
import com.jallavex.dashboard.dao.JallavexInfoDao;
import com.jallavex.dashboard.dao.ReportDao;
import com.jallavex.dashboard.dao.SessionDao;
import com.jallavex.dashboard.dao.SessionGroupDao;
import com.jallavex.dashboard.dao.TaskDao;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbControlFilter;
import com.jallavex.dashboard.dao.filter.DbDashboardFilter;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.dao.filter.DbExternSessionFilter;
import com.jallavex.dashboard.dao.filter.DbFolderFilter;
import com.jallavex.dashboard.dao.filter.DbFormFilter;
import com.jallavex.dashboard.dao.filter.DbMetricFilter;
import com.jallavex.dashboard.dao.filter.DbPersFieldFilter;
import com.jallavex.dashboard.dao.filter.DbReportFilter;
import com.jallavex.dashboard.dao.filter.DbSessionGroupFilter;
import com.jallavex.dashboard.dao.filter.DbUserFilter;
import com.jallavex.dashboard.dao.filter.DbWorkspaceFilter;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.security.util.SettingsHelper;
import com.jallavex.dashboard.value.DependencyGroup;
import com.jallavex.dashboard.value.DependencyRequest;
import com.jallavex.dashboard.value.DependencyResponse;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.BasicBean;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.BeanWorkspace;
import com.jallavex.dashboard.value.data.BeanWorkspaceControl;
import com.jallavex.dashboard.value.data.BeanWorkspaceControlGroup;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceMetric;
import com.jallavex.dashboard.value.data.BeanWorkspacePerspective;
import com.jallavex.dashboard.value.data.BeanWorkspaceSession;
import com.jallavex.dashboard.value.data.BeanWorkspaceSessionGroup;
import com.jallavex.dashboard.value.data.BeanWorkspaceStrategicObjective;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.WorkspaceFilter;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class WorkspaceHelper extends ParameterHelper
implements Dependency, References
{
    /**
     * Only the template-workspace fallback warning goes through this logger; the other log calls
     * get their logger directly.
     */
    private static final Logger LOG = LogManager.getLogger(WorkspaceHelper.class);

    private final WorkspaceDao dao;
    private final EntityHelper entityHelper;
    /**
     * Read once when the helper is built; getInstance builds a new helper on each call, so each
     * instance sees the setting as it was at construction.
     */
    private final boolean autoNameGeneration;

    /**
     * Package-private; outside callers go through getInstance, which passes the factory here.
     */
    WorkspaceHelper( final DaoFactory daoFact )
    {
        super( daoFact );
        dao = daoFact.getWorkspaceDao();
        entityHelper = new EntityHelper( daoFact );
        final JallavexInfoDao jallavexInfoDao = daoFact.getJallavexInfoDao();
		autoNameGeneration = jallavexInfoDao.isAutoNameGeneration();
    }

    @Override
    public ParameterResponse getResponse(
        final ParameterRequest value,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        // A request with no action is treated as OPEN.
        final ParameterRequest.Action action =
            ( value.getAction() == null ) ?
            ParameterRequest.Action.OPEN :
            value.getAction();

        switch ( action )
        {
            // OPEN and OPEN_AS_SUPER_USER share one path: both load the workspace with the
            // instance type carried by the request.
            case OPEN:
                // NO BREAK ON PURPOSE

            case OPEN_AS_SUPER_USER:
                return this.get(
                    value.getInstanceType(),
                    value.getName(),
                    data );
            case COPY:
                return this.getCopy(
                    value.getName(),
                    data );
            // The element cast must fit the action: DELETE expects a BeanWorkspace, while SAVE and
            // SAVE_AS_NEW expect a BeanWorkspaceDefinition; any other element type fails with a
            // ClassCastException.
            case DELETE:
                return this.getDelete(
                    value.getName(),
                    (BeanWorkspace) value.getElement(),
                    data);
            case SAVE_AS_NEW:
                return this.getSaveAsNew(
                    (BeanWorkspaceDefinition) value.getElement(),
                    data);
            case SAVE:
                return this.getSave(
                    (BeanWorkspaceDefinition) value.getElement(),
                    data);
            case NEW:
                return getNew( data );
            default:
                // An action with no case here ends in a DashboardException with no message.
                throw new DashboardException();
        }

    }

    /**
     * Returns a fresh unsaved definition; nothing is stored until a later SAVE or SAVE_AS_NEW
     * request sends it back.
     */
    private ParameterResponse getNew( final ExpressionEvaluationData data )
    throws DashboardException
    {
        return helper.getResponse(
            create( data ),
            data,
            SessionParameterType.WORKSPACE );
    }

    /**
     * Starts from the DAO default for the caller's entity and profile, so a new workspace inherits
     * that default's content. The name is replaced by a generated GUID only when auto naming is
     * on; otherwise the default's name stays. Owner and last modifier are both set to the calling
     * user.
     */
    @Override
    public BeanWorkspaceDefinition create( final ExpressionEvaluationData data )
    throws DashboardException
    {
        final BeanWorkspaceDefinition elt =
            dao.getDefault( data.getEntityOid(), data.getProfile() );

        if (autoNameGeneration) {
            elt.setName( guidFactory.generateGUID(elt) );
        }
        // The false flag marks a plain creation; createCopy passes true for the same call.
        helper.updateDescKey( elt, false );

        // --owner--
        elt.setOwnerEntOID( data.getEntityOid() );
        elt.setOwnerEntityName( data.getEntityName() );
        // Creation and modification dates come from two separate Date objects, so they can differ
        // by a few milliseconds.
        elt.setCreationDate( new Date() );
        elt.setOwner( data.getUserName() );

        // --last modifier--
        elt.setLastModificationDate( new Date() );
        elt.setLastModifier( data.getUserName() );

        return elt;
    }

    private ParameterResponse getSaveAsNew(
        final BeanWorkspaceDefinition elt,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        // isNew is true, so the save checks treat the bean as a new workspace; the same bean
        // object, changed by save, is what the response carries.
        this.save( elt, data, true );

        return helper.getResponse(
            elt,
            data,
            SessionParameterType.WORKSPACE );
    }

    private ParameterResponse getSave(
        final BeanWorkspaceDefinition elt,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        // isNew is false, so the checks treat this as an update of an existing workspace.
        this.save( elt, data, false );

        return helper.getResponse(
            elt,
            data,
            SessionParameterType.WORKSPACE );
    }

    /**
     * Non-import form of the save path; mergeAndSave reaches the four-argument form directly so it
     * can pass its import flag through.
     */
    public void save(
        final BeanWorkspaceDefinition elt,
        final ExpressionEvaluationData data,
        final boolean isNew
    )
    throws DashboardException
    {
        save(elt, data, isNew, false);
    }

    public void save(
        final BeanWorkspaceDefinition elt,
        final ExpressionEvaluationData data,
        final boolean isNew,
        final boolean isImport
    )
    throws DashboardException
    {
        // This first check runs before the bean is touched, so a refused save leaves the caller's
        // bean as it was.
        helper.checkForSave( dao, data, elt, isNew, isImport );

        elt.setLastModificationDate( new Date() );
        elt.setLastModifier( data.getUserName() );

        // The owner entity OID is resolved again from the owner entity name, so the name on the
        // bean wins over any OID it carries.
        updateOids( elt );
        helper.updateDescKey( elt, false );
        helper.updateDescriptionMap( elt, data.getLocale() );
        // The owner check runs after OID resolution, so it sees the entity the name points to.
        helper.checkOwnerEntity( entityHelper, data, elt );
        helper.checkForSave( data, elt );

        final List<BeanPersFieldValue> persFieldList = elt.getPersFieldValueList();
        // The map must be built before the clear on the next line, because the clear empties the
        // same list object the map is taken from.
        final Map<String, BeanPersFieldValue> map = getMap( elt.getPersFieldValueList());
        persFieldList.clear();
        // Rebuilds the personalized fields from the default definition of the owner entity and
        // profile. Default fields keep the default's order and take incoming values by name;
        // incoming fields the default lacks are dropped. Example: incoming {A=1, X=9} and default
        // {A=0, B=0} give {A=1, B=0}.
        final BeanWorkspaceDefinition def = dao.getDefault( elt.getOwnerEntOID(), elt.getProfile());
        for ( final BeanPersFieldValue value : def.getPersFieldValueList() )
        {
            final BeanPersFieldValue v = map.get( value.getName() );
            if (v != null) {
                value.setValues(v.getValues());
            }

            persFieldList.add(value);
        }

        dao.save( elt );
    }

    @Override
    public void delete(
        final String name,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        // Loads with instance type 1, the same type the dependency response uses, and not with the
        // full definition type 2.
        final BeanWorkspace elt =
            helper.get( dao, name, 1, BeanWorkspace.class );

        helper.checkOwnerEntity( entityHelper, data, elt );

        // A user cannot delete the workspace their current session runs in; this is refused with a
        // SecurityException before dependencies are looked at.
        if (data.getWorkspaceOid().intValue() == elt.getObjectID())
        {
            throw new com.jallavex.dashboard.interfaces.SecurityException();
        }

        // Users assigned to this workspace are the only dependencies checked, as built by
        // getDependencyDefinitionList.
        helper.checkForDelete( getDependencyDefinitionList( elt ), data, elt );
        dao.delete( elt );
    }

    private ParameterResponse get(
        final Integer instanceType,
        final String name,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        // Loads with the instance type from the request, then replaces the owner entity name with
        // the one resolved from the stored OID.
        final BeanWorkspace elt =
            helper.get( dao, name, instanceType, BeanWorkspace.class );

            updateNames( elt );
        return helper.getResponse(
            elt,
            data,
            SessionParameterType.WORKSPACE );
    }

    /**
     * Sets the display name from the OID; updateOids does the reverse on save, so beans travel by
     * name and are stored by OID.
     */
    private void updateNames( final BeanWorkspace bean )
    throws DashboardException
    {
        bean.setOwnerEntityName(
            this.getName( SessionParameterType.ENTITY, bean.getOwnerEntOID() ) );
    }

    private void updateOids( final BeanWorkspace bean )
    throws DashboardException
    {
        bean.setOwnerEntOID(
            this.getOid( SessionParameterType.ENTITY, bean.getOwnerEntityName() ) );
    }

    private ParameterResponse getCopy(
        final String name,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        // Copying only builds the bean; it is not stored until the client saves it.
        final BeanWorkspaceDefinition elt =
            this.createCopy( name, data, autoNameGeneration);

        return helper.getResponse(
            elt,
            data,
            SessionParameterType.WORKSPACE );
    }

    /**
     * Loads the full definition (instance type 2) and reassigns ownership to the caller's entity
     * and user, so a copy of another entity's workspace becomes owned by the caller's entity.
     * getCopy passes the auto-naming setting as generateName.
     */
    public BeanWorkspaceDefinition createCopy(
        final String name,
        final ExpressionEvaluationData data,
        final boolean generateName
    )
    throws DashboardException
    {
        final BeanWorkspaceDefinition elt =
            helper.get( dao, name, 2, BeanWorkspaceDefinition.class );
            helper.updateForCopy(elt, generateName);

            final String eltName = elt.getName();
            if (generateName)
            {
                // The fixed literal is put before the existing name, so a workspace named "Sales"
                // is copied as "AUTO_9876Sales".
                elt.setName( "AUTO_9876" + eltName  );
            }
            // The true flag marks the copy case, as against the false used by create and save.
            helper.updateDescKey( elt, true );

            // --owner--
            elt.setOwnerEntOID( data.getEntityOid() );
            elt.setOwnerEntityName( data.getEntityName() );
            elt.setCreationDate( new Date() );
            elt.setOwner( data.getUserName() );

            // --last modifier--
            elt.setLastModificationDate( new Date() );
            elt.setLastModifier( data.getUserName() );

        return elt;
    }

    @Override
    public ParametersListResponse getResponse(
        final ParametersListRequest value,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        final SessionParameterType sessionParameterType =
            value.getSessionParameterType();

        try
        {
            // Access level for this execution context and parameter type; 0 means no direct access
            // to the list.
            int accessLevel =
                dao.getAccessLevelForEC( data.getExecutionContextOid().intValue(), sessionParameterType ).getAccessLevel();

            boolean restricted = false;

            // With level 0, a user who has limited access still gets a read-level view (level 1)
            // with reduced beans; a user without it gets a SecurityException, which the catch
            // below passes through getException.
            if (accessLevel == 0)
            {
                final boolean limitedAccess =
                    dao.getLimitedAccessForUser(
                        data.getUserOid(),
                        data.getExecutionContextOid(),
                        sessionParameterType );

                if (!limitedAccess)
                {
                    throw new com.jallavex.dashboard.interfaces.SecurityException();
                }

                accessLevel = 1;
                restricted = true;
            }

            List<SecurityAdapter> list = null;
            final SecurityHelper securityHelper = SecurityHelper.getInstance( daoFactory );

            // With no bean type in the request, instance type 1 is used.
            final int instanceType =
                value.getBeanType() == null ?
                1 :
                value.getBeanType().intValue();

            final ParametersListResponse response = new ParametersListResponse();
            List<Element> elementList
            = list( value.getFilter(), instanceType, value.getSortedField(), value.getMaxSize(), data );

            if (elementList != null)
            {
                // In restricted mode each element is replaced by a BasicBean built from it before
                // any adapter is created, so the adapters wrap the reduced beans.
                if (restricted)
                {
                    final List<Element> l = new ArrayList<Element>();
                    for (final Element e : elementList)
                    {
                        l.add( new BasicBean( (Bean) e ) );
                    }
                    elementList = l;
                }

                // Only a positive maxSize cuts the list. Example: with maxSize 50 and 53 elements,
                // the last 3 are removed and the response is marked truncated; with 0 or a
                // negative value, nothing is cut.
                if (value.getMaxSize() != null)
                {
                final int m = value.getMaxSize().intValue();
                if (m > 0	&& elementList.size() > m )
                {
                    elementList.subList( m, elementList.size() ).clear();
                    response.setTruncatedData( true );
                }
                }
                list = new ArrayList<>();
                Bean elt;
                SecurityAdapter sa;
                // Walks forwards, so the returned adapters keep the order of elementList.
                // Elements the caller cannot read are left out.
                for (int i= 0; i < elementList.size(); i++)
                {
                    elt = (Bean) elementList.get( i );

                    // The adapter is built with the effective access level, which is 1 in
                    // restricted mode.
                    sa = securityHelper.create( elt, data, accessLevel );
                    if (sa.isRead())
                    {
                        list.add( sa );
                    }
                }
            }

            // The list description comes from the session for this parameter type, in the caller's
            // locale; the map returns null when there is no text for that locale.
            final SessionDao sessionDao = daoFactory.getSessionDao();
            final BeanSession session = sessionDao.getSession( sessionParameterType );
            response.setDescription(
                session.getDescriptionMap().get( data.getLocale() )
            );
            // list stays null when the DAO returned null, so the response list is then null rather
            // than empty.
            response.setList( list );
            response.setAccessLevel( accessLevel );

            return response;
        }
        catch ( final Exception e )
        {
            // Every failure, including the security refusals above, is turned into a
            // DashboardException through getException.
            throw getException( e );
        }
    }

    @Override
    public DependencyResponse getResponse(
        final DependencyRequest value,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        // Looks the workspace up by name with instance type 1 and reports the users that depend on
        // it.
        final BeanWorkspace elt =
            helper.get( dao, value.getName(), 1, BeanWorkspace.class );

        final List<DependencyGroup> dependencies = getDependencies( elt, data );
        return helper.getResponse(
            elt,
            dependencies,
            data,
            SessionParameterType.WORKSPACE );
    }

    @Override
    public List<Element> list(
        final DefaultFilter defaultFilter,
        final int instanceType,
        final ParametersListRequest.SortedField sort,
        final Integer maxSize,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        // Common filter fields are copied into the database filter; the workspace-specific
        // criteria below are added only when the caller sent a WorkspaceFilter.
        final DbWorkspaceFilter filter = helper.getFilter( defaultFilter, data, DbWorkspaceFilter.class );
        if (defaultFilter instanceof WorkspaceFilter)
        {
            final WorkspaceFilter src = (WorkspaceFilter) defaultFilter;
            // The filter carries names while the database filters on OIDs, so each name is
            // resolved to an OID for its session parameter type.
            filter.setControlGroupOid( optOid( SessionParameterType.CONTROL_GROUP, src.getControlGroupName() ) );
            filter.setDashboardOID( optOid(SessionParameterType.DASHBOARD, src.getDashboardName() ) );
            filter.setReportOID( optOid( SessionParameterType.REPORT, src.getReportName() ) );
            filter.setSessionGroupOid( optOid( SessionParameterType.SESSION_GROUP, src.getSessionGroupName() ) );
        }

        final List<Element> eltList = dao.listAll( filter, instanceType, sort, maxSize );
        // Each workspace gets its owner entity name, the same way single loads get it.
        for (final Element elt : eltList)
        {
            updateNames( (BeanWorkspace) elt );
        }

        // Under passport authorization, only the passport workspaces are visible
        try {
            final boolean usePassportAuthorization = SettingsHelper.getInstance().usesPassportAuthorization();
            if (!usePassportAuthorization) return eltList;
            return getPPVisibleWorkspaces(eltList);
        } catch (final DashboardServiceException e) {
            throw new DashboardException(e, e.getMessage());
        }

    }

    /**
     * This method will return the only workspaces that are used by the passport authorization
     * Those workspaces are:
     *  - public: the workspace for public access
     *  - [TEMPLATE_NAME]: the configured template workspace
     */
    private List<Element> getPPVisibleWorkspaces(
            final List<Element> eltList
    ) throws DashboardException
    {
        final List<Element> filteredList = new ArrayList<>();
        // The template name is resolved once per call, and that lookup can itself load a workspace
        // definition.
        final String templateWorkspace = WorkspaceHelper.getTemplateWorkspaceName(this);

        for (final Element elt : eltList)
        {
            final BeanWorkspace wksp = (BeanWorkspace) elt;
            // The descriptions are overwritten on the bean objects the DAO returned, so callers
            // see the fixed English and French texts in place of the stored ones.
            if ("public".equals(wksp.getName()))
            {
                wksp.getDescriptionMap().put(java.util.Locale.ENGLISH, "Public menu");
                wksp.getDescriptionMap().put(java.util.Locale.FRENCH, "Menu publique");
                filteredList.add(wksp);
            }
            // This test is separate from the one above, so if the template name were "public", the
            // workspace would be added twice and end up with the "Menu" texts.
            if (templateWorkspace.equals(wksp.getName()))
            {
                wksp.getDescriptionMap().put(java.util.Locale.ENGLISH, "Menu");
                wksp.getDescriptionMap().put(java.util.Locale.FRENCH, "Menu");
                filteredList.add(wksp);
            }
        }

        return filteredList;
    }

    /**
     * Resolves the template workspace name: "superadmin" unless the configured property names a
     * workspace whose definition loads. Example: property "ops" with an existing workspace gives
     * "ops"; a missing "ops" logs a warning and gives "superadmin"; no property gives
     * "superadmin". Errors other than not-found are thrown again, and settings failures are
     * wrapped.
     */
    public static String getTemplateWorkspaceName(final WorkspaceHelper workspaceHelper)
            throws DashboardException
    {
        final SettingsHelper settingsHelper = SettingsHelper.getInstance();
        String templateWorkspace = "superadmin";

        try {
            final String templateWorkspaceProperty =
                    settingsHelper.getProperty("webdashboard.templateworkspace");

            if (templateWorkspaceProperty != null) {
                final BeanWorkspaceDefinition workspaceDef =
                        workspaceHelper.getDefinition(templateWorkspaceProperty);
                if (workspaceDef != null) {
                    templateWorkspace = templateWorkspaceProperty;
                }
            }
        } catch (final DashboardException e) {
            // Only a not-found error falls back to the default; any other DashboardException goes
            // up to the caller.
            if (e.getCode() != ErrorCode.NOT_FOUND_ERROR) {
                throw e;
            }

            LOG.warn("Configured template workspace not found. Using default template workspace");
        } catch (final DashboardServiceException e) {
            throw new DashboardException(e);
        }
        return templateWorkspace;
    }

    @Override
    public List<DependencyGroup> getDependencies(
        final Bean elt,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        // Uses the same definition list as the delete check, so both see the same dependencies.
        return helper.getDependencies(
            getDependencyDefinitionList( elt ),
            data );
    }

    private List<DependencyDefinition> getDependencyDefinitionList( final Bean elt )
    {
        // Builds a single dependency definition: users whose workspace OID is this element's
        // object ID.
        final Integer objectID = Integer.valueOf( elt.getObjectID() );
        final List<DependencyDefinition> list = new ArrayList<>();

        final DbUserFilter userFilter = new DbUserFilter();
        userFilter.setWorkspaceOid( objectID );
        list.add(
            new DependencyDefinition(
                userFilter,
                SessionParameterType.USER ) );

        return list;
    }

    public static WorkspaceHelper getInstance( final DaoFactory daoFactory )
    {
        // No caching: each call builds a new helper with its own DAO references and a fresh
        // reading of the auto-naming setting.
        return new WorkspaceHelper( daoFactory );
    }

    public BeanWorkspaceDefinition getDefinition( final String name )
    throws DashboardException
    {
        // Type 2 loads the full definition, the same type createCopy and mergeAndSave use.
        final BeanWorkspaceDefinition bean =
            helper.get( dao, name, 2, BeanWorkspaceDefinition.class );
        updateNames( bean );

        return bean;
    }

    /**
     * Map key that matches sessions between the stored and incoming trees by session type and
     * name. Two keys are equal when the types are the same constant and the names are equal or
     * both null.
     */
    private static class SessionKey
    {
        private final SessionType sessionType;
        private final String sessionName;

        SessionKey(
            final SessionType sessionType,
            final String sessionName
        )
        {
            this.sessionType = sessionType;
            this.sessionName = sessionName;
        }

        @Override
        public boolean equals( final Object obj )
        {
            if (obj instanceof SessionKey)
            {
                final SessionKey k = (SessionKey) obj;
                final boolean eqSessionName =
                    sessionName == null ?
                    k.sessionName == null :
                    sessionName.equals( k.sessionName );
                return sessionType == k.sessionType && eqSessionName;
            }

            return false;
        }

        @Override
        public int hashCode()
        {
            // Equal keys share a name, so they share a hash; a null name falls back to the type
            // id. Keys with the same name and different types collide but stay unequal.
            return sessionName == null ? sessionType.getId() : sessionName.hashCode();
        }

        @Override
        public String toString()
        {
            // Used only in the "Session not found" log message.
            return sessionType + "/" + sessionName;
        }
    }

    /**
     * Pairs a stored session with the group it should end up in; groupName can change so the
     * incoming tree can move the session. An empty group name stands for the unassigned list.
     */
    private static final class SessionInfo
    {
        private final BeanWorkspaceSession session;
        private String groupName;

        private SessionInfo(
            final BeanWorkspaceSession session,
            final String groupName
        )
        {
            this.session = session;
            this.groupName = groupName;
        }
    }

    /**
     * Same pairing for controls: a stored control and the name of the control group it should end
     * up in, where an empty name stands for the unassigned list.
     */
    private static final class ControlInfo
    {
        private final BeanWorkspaceControl control;
        private String groupName;

        private ControlInfo(
            final BeanWorkspaceControl control,
            final String groupName
        )
        {
            this.control = control;
            this.groupName = groupName;
        }
    }

    public void mergeAndSave(
        final BeanWorkspaceDefinition elt,
        final ExpressionEvaluationData data
    )
    throws DashboardException
    {
        // Non-import form; the save checks receive isImport false.
        mergeAndSave(elt, data, false);
    }

    /**
     * Lays an incoming definition over the stored one, or over the entity's default when the
     * object ID is 0. Only existing sessions, controls, metrics and personalized fields are
     * adjusted; entries the base lacks are logged or ignored, and the tree and group structure
     * comes from the base. The result then goes through the common save path.
     */
    public void mergeAndSave(
            final BeanWorkspaceDefinition elt,
            final ExpressionEvaluationData data,
            final boolean isImport
        )
        throws DashboardException
        {
        // A blank owner entity name falls back to the caller's entity before it is used to find
        // the default definition.
        if(elt.getOwnerEntityName()==null || elt.getOwnerEntityName().isEmpty()) {
            LogManager.getLogger(WorkspaceHelper.class).info("No given owner entity, using "+data.getEntityName());
            elt.setOwnerEntityName(data.getEntityName());
        }

        BeanWorkspaceDefinition bean;
        // Object ID 0 means the workspace is new, so the base is the default for the owner entity
        // and profile; otherwise the stored definition is loaded by name, not by ID.
        if (elt.getObjectID() == 0)
        {
            final int ownerEntityOid = getOid(SessionParameterType.ENTITY, elt.getOwnerEntityName());
            bean = dao.getDefault(ownerEntityOid, elt.getProfile());
        }
        else
        {
            bean =
                helper.get(dao, elt.getName(), 2, BeanWorkspaceDefinition.class);
        }

        bean.setObjectID(elt.getObjectID());

        bean.setName(elt.getName());
        // putAll merges the descriptions, so locales missing from the incoming bean keep the
        // base's texts.
        bean.getDescriptionMap().putAll(elt.getDescriptionMap());
        bean.setProfile(elt.getProfile());
        bean.setOwnerEntityName(elt.getOwnerEntityName());
        bean.setVersion(elt.getVersion());
        bean.setCreationDate(elt.getCreationDate());
        bean.setOwner(elt.getOwner());
        bean.setLastModificationDate(elt.getLastModificationDate());
        bean.setLastModifier(elt.getLastModifier());

        final Map<SessionKey, SessionInfo> map = new HashMap<SessionKey, SessionInfo>();
        // Indexes every session of the base tree under its enclosing group name; the root call
        // passes null, so sessions outside any group get a null group name.
        fillSessionMap( map, bean.getSessionGroupNode(), null);

        // Base sessions in the unassigned list are indexed with the empty group name.
        for (final BeanWorkspaceSession s : bean.getMoreSessionList())
        {
            map.put( getKey(s), new SessionInfo(s, "") );
        }

        bean.getMoreSessionList().clear();
        // Applies the incoming tree to the index: matched sessions take the incoming access level,
        // sort order and group. Incoming sessions with no base match are only logged, and base
        // sessions missing from the incoming tree keep their base group.
        updateSessionMap(map, elt.getSessionGroupNode(), null);

        final Map<String, List<BeanWorkspaceSession>> groupMap = new  HashMap<String, List<BeanWorkspaceSession>>();
        // Order inside each group list follows HashMap iteration, not the original order; the sort
        // order value on each session carries the intended order.
        for (final SessionInfo info : map.values())
        {
            List<BeanWorkspaceSession> l = groupMap.get( info.groupName );
            if (l == null)
            {
                l = new ArrayList<BeanWorkspaceSession>();
                groupMap.put( info.groupName, l );
            }

            l.add(info.session);
        }

        // Rebuilds the tree from the base group structure and fills each group with the sessions
        // now assigned to it.
        bean.setSessionGroupNode(fill(null, bean.getSessionGroupNode(), groupMap));
        // Sessions grouped under the empty name go back into the unassigned list.
        final List<BeanWorkspaceSession> moreList = groupMap.get("" );
        if (moreList != null)
        {
            bean.getMoreSessionList().addAll(moreList);
        }

        // Indexes the base controls by name with their group; when names repeat, the last one
        // indexed wins.
        final Map<String, ControlInfo> controlMap = new HashMap<String, ControlInfo>();
        for (final BeanWorkspaceControlGroup group : bean.getControlGroupList())
        {
            for (final BeanWorkspaceControl control : group.getBeanWorkspaceControlList())
            {
                controlMap.put(control.getName(),  new ControlInfo(control, group.getName()));
            }
        }

        for (final BeanWorkspaceControl control : bean.getMoreControlList())
        {
            controlMap.put(control.getName(),  new ControlInfo(control, ""));
        }

        // Incoming controls only change access level, sort order and group of base controls with
        // the same name; unknown names are logged and skipped.
        for (final BeanWorkspaceControlGroup group : elt.getControlGroupList())
        {
            for (final BeanWorkspaceControl control : group.getBeanWorkspaceControlList())
            {
                final ControlInfo info = controlMap.get( control.getName() );
                if (info == null)
                {
                    LogManager.getLogger(WorkspaceHelper.class).info("Control not found: "+ control.getName());
                    continue;
                }

                info.control.setAccessLevel(control.getAccessLevel());
                info.control.setSortOrder(control.getSortOrder());
                info.groupName = group.getName();
            }
        }

        final Map<String, List<BeanWorkspaceControl>> controlGroupMap = new HashMap<String, List<BeanWorkspaceControl>>();
        for (final ControlInfo info : controlMap.values())
        {
            List<BeanWorkspaceControl> list = controlGroupMap.get(info.groupName);
            if (list == null)
            {
                list = new ArrayList<BeanWorkspaceControl>();
                controlGroupMap.put(info.groupName, list);
            }

            list.add(info.control);
        }

        // Refills each base group; remove() takes the group's list out of the map, so only
        // controls for groups the base lacks, and the unassigned ones, are left over.
        for (final BeanWorkspaceControlGroup group : bean.getControlGroupList())
        {
        	List<BeanWorkspaceControl> list = controlGroupMap.remove(group.getName());
        	group.getBeanWorkspaceControlList().clear();
        	if (list != null)
        	{
        		group.getBeanWorkspaceControlList().addAll(list);
        	}
        }

        // Everything left over, including controls moved to an unknown group name, ends up in the
        // unassigned list.
        bean.getMoreControlList().clear();
        for (final List<BeanWorkspaceControl> list : controlGroupMap.values())
        {
        	bean.getMoreControlList().addAll(list);
        }

        // Metrics keep the base perspective and objective structure; only access levels are copied
        // by metric name from the incoming bean.
        final Map<String, Integer> metricMap = new HashMap<String, Integer>();
        for (final BeanWorkspacePerspective perspective : elt.getPerspectiveList())
        {
        	for (final BeanWorkspaceStrategicObjective objective : perspective.getBeanWorkspaceStrategicObjectiveList())
            {
                for (final BeanWorkspaceMetric metric : objective.getBeanWorkspaceMetricList())
                {
                	metricMap.put( metric.getName(), metric.getAccessLevel() );
                }
            }
        }

        for (final BeanWorkspacePerspective perspective : bean.getPerspectiveList())
        {
        	for (final BeanWorkspaceStrategicObjective objective : perspective.getBeanWorkspaceStrategicObjectiveList())
            {
                for (final BeanWorkspaceMetric metric : objective.getBeanWorkspaceMetricList())
                {
                	final Integer accessLevel = metricMap.get(metric.getName());
                	if (accessLevel != null)
                	{
                		metric.setAccessLevel(accessLevel);
                	}
                }
            }
        }

        // Personalized field values are copied by name; a null incoming value leaves the base
        // value in place.
        final Map<String, Object> valueMap = new HashMap<String, Object>();
        for (final BeanPersFieldValue value : elt.getPersFieldValueList() )
        {
        	valueMap.put(value.getName(), value.getValues());
        }

        for (final BeanPersFieldValue value : bean.getPersFieldValueList() )
        {
            final Object v = valueMap.get(value.getName());
            if (v != null)
            {
            	value.setValues(v);
            }
        }

        // The save treats the bean as new exactly when the incoming object ID was 0.
        save(bean, data, bean.getObjectID() == 0, isImport);
    }

    /**
     * Copies the group structure of refNode into new nodes under pn, dropping the base's session
     * nodes and attaching to each group the sessions groupMap holds under its name. With a null pn
     * the new node is a detached root, which is returned. A session reference node yields null and
     * no copy.
     */
    private TreeNode<Object> fill(
            final TreeNode<Object> pn,
            final TreeNode<Object> refNode,
            final Map<String, List<BeanWorkspaceSession>> groupMap
        )
    {
        if ((refNode.getUserObject() instanceof BeanWorkspaceSession))
        {
            return null;
        }

        // A reference node that holds neither a session nor a group still gets a copy, but its
        // user object is not set here.
        TreeNode<Object> node = (TreeNode<Object>) new DefaultMutableTreeNode();
        if (pn != null)
        {
            List<TreeNode<Object>> l = pn.getChildren();
            if (l == null)
            {
            	l = new ArrayList<>();
            	pn.setChildren(l);
            }

            l.add(node);
            node.setParent(pn);
        }

        if ((refNode.getUserObject() instanceof BeanWorkspaceSessionGroup))
        {
            final BeanWorkspaceSessionGroup group = (BeanWorkspaceSessionGroup) refNode.getUserObject();
            node.setUserObject(group);

            // A group's sessions are added before the recursion below, so they come before its
            // subgroup nodes among the children.
            final List<BeanWorkspaceSession> list = groupMap.get( group.getName() );
            if (list != null)
            {

            	List<TreeNode<Object>> cnlist = node.getChildren();
            	if (cnlist == null)
            	{
            		cnlist = new ArrayList<>();
            		node.setChildren(cnlist);
            	}

                for (final BeanWorkspaceSession s : list)
                {
                	final TreeNode<Object> sn = (TreeNode<Object>) new DefaultMutableTreeNode();
                	sn.setParent(node);
                    cnlist.add(sn);
                    sn.setUserObject( s );
                }
            }
        }

        if (refNode.getChildren() != null)
        {
        	for (final TreeNode<Object> cn : refNode.getChildren())
        	{
        		// The return value is not needed: each child copy links itself to node through the
        		// pn argument.
        		fill(node, cn, groupMap);
        	}

        }

        return node;
    }

    /**
     * Walks the incoming tree, carrying the nearest enclosing group name down to each session; a
     * nested group replaces the name for its own subtree.
     */
    private void updateSessionMap(
        final Map<SessionKey, SessionInfo> map,
        final TreeNode<Object> node,
        final String groupName
    )
    {
    	String gn = groupName;
        if ((node.getUserObject() instanceof BeanWorkspaceSessionGroup))
        {
            final BeanWorkspaceSessionGroup group = (BeanWorkspaceSessionGroup) node.getUserObject();
            gn = group.getName();
        }
        else if ((node.getUserObject() instanceof BeanWorkspaceSession))
        {
            final BeanWorkspaceSession session = (BeanWorkspaceSession) node.getUserObject();
            final SessionKey key = getKey( session );
            final SessionInfo info = map.get( key );
            if (info == null)
            {
                // An incoming session with no stored counterpart is logged and not added; merging
                // can move or adjust sessions but not create them.
                LogManager.getLogger(WorkspaceHelper.class).info("Session not found: "+ key.toString());
            }
            else
            {
                info.groupName= gn;
                info.session.setAccessLevel( session.getAccessLevel() );
                info.session.setSortOrder(session.getSortOrder());
            }
        }

        if (node.getChildren() != null)
        {
            for (final TreeNode<Object> cn : node.getChildren())
            {
                updateSessionMap( map, cn, gn );
            }
        }
    }

    /**
     * Same traversal as updateSessionMap, over the base tree, recording each session with its
     * enclosing group name; a repeated key keeps the session visited last.
     */
    private void fillSessionMap(
            final Map<SessionKey, SessionInfo> map,
            final TreeNode<Object> node,
            final String groupName
        )
        {
        String gn = groupName;
        if ((node.getUserObject() instanceof BeanWorkspaceSessionGroup))
        {
            final BeanWorkspaceSessionGroup group = (BeanWorkspaceSessionGroup) node.getUserObject();
            gn = group.getName();
        }
        else if ((node.getUserObject() instanceof BeanWorkspaceSession))
        {
            final BeanWorkspaceSession session = (BeanWorkspaceSession) node.getUserObject();
            map.put( getKey(session), new SessionInfo(session, gn));
        }

        if (node.getChildren() != null)
        {
        	for (final TreeNode<Object> cn : node.getChildren())
            {
                fillSessionMap(map, cn, gn );
            }
        }
        }

    private SessionKey getKey( final BeanWorkspaceSession session )
    {
        // Sessions are matched by type and name only, not by object ID.
        return new SessionKey(session.getType(), session.getName() );
    }

    /**
     * Collects elements that use this workspace: entities, dashboards and reports for the caller's
     * owner entity with display type 5, then extern sessions, forms, folders, personalized fields,
     * controls, metrics and session groups with no owner filter. The result is grouped by kind in
     * that order, each queried with instance type 1.
     */
    @Override
    public List<Element> getReferences(
        int objectID,
        final ExpressionEvaluationData data
    )
    {
		final List<Element> l = new ArrayList<Element>();

		final Integer oid = Integer.valueOf( objectID );
		final DbEntityFilter entityFilter = new DbEntityFilter();
		entityFilter.setOwnerEntityOid( data.getEntityOid() );
        entityFilter.setSelectForDisplayType(5);
        entityFilter.setUsedByWorkspace( oid );
        final EntityDao entityDao = daoFactory.getEntityDao();
        l.addAll( entityDao.listAll( entityFilter, 1 ) );

        final DbDashboardFilter dashboardFilter = new DbDashboardFilter();
        dashboardFilter.setOwnerEntityOid( data.getEntityOid() );
        dashboardFilter.setSelectForDisplayType(5);
        dashboardFilter.setUsedByWorkspace( oid );
        final DashboardDao dashboardDao = daoFactory.getDashboardDao();
        l.addAll( dashboardDao.listAll( dashboardFilter, 1 ) );

        final DbReportFilter reportFilter = new DbReportFilter();
        reportFilter.setOwnerEntityOid( data.getEntityOid() );
        reportFilter.setSelectForDisplayType(5);
        reportFilter.setUsedByWorkspace( oid );
        final ReportDao reportDao = daoFactory.getReportDao();
        l.addAll( reportDao.listAll( reportFilter, 1 ) );

        final DbExternSessionFilter extSessionFilter = new DbExternSessionFilter();
        extSessionFilter.setUsedByWorkspace( oid );
        final ExternSessionDao extSessionDao = daoFactory.getExternSessionDao();
        l.addAll( extSessionDao.listAll( extSessionFilter, 1 ) );

        final DbFormFilter formFilter = new DbFormFilter();
        formFilter.setUsedByWorkspace( oid );
        final FormDao formDao = daoFactory.getFormDao();
        l.addAll( formDao.listAll( formFilter, 1 ) );

        final DbFolderFilter folderFilter = new DbFolderFilter();
        folderFilter.setUsedByWorkspace( oid );
        final FolderDao folderDao = daoFactory.getFolderDao();
        l.addAll( folderDao.listAll( folderFilter, 1 ) );

        final DbPersFieldFilter persFieldFilter = new DbPersFieldFilter();
        persFieldFilter.setUsedByWorkspace( oid );
        final PersFieldDao persFieldDao = daoFactory.getPersFieldDao();
        l.addAll( persFieldDao.listAll( persFieldFilter, 1 ) );

        final DbControlFilter controlFilter = new DbControlFilter();
        controlFilter.setUsedByWorkspace( oid );
        final TaskDao taskDao = daoFactory.getTaskDao();
        // Controls and metrics are both listed through the task DAO, with different filter types.
        l.addAll( taskDao.listAll( controlFilter, 1 ) );

        final DbMetricFilter metricFilter = new DbMetricFilter();
        metricFilter.setUsedByWorkspace( oid );
        l.addAll( taskDao.listAll( metricFilter, 1 ) );

        final DbSessionGroupFilter sessionGroupFilter = new DbSessionGroupFilter();
        sessionGroupFilter.setUsedByWorkspace( oid );
        final SessionGroupDao sessionGroupDao = daoFactory.getSessionGroupDao();
        l.addAll( sessionGroupDao.listAll( sessionGroupFilter, 1 ) );

		return l;
    }

    /**
     * Returns, in traversal order, every session below groupNode that the filter accepts; a null
     * or childless node gives an empty list.
     */
    public static List<BeanWorkspaceSession> getSessionsByFilter(final TreeNode<Object> groupNode,
                                                                 final TreeNodeFilter filter) {
        final List<BeanWorkspaceSession> result = new ArrayList<>();
        if (groupNode != null && groupNode.getChildren() != null) {
            getAllChildren(groupNode, filter, result);
        }

        return result;
    }

    private static void getAllChildren( final TreeNode<Object> groupNode,
                                        final TreeNodeFilter filter,
                                        final List<BeanWorkspaceSession> result ) {
        // Descendants are visited before the node itself is tested, so under a group the sessions
        // come out in child order, with those of nested groups in place. Example: S1 then subgroup
        // H holding S2 gives [S1, S2].
        for( final TreeNode<Object> session : groupNode.getChildren()  ){
            if (session.getChildren() != null) {
                getAllChildren(session, filter, result);
            }
            final Object userObject = session.getUserObject();
            if (userObject instanceof BeanWorkspaceSession) {
                final BeanWorkspaceSession workspaceSession = (BeanWorkspaceSession) userObject;
                if (filter.matches(workspaceSession)) {
                    result.add(workspaceSession);
                }
            }
        }
    }

    /**
     * Depth-first search that tests the node before its children and returns the first group with
     * this exact name, or null. groupName must not be null, since equals is called on it.
     */
    public static TreeNode<Object> getGroupByName(
        final TreeNode<Object> node,
        final String groupName
    )
    {
        final Object userObject = node.getUserObject();
        if (userObject instanceof BeanWorkspaceSessionGroup)
        {
            final BeanWorkspaceSessionGroup sessionGroup = (BeanWorkspaceSessionGroup) userObject;
            if (groupName.equals(sessionGroup.getName()))
            {
                return node;
            }
        }

        if (node.getChildren() != null)
        {
            for (final TreeNode<Object> child : node.getChildren())
            {
                final TreeNode<Object> group = getGroupByName(child, groupName);
                if (group != null)
                {
                    return group;
                }
            }
        }

        return null;
    }

    public static List<BeanWorkspaceSession> getBeanWorkspaceSessions(
            final TreeNode<Object> treeNode, final SessionParameterType sParameterType) {
        return getSessionsByFilter(treeNode, new TreeNodeFilter() {
            @Override
            public boolean matches(final BeanWorkspaceSession workspaceSession) {
                // Matches on the session's parameter type; sessions whose type is null never
                // match.
                return sParameterType.equals(workspaceSession.getParamType());
            }
        });
    }

    /**
     * Same DAO lookup as the list response, without the limited-access fallback for level 0.
     */
    public int getAccessLevel( final int execCtxOid, final SessionParameterType sessionParameterType)
    {
        return dao.getAccessLevelForEC(execCtxOid, sessionParameterType).getAccessLevel();
    }

    //region ADD WORKSPACE SESSION TO SESSION GROUP

    private boolean addWorkspaceSession(final BeanWorkspaceSession workspaceSession,
                                     final BeanWorkspaceDefinition workspaceDef,
                                     final int sessionGroupOid,
                                     final boolean sort,
                                     final Locale locale)
            throws DashboardException {

        // Returns true only when a session was given and the target group exists in the tree. The
        // new node is appended to the group's existing children, which are then sorted if asked.
        boolean modif = false;

        if (workspaceSession != null) {

            final TreeNode<Object> workspaceRootNode = workspaceDef.getSessionGroupNode();

            final TreeNode<Object> sessionGroup = getTreeNode(workspaceRootNode, sessionGroupOid);

            if (sessionGroup != null) {

                final List<TreeNode<Object>> children = sessionGroup.getChildren();
                final TreeNode<Object> newNode = (TreeNode<Object>) new DefaultMutableTreeNode();
                newNode.setUserObject(workspaceSession);
                newNode.setParent(sessionGroup);
                children.add(newNode);

                if (sort) {
                    sortNodes(children, locale);
                }

                modif = true;
            }
        }

        return modif;
    }

    private BeanWorkspaceSession findSession(final List<BeanWorkspaceSession> sessionList,
                                             final SessionType beanType,
                                             final int beanOid) {

        // Every session in the list is checked, so if several match, the last one is returned.
        // Each check loads the core session to compare its referenced OID.
        BeanWorkspaceSession workspaceSession = null;

        if (sessionList != null) {

            final SessionDao sessionDao = daoFactory.getSessionDao();

            for (final BeanWorkspaceSession session : sessionList) {
                final BeanSession beanSession = (BeanSession) sessionDao.getCore(session.getObjectID());
                if (session.getType() == beanType && beanSession.getRefOid() == beanOid) {
                    workspaceSession = session;
                    // Matching also sets the session's access level to 2, on the bean from the
                    // loaded definition.
                    workspaceSession.setAccessLevel(2);
                }
            }
        }

        return workspaceSession;
    }

    /**
     * Sorts the nodes by localized description, then numbers the session nodes 0, 1, 2 in the new
     * order. Example: sessions "b" and "A" plus a group give A=0, b=1, and the group last with no
     * number.
     */
    private void sortNodes(final List<TreeNode<Object>> nodes, final Locale locale) {
        Collections.sort(nodes, new NodeComparator(locale));

        int cpt = 0;
        for (final TreeNode<Object> tn : nodes) {
            if (tn != null && tn.getUserObject() instanceof BeanWorkspaceSession) {
                final BeanWorkspaceSession s = (BeanWorkspaceSession) tn.getUserObject();
                s.setSortOrder(cpt);
                cpt++;
            }
        }
    }

    /**
     * Orders null nodes last, then non-session nodes after sessions, and sessions by their
     * description in the given locale using that locale's Collator; a session with no description
     * for the locale goes after those that have one.
     */
    private static class NodeComparator implements Comparator<TreeNode<Object>> {

        Locale locale;

        NodeComparator(final Locale locale) {
            this.locale = locale;
        }

        @Override
        public int compare(final TreeNode<Object> o1, final TreeNode<Object> o2) {
            Integer nullCheckResult = compareCheckForNull(o1, o2);
            if (nullCheckResult != null) {
                return nullCheckResult.intValue();
            }

            final Object ou1 = o1.getUserObject();
            final Object ou2 = o2.getUserObject();

            if (!(ou1 instanceof BeanWorkspaceSession)) {
                return 1;
            } else if (!(ou2 instanceof BeanWorkspaceSession)) {
                return -1;
            }

            final String d1 = ((BeanWorkspaceSession) ou1).getDescriptionMap().get(locale);
            final String d2 = ((BeanWorkspaceSession) ou2).getDescriptionMap().get(locale);

            nullCheckResult = compareCheckForNull(d1, d2);
            if (nullCheckResult != null) {
                return nullCheckResult.intValue();
            }

            return Collator.getInstance(locale).compare(d1, d2);
        }

        /**
         * Returns a result only when at least one side is null, with null ordered after non-null;
         * null means both are present and the caller must go on comparing.
         */
        private Integer compareCheckForNull(final Object o1, final Object o2) {
            if (o1 == null) {
                if (o2 == null) {
                    return Integer.valueOf(0);
                }

                return Integer.valueOf(1);
            } else if (o2 == null) {
                return Integer.valueOf(-1);
            }

            return null;
        }
    }
    //endregion

    private TreeNode<Object> getTreeNode(final TreeNode<Object> root, final int sessionGroupOid) {

        // Searches only below root (root itself is not tested) for the first group with this
        // object ID, going into non-leaf nodes only; returns null when none matches.
        TreeNode<Object> res = null;

        for (final TreeNode<Object> tree : root.getChildren()) {

            if (tree.getUserObject() != null && tree.getUserObject() instanceof BeanWorkspaceSessionGroup) {
                final BeanWorkspaceSessionGroup group = (BeanWorkspaceSessionGroup) tree.getUserObject();

                if (group.getObjectID() == sessionGroupOid) {
                    return tree;
                }
            }

            if (!tree.isLeaf()) {
                res = getTreeNode(tree, sessionGroupOid);
                if (res != null) {
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Moves a session from the definition's unassigned list into a session group. The session is
     * found by type and referenced object OID; the definition is saved only when the session and
     * the group were both found. Otherwise nothing is stored.
     */
    public void addSession(int workspaceOid,
                           SessionType beanType,
                           int beanOid,
                           int sessionGroupOid,
                           boolean sort,
                           final Locale locale) throws DashboardException {
        WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();

        BeanWorkspaceDefinition workspaceDef = (BeanWorkspaceDefinition) workspaceDao.getDefinition(workspaceOid);

        List<BeanWorkspaceSession> sessionList = workspaceDef.getMoreSessionList();

        BeanWorkspaceSession workspaceSession = findSession(sessionList, beanType, beanOid);

        boolean modif = addWorkspaceSession(workspaceSession, workspaceDef, sessionGroupOid, sort, locale);

        if (modif) {
            // The session is removed from the unassigned list only after it has been attached to
            // the group, so it never appears in both places when saved.
            sessionList.remove(workspaceSession);
            workspaceDao.save(workspaceDef);
        }
    }
}
