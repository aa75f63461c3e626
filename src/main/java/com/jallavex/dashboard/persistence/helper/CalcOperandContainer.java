package com.jallavex.dashboard.persistence.helper;

import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.query.ICalculatedOperand;
import com.jallavex.dashboard.value.query.IOperandGroup;
import com.jallavex.dashboard.value.util.DataType;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The operands of a calculated field being edited, reached by their identifier in the expression
 * tree of the field.
 */
public final class CalcOperandContainer {
	/** The title of the issue that writes the calculated-field editor. */
	private static final String CALC_FIELD_EDITOR = "Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors";
	/** The calculated field. */
	private final BeanReportAvlCalcField calcField;
	/** The locale of the values. */
	private final Locale locale;
	/** The time zone of the values. */
	private final TimeZone timeZone;

	/**
	 * Creates a container over a calculated field.
	 * @param calcField the calculated field
	 * @param locale the locale of the values
	 * @param timeZone the time zone of the values
	 */
	public CalcOperandContainer(BeanReportAvlCalcField calcField, Locale locale, TimeZone timeZone) {
		this.calcField = calcField;
		this.locale = locale;
		this.timeZone = timeZone;
	}

	/**
	 * Gets an operand.
	 * @param operandId the operand identifier
	 * @return the operand
	 */
	public ICalculatedOperand get(Integer operandId) {
		throw new UnsupportedOperationException(CALC_FIELD_EDITOR);
	}

	/**
	 * Gets a group of parameters of a function operand.
	 * @param groupId the group identifier
	 * @return the group
	 */
	public IOperandGroup getGroup(Integer groupId) {
		throw new UnsupportedOperationException(CALC_FIELD_EDITOR);
	}

	/**
	 * Gets the operand holding a group.
	 * @param group the group
	 * @return the operand
	 */
	public ICalculatedOperand getParent(IOperandGroup group) {
		throw new UnsupportedOperationException(CALC_FIELD_EDITOR);
	}

	/**
	 * Adds a group of parameters after a group of a function operand.
	 * @param group the group
	 * @param operand the function operand
	 * @param function the SQL function of the operand
	 */
	public void addGroup(IOperandGroup group, ICalculatedOperand operand, BeanSQLFunctionDefinition function) {
		throw new UnsupportedOperationException(CALC_FIELD_EDITOR);
	}

	/**
	 * Deletes a group of parameters.
	 * @param groupId the group identifier
	 */
	public void deleteGroup(Integer groupId) {
		throw new UnsupportedOperationException(CALC_FIELD_EDITOR);
	}

	/**
	 * Sets an operand to a report field.
	 * @param operandId the operand identifier
	 * @param field the report field
	 */
	public void add(Integer operandId, AbstractBeanReportAvlField field) {
		throw new UnsupportedOperationException(CALC_FIELD_EDITOR);
	}

	/**
	 * Sets an operand to a call of a SQL function.
	 * @param operandId the operand identifier
	 * @param function the SQL function
	 * @param expectedDataType the data type expected from the operand
	 */
	public void add(Integer operandId, BeanSQLFunctionDefinition function, DataType expectedDataType) {
		throw new UnsupportedOperationException(CALC_FIELD_EDITOR);
	}

	/**
	 * Sets an operand to a constant value.
	 * @param operandId the operand identifier
	 * @param dataType the data type of the value
	 * @param value the value, as text
	 */
	public void add(Integer operandId, DataType dataType, String value) {
		throw new UnsupportedOperationException(CALC_FIELD_EDITOR);
	}

	/**
	 * Removes an operand.
	 * @param operandId the operand identifier
	 */
	public void remove(Integer operandId) {
		throw new UnsupportedOperationException(CALC_FIELD_EDITOR);
	}
}
