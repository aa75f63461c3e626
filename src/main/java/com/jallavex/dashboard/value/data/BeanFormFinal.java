/*
 * Copies a BeanFormDefinition property by property in its constructor and adds a filter list that
 * starts empty. Declaring that constructor removes the no-argument default, so every instance is
 * built from a definition.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A form definition ready to be shown, with the filters built from its linkable fields.
 */
public class BeanFormFinal extends BeanFormDefinition {
	/** The filter list. */
	private List<ReportFilter> filterList = new ArrayList<ReportFilter>();

	/**
	 * Gets the filter list.
	 * @return the filter list
	 */
	public List<ReportFilter> getFilterList() {
		return filterList;
	}

	/**
	 * Sets the filter list.
	 * @param filterList the filter list
	 */
	public void setFilterList(List<ReportFilter> filterList) {
		this.filterList = filterList;
	}

	/**
	 * Copies a form definition.
	 * @param def the definition
	 */
	public BeanFormFinal(BeanFormDefinition def) {
		// Each property of def is copied in turn. A null def throws NullPointerException on this
		// first call, before anything is set.
		setObjectID(def.getObjectID());
		setName(def.getName());
		setDescriptionKey(def.getDescriptionKey());
		// The description map and the two field lists are filled with putAll and addAll on this
		// object's getters rather than through setters. The entries of def's collections are added
		// one by one; def's collections themselves are not shared.
		getDescriptionMap().putAll(def.getDescriptionMap());
		setOwner(def.getOwner());
		setCreationDate(def.getCreationDate());
		setLastModifier(def.getLastModifier());
		setLastModificationDate(def.getLastModificationDate());
		setOwnerEntOID(def.getOwnerEntOID());
		setOwnerEntityName(def.getOwnerEntityName());
		setQueryOID(def.getQueryOID());
		setQueryName(def.getQueryName());
		setTableName(def.getTableName());
		getAvlFields().addAll(def.getAvlFields());
		getUsedFields().addAll(def.getUsedFields());
		setInsertAllowed(def.isInsertAllowed());
		setUpdateAllowed(def.isUpdateAllowed());
		setDeleteAllowed(def.isDeleteAllowed());
	}
}
