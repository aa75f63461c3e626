/*
 * A strategic objective with a comment held both as a key and as per-locale text, an objective OID
 * with a parent name, and the OID and name of its perspective. It meets the Comment interface
 * through the comment accessors, and tags itself with the STRATEGIC_OBJECTIVE parameter type. All
 * values are plain state with no logic.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.Comment;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Strategic objective of a perspective, possibly under a parent objective.
 */
public class BeanStrategicObjective extends Bean implements Comment {

	private String commentKey;
	/**
	 * Starts empty, so locale texts can be added without a null check.
	 */
	private Map<Locale, String> commentMap = new HashMap<Locale, String>();
	/**
	 * Plain int, so it reads 0 until set and cannot hold null.
	 */
	private int strategicObjectiveOID;
	private String parentName;
	/**
	 * The perspective name is stored next to this OID and is not derived from it, so both must be
	 * set together.
	 */
	private int perspectiveOID;
	private String perspectiveName;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.STRATEGIC_OBJECTIVE;
	}

	public String getCommentKey() {
		return commentKey;
	}

	public void setCommentKey(String commentKey) {
		this.commentKey = commentKey;
	}

	public Map<Locale, String> getCommentMap() {
		return commentMap;
	}

	public void setCommentMap(Map<Locale, String> commentMap) {
		this.commentMap = commentMap;
	}

	public int getStrategicObjectiveOID() {
		return strategicObjectiveOID;
	}

	public void setStrategicObjectiveOID(int strategicObjectiveOID) {
		this.strategicObjectiveOID = strategicObjectiveOID;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public int getPerspectiveOID() {
		return perspectiveOID;
	}

	public void setPerspectiveOID(int perspectiveOID) {
		this.perspectiveOID = perspectiveOID;
	}

	public String getPerspectiveName() {
		return perspectiveName;
	}

	public void setPerspectiveName(String perspectiveName) {
		this.perspectiveName = perspectiveName;
	}
}
