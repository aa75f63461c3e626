/*
 * Edits the expression tree of a calculated field in place, through numeric identifiers that are
 * positions in a depth-first walk. Every lookup walks the tree again from the root, which getRoot
 * creates on first use, so identifiers always reflect the current shape. Replacing or emptying an
 * operand therefore shifts the identifiers that follow its subtree. The add methods replace an
 * operand by a field, a constant or a function call. For a function they build the parameter
 * groups from its definition, and addGroup and deleteGroup then grow or shrink the repeatable
 * groups within their bounds.
 */
package com.jallavex.dashboard.persistence.helper;

import com.jallavex.dashboard.util.ValueHelper;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParam;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParamGroup;
import com.jallavex.dashboard.value.data.BeanSQLFunctionParamType;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.CalculatedOperand;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.ICalculatedOperand;
import com.jallavex.dashboard.value.query.IOperandGroup;
import com.jallavex.dashboard.value.query.IOperandGroupElement;
import com.jallavex.dashboard.value.query.OperandGroup;
import com.jallavex.dashboard.value.query.OperandGroupElement;
import com.jallavex.dashboard.value.util.DataType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The operands of a calculated field being edited, reached by their identifier in the expression
 * tree of the field. Operands are numbered from 0 (the root) in depth-first order, through the
 * groups, elements and operands of each function; the groups of the functions are numbered from 0
 * in the same order. A function gets one group per parameter group of its definition, each with
 * one element holding an empty operand per parameter; the first group holds one element, the
 * later ones may be repeated (adding a group adds an element to it).
 */
public final class CalcOperandContainer {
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
		this.locale = locale == null ? Locale.ENGLISH : locale;
		this.timeZone = timeZone;
	}

	private ICalculatedOperand getRoot() {
		// The root is created lazily and stored in the field, so even a read leaves the field with
		// a root operand; its expected type is the field's type or GENERIC_ANY.
		if (calcField.getOperand() == null) {
			CalculatedOperand root = new CalculatedOperand();
			root.setExpectedDataType(calcField.getDataType() == null ? DataType.GENERIC_ANY : calcField.getDataType());
			calcField.setOperand(root);
		}
		return calcField.getOperand();
	}

	/** The operands in depth-first order. */
	private List<ICalculatedOperand> getOperands() {
		List<ICalculatedOperand> list = new ArrayList<ICalculatedOperand>();
		List<IOperandGroup> groups = new ArrayList<IOperandGroup>();
		walk(getRoot(), list, groups);
		return list;
	}

	/** The groups in depth-first order. */
	private List<IOperandGroup> getGroups() {
		List<ICalculatedOperand> list = new ArrayList<ICalculatedOperand>();
		List<IOperandGroup> groups = new ArrayList<IOperandGroup>();
		walk(getRoot(), list, groups);
		return groups;
	}

	/**
	 * Each operand is listed before its children, and each group before the operands of its
	 * elements. Example: a root function with two parameters in one group gets id 0, its
	 * parameters 1 and 2, and group 0. If parameter 1 becomes a one-parameter function, that
	 * parameter takes id 2, the former 2 becomes 3, and the new group is 1.
	 */
	private static void walk(ICalculatedOperand operand, List<ICalculatedOperand> list, List<IOperandGroup> groups) {
		list.add(operand);
		if (operand.getOperand() instanceof CalcFunctionOperand) {
			for (IOperandGroup group : ((CalcFunctionOperand) operand.getOperand()).getOperandGroups()) {
				groups.add(group);
				for (IOperandGroupElement element : group.getElementList()) {
					for (ICalculatedOperand child : element.getOperands()) {
						walk(child, list, groups);
					}
				}
			}
		}
	}

	/**
	 * Gets an operand.
	 * @param operandId the operand identifier
	 * @return the operand, or null
	 */
	public ICalculatedOperand get(Integer operandId) {
		List<ICalculatedOperand> list = getOperands();
		// Null, negative or past-the-end identifiers give null rather than an exception.
		return operandId == null || operandId < 0 || operandId >= list.size() ? null : list.get(operandId);
	}

	/**
	 * Gets a group of parameters of a function operand.
	 * @param groupId the group identifier
	 * @return the group, or null
	 */
	public IOperandGroup getGroup(Integer groupId) {
		List<IOperandGroup> groups = getGroups();
		return groupId == null || groupId < 0 || groupId >= groups.size() ? null : groups.get(groupId);
	}

	/**
	 * Gets the operand holding a group.
	 * @param group the group
	 * @return the operand, or null
	 */
	public ICalculatedOperand getParent(IOperandGroup group) {
		for (ICalculatedOperand operand : getOperands()) {
			// Group membership is tested with the list's contains, so the group must be one of the
			// tree's own objects, as getGroup returns.
			if (operand.getOperand() instanceof CalcFunctionOperand
					&& ((CalcFunctionOperand) operand.getOperand()).getOperandGroups().contains(group)) {
				return operand;
			}
		}
		return null;
	}

	/**
	 * Adds a repetition (an element of empty operands) to a group of a function operand, unless
	 * the group is full.
	 * @param group the group
	 * @param operand the function operand
	 * @param function the SQL function of the operand
	 */
	public void addGroup(IOperandGroup group, ICalculatedOperand operand, BeanSQLFunctionDefinition function) {
		// A negative maximum means no limit, and the first group of a function is made with
		// maximum 1, so it is never repeated. The operand must hold a function operand, or the
		// cast below fails.
		if (group == null || function == null || (group.getMaxRepetition() >= 0
				&& group.getElementList().size() >= group.getMaxRepetition())) {
			return;
		}
		// Groups are created in the order of the definition's parameter groups, so the group's
		// position picks its parameter group; a position beyond the definition adds nothing.
		int index = ((CalcFunctionOperand) operand.getOperand()).getOperandGroups().indexOf(group);
		if (index >= 0 && index < function.getParamGroupList().size()) {
			group.getElementList().add(newElement(function, function.getParamGroupList().get(index)));
		}
	}

	/**
	 * Deletes the last repetition of a group of parameters, unless it has its minimum.
	 * @param groupId the group identifier
	 */
	public void deleteGroup(Integer groupId) {
		IOperandGroup group = getGroup(groupId);
		// At least one element, and at least the minimum, is kept. Example: with minimum 1 and
		// three elements the third is removed, while a single element is left as is.
		if (group != null && group.getElementList().size() > Math.max(1, group.getMinRepetition())) {
			group.getElementList().remove(group.getElementList().size() - 1);
		}
	}

	private static IOperandGroupElement newElement(BeanSQLFunctionDefinition function, BeanSQLFunctionParamGroup paramGroup) {
		OperandGroupElement element = new OperandGroupElement();
		// One empty operand per parameter, each expecting that parameter's type, to be filled
		// later through its identifier.
		for (BeanSQLFunctionParam param : paramGroup.getParamList()) {
			CalculatedOperand child = new CalculatedOperand();
			child.setExpectedDataType(getDataType(function, param.getParamTypeId()));
			element.getOperands().add(child);
		}
		return element;
	}

	private static DataType getDataType(BeanSQLFunctionDefinition function, int paramTypeId) {
		// Parameter types are matched by identifier in the function's own type list; an unknown
		// identifier gives GENERIC_ANY.
		for (BeanSQLFunctionParamType type : function.getParamTypeList()) {
			if (type.getParamTypeId() == paramTypeId) {
				return type.getDatatype();
			}
		}
		return DataType.GENERIC_ANY;
	}

	/**
	 * Sets an operand to a report field.
	 * @param operandId the operand identifier
	 * @param field the report field
	 */
	public void add(Integer operandId, AbstractBeanReportAvlField field) {
		// Whatever the operand held, a whole function subtree included, is replaced, so the
		// identifiers after it shift; the operand must be a CalculatedOperand for the cast.
		CalculatedOperand operand = (CalculatedOperand) get(operandId);
		if (operand == null || field == null) {
			return;
		}
		FieldOperand fieldOperand = new FieldOperand();
		fieldOperand.setField(field.getName());
		fieldOperand.setId(field.getId());
		fieldOperand.setDescriptionKey(field.getDescriptionKey());
		fieldOperand.getDescriptionMap().putAll(field.getDescriptionMap());
		operand.setOperand(fieldOperand);
		operand.setResultDataType(field.getDataType());
	}

	/**
	 * Sets an operand to a call of a SQL function.
	 * @param operandId the operand identifier
	 * @param function the SQL function
	 * @param expectedDataType the data type expected from the operand
	 */
	public void add(Integer operandId, BeanSQLFunctionDefinition function, DataType expectedDataType) {
		CalculatedOperand operand = (CalculatedOperand) get(operandId);
		if (operand == null || function == null) {
			return;
		}
		CalcFunctionOperand functionOperand = new CalcFunctionOperand();
		functionOperand.setSQLFunctionOID(function.getObjectID());
		functionOperand.setSqlFunctionName(function.getName());
		functionOperand.setAgregated(function.getAgregation());
		functionOperand.getDescriptionMap().putAll(function.getDescriptionMap());
		// Only the first parameter group is capped at one element; the others start with one and
		// may be repeated without limit, and all need at least one.
		boolean first = true;
		for (BeanSQLFunctionParamGroup paramGroup : function.getParamGroupList()) {
			OperandGroup group = new OperandGroup();
			group.setMinRepetition(1);
			group.setMaxRepetition(first ? 1 : -1);
			group.getElementList().add(newElement(function, paramGroup));
			functionOperand.getOperandGroups().add(group);
			first = false;
		}
		DataType result = getDataType(function, function.getReturnParamTypeId());
		operand.setOperand(functionOperand);
		operand.setAgregated(function.getAgregation());
		// A generic return type is replaced by the expected type when one is given; a concrete
		// return type always wins.
		operand.setResultDataType(DataType.isGeneric(result) && expectedDataType != null ? expectedDataType : result);
	}

	/**
	 * Sets an operand to a constant value, parsed in the locale (kept as text when it does not
	 * parse).
	 * @param operandId the operand identifier
	 * @param dataType the data type of the value
	 * @param value the value, as text
	 */
	public void add(Integer operandId, DataType dataType, String value) {
		CalculatedOperand operand = (CalculatedOperand) get(operandId);
		if (operand == null) {
			return;
		}
		// The raw text is the fallback when parsing fails, and the given data type is recorded
		// either way.
		Object parsed = value;
		try {
			parsed = ValueHelper.getInstance(locale).parse(dataType, value);
		} catch (ParseException e) {
			// kept as text
		}
		operand.setOperand(new ConstantOperand(dataType, parsed));
		operand.setResultDataType(dataType);
	}

	/**
	 * Empties an operand.
	 * @param operandId the operand identifier
	 */
	public void remove(Integer operandId) {
		// The operand stays as an empty slot keeping its expected type; only its content and
		// result type go, and the identifiers of any subtree it held disappear.
		CalculatedOperand operand = (CalculatedOperand) get(operandId);
		if (operand != null) {
			operand.setOperand(null);
			operand.setResultDataType(null);
		}
	}
}
