/*
 * Ties a message type to its provider through two separate fields, a numeric provider OID and a
 * provider name, and tags instances with MESSAGE_TYPE. The two are set independently, so nothing
 * here keeps the name in step with the OID.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.SessionParameterType;

/**
 * Core of a message type (a configured use of a message provider).
 */
public class BeanMessageType extends Bean {
	/** The message prov OID. */
	private int messageProvOID;
	/** The message provider name. */
	private String messageProviderName;

	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.MESSAGE_TYPE;
	}

	/**
	 * Gets the message prov OID.
	 * @return the message prov OID
	 */
	public int getMessageProvOID() {
		// Reads 0 until set, the int default, which cannot be told apart from a stored 0.
		return messageProvOID;
	}

	/**
	 * Sets the message prov OID.
	 * @param messageProvOID the message prov OID
	 */
	public void setMessageProvOID(int messageProvOID) {
		this.messageProvOID = messageProvOID;
	}

	/**
	 * Gets the message provider name.
	 * @return the message provider name
	 */
	public String getMessageProviderName() {
		return messageProviderName;
	}

	/**
	 * Sets the message provider name.
	 * @param messageProviderName the message provider name
	 */
	public void setMessageProviderName(String messageProviderName) {
		this.messageProviderName = messageProviderName;
	}
}
