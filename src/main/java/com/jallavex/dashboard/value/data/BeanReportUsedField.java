/*
 * Abstract base of every field placed in a report layout. It holds an id and name, a description
 * by key and per locale, the available field it is built on, display flags, a format and a style.
 * The data type is not stored here but read from the underlying field each time, so it follows any
 * field set later through setField.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.StyleElement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Field placed in a report layout.
 */
public abstract class BeanReportUsedField implements Serializable, ReportUniqueName {
	private static final long serialVersionUID = 1L;


	private int id;
	private String name;
	private String descriptionKey;
	/**
	 * Starts empty, so locale descriptions can be added without a null check.
	 */
	private Map<Locale, String> descriptionMap = new HashMap<Locale, String>();
	private AbstractBeanReportAvlField field;
	/**
	 * Visible by default; key and criteriaField default to false.
	 */
	private boolean visible = true;
	private boolean key;
	private boolean criteriaField;
	private String format;
	/**
	 * Created up front, so the style can be changed in place on a new field.
	 */
	private StyleElement style = new StyleElement();

	/**
	 * Returns null when no underlying field has been set, and otherwise that field's data type, so
	 * callers must handle a null result.
	 */
	public DataType getDataType() {
		return field == null ? null : field.getDataType();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescriptionKey() {
		return descriptionKey;
	}

	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	public Map<Locale, String> getDescriptionMap() {
		return descriptionMap;
	}

	public void setDescriptionMap(Map<Locale, String> descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	public AbstractBeanReportAvlField getField() {
		return field;
	}

	public void setField(AbstractBeanReportAvlField field) {
		this.field = field;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	public boolean isCriteriaField() {
		return criteriaField;
	}

	public void setCriteriaField(boolean criteriaField) {
		this.criteriaField = criteriaField;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public StyleElement getStyle() {
		return style;
	}

	public void setStyle(StyleElement style) {
		this.style = style;
	}
}
