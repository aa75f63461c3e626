/*
 * Adds a linkable flag and a mandatory flag to the prompt data carried by
 * AbstractBeanPromptParameter, for one parameter of an external session.
 */
package com.jallavex.dashboard.value.data;

/**
 * A parameter of an external session, passed on its URL and prompted like a filter.
 */
public class BeanExtSessionParameter extends AbstractBeanPromptParameter {
	/**
	 * Fixed version for Java serialization of parameters.
	 */
	private static final long serialVersionUID = 1L;

	/** The linkable. */
	private boolean linkable;
	/** The mandatory. */
	private boolean mandatory;

	/**
	 * Gets the linkable.
	 * @return the linkable
	 */
	public boolean getLinkable() {
		// Uses a get prefix instead of is; false until set.
		return linkable;
	}

	/**
	 * Sets the linkable.
	 * @param linkable the linkable
	 */
	public void setLinkable(boolean linkable) {
		this.linkable = linkable;
	}

	/**
	 * Gets the mandatory.
	 * @return the mandatory
	 */
	public boolean isMandatory() {
		// False until set, so a new parameter is optional.
		return mandatory;
	}

	/**
	 * Sets the mandatory.
	 * @param mandatory the mandatory
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
}
