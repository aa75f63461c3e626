/*
 * Links a message type definition to a message provider for one user, together with the user's
 * identifier at that provider and an active flag.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.Element;

/**
 * Message type a user receives, with its provider and the user's identifier.
 */
public class BeanUserMessageType implements Element {

	/**
	 * Both references are null after the no-argument constructor, and getName and getObjectID cope
	 * with that.
	 */
	private BeanMessageTypeDefinition beanMessageType;
	private BeanMessageProvDefinition beanMessageProv;
	private String identifier;
	private boolean active;

	public BeanUserMessageType() {
	}

	/**
	 * Sets only the two references; identifier stays null and active stays false.
	 */
	public BeanUserMessageType(BeanMessageTypeDefinition beanMessageType, BeanMessageProvDefinition beanMessageProv) {
		this.beanMessageType = beanMessageType;
		this.beanMessageProv = beanMessageProv;
	}

	/**
	 * Delegates to the message type, so this entry is named and identified by it; with no type set
	 * this yields null and getObjectID below yields 0.
	 */
	public String getName() {
		return beanMessageType == null ? null : beanMessageType.getName();
	}

	public int getObjectID() {
		return beanMessageType == null ? 0 : beanMessageType.getObjectID();
	}

	public BeanMessageTypeDefinition getBeanMessageType() {
		return beanMessageType;
	}

	public void setBeanMessageType(BeanMessageTypeDefinition beanMessageType) {
		this.beanMessageType = beanMessageType;
	}

	public BeanMessageProvDefinition getBeanMessageProv() {
		return beanMessageProv;
	}

	public void setBeanMessageProv(BeanMessageProvDefinition beanMessageProv) {
		this.beanMessageProv = beanMessageProv;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
