package com.jallavex.dashboard.dao.value;

import com.jallavex.dashboard.interfaces.I18nElement;
import com.jallavex.dashboard.value.data.BeanTaskControlResultAccess;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A control group as a user sees it in the control panel, with the results of its controls.
 */
public class DbControlGroupAccess implements I18nElement {
	/** Serial version. */
	private static final long serialVersionUID = 1L;
	/** The object identifier. */
	private int objectID;
	/** The name. */
	private String name;
	/** The descriptions by locale. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The results of the controls of the group. */
	private List<BeanTaskControlResultAccess> controlList = new ArrayList<BeanTaskControlResultAccess>();

	/**
	 * Creates an empty object.
	 */
	public DbControlGroupAccess() {
		super();
	}

	/**
	 * Gets the object identifier.
	 * @return the object identifier
	 */
	@Override
	public int getObjectID() {
		return objectID;
	}

	/**
	 * Sets the object identifier.
	 * @param objectID the object identifier
	 */
	public void setObjectID(int objectID) {
		this.objectID = objectID;
	}

	/**
	 * Gets the name.
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the descriptions by locale.
	 * @return the descriptions by locale
	 */
	@Override
	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	/**
	 * Sets the descriptions by locale.
	 * @param descriptionMap the descriptions by locale
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	/**
	 * Gets the results of the controls of the group.
	 * @return the results of the controls of the group
	 */
	public List<BeanTaskControlResultAccess> getControlList() {
		return controlList;
	}

	/**
	 * Sets the results of the controls of the group.
	 * @param controlList the results of the controls of the group
	 */
	public void setControlList(List<BeanTaskControlResultAccess> controlList) {
		this.controlList = controlList;
	}
}
