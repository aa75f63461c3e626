/*
 * Holds a command offered by a standard report together with its selection state. It keeps a long
 * id; name, type and criteria strings; three independent flags (selected, available, confirmed);
 * and a list of string parameters. Nothing ties the flags to one another, so a command can be
 * marked selected while not available. The parameter list starts empty and is returned live.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * A tracking command offered by a standard report, with its selection state and criteria.
 */
public class BeanCommand implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The id. */
	private long id;
	/** The name. */
	private String name;
	/** The type. */
	private String type;
	/** The criteria. */
	private String criteria;
	/** The selected. */
	private boolean selected;
	/** The available. */
	private boolean available;
	/** The confirmed. */
	private boolean confirmed;
	/** The params. */
	private List<String> params = new ArrayList<String>();

	/**
	 * Gets the id.
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the id.
	 * @param id the id
	 */
	public void setId(long id) {
		// Unlike the int identifiers of Bean objects, this id is a long.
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
	 * Gets the type.
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 * @param type the type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Gets the criteria.
	 * @return the criteria
	 */
	public String getCriteria() {
		return criteria;
	}

	/**
	 * Sets the criteria.
	 * @param criteria the criteria
	 */
	public void setCriteria(String criteria) {
		this.criteria = criteria;
	}

	/**
	 * Gets the selected.
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the selected.
	 * @param selected the selected
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Gets the available.
	 * @return the available
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * Sets the available.
	 * @param available the available
	 */
	public void setAvailable(boolean available) {
		this.available = available;
	}

	/**
	 * Gets the confirmed.
	 * @return the confirmed
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Sets the confirmed.
	 * @param confirmed the confirmed
	 */
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	/**
	 * Gets the params.
	 * @return the params
	 */
	public List<String> getParams() {
		// Callers append parameters to this list directly, and it keeps them in insertion order.
		return params;
	}

	/**
	 * Sets the params.
	 * @param params the params
	 */
	public void setParams(List<String> params) {
		// Keeps the caller's list instance, which may be null, in which case getParams then
		// returns null.
		this.params = params;
	}
}
