package com.jallavex.dashboard.sentinel.security;

import com.axway.sentinel.common.webdashboard.access.ResourceAccessTypes;
import com.axway.sentinel.common.webdashboard.access.ResourceTypes;
import com.axway.sentinel.dashboard.exception.DashboardServiceException;
import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.model.helper.TreeNodeFilter;
import com.jallavex.dashboard.model.helper.WorkspaceHelper;
import com.jallavex.dashboard.security.DashboardManager;
import com.jallavex.dashboard.security.IDashboardManager;
import com.jallavex.dashboard.security.util.InternalProperties;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceSession;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.naming.ServiceUnavailableException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Utility class used for authorization of different objects on dashboard (such as reports and dashboards). 
 *
 * 
 */
public final class AuthWorkspaceHelper {

	private static final Logger LOG = LogManager.getLogger(AuthWorkspaceHelper.class);

	/** Prefix used to name automatic generated workspaces. */
	public static final String AUTO_PREFIX = "AUTO_9876";
	/** Directory names used in automatic generated workspaces. */
	public static final String MY_DOCS_DIR = "CurDev";
	public static final String ADMIN_DIR = "Admin";

	/** 
	 * Map with browser document types and their types that will be used
	 * when placing those objects in specific myDocs folder.
	 */
	public static final Map<ResourceTypes, SessionType> MYDOCS_DIR_OBJECT_TYPES = new HashMap<ResourceTypes, SessionType>();

	/** List with browser document types and their types that will be used
	 * when placing those objects in specific admin folder.
	 */
	public static final List<SessionType> ADMIN_DIR_OBJECT_TYPES = new ArrayList<SessionType>();

	/** List of passport right to WD mapping. */
	protected static final List<PassPortToWDMapping> PASSPORT_MAPPINGS = new ArrayList<PassPortToWDMapping>();

	/**
	 * Holds only static members, so the private constructor keeps it from being instantiated.
	 */
	private AuthWorkspaceHelper() {
	}

	static {
		// Keys are the resource types returned by retrieveAvailableObjects, each paired with the
		// session type its documents carry in the tree. updateAccessLevels with a resource map
		// looks up the keys; addAllObjectsToWorkspace uses the values.
		MYDOCS_DIR_OBJECT_TYPES.put(ResourceTypes.HTML_REPORT, SessionType.DOCUMENT);
		MYDOCS_DIR_OBJECT_TYPES.put(ResourceTypes.HTML_DASHBOARD, SessionType.DASHBOARD);
		MYDOCS_DIR_OBJECT_TYPES.put(ResourceTypes.HTML_FORM, SessionType.FORM);
		MYDOCS_DIR_OBJECT_TYPES.put(ResourceTypes.HTML_EXTERNAL_COMPONENT, SessionType.EXTERN);

		// Only FILE sessions go to the admin folder, and getWkspFolders selects the same type.
		ADMIN_DIR_OBJECT_TYPES.add(SessionType.FILE);

		// Each entry pairs a manage right and a view-design right with the node names they govern.
		// A session matched by several entries keeps the level of the last one in list order.
		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLDASHBOARD", "VIEWDESIGNHTMLDASHBOARD", getSpecificMap(
				new String[] { "DashBoard", "DynLink", "ExtSession", "Report", "Text" })));

		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLSTRATEGYMAP", "VIEWDESIGNHTMLSTRATEGYMAP", getSpecificMap(
				new String[] { "Perspective", "StratObj", "ControlsPanel", "Metrics", "StrategyMap", "Metric" }, new SessionType[] {
						SessionType.SYSTEM, SessionType.SYSTEM, SessionType.CONTROL_PANEL, SessionType.METRIC_PANEL, SessionType.STRATEGY_MAP,
						SessionType.SYSTEM })));

		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLFORM", "VIEWDESIGNHTMLFORM", getSpecificMap(new String[] { "Form" })));

		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLSYSTEMSETTINGS", "VIEWDESIGNHTMLSYSTEMSETTINGS", getSpecificMap(new String[] {
				"Language", "MaintPer", "PRPInfo", "ImportXML", "ExportXML", "Workspace", "SessionGroup" })));

		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLTASK", "VIEWDESIGNHTMLTASK", getSpecificMap(new String[] { "TaskGroup", "Task",
				"TaskMgr", "ControlGroup", "Control", "MsgType" })));

		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLDATADICTIONARY", "VIEWDESIGNHTMLDATADICTIONARY", getSpecificMap(new String[] {
				"Query", "ImportExcel", "FieldGroup" })));

		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLWORLD", "VIEWDESIGNHTMLWORLD", getSpecificMap(new String[] { "World", "Driver" })));

		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLLOOKANDFEEL", "VIEWDESIGNHTMLLOOKANDFEEL", getSpecificMap(new String[] {
				"ColorList", "Page", "PageLayout", "StrokeType", "Style", "Theme" })));

		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLHTMLENTITY", "VIEWDESIGNHTMLENTITY", getSpecificMap(new String[] { "Entity" })));

		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLPERSONALIZEDFIELD", "VIEWDESIGNHTMLPERSONALIZEDFIELD", getSpecificMap(new String[] {
				"PersFld" })));

		// Uses the same right pair as the earlier system settings entry. Repeats are allowed and
		// each entry is applied on its own, so this one only adds ConnectedUsers.
		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLSYSTEMSETTINGS", "VIEWDESIGNHTMLSYSTEMSETTINGS",
				getSpecificMap(new String[] { "ConnectedUsers" })));

		PASSPORT_MAPPINGS.add(new PassPortToWDMapping("MANAGEHTMLFOLDER", "VIEWDESIGNHTMLFOLDER", getSpecificMap(new String[] { "Folder" })));
	}

	/**
	 * Used to get a mapping between workspace node names and their types with given workspace names array and their types.
	 * 
	 * @param names workspace session nodes names.
	 * @param sessionTypes workspace session node types.
	 * @return map with workspace session node names and their type.
	 */
	public static Map<String, SessionType> getSpecificMap(String[] names, SessionType[] sessionTypes) {
		// sessionTypes must be at least as long as names, and extra types are ignored. A repeated
		// name keeps its last type, and an empty names array gives an empty map.
		Map<String, SessionType> results = new HashMap<String, SessionType>();
		for (int i = 0; i < names.length; i++) {
			SessionType sessionType = sessionTypes[i];
			results.put(names[i], sessionType);
		}
		return results;
	}

	/**
	 * Used to get a mapping between workspace node names and their types with given workspace names array.
	 * Type will be assigned by default for SYSTEM objects.
	 * 
	 * @param names workspace session nodes names.
	 * @return map with workspace session node names and their type.
	 */
	public static Map<String, SessionType> getSpecificMap(String[] names) {
		// For example, names {"Form"} gives {"Form" -> SYSTEM}.
		SessionType[] sessionTypes = new SessionType[names.length];
		for (int i = 0; i < names.length; i++) {
			sessionTypes[i] = SessionType.SYSTEM;
		}
		return getSpecificMap(names, sessionTypes);
	}

	/**
	 * Used to create a copy of the template workspace that will show to users only the authorized objects.
	 * 
	 * @param workspaceHelper workspace helper used to create the workspace.
	 * @param evalData help interface used to create the workspace.
	 * @return workspace definition created.
	 * @throws DashboardException if the workspace cannot be created.
	 */
	public static BeanWorkspaceDefinition createWorkspace(WorkspaceHelper workspaceHelper, ExpressionEvaluationData evalData)
			throws DashboardException {
		BeanWorkspaceDefinition newWorkspace = workspaceHelper.createCopy(WorkspaceHelper.getTemplateWorkspaceName(workspaceHelper), evalData, true);
		updateWorkspaceDescription(newWorkspace);
		return newWorkspace;
	}

	/**
	 * Every locale already present gets the same text, so workspace "w1" becomes "AUTO_9876w1". A
	 * locale without an entry is not added. Replacing values of existing keys leaves the key set
	 * unchanged, so putting inside this loop is allowed.
	 */
	private static void updateWorkspaceDescription(BeanWorkspaceDefinition workspace) {
		Map<Locale, String> descMap = workspace.getDescriptionMap();
		String newDesc = AUTO_PREFIX + workspace.getName();
		Set<Locale> keys = descMap.keySet();
		for (Locale locale : keys) {
			descMap.put(locale, newDesc);
		}
	}

	/**
	 * Deletes all created authorized workspaces for a user.
	 * 
	 * @param evalData help interface used to delete the workspace.
	 * @param workspaces set with all workspace names that where authorised for the connected user.
	 * @param workspaceHelper workspace helper used to delete the workspace.
	 */
	public static void deleteWorkspaces(WorkspaceHelper workspaceHelper, ExpressionEvaluationData evalData, Set<String> workspaces) {
		// A failed delete is logged at debug level and the remaining names are still tried, so no
		// DashboardException reaches the caller. An empty set does nothing.
		for (String workspace : workspaces) {
			try {
				workspaceHelper.delete(workspace, evalData);
			} catch (DashboardException e) {
				LOG.debug("Could not delete workspace " + workspace + ".", e);
			}
		}
	}

	/**
	 * Collects all browser objects from system that will be deployed in workspace session tree.
	 * 
	 * @return map with all object names from browser, by resource type
	 */
	protected static Map<ResourceTypes, List<String>> retrieveAvailableObjects() {
		// Fills the same four resource types that are keys of MYDOCS_DIR_OBJECT_TYPES.
		DaoFactory daoFactory = DaoFactory.getInstance();

		Map<ResourceTypes, List<String>> availableResources = new HashMap<ResourceTypes, List<String>>();
		availableResources.put(ResourceTypes.HTML_REPORT, daoFactory.getReportDao().getAllNames());
		availableResources.put(ResourceTypes.HTML_DASHBOARD, daoFactory.getDashboardDao().getAllNames());
		availableResources.put(ResourceTypes.HTML_FORM, daoFactory.getFormDao().getAllNames());
		availableResources.put(ResourceTypes.HTML_EXTERNAL_COMPONENT, daoFactory.getExternSessionDao().getAllNames());

		return availableResources;
	}

	/**
	 * Updates access rights to given workspace.
	 * 
	 * @param workspace given workspace whose access rights are to be modified.
	 * @param newAccessLevels map with new given access levels.
	 * @throws DashboardServiceException if the workspace access rights could not be updated.
	 */
	public static void updateAccessLevels(final BeanWorkspaceDefinition workspace, Map<ResourceTypes, Map<String, ResourceAccessTypes>> newAccessLevels)
			throws DashboardServiceException {
		AccessHandler accessHandler = new ViewToAllAccessHandler();

		Set<Entry<ResourceTypes, Map<String, ResourceAccessTypes>>> resourceTypeToAccess = newAccessLevels.entrySet();
		for (final Entry<ResourceTypes, Map<String, ResourceAccessTypes>> resourceTypeEntry : resourceTypeToAccess) {
			// Only sessions whose type is the one mapped from this resource type are considered.
			// The whole session tree is searched once per entry.
			List<BeanWorkspaceSession> sessionList = WorkspaceHelper.getSessionsByFilter(workspace.getSessionGroupNode(), new TreeNodeFilter() {

				@Override
				public boolean matches(BeanWorkspaceSession workspaceSession) {
					return MYDOCS_DIR_OBJECT_TYPES.get(resourceTypeEntry.getKey()).equals(workspaceSession.getType());
				}
			});

			Map<String, ResourceAccessTypes> accessLevels = resourceTypeEntry.getValue();
			for (BeanWorkspaceSession session : sessionList) {
				ResourceAccessTypes newAccessLevel = accessLevels.get(session.getName());
				// Sessions whose name is absent from the map, or mapped to null, keep their
				// current level.
				if (newAccessLevel != null) {
					session.setAccessLevel(accessHandler.getActualAccessLevel(newAccessLevel));
				}
			}
		}
	}

	/**
	 * Set access level to none for users and usr mgm menu so that they won't be available.
	 * 
	 * @param workspace workspace to be modified.
	 */
	public static void customizeMenus(BeanWorkspaceDefinition workspace) {
		// hide user menu (but only if force.display.users.menu property is not set to true)
		hideUserMenu(workspace);

		// hide user mgmt menu
		hideUsrMgmMenu(workspace);
	}

	private static void hideUserMenu(BeanWorkspaceDefinition workspace) {
		String forceDisplayUserMenu = InternalProperties.getInstance().getProperty("force.display.users.menu");
		// Boolean.valueOf is true only for "true" in any case. A missing property gives false, so
		// the menu is hidden unless display is forced.
		if (Boolean.valueOf(forceDisplayUserMenu)) {
			return;
		}

		List<BeanWorkspaceSession> userList = WorkspaceHelper.getBeanWorkspaceSessions(workspace.getSessionGroupNode(), SessionParameterType.USER);
		if (!userList.isEmpty()) {
			// Only the first matching session is hidden.
			BeanWorkspaceSession userMenu = userList.get(0);
			userMenu.setAccessLevel(0);
		}
	}

	private static void hideUsrMgmMenu(BeanWorkspaceDefinition workspace) {
		List<BeanWorkspaceSession> usrMgmList = WorkspaceHelper.getBeanWorkspaceSessions(workspace.getSessionGroupNode(),
				SessionParameterType.USER_MANAGEMENT);
		// Only the first matching session is hidden, and this menu is hidden with no property
		// check.
		if (!usrMgmList.isEmpty()) {
			BeanWorkspaceSession userMenu = usrMgmList.get(0);
			userMenu.setAccessLevel(0);
		}
	}

	/**
	 * Updates all access levels for a given workspace for a given user some passport rights.
	 * If user has manage right for some object then access level will be set to modify,
	 * else if he has view design right will be set to read,
	 * else if he has none of the above rights, user will not have access to that object.
	 * 
	 * @param workspace given workspace whose access rights are to be modified.
	 * @param userId user whose rights will be used in order to modify access level for given workspace.
	 * @throws ServiceUnavailableException if cannot retrieve passport user rights.
	 * @throws DashboardServiceException if workspace access rights cannot be modified.
	 */
	public static void updateAccessLevels(BeanWorkspaceDefinition workspace, long userId) throws ServiceUnavailableException, DashboardServiceException {
		// Mappings are applied in list order, and a later one overwrites an earlier one for the
		// same session.
		for (PassPortToWDMapping mapping : PASSPORT_MAPPINGS) {
			int accessLevel = getAccessLevel(userId, mapping.getRightNameManage(), mapping.getRightNameViewDesign());
			checkRightAndUpdateLevels(workspace, mapping.getMappedNodes(), accessLevel);
		}

		// Special case for upload/download folder 
		int accessLevel = getAccessLevel(userId, "UPLOADHTMLFOLDER", "DOWNLOADHTMLFOLDER");
		checkRightAndUpdateLevels(workspace, getWkspFolders(workspace), accessLevel);
	}

	private static void checkRightAndUpdateLevels(BeanWorkspaceDefinition workspace, final Map<String, SessionType> nodeNamesAndTypes, int accessLevel)
			throws ServiceUnavailableException, DashboardServiceException {
		// A session matches only when its name is a key and its type equals the mapped type. The
		// same name under another type is left unchanged.
		List<BeanWorkspaceSession> sessionList = WorkspaceHelper.getSessionsByFilter(workspace.getSessionGroupNode(), new TreeNodeFilter() {

			@Override
			public boolean matches(BeanWorkspaceSession workspaceSession) {
				String objectName = workspaceSession.getName();
				return nodeNamesAndTypes.get(objectName) != null && nodeNamesAndTypes.get(objectName).equals(workspaceSession.getType());
			}
		});

		for (BeanWorkspaceSession session : sessionList) {
			LOG.debug("For '" + session.getName() + "' set access level: " + accessLevel);
			session.setAccessLevel(accessLevel);
		}
	}

	/**
	 * Gives 2 for the manage right, 1 for the view-design right alone, and 0 for neither. Manage
	 * is checked first, so a user holding both rights gets 2 and the second lookup is skipped.
	 */
	private static int getAccessLevel(long userId, String manageRight, String viewRight) throws ServiceUnavailableException, DashboardServiceException {
		IDashboardManager dashboardManager = DashboardManager.getInstance();
		int accessLevel = 0;

		if (dashboardManager.userHasRight(userId, manageRight)) {
			accessLevel = 2;
		} else if (dashboardManager.userHasRight(userId, viewRight)) {
			accessLevel = 1;
		}

		return accessLevel;
	}

	/**
	 * Updates workspace with all objects that exist in browser.
	 * All browser objects will be put in a specific folder depending on document type
	 * when reports, dashboards... will be put in workspace folder node used for User documents
	 * and folders will be stored in workspace folder used by admins
	 * 
	 * @param workspace workspace where new objects will be deployed
	 */
	public static void addAllObjectsToWorkspace(BeanWorkspaceDefinition workspace) {
		TreeNode<Object> myDocsGroup = WorkspaceHelper.getGroupByName(workspace.getSessionGroupNode(), MY_DOCS_DIR);
		TreeNode<Object> adminGroup = WorkspaceHelper.getGroupByName(workspace.getSessionGroupNode(), ADMIN_DIR);

		// A type found in both sets would go to the user documents folder only, because that check
		// comes first. Types found in neither set are not placed. Each call adds new nodes even
		// when the session is already in the folder.
		for (BeanWorkspaceSession session : workspace.getMoreSessionList()) {
			Collection<SessionType> sessionTypes = MYDOCS_DIR_OBJECT_TYPES.values();
			if (sessionTypes.contains(session.getType())) {
				// place in workspace folder used for User documents
				addObjectToFolder(session, myDocsGroup);
				LOG.debug("Added object: " + session.getName() + " to: " + MY_DOCS_DIR);
			} else if (ADMIN_DIR_OBJECT_TYPES.contains(session.getType())) {
				// place in workspace folder used by admins
				addObjectToFolder(session, adminGroup);
				LOG.debug("Added object: " + session.getName() + " to: " + ADMIN_DIR);
			}
		}
	}

	/**
	 * Retrieves all existing upload/download folders of the workspace.
	 * 
	 * @param workspace workspace with all sessions 
	 * @return map with folder names, all of type FILE
	 */
	private static Map<String, SessionType> getWkspFolders(BeanWorkspaceDefinition workspace) {
		List<BeanWorkspaceSession> sessionList = WorkspaceHelper.getSessionsByFilter(workspace.getSessionGroupNode(), new TreeNodeFilter() {

			@Override
			public boolean matches(BeanWorkspaceSession workspaceSession) {
				return SessionType.FILE.equals(workspaceSession.getType());
			}
		});

		// Folders sharing a name collapse into one key. Every value is FILE, which is what
		// checkRightAndUpdateLevels compares against.
		Map<String, SessionType> result = new HashMap<String, SessionType>();
		for (BeanWorkspaceSession session : sessionList) {
			result.put(session.getName(), SessionType.FILE);
		}

		LOG.debug("Folder names: " + result);
		return result;
	}

	private static void addObjectToFolder(BeanWorkspaceSession session, TreeNode<Object> sessionGroup) {
		// Both the parent link and the child list are set, so node and group agree from either
		// side.
		TreeNode<Object> newNode = new DefaultMutableTreeNode();
		newNode.setUserObject(session);
		newNode.setParent(sessionGroup);

		sessionGroup.getChildren().add(newNode);
	}
}
