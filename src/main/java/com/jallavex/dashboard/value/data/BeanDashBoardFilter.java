/*
 * Holds one dashboard filter as a mutable bean that adds prompt settings, a source block and a set
 * of linked document fields to what AbstractBeanPromptParameter carries. Callers fill it through
 * the setters and read it through the getters, and nothing here checks that templateOid and
 * blockOid name a block that exists. The linked fields sit in a HashSet, so a link equal to one
 * already present is not added twice.
 */
package com.jallavex.dashboard.value.data;

import java.util.HashSet;
import java.util.Set;

/**
 * A filter of a dashboard, linked to the filters of the documents in its blocks.
 */
public class BeanDashBoardFilter extends AbstractBeanPromptParameter {
	/**
	 * Keeps serialized filters readable while the field layout stays compatible, and must change
	 * when it no longer is.
	 */
	private static final long serialVersionUID = 1L;

	/** The prompt type. */
	private int promptType;
	/** The mandatory. */
	private boolean mandatory;
	/** The visible. */
	private boolean visible;
	/** The template oid. */
	private Integer templateOid;
	/** The block oid. */
	private Integer blockOid;
	/** The src filter name. */
	private String srcFilterName;
	/** The filter list. */
	private Set<BeanDashboardFilterLinkedField> filterList = new HashSet<BeanDashboardFilterLinkedField>();

	/**
	 * Gets the prompt type.
	 * @return the prompt type
	 */
	public int getPromptType() {
		return promptType;
	}

	/**
	 * Sets the prompt type.
	 * @param promptType the prompt type
	 */
	public void setPromptType(int promptType) {
		this.promptType = promptType;
	}

	/**
	 * Gets the mandatory.
	 * @return the mandatory
	 */
	public boolean isMandatory() {
		return mandatory;
	}

	/**
	 * Sets the mandatory.
	 * @param mandatory the mandatory
	 */
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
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

	/**
	 * Gets the template oid.
	 * @return the template oid
	 */
	public Integer getTemplateOid() {
		// May return null, because the field is an Integer that starts unset; unboxing it into an
		// int without a check throws NullPointerException.
		return templateOid;
	}

	/**
	 * Sets the template oid.
	 * @param templateOid the template oid
	 */
	public void setTemplateOid(Integer templateOid) {
		this.templateOid = templateOid;
	}

	/**
	 * Gets the block oid.
	 * @return the block oid
	 */
	public Integer getBlockOid() {
		// May be null for the same reason as the template oid, and nothing keeps the two
		// consistent with each other.
		return blockOid;
	}

	/**
	 * Sets the block oid.
	 * @param blockOid the block oid
	 */
	public void setBlockOid(Integer blockOid) {
		this.blockOid = blockOid;
	}

	/**
	 * Gets the src filter name.
	 * @return the src filter name
	 */
	public String getSrcFilterName() {
		return srcFilterName;
	}

	/**
	 * Sets the src filter name.
	 * @param srcFilterName the src filter name
	 */
	public void setSrcFilterName(String srcFilterName) {
		this.srcFilterName = srcFilterName;
	}

	/**
	 * Gets the filter list.
	 * @return the filter list
	 */
	public Set<BeanDashboardFilterLinkedField> getFilterList() {
		// Returns the live set, not a copy, so links added through it change this filter directly;
		// a new filter starts with an empty set, not null.
		return filterList;
	}

	/**
	 * Sets the filter list.
	 * @param filterList the filter list
	 */
	public void setFilterList(Set<BeanDashboardFilterLinkedField> filterList) {
		// Keeps the given set itself, so passing null makes later getFilterList calls return null.
		this.filterList = filterList;
	}
}
