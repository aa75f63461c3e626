package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A filter of a dashboard, linked to the filters of the documents in its blocks.
 */
public class BeanDashBoardFilter implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The name. */
	private String name;
	/** The data type. */
	private DataType dataType;
	/** The description key. */
	private String descriptionKey;
	/** The description map. */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	/** The default value. */
	private String defaultValue;
	/** The parameter. */
	private char parameter;
	/** The prompt type. */
	private int promptType;
	/** The value list OID. */
	private int valueListOID;
	/** The value list name. */
	private String valueListName;
	/** The mandatory. */
	private boolean mandatory;
	/** The use filter. */
	private boolean useFilter;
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
	 * Gets the default value.
	 * @return the default value
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sets the default value.
	 * @param defaultValue the default value
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Gets the parameter.
	 * @return the parameter
	 */
	public char getParameter() {
		return parameter;
	}

	/**
	 * Sets the parameter.
	 * @param parameter the parameter
	 */
	public void setParameter(char parameter) {
		this.parameter = parameter;
	}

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
	 * Gets the value list OID.
	 * @return the value list OID
	 */
	public int getValueListOID() {
		return valueListOID;
	}

	/**
	 * Sets the value list OID.
	 * @param valueListOID the value list OID
	 */
	public void setValueListOID(int valueListOID) {
		this.valueListOID = valueListOID;
	}

	/**
	 * Gets the value list name.
	 * @return the value list name
	 */
	public String getValueListName() {
		return valueListName;
	}

	/**
	 * Sets the value list name.
	 * @param valueListName the value list name
	 */
	public void setValueListName(String valueListName) {
		this.valueListName = valueListName;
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
	 * Gets the use filter.
	 * @return the use filter
	 */
	public boolean isUseFilter() {
		return useFilter;
	}

	/**
	 * Sets the use filter.
	 * @param useFilter the use filter
	 */
	public void setUseFilter(boolean useFilter) {
		this.useFilter = useFilter;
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
		return filterList;
	}

	/**
	 * Sets the filter list.
	 * @param filterList the filter list
	 */
	public void setFilterList(Set<BeanDashboardFilterLinkedField> filterList) {
		this.filterList = filterList;
	}
}
