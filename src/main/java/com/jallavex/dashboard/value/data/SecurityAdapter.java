/*
 * Wraps a repository element together with the current user's read, update and delete rights. It
 * exposes the element's name, id and descriptions through I18nElement by passing each call on to
 * the element. Every delegating getter handles a missing element, so an adapter built with the
 * no-argument constructor can be queried before setElement is called.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.I18n;
import com.jallavex.dashboard.interfaces.I18nElement;
import java.util.Locale;
import java.util.Map;

/**
 * Element with the rights of the current user on it.
 */
public class SecurityAdapter implements I18nElement {

	private Element element;
	/** The rights start granted; model/helper/SecurityHelper removes those the user lacks. */
	private boolean read = true;
	private boolean update = true;
	private boolean delete = true;

	public SecurityAdapter() {
	}

	public SecurityAdapter(Element element) {
		this.element = element;
	}

	/**
	 * Returns null while no element is set.
	 */
	public String getName() {
		return element == null ? null : element.getName();
	}

	/**
	 * Falls back to 0 while no element is set.
	 */
	public int getObjectID() {
		return element == null ? 0 : element.getObjectID();
	}

	/**
	 * Only elements that also implement I18n have descriptions. For any other element, and for
	 * null (instanceof is false for null), this returns null.
	 */
	public Map<Locale, String> getDescriptionMap() {
		return element instanceof I18n ? ((I18n) element).getDescriptionMap() : null;
	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
