/*
 * Extends the task definition with what a task runs on: an integer execOn code plus a field
 * condition. The condition is made of a field name and OID, an Operator and a comparison value
 * held as text. Subclasses inherit these fields and accessors unchanged.
 */
package com.jallavex.dashboard.value.data;

/**
 * Base of the tasks that say what they run on (execOn: once, per entity, or for the entities
 * whose field compares with an operator to a value): script, document generation and data mart
 * tasks.
 */
public abstract class AbstractBeanTaskExecOn extends BeanTaskDefinition {

	private String fieldName;
	private int execOn;
	private int fieldOID;
	private Operator fieldOperator;
	private String fieldValue;

	/**
	 * Creates a task.
	 */
	protected AbstractBeanTaskExecOn() {
	}

	/**
	 * @param task the task whose definition is copied
	 */
	protected AbstractBeanTaskExecOn(BeanTaskDefinition task) {
		// Only the base definition is copied; execOn and the field condition stay at 0 or null
		// until their setters are called after construction.
		super(task);
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getExecOn() {
		return execOn;
	}

	public void setExecOn(int execOn) {
		this.execOn = execOn;
	}

	public int getFieldOID() {
		return fieldOID;
	}

	public void setFieldOID(int fieldOID) {
		this.fieldOID = fieldOID;
	}

	public Operator getFieldOperator() {
		return fieldOperator;
	}

	public void setFieldOperator(Operator fieldOperator) {
		this.fieldOperator = fieldOperator;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}
