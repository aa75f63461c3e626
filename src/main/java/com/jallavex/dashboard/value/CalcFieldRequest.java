/*
 * Carries one editing step on the operand tree of a calculated field. The action chooses between
 * adding, deleting, listing functions or working on an operand, and the other fields give what
 * that step reads, such as ids, a function name or a value with its data type. The calculated
 * field and a report are sent along, together with the client's locale and time zone. Every field
 * starts null until its setter is called.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.util.DataType;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Request editing the operand tree of a calculated field.
 */
public class CalcFieldRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions of this request.
	 */
	public enum Action {
		ADD,
		DELETE,
		LIST_FUNCTIONS,
		OPERAND
	}

	private Action action;
	private BeanReportAvlCalcField avlCalcField;
	private AbstractBeanReport report;
	private Locale locale;
	private TimeZone timeZone;
	/**
	 * Integer wrappers, so null means an id was not given, which stays distinct from an id of 0.
	 */
	private Integer operandId;
	private Integer groupId;
	private Integer fieldId;
	private String functionName;
	private DataType datatype;
	/**
	 * The value travels as text; datatype is the field that gives its type.
	 */
	private String value;

	@Override
	public int getType() {
		// Constant type code for this request class; each request class shown here returns a
		// different value.
		return 18;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public BeanReportAvlCalcField getAvlCalcField() {
		return avlCalcField;
	}

	public void setAvlCalcField(BeanReportAvlCalcField avlCalcField) {
		this.avlCalcField = avlCalcField;
	}

	public AbstractBeanReport getReport() {
		return report;
	}

	public void setReport(AbstractBeanReport report) {
		this.report = report;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public Integer getOperandId() {
		return operandId;
	}

	public void setOperandId(Integer operandId) {
		this.operandId = operandId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Integer getFieldId() {
		return fieldId;
	}

	public void setFieldId(Integer fieldId) {
		this.fieldId = fieldId;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public DataType getDatatype() {
		return datatype;
	}

	public void setDatatype(DataType datatype) {
		this.datatype = datatype;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
