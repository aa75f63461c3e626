/*
 * Extends the workspace view with a profile number, a version string, a session group tree, and
 * lists of extra sessions, control groups, extra controls, perspectives and personal field values.
 * Controls appear in two places: grouped through BeanWorkspaceControlGroup and ungrouped in the
 * more-controls list. Sessions come as a tree node of plain Objects plus a separate more-sessions
 * list. Perspectives nest further, each holding strategic objectives that in turn hold metrics.
 * All members are plain accessors; the lists start empty and are returned live, while the tree
 * node is null until set.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.ProfileRestriction;
import com.jallavex.dashboard.interfaces.Versionable;
import com.jallavex.dashboard.value.tree.TreeNode;
import java.util.ArrayList;
import java.util.List;

/**
 * Workspace: sessions, controls, perspectives and personal field values.
 */
public class BeanWorkspaceDefinition extends BeanWorkspace implements ProfileRestriction, Versionable {

	/**
	 * An int defaulting to 0, so an instance whose profile was never set reports 0.
	 */
	private int profile;
	private String version;
	/**
	 * Typed TreeNode<Object>, so nothing here constrains what the nodes hold, and readers must
	 * check node values before casting.
	 */
	private TreeNode<Object> sessionGroupNode;
	private List<BeanWorkspaceSession> moreSessionList = new ArrayList<BeanWorkspaceSession>();
	private List<BeanWorkspaceControlGroup> controlGroupList = new ArrayList<BeanWorkspaceControlGroup>();
	private List<BeanWorkspaceControl> moreControlList = new ArrayList<BeanWorkspaceControl>();
	private List<BeanWorkspacePerspective> perspectiveList = new ArrayList<BeanWorkspacePerspective>();
	private List<BeanPersFieldValue> persFieldValueList = new ArrayList<BeanPersFieldValue>();

	public int getProfile() {
		return profile;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public TreeNode<Object> getSessionGroupNode() {
		return sessionGroupNode;
	}

	public void setSessionGroupNode(TreeNode<Object> sessionGroupNode) {
		this.sessionGroupNode = sessionGroupNode;
	}

	public List<BeanWorkspaceSession> getMoreSessionList() {
		return moreSessionList;
	}

	public void setMoreSessionList(List<BeanWorkspaceSession> moreSessionList) {
		this.moreSessionList = moreSessionList;
	}

	public List<BeanWorkspaceControlGroup> getControlGroupList() {
		return controlGroupList;
	}

	public void setControlGroupList(List<BeanWorkspaceControlGroup> controlGroupList) {
		this.controlGroupList = controlGroupList;
	}

	public List<BeanWorkspaceControl> getMoreControlList() {
		return moreControlList;
	}

	public void setMoreControlList(List<BeanWorkspaceControl> moreControlList) {
		this.moreControlList = moreControlList;
	}

	public List<BeanWorkspacePerspective> getPerspectiveList() {
		return perspectiveList;
	}

	public void setPerspectiveList(List<BeanWorkspacePerspective> perspectiveList) {
		this.perspectiveList = perspectiveList;
	}

	public List<BeanPersFieldValue> getPersFieldValueList() {
		return persFieldValueList;
	}

	public void setPersFieldValueList(List<BeanPersFieldValue> persFieldValueList) {
		this.persFieldValueList = persFieldValueList;
	}
}
