package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Session (object type) of the repository.
 */
public class BeanSession extends Bean {

	private int refOid;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.SESSION;
	}

	public int getRefOid() {
		return refOid;
	}

	public void setRefOid(int refOid) {
		this.refOid = refOid;
	}
}
