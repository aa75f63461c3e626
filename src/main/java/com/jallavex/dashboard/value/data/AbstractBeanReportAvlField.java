package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.interfaces.I18n;
import com.jallavex.dashboard.value.util.DataType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A field offered to a report by its query (plain or calculated), inside an available-field group.
 */
public abstract class AbstractBeanReportAvlField implements Serializable, I18n {
	private static final long serialVersionUID = 1L;

	/** The id. */
	private int id;
	/** The name. */
	private String name;
	/** The data type. */
	private DataType dataType;
	/** The description key. */
	private String descriptionKey;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The visible. */
	private boolean visible;

	/**
	 * Gets the id.
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * @param id the id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Gets the name.
	 * @return the name
	 */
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
	 * Gets the data type.
	 * @return the data type
	 */
	public DataType getDataType() {
		return dataType;
	}

	/**
	 * Sets the data type.
	 * @param dataType the data type
	 */
	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	/**
	 * Gets the description key.
	 * @return the description key
	 */
	public String getDescriptionKey() {
		return descriptionKey;
	}

	/**
	 * Sets the description key.
	 * @param descriptionKey the description key
	 */
	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	/**
	 * Gets the description map.
	 * @return the description map
	 */
	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	/**
	 * Sets the description map.
	 * @param descriptionMap the description map
	 */
	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	/**
	 * Gets the visible.
	 * @return the visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the visible.
	 * @param visible the visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
