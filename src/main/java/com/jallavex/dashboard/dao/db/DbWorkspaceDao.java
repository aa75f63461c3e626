/*
 * Reads and writes workspaces in table BA_Workspace and answers the access questions asked of
 * them. A workspace's sessions sit in a tree of session groups plus a more list; save mirrors
 * their access levels into BA_WorkspaceSession, writing only levels above 0, and complete lays
 * those rows back over every definition read by name or oid. complete also adds the sessions and
 * controls created since the last save and rebuilds the perspectives from the tables, keeping the
 * stored metric levels. The level getters either query BA_WorkspaceSession or read the workspace
 * of an execution context and search its control and metric lists.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.WorkspaceDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbWorkspaceFilter;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.interfaces.SessionType;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanPersField;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanSession;
import com.jallavex.dashboard.value.data.BeanSessionGroup;
import com.jallavex.dashboard.value.data.BeanWorkspace;
import com.jallavex.dashboard.value.data.BeanWorkspaceControl;
import com.jallavex.dashboard.value.data.BeanWorkspaceControlGroup;
import com.jallavex.dashboard.value.data.BeanWorkspaceControlLevel;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceMetric;
import com.jallavex.dashboard.value.data.BeanWorkspaceMetricLevel;
import com.jallavex.dashboard.value.data.BeanWorkspacePerspective;
import com.jallavex.dashboard.value.data.BeanWorkspaceSession;
import com.jallavex.dashboard.value.data.BeanWorkspaceSessionGroup;
import com.jallavex.dashboard.value.data.BeanWorkspaceStrategicObjective;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JDBC storage of the Workspace objects, in table BA_Workspace. The access level a workspace gives
 * to each session is also kept in table BA_WorkspaceSession (no row: level 0), which the access
 * checks read; the placement of the sessions in groups, the control and metric levels and the
 * personal field values travel in the serialized definition.
 */
public class DbWorkspaceDao extends AbstractDbDao implements WorkspaceDao {

	/**
	 * Picks the level row of one session in the workspace of one execution context;
	 * getAccessLevelForEC reads it through count.
	 */
	private static final String EC_LEVEL = "SELECT ws.AccessLevel FROM BA_WorkspaceSession ws"
			+ " JOIN BA_ExecutionContext e ON e.WorkspaceOid = ws.WorkspaceOid WHERE e.ObjectID = ? AND ws.SessionOid = ?";

	/**
	 * Used to list every session when a tree is built or completed.
	 */
	private final DbSessionDao sessionDao = new DbSessionDao();

	/**
	 * Used to list every session group when the default tree is built.
	 */
	private final DbSessionGroupDao sessionGroupDao = new DbSessionGroupDao();

	private final DbPersFieldDao persFieldDao = new DbPersFieldDao();

	/**
	 * Creates the DAO.
	 */
	public DbWorkspaceDao() {
		super("BA_Workspace", BeanWorkspace.class, BeanWorkspaceDefinition.class);
	}

	@Override
	public Bean getDefinition(String name) {
		return complete(super.getDefinition(name));
	}

	@Override
	public Bean getDefinition(int objectId) {
		return complete(super.getDefinition(objectId));
	}

	/**
	 * Saves the workspace and the access levels it gives to its sessions.
	 */
	@Override
	public void save(Bean bean) {
		// The workspace row is saved first so a new workspace has its oid before the level rows
		// refer to it.
		super.save(bean);
		if (bean instanceof BeanWorkspaceDefinition) {
			BeanWorkspaceDefinition def = (BeanWorkspaceDefinition) bean;
			List<Object> params = new ArrayList<Object>();
			params.add(Integer.valueOf(def.getObjectID()));
			// Every level row of the workspace is dropped and rewritten from the definition, so a
			// session whose level went to 0 loses its row and reads as 0 later.
			update("DELETE FROM BA_WorkspaceSession WHERE WorkspaceOid = ?", params);
			for (BeanWorkspaceSession s : getSessions(def)) {
				if (s.getAccessLevel() > 0) {
					// merge is given WorkspaceOid and SessionOid as key columns and AccessLevel as
					// the value column.
					merge("BA_WorkspaceSession", "WorkspaceOid, SessionOid", "AccessLevel", Integer.valueOf(def.getObjectID()),
							Integer.valueOf(s.getObjectID()), Integer.valueOf(s.getAccessLevel()));
				}
			}
		}
	}

	@Override
	public void delete(Bean bean) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(bean.getObjectID()));
		// The level rows are removed before the workspace so none point at a deleted workspace.
		update("DELETE FROM BA_WorkspaceSession WHERE WorkspaceOid = ?", params);
		super.delete(bean);
	}

	@Override
	public SessionAccessLevel getAccessLevelForEC(int executionContextOid, SessionParameterType sessionParameterType) {
		// The parameter type's id is used as the session oid.
		return getAccessLevelForEC(executionContextOid, sessionParameterType.getId());
	}

	@Override
	public SessionAccessLevel getAccessLevelForEC(int executionContextOid, int sessionOid) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(executionContextOid));
		params.add(Integer.valueOf(sessionOid));
		// The value count gives for EC_LEVEL becomes the level.
		return new SessionAccessLevel(count(EC_LEVEL, params));
	}

	/**
	 * @return the level given to the session of a document (level 0 for a document without session)
	 */
	@Override
	public SessionAccessLevel getAccessLevelForEC(int executionContextOid, SessionType sessionType, String name) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(executionContextOid));
		params.add(sessionType.name());
		params.add(name);
		// MAX folds the levels of all sessions with that type and name into one.
		return new SessionAccessLevel(count("SELECT MAX(ws.AccessLevel) FROM BA_WorkspaceSession ws"
				+ " JOIN BA_ExecutionContext e ON e.WorkspaceOid = ws.WorkspaceOid"
				+ " JOIN BA_Session s ON s.ObjectID = ws.SessionOid WHERE e.ObjectID = ? AND s.Type = ? AND s.Name = ?",
				params));
	}

	@Override
	public SessionAccessLevel getAccessLevelForEC(int executionContextOid, SessionParameterType sessionParameterType,
			Integer minAccessLevel) {
		SessionAccessLevel level = getAccessLevelForEC(executionContextOid, sessionParameterType);
		// A level below the minimum reads as no access: level 1 with minimum 2 gives level 0; a
		// null minimum returns the level unchanged.
		if (minAccessLevel != null && level.getAccessLevel() < minAccessLevel.intValue()) {
			return new SessionAccessLevel(0);
		}
		return level;
	}

	@Override
	public int getControlAccessLevelForEC(int executionContextOid, String name) {
		// A context without a workspace gives 0; otherwise the level comes from the first control
		// with that name in the definition.
		BeanWorkspaceDefinition def = getWorkspaceOfEC(executionContextOid);
		return def == null ? 0 : getControlLevel(def, name);
	}

	@Override
	public int getMetricAccessLevelForEC(int executionContextOid, String name) {
		BeanWorkspaceDefinition def = getWorkspaceOfEC(executionContextOid);
		return def == null ? 0 : getMetricLevel(def, name);
	}

	/**
	 * The default workspace: every session group and session (sessions without group in the more
	 * list), every control, every perspective with its objectives and metrics, and the workspace
	 * personal fields (type 4) with their default values; all at access level 0.
	 */
	@Override
	public BeanWorkspaceDefinition getDefault(int entityOid, int profile) {
		// The owner entity and profile come from the arguments; getDefaultTree fills the more list
		// with the sessions that have no group.
		BeanWorkspaceDefinition def = new BeanWorkspaceDefinition();
		def.setOwnerEntOID(entityOid);
		def.setProfile(profile);
		def.setSessionGroupNode(getDefaultTree(def.getMoreSessionList()));
		// Controls are the tasks of type TASK_TYPE_CONTROL, ordered by name and placed in the more
		// list.
		for (Bean control : queryTasks("TASK_TYPE_CONTROL")) {
			BeanWorkspaceControl wc = new BeanWorkspaceControl();
			wc.setName(control.getName());
			def.getMoreControlList().add(wc);
		}
		def.getPerspectiveList().addAll(getDefaultPerspectives());
		for (Object o : persFieldDao.listAll(null, 2)) {
			BeanPersField field = (BeanPersField) o;
			// Only personal fields of the workspace type are added, each at its default value.
			if (field.getType() == DbPersFieldDao.WORKSPACE_FIELD) {
				def.getPersFieldValueList().add(new BeanPersFieldValue(field));
			}
		}
		return def;
	}

	/**
	 * @return every perspective with its objectives and their metrics, at access level 0
	 */
	private List<BeanWorkspacePerspective> getDefaultPerspectives() {
		// Three nested queries build the tree: perspectives by name, each perspective's
		// objectives, then each objective's metric tasks, so the number of queries grows with the
		// perspectives and objectives.
		List<BeanWorkspacePerspective> list = new ArrayList<BeanWorkspacePerspective>();
		List<Object> none = new ArrayList<Object>();
		// The list is empty because the query has no placeholders.
		for (Bean p : query("SELECT * FROM BA_Perspective ORDER BY Name", none, 1, new DbPerspectiveDao())) {
			BeanWorkspacePerspective wp = new BeanWorkspacePerspective();
			wp.setName(p.getName());
			List<Object> params = new ArrayList<Object>();
			params.add(Integer.valueOf(p.getObjectID()));
			for (Bean o : query("SELECT * FROM BA_StrategicObjective WHERE PerspectiveOID = ? ORDER BY Name", params, 1,
					new DbStrategicObjectiveDao())) {
				BeanWorkspaceStrategicObjective wo = new BeanWorkspaceStrategicObjective();
				wo.setName(o.getName());
				List<Object> p2 = new ArrayList<Object>();
				p2.add("TASK_TYPE_METRIC");
				p2.add(Integer.valueOf(o.getObjectID()));
				for (Bean m : query("SELECT * FROM BA_Task WHERE TaskType = ? AND StrategicObjectiveOID = ? ORDER BY Name",
						p2, 1, new DbTaskDao())) {
					BeanWorkspaceMetric wm = new BeanWorkspaceMetric();
					wm.setName(m.getName());
					// Metrics start at level 0; complete replaces that with the stored level.
					wm.setAccessLevel(Integer.valueOf(0));
					wo.getBeanWorkspaceMetricList().add(wm);
				}
				wp.getBeanWorkspaceStrategicObjectiveList().add(wo);
			}
			list.add(wp);
		}
		return list;
	}

	/**
	 * A user given a context of profile 1 or more (a designer or administrator) may read the list of
	 * any object type, in a reduced form, to choose among them.
	 */
	@Override
	public boolean getLimitedAccessForUser(int userOid, int executionContextOid,
			SessionParameterType sessionParameterType) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(userOid));
		params.add(Integer.valueOf(executionContextOid));
		// True only when the context is linked to that user and has a profile above 0; the session
		// parameter type takes no part in the answer.
		return count("SELECT COUNT(*) FROM BA_UserExecutionContext u JOIN BA_ExecutionContext e"
				+ " ON e.ObjectID = u.ExecutionContextOid WHERE u.UserOid = ? AND e.ObjectID = ? AND e.Profile > 0",
				params) > 0;
	}

	@Override
	public List<BeanWorkspaceControlLevel> listControlLevelForTask(int taskOid) {
		// An unknown task gives a null name, which equals no control name, so every workspace
		// reads 0 and the list is empty.
		String name = getTaskName(taskOid);
		List<BeanWorkspaceControlLevel> list = new ArrayList<BeanWorkspaceControlLevel>();
		// Every workspace definition is read and searched, so the cost grows with the number of
		// workspaces.
		for (Object o : listAll(null, 2)) {
			BeanWorkspaceDefinition def = (BeanWorkspaceDefinition) o;
			BeanWorkspaceControlLevel level = new BeanWorkspaceControlLevel();
			level.setObjectID(def.getObjectID());
			level.setAccessLevel(getControlLevel(def, name));
			// only the workspaces that give access to the task concern it
			if (level.getAccessLevel() > 0) {
				list.add(level);
			}
		}
		return list;
	}

	@Override
	public List<BeanWorkspaceMetricLevel> listMetricLevelForTask(int taskOid) {
		// Same walk over the perspectives' metrics; a metric whose level is null reads 0.
		String name = getTaskName(taskOid);
		List<BeanWorkspaceMetricLevel> list = new ArrayList<BeanWorkspaceMetricLevel>();
		for (Object o : listAll(null, 2)) {
			BeanWorkspaceDefinition def = (BeanWorkspaceDefinition) o;
			BeanWorkspaceMetricLevel level = new BeanWorkspaceMetricLevel();
			level.setObjectID(def.getObjectID());
			level.setAccessLevel(getMetricLevel(def, name));
			// only the workspaces that give access to the task concern it
			if (level.getAccessLevel() > 0) {
				list.add(level);
			}
		}
		return list;
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		// Each filter field that is set adds one more AND condition, so all of them must hold.
		if (filter instanceof DbWorkspaceFilter) {
			DbWorkspaceFilter f = (DbWorkspaceFilter) filter;
			if (f.getUsedByExecutionContext() != null) {
				where.append(" AND ObjectID IN (SELECT WorkspaceOid FROM BA_ExecutionContext WHERE ObjectID = ?)");
				params.add(f.getUsedByExecutionContext());
			}
			// A workspace matches when any context linked to the user uses it.
			if (f.getUsedByUser() != null) {
				where.append(" AND ObjectID IN (SELECT e.WorkspaceOid FROM BA_ExecutionContext e JOIN BA_UserExecutionContext u"
						+ " ON u.ExecutionContextOid = e.ObjectID WHERE u.UserOid = ?)");
				params.add(f.getUsedByUser());
			}
			if (f.getControlGroupOid() != null || f.getSessionGroupOid() != null) {
				// Group placement lives in the serialized definitions, so the matching oids are
				// found in Java and handed to DbReferences.addOids.
				DbReferences.addOids(where, params, getUsingGroup(f.getControlGroupOid(), f.getSessionGroupOid()));
			}
			// Dashboards and reports are matched through the session rows that refer to them, of
			// types DASHBOARD and DOCUMENT.
			addDocumentCondition(SessionType.DASHBOARD, f.getDashboardOID(), where, params);
			addDocumentCondition(SessionType.DOCUMENT, f.getReportOID(), where, params);
		}
	}

	/**
	 * @return the workspaces that place controls in a control group, or sessions in a session group
	 */
	private List<Integer> getUsingGroup(Integer controlGroupOid, Integer sessionGroupOid) {
		String controlGroup = null;
		if (controlGroupOid != null) {
			// The control group is matched by name, since the workspace lists hold group names; it
			// is read once before the loop.
			controlGroup = new DbControlGroupDao().getCore(controlGroupOid.intValue()).getName();
		}
		List<Integer> oids = new ArrayList<Integer>();
		for (Object o : listAll(null, 2)) {
			BeanWorkspaceDefinition def = (BeanWorkspaceDefinition) o;
			// With no session group given this condition holds; otherwise the group must hold at
			// least one session in the workspace's tree.
			boolean uses = sessionGroupOid == null || usesSessionGroup(def.getSessionGroupNode(), sessionGroupOid.intValue());
			if (controlGroup != null) {
				boolean found = false;
				for (BeanWorkspaceControlGroup group : def.getControlGroupList()) {
					// A group counts only when it has the name and at least one control; a
					// workspace whose group of that name is empty does not match.
					found |= controlGroup.equals(group.getName()) && !group.getBeanWorkspaceControlList().isEmpty();
				}
				// When both group oids are given, the workspace must pass both tests.
				uses &= found;
			}
			if (uses) {
				oids.add(Integer.valueOf(def.getObjectID()));
			}
		}
		return oids;
	}

	private static boolean usesSessionGroup(TreeNode<Object> node, int groupOid) {
		if (node == null) {
			return false;
		}
		// The search stops at the first node of that group; the answer is whether any session sits
		// under it at any depth.
		if (node.getUserObject() instanceof BeanWorkspaceSessionGroup
				&& ((BeanWorkspaceSessionGroup) node.getUserObject()).getObjectID() == groupOid) {
			List<BeanWorkspaceSession> sessions = new ArrayList<BeanWorkspaceSession>();
			collect(node, sessions);
			return !sessions.isEmpty();
		}
		if (node.getChildren() != null) {
			for (TreeNode<Object> child : node.getChildren()) {
				if (usesSessionGroup(child, groupOid)) {
					return true;
				}
			}
		}
		return false;
	}

	private static void addDocumentCondition(SessionType type, Integer oid, StringBuilder where, List<Object> params) {
		// A null oid adds nothing; otherwise the workspace needs a level row for a session of the
		// given type referring to the document, and since save writes rows only for levels above 0
		// this means a level above 0.
		if (oid != null) {
			where.append(" AND ObjectID IN (SELECT ws.WorkspaceOid FROM BA_WorkspaceSession ws JOIN BA_Session s"
					+ " ON s.ObjectID = ws.SessionOid WHERE s.Type = ? AND s.RefOid = ?)");
			params.add(type.name());
			params.add(oid);
		}
	}

	/**
	 * Lays the stored access levels over a definition, builds the default tree of a workspace that has
	 * none (a seed row) and adds the sessions created since its last save to its more list.
	 */
	private Bean complete(Bean bean) {
		// Beans other than definitions, such as the core form, pass through untouched.
		if (!(bean instanceof BeanWorkspaceDefinition)) {
			return bean;
		}
		BeanWorkspaceDefinition def = (BeanWorkspaceDefinition) bean;
		// A workspace without a tree gets the default one; the more list is cleared first so
		// getDefaultTree does not add its ungrouped sessions twice.
		if (def.getSessionGroupNode() == null) {
			def.getMoreSessionList().clear();
			def.setSessionGroupNode(getDefaultTree(def.getMoreSessionList()));
		}
		Map<Integer, Integer> levels = getLevels(def.getObjectID());
		Set<Integer> placed = new HashSet<Integer>();
		// Each placed session takes its level from BA_WorkspaceSession, 0 when there is no row,
		// replacing whatever level the serialized definition held.
		for (BeanWorkspaceSession s : getSessions(def)) {
			Integer level = levels.get(Integer.valueOf(s.getObjectID()));
			s.setAccessLevel(level == null ? 0 : level.intValue());
			placed.add(Integer.valueOf(s.getObjectID()));
		}
		// Sessions found neither in the tree nor in the more list are appended to the more list
		// with their stored level.
		for (Bean s : query("SELECT * FROM BA_Session ORDER BY ObjectID", new ArrayList<Object>(), 2, sessionDao)) {
			if (!placed.contains(Integer.valueOf(s.getObjectID()))) {
				BeanWorkspaceSession ws = toWorkspaceSession((BeanSession) s);
				Integer level = levels.get(Integer.valueOf(s.getObjectID()));
				ws.setAccessLevel(level == null ? 0 : level.intValue());
				def.getMoreSessionList().add(ws);
			}
		}
		// Control names from the more list and every control group are gathered so each control
		// task appears only once.
		Set<String> controls = new HashSet<String>();
		for (BeanWorkspaceControl c : def.getMoreControlList()) {
			controls.add(c.getName());
		}
		for (BeanWorkspaceControlGroup group : def.getControlGroupList()) {
			for (BeanWorkspaceControl c : group.getBeanWorkspaceControlList()) {
				controls.add(c.getName());
			}
		}
		for (Bean control : queryTasks("TASK_TYPE_CONTROL")) {
			if (!controls.contains(control.getName())) {
				BeanWorkspaceControl wc = new BeanWorkspaceControl();
				wc.setName(control.getName());
				def.getMoreControlList().add(wc);
			}
		}
		// the metrics keep their levels in the current tree of perspectives and objectives
		List<BeanWorkspacePerspective> perspectives = getDefaultPerspectives();
		// getMetricLevel reads the old perspective list of def, so the levels are copied before
		// setPerspectiveList replaces it; a metric no longer in the tables is dropped and a new
		// one stays at 0.
		for (BeanWorkspacePerspective p : perspectives) {
			for (BeanWorkspaceStrategicObjective o : p.getBeanWorkspaceStrategicObjectiveList()) {
				for (BeanWorkspaceMetric m : o.getBeanWorkspaceMetricList()) {
					m.setAccessLevel(Integer.valueOf(getMetricLevel(def, m.getName())));
				}
			}
		}
		def.setPerspectiveList(perspectives);
		return def;
	}

	private Map<Integer, Integer> getLevels(int workspaceOid) {
		// Maps session oid to level for one workspace; sessions with no row are absent from the
		// map.
		Map<Integer, Integer> levels = new HashMap<Integer, Integer>();
		for (Object[] row : query("SELECT SessionOid, AccessLevel FROM BA_WorkspaceSession WHERE WorkspaceOid = ?",
				Integer.valueOf(workspaceOid))) {
			levels.put(Integer.valueOf(toInt(row[0])), Integer.valueOf(toInt(row[1])));
		}
		return levels;
	}

	/**
	 * @param more receives the sessions that have no group
	 * @return the tree of the session groups, each with its sessions
	 */
	private TreeNode<Object> getDefaultTree(List<BeanWorkspaceSession> more) {
		// Groups are indexed by oid first and linked in a second pass, so a group can name a
		// parent that comes later in oid order.
		Map<Integer, TreeNode<Object>> nodes = new HashMap<Integer, TreeNode<Object>>();
		TreeNode<Object> root = newNode(null, null);
		List<Bean> groups = sessionGroupDao.query("SELECT * FROM BA_SessionGroup ORDER BY ObjectID", new ArrayList<Object>(), 1);
		for (Bean b : groups) {
			BeanWorkspaceSessionGroup g = new BeanWorkspaceSessionGroup();
			g.setObjectID(b.getObjectID());
			g.setName(b.getName());
			nodes.put(Integer.valueOf(b.getObjectID()), newNode(null, g));
		}
		for (Bean b : groups) {
			Integer parent = ((BeanSessionGroup) b).getParentSessionGroupOid();
			// A group whose parent is null or unknown hangs from the root, whose user object is
			// null.
			TreeNode<Object> pn = parent == null ? null : nodes.get(parent);
			addChild(pn == null ? root : pn, nodes.get(Integer.valueOf(b.getObjectID())));
		}
		for (Bean b : sessionDao.query("SELECT * FROM BA_Session ORDER BY ObjectID", new ArrayList<Object>(), 2)) {
			BeanSession s = (BeanSession) b;
			// A session with no group or an unknown group goes to the more list.
			TreeNode<Object> gn = s.getSessionGroupOid() == null ? null : nodes.get(s.getSessionGroupOid());
			if (gn == null) {
				more.add(toWorkspaceSession(s));
			} else {
				addChild(gn, newNode(null, toWorkspaceSession(s)));
			}
		}
		return root;
	}

	private static BeanWorkspaceSession toWorkspaceSession(BeanSession s) {
		BeanWorkspaceSession ws = new BeanWorkspaceSession();
		ws.setObjectID(s.getObjectID());
		ws.setName(s.getName());
		ws.getDescriptionMap().putAll(s.getDescriptionMap());
		// A session without a type is taken as SYSTEM, and a system session gets the parameter
		// type SessionParameterType.valueOf gives for its oid.
		ws.setType(s.getType() == null ? SessionType.SYSTEM : s.getType());
		if (ws.getType() == SessionType.SYSTEM) {
			ws.setParamType(SessionParameterType.valueOf(s.getObjectID()));
		}
		return ws;
	}

	private static TreeNode<Object> newNode(TreeNode<Object> parent, Object userObject) {
		TreeNode<Object> node = new DefaultMutableTreeNode<Object>();
		node.setUserObject(userObject);
		node.setChildren(new ArrayList<TreeNode<Object>>());
		// With a parent given, the new node is also linked under it.
		if (parent != null) {
			addChild(parent, node);
		}
		return node;
	}

	private static void addChild(TreeNode<Object> parent, TreeNode<Object> child) {
		// The children list is created when missing, and the parent link is set so the tree can be
		// walked upward too.
		if (parent.getChildren() == null) {
			parent.setChildren(new ArrayList<TreeNode<Object>>());
		}
		parent.getChildren().add(child);
		child.setParent(parent);
	}

	/**
	 * @return the sessions of the tree and of the more list
	 */
	private static List<BeanWorkspaceSession> getSessions(BeanWorkspaceDefinition def) {
		List<BeanWorkspaceSession> list = new ArrayList<BeanWorkspaceSession>();
		// Tree sessions come first, in depth-first order, then the more list.
		collect(def.getSessionGroupNode(), list);
		list.addAll(def.getMoreSessionList());
		return list;
	}

	private static void collect(TreeNode<Object> node, List<BeanWorkspaceSession> list) {
		if (node == null) {
			return;
		}
		// A node is visited before its children, so sessions are listed in preorder.
		if (node.getUserObject() instanceof BeanWorkspaceSession) {
			list.add((BeanWorkspaceSession) node.getUserObject());
		}
		if (node.getChildren() != null) {
			for (TreeNode<Object> child : node.getChildren()) {
				collect(child, list);
			}
		}
	}

	/**
	 * @return the workspace of an execution context, null when there is none
	 */
	BeanWorkspaceDefinition getWorkspaceOfEC(int executionContextOid) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(executionContextOid));
		// The workspace oid of the context is read with count and then looked up with
		// findDefinition.
		return (BeanWorkspaceDefinition) findDefinition(
				count("SELECT WorkspaceOid FROM BA_ExecutionContext WHERE ObjectID = ?", params));
	}

	private static int getControlLevel(BeanWorkspaceDefinition def, String name) {
		// The more list is searched before the groups, in group order; the first control with the
		// name wins, and a name found nowhere gives 0.
		List<BeanWorkspaceControl> controls = new ArrayList<BeanWorkspaceControl>(def.getMoreControlList());
		for (BeanWorkspaceControlGroup group : def.getControlGroupList()) {
			controls.addAll(group.getBeanWorkspaceControlList());
		}
		for (BeanWorkspaceControl control : controls) {
			if (control.getName().equals(name)) {
				return control.getAccessLevel();
			}
		}
		return 0;
	}

	private static int getMetricLevel(BeanWorkspaceDefinition def, String name) {
		for (BeanWorkspacePerspective p : def.getPerspectiveList()) {
			for (BeanWorkspaceStrategicObjective o : p.getBeanWorkspaceStrategicObjectiveList()) {
				for (BeanWorkspaceMetric m : o.getBeanWorkspaceMetricList()) {
					// A metric with the name but a null level is passed over and the search goes
					// on.
					if (m.getName().equals(name) && m.getAccessLevel() != null) {
						return m.getAccessLevel().intValue();
					}
				}
			}
		}
		return 0;
	}

	private String getTaskName(int taskOid) {
		List<Object> params = new ArrayList<Object>();
		params.add(Integer.valueOf(taskOid));
		List<Bean> list = query("SELECT * FROM BA_Task WHERE ObjectID = ?", params, 1, new DbTaskDao());
		// An unknown task oid gives null.
		return list.isEmpty() ? null : list.get(0).getName();
	}

	private List<Bean> queryTasks(String taskType) {
		List<Object> params = new ArrayList<Object>();
		params.add(taskType);
		// Every task of one type, ordered by name.
		return query("SELECT * FROM BA_Task WHERE TaskType = ? ORDER BY Name", params, 1, new DbTaskDao());
	}

	private static List<Bean> query(String sql, List<Object> params, int instanceType, AbstractDbDao dao) {
		// Runs the SQL through the given DAO, so the beans come back as that DAO builds them
		// rather than as workspaces.
		return dao.query(sql, params, instanceType);
	}
}
