/*
 * Builds a tree of entities, workspaces and users for the session-management screen and returns it
 * inside a SecurityAdapter that also carries the caller's access flags. Only
 * getResponse(ParameterRequest) does real work: it calls getUserList, which loads entities,
 * workspaces and active users into name-keyed maps. It then hangs each connected session under its
 * workspace node. getWorkspaceNode and getNode create tree nodes lazily, so only entities on the
 * path to a placed user appear, and addNode links every child to its parent. The remaining
 * overrides return null or throw.
 */
package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.helper.ConnectionInformationHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.util.sql.ConnectionInformation;
import com.jallavex.dashboard.value.ParameterRequest;
import com.jallavex.dashboard.value.ParameterResponse;
import com.jallavex.dashboard.value.ParametersListRequest;
import com.jallavex.dashboard.value.ParametersListResponse;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanUser;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanUserExecutionContext;
import com.jallavex.dashboard.value.data.BeanWorkspace;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.data.UserManagement;
import com.jallavex.dashboard.value.data.UserManagementEntity;
import com.jallavex.dashboard.value.data.UserManagementUser;
import com.jallavex.dashboard.value.data.UserManagementWorkspace;
import com.jallavex.dashboard.value.data.filter.DefaultFilter;
import com.jallavex.dashboard.value.data.filter.EntityFilter;
import com.jallavex.dashboard.value.data.filter.UserFilter;
import com.jallavex.dashboard.value.data.filter.WorkspaceFilter;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** 
 * helper pour les session utilisateur
 */
public final class UserManagementHelper extends ParameterHelper
{

    // CONSTRUCTOR AND INITIALIZATION
    // ==============================

    UserManagementHelper(final DaoFactory daoFactory)
    {
        super(daoFactory);
    }

    @Override
    public ParameterResponse getResponse(final ParameterRequest value, final ExpressionEvaluationData data) throws DashboardException
    {
        // A null action means connected sessions only; only ALL_USERS also places active users
        // that have no session, each under the workspace of its first execution context.
        final boolean allUsers = value.getAction() == null ? false : value.getAction().equals(ParameterRequest.Action.ALL_USERS);
        final ParameterResponse response = new ParameterResponse();
        final SecurityAdapter sa = getUserList(allUsers, data);
        response.setElement(sa);
        return response;
    }

    /**
     * DO NOT USE - BUT SUPERCLASS FRAMEWORK REQUIRES IT
     */
    @Override
    public ParametersListResponse getResponse(final ParametersListRequest value, final ExpressionEvaluationData data) throws DashboardException
    {
        return null;
    }

    /**
     * DO NOT USE - BUT SUPERCLASS FRAMEWORK REQUIRES IT
     */
    @Override
    public List<Element> list(final DefaultFilter defaultFilter, final int instanceType, final ParametersListRequest.SortedField sort, final Integer maxSize, final ExpressionEvaluationData data)
    {
        return null;
    }

    /**
     * A null access level maps to 0 and so counts as no access; any other nonzero level grants
     * access.
     */
    private boolean isAccessible(final WorkspaceDao.SessionAccessLevel sessionAccessLevel)
    {
        return getAccessLevel(sessionAccessLevel) != 0;
    }

    private int getAccessLevel(final WorkspaceDao.SessionAccessLevel sessionAccessLevel)
    {
        return sessionAccessLevel == null ? 0 : sessionAccessLevel.getAccessLevel();
    }

    /**
     * Returns the node for a workspace inside an entity, building the entity chain and the
     * workspace node on first use. Returns null when the entity or the workspace is missing from
     * its cache, and the caller then drops the user.
     */
    private TreeNode<Object> getWorkspaceNode(final String entityName, final String workspaceName, final Map<String, BeanEntity> entityCache, final Map<String, BeanWorkspace> workspaceCache,
            final Map<String, TreeNode<Object>> entityTreeMap, final Map<String, Map<String, TreeNode<Object>>> entityWorkspaceMap, final Locale locale)
    {
        // A fresh set is passed on each call, so loop detection covers only the entity chain built
        // by this one lookup; an entity already in entityTreeMap ends the recursion at once.
        final TreeNode<Object> entityNode = getNode(entityCache, entityTreeMap, entityName, locale, new HashSet<String>());
        if (entityNode != null)
        {
            // Workspace nodes are cached per entity, so the same workspace name under two entities
            // gives two separate nodes.
            Map<String, TreeNode<Object>> workspaceTreeMap = entityWorkspaceMap.get(entityName);
            if (workspaceTreeMap == null)
            {
                workspaceTreeMap = new HashMap<String, TreeNode<Object>>();
                entityWorkspaceMap.put(entityName, workspaceTreeMap);
            }
            TreeNode<Object> workspaceNode = workspaceTreeMap.get(workspaceName);
            if (workspaceNode == null)
            {
                final BeanWorkspace w = workspaceCache.get(workspaceName);
                // An unknown workspace is not recorded, so every later lookup of it checks the
                // cache again and again returns null.
                if (w != null)
                {
                    workspaceNode = new DefaultMutableTreeNode();
                    final UserManagementWorkspace workspace = new UserManagementWorkspace();
                    workspace.setWorkspaceName(workspaceName);
                    workspace.setDescription(w.getDescriptionMap().get(locale));
                    workspaceNode.setUserObject(workspace);
                    // Workspaces are appended, so they come after the sub-entities that getNode
                    // prepends to the same parent.
                    addNode(entityNode, workspaceNode, false);
                    workspaceTreeMap.put(workspaceName, workspaceNode);
                }
            }
            return workspaceNode;
        }
        return null;
    }

    /**
     * Returns the tree node for an entity, creating it and, recursively, its missing ancestors.
     * Created nodes are stored in entityTreeMap, so each entity gets exactly one node per
     * getUserList call.
     */
    private TreeNode<Object> getNode(final Map<String, BeanEntity> entityMap, final Map<String, TreeNode<Object>> entityTreeMap, final String entityName, final Locale locale, final Set<String> loopCheck)
    {
        TreeNode<Object> entityNode = entityTreeMap.get(entityName);
        if (entityNode == null)
        {
            final BeanEntity e = entityMap.get(entityName);
            if (e == null)
            {
                return null;
            }
            final UserManagementEntity entity = new UserManagementEntity();
            entity.setEntityName(entityName);
            entity.setDescription(e.getDescriptionMap().get(locale));
            entityNode = new DefaultMutableTreeNode();
            entityNode.setUserObject(entity);
            // The node is cached before its parent is resolved, so a repeated lookup of this name
            // returns it without recursing.
            entityTreeMap.put(entityName, entityNode);
            if (!loopCheck.add(entityName))
            {
                // boucle dans la hierarchie des entites -> arret
                return null;
            }
            final String parentEntityName = e.getParentEntityName();
            // An entity with no parent, or naming itself as parent, is a root and is stored under
            // the empty-string key, which getUserList reads as the top of the tree.
            if (parentEntityName == null || parentEntityName.equals(entityName))
            {
                entityTreeMap.put("", entityNode);
            }
            else
            {
                final TreeNode<Object> parentNode = getNode(entityMap, entityTreeMap, parentEntityName, locale, loopCheck);
                // Prepending puts sub-entities ahead of workspaces. Example: for entity B with
                // parent A, B is created, A is created as a root, then B goes to index 0 of A's
                // children.
                addNode(parentNode, entityNode, true);
            }
        }
        return entityNode;
    }

    /**
     * Creates the child list on first use, inserts at the front or the end, and sets the back link
     * so the tree can be walked upward as well as downward.
     */
    private void addNode(final TreeNode<Object> parent, final TreeNode<Object> node, final boolean beginning)
    {
        if (parent.getChildren() == null)
        {
            parent.setChildren(new ArrayList<TreeNode<Object>>());
        }
        if (beginning)
        {
            parent.getChildren().add(0, node);
        }
        else
        {
            parent.getChildren().add(node);
        }
        node.setParent(parent);

    }

    /**
     * Loads all reference data once into maps, places sessions and, if requested, idle users in
     * the tree, then adds the menu access flags. Ends with a single SecurityAdapter built from the
     * result.
     */
    private SecurityAdapter getUserList(final boolean allUsers, final ExpressionEvaluationData data) throws DashboardException
    {
        // obtention des entites
        final Map<String, BeanEntity> entityCache = new HashMap<String, BeanEntity>();
        // Entities and workspaces visible from the caller's entity are cached by name, so building
        // the tree needs no further lookups per session.
        final EntityHelper entityHelper = EntityHelper.getInstance(daoFactory);
        final EntityFilter entityFilter = new EntityFilter();
        entityFilter.setOwnerEntityName(data.getEntityName());
        entityFilter.setSelectForDisplayType(5);
        final List<Element> entityList = entityHelper.list(entityFilter, 1, null, null, data);
        for (final Element elt : entityList)
        {
            entityCache.put(elt.getName(), (BeanEntity) elt);
        }
        // obtention des workspaces
        final Map<String, BeanWorkspace> workspaceCache = new HashMap<String, BeanWorkspace>();
        final WorkspaceHelper workspaceHelper = WorkspaceHelper.getInstance(daoFactory);
        final WorkspaceFilter workspaceFilter = new WorkspaceFilter();
        workspaceFilter.setOwnerEntityName(data.getEntityName());
        workspaceFilter.setSelectForDisplayType(5);
        final List<Element> workspaceList = workspaceHelper.list(workspaceFilter, 1, null, null, data);
        for (final Element elt : workspaceList)
        {
            workspaceCache.put(elt.getName(), (BeanWorkspace) elt);
        }
        // creation des entites (dans l'arbre), contenant un workspace
        final Map<String, TreeNode<Object>> entityTreeMap = new HashMap<String, TreeNode<Object>>();
        final Map<String, Map<String, TreeNode<Object>>> entityWorkspaceMap = new HashMap<String, Map<String, TreeNode<Object>>>();
        // obtention des informations sur les connexions - et ajout a l'arbre
        final ConnectionInformationHelper connectionInformationHelper = ConnectionInformationHelper.getInstance(daoFactory);
        final List<ConnectionInformation> userList = connectionInformationHelper.getConnectedUsers();
        final Map<String, BeanUserDefinition> userCache = new HashMap<String, BeanUserDefinition>();
        final UserHelper userHelper = UserHelper.getInstance(daoFactory);
        final UserFilter userFilter = new UserFilter();
        userFilter.setActive(Boolean.TRUE);
        // Only active users are loaded; a session whose user name is not in this map is skipped.
        final List<Element> ul = userHelper.list(userFilter, 2, null, null, data);
        for (final Element u : ul)
        {
            userCache.put(u.getName(), (BeanUserDefinition) u);
        }
        for (final ConnectionInformation ci : userList)
        {

            final TreeNode<Object> workspaceNode = getWorkspaceNode(ci.getEntityName(), ci.getWorkspaceName(), entityCache, workspaceCache, entityTreeMap, entityWorkspaceMap, data.getLocale());
            // Removing the user means a second session of the same user finds nothing and is not
            // shown. It also means the later all-users pass sees only users without a shown
            // session.
            final BeanUser user = userCache.remove(ci.getUserName());
            // A session is shown only if both its workspace and its user resolve; otherwise it is
            // silently left out.
            if (workspaceNode != null && user != null)
            {
                final UserManagementUser connection = new UserManagementUser();
                connection.setDescription(user.getDescriptionMap().get(data.getLocale()));
                connection.setUserName(ci.getUserName());
                connection.setConnectionDate(ci.getConnectionDate());
                connection.setIpAddress(ci.getIpAddress());
                connection.setIpForwardedAddress(ci.getIpAddressForwarded());
                connection.setSessionId(ci.getSessionGUID());
                final TreeNode<Object> connectionNode = new DefaultMutableTreeNode();
                connectionNode.setUserObject(connection);
                addNode(workspaceNode, connectionNode, false);
            }
        }
        if (allUsers)
        {
            // Users still in the map had no matching session, so they are added without connection
            // date, addresses or session id.
            for (final BeanUser user : userCache.values())
            {
                final List<BeanUserExecutionContext> list = user.getExecutionContextList();
                // Users without an execution context cannot be placed and are skipped.
                if (!list.isEmpty())
                {
                    // seul le premier contexte d'execution est utilise
                    final BeanUserExecutionContext uec = list.get(0);
                    final TreeNode<Object> workspaceNode = getWorkspaceNode(uec.getEntityName(), uec.getWorkspaceName(), entityCache, workspaceCache, entityTreeMap, entityWorkspaceMap, data.getLocale());
                    if (workspaceNode != null)
                    {
                        final UserManagementUser connection = new UserManagementUser();
                        connection.setDescription(user.getDescriptionMap().get(data.getLocale()));
                        connection.setUserName(user.getName());
                        final TreeNode<Object> connectionNode = new DefaultMutableTreeNode();
                        connectionNode.setUserObject(connection);
                        addNode(workspaceNode, connectionNode, false);
                    }
                }
            }
        }
        final UserManagement user = new UserManagement();
        // Stays null when no user was placed, because root entities are stored only while a
        // workspace node is being built.
        final TreeNode<Object> topNode = entityTreeMap.get("");
        user.setUsers(topNode);
        // obtention des informations sur les acces (pour menus)
        final WorkspaceDao workspaceDao = daoFactory.getWorkspaceDao();
        final int execCtxOid = data.getExecutionContextOid();
        // Each menu flag depends on whether the current execution context has any access to that
        // parameter type.
        user.setEntityAccess(isAccessible(workspaceDao.getAccessLevelForEC(execCtxOid, SessionParameterType.ENTITY)));
        user.setUserAccess(isAccessible(workspaceDao.getAccessLevelForEC(execCtxOid, SessionParameterType.USER)));
        user.setWorkspaceAccess(isAccessible(workspaceDao.getAccessLevelForEC(execCtxOid, SessionParameterType.WORKSPACE)));
        final SecurityAdapter sa = new SecurityAdapter(user);
        // Update rights need an access level of exactly 2; a null level counts as 0 and denies
        // updates.
        sa.setUpdate(2 == getAccessLevel(workspaceDao.getAccessLevelForEC(execCtxOid, 42)));
        return sa;
    }

    /** 
     * DO NOT USE - BUT SUPERCLASS FRAMEWORK REQUIRES IT
     */
    @Override
    public void delete(String name, ExpressionEvaluationData data) throws DashboardException
    {
        throw new SecurityException(); // devrait jamais arriver
    }

    /**
     * DO NOT USE - BUT SUPERCLASS FRAMEWORK REQUIRES IT
     */
    @Override
    public Bean create(ExpressionEvaluationData data) throws DashboardException
    {
        throw new SecurityException(); // devrait jamais arriver
    }
}
