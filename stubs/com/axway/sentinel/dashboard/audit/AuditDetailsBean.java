package com.axway.sentinel.dashboard.audit;

/**
 * Stand-in for the external server API class AuditDetailsBean (one audit record of an object
 * action), which cannot be had; written from this program's callers.
 */
public class AuditDetailsBean {

	private final String userName;
	private final String auditSessionId;
	private final AuditActionType actionType;
	private final int objectType;
	private final String objectName;
	private final boolean success;
	private final String moreInfo;

	/**
	 * @param userName the user's login name
	 * @param auditSessionId the audit session id
	 * @param actionType the action
	 * @param objectType the object type id
	 * @param objectName the object name
	 * @param success whether the action succeeded
	 * @param moreInfo free text, may be null
	 */
	public AuditDetailsBean(String userName, String auditSessionId, AuditActionType actionType, int objectType,
			String objectName, boolean success, String moreInfo) {
		this.userName = userName;
		this.auditSessionId = auditSessionId;
		this.actionType = actionType;
		this.objectType = objectType;
		this.objectName = objectName;
		this.success = success;
		this.moreInfo = moreInfo;
	}

	public String getUserName() {
		return userName;
	}

	public String getAuditSessionId() {
		return auditSessionId;
	}

	public AuditActionType getActionType() {
		return actionType;
	}

	public int getObjectType() {
		return objectType;
	}

	public String getObjectName() {
		return objectName;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMoreInfo() {
		return moreInfo;
	}
}
