/*
 * Two fixed session groups, each bound to the integer oid returned by getOid.
 */
package com.jallavex.dashboard.model.helper;

public  enum SystemSessionGroup {
	HIDDEN(6),
	EN_COURS(8);
	
	private int oid;

	SystemSessionGroup(int oid) {
		this.oid=oid;
	}

	public int getOid() {
		return oid;
	}
}
