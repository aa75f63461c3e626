/*
 * Holds one marker line definition for a bubble chart: the column, the aggregation of its values,
 * the axis, the colour and how the line is drawn. It is a plain serializable bean whose accessors
 * store and return fields as given. No link between the fields is checked, so a column name absent
 * from the data or a null aggregation is accepted.
 */
package com.jallavex.dashboard.value.chart.properties;

import com.jallavex.dashboard.value.data.BeanStrokeTypeElement;
import com.jallavex.dashboard.value.data.FieldAgregation;

import java.io.Serializable;

/**
 * A marker line of a bubble chart: an aggregate of a column, drawn on one axis.
 */
public class Marker implements Serializable {

	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** The aggregation of the column values giving the marker value. */
	private FieldAgregation agregation;

	/** The value axis of the marker. */
	private Integer axis;

	/** The colour as a hexadecimal RGB string. */
	private String color;

	/** The name of the column the marker is calculated on. */
	private String column;

	/** The description. */
	private String description;

	/** The stroke of the marker line. */
	private BeanStrokeTypeElement strokeType;

	/**
	 * @return the aggregation of the column values giving the marker value
	 */
	public FieldAgregation getAgregation() {
		return agregation;
	}

	/**
	 * @param agregation the aggregation of the column values giving the marker value
	 */
	public void setAgregation(FieldAgregation agregation) {
		this.agregation = agregation;
	}

	/**
	 * @return the value axis of the marker
	 */
	public Integer getAxis() {
		// The axis is boxed, so an unset axis comes back as null, and unboxing it in a caller
		// throws a NullPointerException.
		return axis;
	}

	/**
	 * @param axis the value axis of the marker
	 */
	public void setAxis(Integer axis) {
		this.axis = axis;
	}

	/**
	 * @return the colour as a hexadecimal RGB string
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @param color the colour as a hexadecimal RGB string
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the name of the column the marker is calculated on
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * @param column the name of the column the marker is calculated on
	 */
	public void setColumn(String column) {
		this.column = column;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the stroke of the marker line
	 */
	public BeanStrokeTypeElement getStrokeType() {
		// The stroke object is not copied: this returns the same instance that was passed to
		// setStrokeType.
		return strokeType;
	}

	/**
	 * @param strokeType the stroke of the marker line
	 */
	public void setStrokeType(BeanStrokeTypeElement strokeType) {
		this.strokeType = strokeType;
	}
}
