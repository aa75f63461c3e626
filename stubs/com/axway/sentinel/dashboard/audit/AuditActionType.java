package com.axway.sentinel.dashboard.audit;

/**
 * Stand-in for the external server API enum AuditActionType (the audited object actions), which
 * cannot be had; written from this program's callers. The ids keep the import result codes 1
 * (update) and 3 (delete) as EDIT and REMOVE; the import code 2 (creation) is translated to ADD by
 * its caller.
 */
public enum AuditActionType {
	/** An object was added. */
	ADD(4),
	/** An object was modified. */
	EDIT(1),
	/** An object was removed. */
	REMOVE(3);

	private final int id;

	private AuditActionType(int id) {
		this.id = id;
	}

	/**
	 * @return the action id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id an action id
	 * @return the action with that id, or null
	 */
	public static AuditActionType valueOf(int id) {
		for (AuditActionType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}
}
