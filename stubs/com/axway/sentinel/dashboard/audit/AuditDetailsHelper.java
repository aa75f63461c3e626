package com.axway.sentinel.dashboard.audit;

/**
 * Stand-in for the external server API class AuditDetailsHelper (builds audit records), which
 * cannot be had; written from this program's callers.
 */
public class AuditDetailsHelper {

	private AuditDetailsHelper() {
	}

	/**
	 * Builds the audit record of an object action.
	 *
	 * @return the record, or null when the action id is not an audited action
	 */
	public static AuditDetailsBean createAuditDetailsForObjectActions(String userName, String auditSessionId,
			int actionType, int objectType, String objectName, boolean success, String moreInfo) {
		AuditActionType type = AuditActionType.valueOf(actionType);
		if (type == null) {
			return null;
		}
		return new AuditDetailsBean(userName, auditSessionId, type, objectType, objectName, success, moreInfo);
	}
}
