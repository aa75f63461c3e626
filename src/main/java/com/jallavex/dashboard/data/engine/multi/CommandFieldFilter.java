/*
 * Splits a report's requested fields and its filter between per-query engines and a combining H2
 * step. Callers register output fields with addField and an optional filter with setFilter, then
 * call init. init merges that filter with the contextual query filter and converts it into a tree
 * of MultiCalcOperand nodes, each tagged with the query it reads. It pushes single-query boolean
 * parts to those engines as filters and hands the rest to the H2 expression. It then splits each
 * field's aggregation into partial aggregates, fetched from the engines and re-aggregated in H2,
 * and records their H2 positions in Column objects.
 */
package com.jallavex.dashboard.data.engine.multi;

import com.jallavex.dashboard.data.engine.CommandExpression;
import com.jallavex.dashboard.data.engine.ExecutionContext;
import com.jallavex.dashboard.data.engine.Field;
import com.jallavex.dashboard.db.operation.Column;
import com.jallavex.dashboard.db.operation.ColumnAverage;
import com.jallavex.dashboard.db.operation.ColumnMedian;
import com.jallavex.dashboard.db.operation.ColumnSimple;
import com.jallavex.dashboard.db.operation.ColumnStdDev;
import com.jallavex.dashboard.db.operation.ColumnVariance;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.value.data.AbstractBeanReportAvlField;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQuerySQLField;
import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.query.BooleanExpression;
import com.jallavex.dashboard.value.query.CalcFunctionOperand;
import com.jallavex.dashboard.value.query.CalculatedOperand;
import com.jallavex.dashboard.value.query.ComparisonExpression;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.FieldOperand;
import com.jallavex.dashboard.value.query.ICalculatedOperand;
import com.jallavex.dashboard.value.query.IOperandGroup;
import com.jallavex.dashboard.value.query.IOperandGroupElement;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.query.OperandGroup;
import com.jallavex.dashboard.value.query.OperandGroupElement;
import com.jallavex.dashboard.value.query.PromptOperand;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DateTruncation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each MultiCalcOperand node carries a query name: null when it reads no query (constants only), a
 * table name when every field under it comes from that one query, and "" when it mixes queries or
 * its query's engine cannot filter. This tag decides, in the add methods below, whether a node is
 * computed by an engine or in H2.
 */
class CommandFieldFilter {

	// SQL function OIDs used to build the filter operands
	private static final int FUNCTION_OID_AND                = 311;
	private static final int FUNCTION_OID_OR                 = 312;
	private static final int FUNCTION_OID_EQUAL              = 403;
	private static final int FUNCTION_OID_DIFFERENT          = 406;
	private static final int FUNCTION_OID_GREATER            = 404;
	private static final int FUNCTION_OID_GREATER_OR_EQUAL   = 405;
	private static final int FUNCTION_OID_SMALLER            = 402;
	private static final int FUNCTION_OID_SMALLER_OR_EQUAL   = 401;
	/**
	 * Used in place of the equal and different OIDs when a prompt supplies several values; see
	 * getFilterOperand.
	 */
	private static final int FUNCTION_OID_IN                 = 407;
	private static final int FUNCTION_OID_NOT_IN             = 408;

	/**
	 * Mediator
	 */
	private final EngineMulti                mediator;
	/**
	 * Source of available fields, table fields, tables and the contextual query filter;
	 * addFieldEngine also registers single-query calculated columns into it.
	 */
	private final CommandParameterMulti      commandParameter;
	/**
	 * Applied to the merged filter in init before conversion; if it returns null, no filter is
	 * built.
	 */
	private final CommandExpression          commandExpression;

	/**
	 * Maps avl field names and generated GUIDs to their nodes; init reads output fields back from
	 * it by name.
	 */
	private final Map<String, MultiCalcOperand> fieldMap          = new HashMap<String, MultiCalcOperand>();
	/**
	 * Table names of every plain field resolved by addField(BeanReportAvlField).
	 */
	private final Set<String> 					queryList        = new HashSet<String>();
	/**
	 * Output fields in addField order; init walks it to build one Column per field found in
	 * fieldMap.
	 */
	private final List<Field>                   fieldList        = new ArrayList<Field>();
	/**
	 * H2 columns in creation order; an entry's index is the position stored into the Column
	 * objects, so entries are only appended.
	 */
	private final List<Field>                   fieldListH2      = new ArrayList<Field>();

	/**
	 * Filter given by setFilter; may stay null, and init then uses only the contextual query
	 * filter.
	 */
	private       Expression                    initialExpression;
	private final LogicalExpression             expressionH2;
	/**
	 * Set only at the end of init; null before that.
	 */
	private       List<Column>                  columnList;

	public CommandFieldFilter(EngineMulti mediator, ExecutionContext context) {
		super();
		this.mediator = mediator;
		this.commandParameter = CommandParameterMulti.getInstance(context);
		this.commandExpression = new CommandExpression(context);
		// Root AND to which addFilterH2 appends each condition H2 must evaluate itself, so every
		// appended condition must hold for a row to pass.
		this.expressionH2 = new LogicalExpression();
		// 1 = AND
		this.expressionH2.setOperator(1);
	}

	/**
	 * The field is resolved and registered in fieldMap before it is listed, so an unknown field
	 * type throws and leaves fieldList unchanged.
	 */
	void addField (Field field) throws DashboardException {

		addField(field.getName(), field.getAgregation());
		fieldList.add(field);
	}

	/**
	 * Only stores the expression; it takes effect when init runs, so it must be called before
	 * init.
	 */
	void setFilter(Expression expression) throws DashboardException {
		this.initialExpression = expression;
	}

	/**
	 * Recursively converts a filter expression into a boolean node whose operand is a
	 * CalcFunctionOperand, combining the children's aggregation flags and query names; any
	 * expression other than a logical or comparison expression throws unknownExpression.
	 */
	private MultiCalcOperand getFilterOperand(Expression expression)throws DashboardException {
		if (expression instanceof LogicalExpression) {
			final LogicalExpression logicalExpression = (LogicalExpression) expression;
			boolean agregated = false;
			List <IOperandGroup> operandGroups = new ArrayList <IOperandGroup> ();
			OperandGroup left = null;
			OperandGroup right = null;
			OperandGroup current = null;
			String queryName = null;

			// The first child fills the left group, which takes exactly one element; each later
			// child becomes another element of the right group, which has no upper bound. For A
			// AND B AND C this gives left [A] and right [B], [C].
			for (Expression exp : logicalExpression.getExpressionList()) {
				final MultiCalcOperand mco = getFilterOperand(exp);
				if (mco.isAgregated()) {
					agregated = true;
				}
				// Children from one query keep that name, so the whole node can go to that engine;
				// children from different queries make it "".
				queryName = getQueryName(queryName, mco.getQueryName());
				if (left == null) {
					left = new OperandGroup();
					left.setMinRepetition(1);
					left.setMaxRepetition(1);
					current = left;
				} else if (right == null) {
					right = new OperandGroup();
					right.setMinRepetition(1);
					right.setMaxRepetition(-1);
					current = right;
				}
				final OperandGroupElement group = new OperandGroupElement();
				current.getElementList().add(group);
				final List<ICalculatedOperand> currentList = group.getOperands();
				currentList.add(mco);
			}
			operandGroups.add(left);
			operandGroups.add(right);

			final CalcFunctionOperand operand = new CalcFunctionOperand();
			operand.setAgregated(agregated);
			operand.setOperandGroups(operandGroups);
			operand.setSQLFunctionOID(getFunctionOid(logicalExpression));

			final MultiCalcOperand mco = new MultiCalcOperand();
			mco.setAgregated(agregated);
			mco.setExpectedDataType(DataType.BOOLEAN);
			mco.setResultDataType(DataType.BOOLEAN);
			mco.setOperand(operand);
			mco.setQueryName(queryName);
			// The generated name becomes the column and calculated-field name under which engines
			// and H2 later refer to this node.
			mco.setName(GuidFactory.getInstance().generateGUID(mco));
			return mco;
		} else if (expression instanceof ComparisonExpression) {
			final ComparisonExpression comparisonExpression = (ComparisonExpression) expression;
			boolean agregated = false;
			List <IOperandGroup> operandGroups = new ArrayList <IOperandGroup> ();
			String queryName = null;

			// The left side is converted with no expected type (GENERIC_ANY); its result type then
			// becomes the expected type of a non-prompt right side.
			final MultiCalcOperand leftmco = addOperand(DataType.GENERIC_ANY, comparisonExpression.getLeftOperand(), FieldAgregation.AGREGATION_NONE);
			final OperandGroup left = new OperandGroup();
			left.setMinRepetition(1);
			left.setMaxRepetition(1);
			final OperandGroupElement leftgroup = new OperandGroupElement();
			left.getElementList().add(leftgroup);
			final List<ICalculatedOperand> leftOperands = leftgroup.getOperands();
			leftOperands.add(leftmco);
			if (leftmco.isAgregated()) {
				agregated = true;
			}
			queryName = getQueryName(queryName, leftmco.getQueryName());
			operandGroups.add(left);

			final OperandGroup right = new OperandGroup();
			right.setMinRepetition(1);
			right.setMaxRepetition(1);
			operandGroups.add(right);

			int functionOid = getFunctionOid(comparisonExpression);
			final Operand rightOperand = comparisonExpression.getRightOperand();
			if (rightOperand instanceof PromptOperand) {
				final PromptOperand prompt = (PromptOperand) rightOperand;

				final Object[] vs = prompt.getValues();
				// A prompt without values still compares against one constant holding null, so the
				// right group keeps its single required element.
				if (vs == null || vs.length == 0) {
					final MultiCalcOperand rightmco = addConstantOperand(prompt.getDataType(), null);
					final OperandGroupElement rightgroup = new OperandGroupElement();
					right.getElementList().add(rightgroup);
					final List<ICalculatedOperand> rightOperands = rightgroup.getOperands();
					rightOperands.add(rightmco);
				} else if (vs.length == 1) {
					final MultiCalcOperand rightmco = addConstantOperand(prompt.getDataType(), vs[0]);
					final OperandGroupElement rightgroup = new OperandGroupElement();
					right.getElementList().add(rightgroup);
					final List<ICalculatedOperand> rightOperands = rightgroup.getOperands();
					rightOperands.add(rightmco);
				} else {
					// With several values the right group becomes unbounded.
					right.setMaxRepetition(-1);
					// Several prompt values: equal becomes IN, different becomes NOT IN
					switch (comparisonExpression.getOperator()) {
					case 3: {
						functionOid = FUNCTION_OID_IN;
						break;
					}
					case 6: {
						functionOid = FUNCTION_OID_NOT_IN;
						break;
					}
					}
					// The first value joins the left operand in the left element and each further
					// value gets its own right element; values a, b, c give left [field, a] and
					// right [b], [c]. Prompt constants have a null query name and are not
					// aggregated, so they change neither the node's query name nor its aggregation
					// flag.
					boolean first = true;
					for (Object v : vs) {
						final MultiCalcOperand rightmco = addConstantOperand(prompt.getDataType(), v);
						if (first) {
							leftOperands.add(rightmco);
							first = false;
						} else {
							final OperandGroupElement ng = new OperandGroupElement();
							right.getElementList().add(ng);
							final List<ICalculatedOperand> co = ng.getOperands();
							co.add(rightmco);
						}
					}
				}
			} else {
				// A non-prompt right operand is typed by the left result type and contributes its
				// aggregation flag and query name like the left one.
				final MultiCalcOperand rightmco = addOperand(leftmco.getResultDataType(), rightOperand, FieldAgregation.AGREGATION_NONE);
				final OperandGroupElement rightgroup = new OperandGroupElement();
				right.getElementList().add(rightgroup);
				final List<ICalculatedOperand> rightOperands = rightgroup.getOperands();
				rightOperands.add(rightmco);
				if (rightmco.isAgregated()) {
					agregated = true;
				}
				queryName = getQueryName(queryName, rightmco.getQueryName());
			}

			final CalcFunctionOperand operand = new CalcFunctionOperand();
			operand.setAgregated(agregated);
			operand.setOperandGroups(operandGroups);
			operand.setSQLFunctionOID(functionOid);

			final MultiCalcOperand mco = new MultiCalcOperand();
			mco.setAgregated(agregated);
			mco.setExpectedDataType(DataType.BOOLEAN);
			mco.setResultDataType(DataType.BOOLEAN);
			mco.setOperand(operand);
			mco.setQueryName(queryName);
			mco.setName(GuidFactory.getInstance().generateGUID(mco));
			return mco;
		} else {
			throw mediator.getDashboardException("unknownExpression", null);
		}
	}

	/**
	 * Wraps a prompt value as a constant node with a null query name, registered in fieldMap under
	 * a fresh GUID; the value is stored as given, whereas addOperand resolves constant values
	 * through mediator.getValue.
	 */
	private MultiCalcOperand addConstantOperand(DataType dataType, Object value) {
		final ConstantOperand constant = new ConstantOperand();
		constant.setDataType(dataType);
		constant.setValue(value);
		final MultiCalcOperand mco = new MultiCalcOperand();
		mco.setExpectedDataType(constant.getDataType());
		mco.setResultDataType(constant.getDataType());
		mco.setQueryName(null);
		mco.setOperand(constant);
		mco.setName(GuidFactory.getInstance().generateGUID(mco));
		fieldMap.put(mco.getName(), mco);
		return mco;
	}

	/**
	 * Combines two query names. (null, "A") gives "A"; ("A", null) gives "A"; ("A", "A") gives
	 * "A"; ("A", "B") gives "". Once "" is reached the result stays "", because any non-null
	 * second name then differs or is "" itself.
	 */
	private String getQueryName(String queryName1, String queryName2) {
		if (queryName1 == null) {
			if ("".equals(queryName2)) return "";
			return queryName2;
		}
		if (queryName2 != null && ! queryName1.equals(queryName2)) return "";
		return queryName1;
	}

	/**
	 * Resolves an available field by name: a calculated field is converted from its operand and
	 * registered under its own name, a plain field is mapped to its table field, and any other
	 * kind throws unknownFieldType.
	 */
	private MultiCalcOperand addField(String avlFieldName, FieldAgregation agregation) throws DashboardException {
		final AbstractBeanReportAvlField avlField = commandParameter.getAvlField(avlFieldName);
		if (avlField instanceof BeanReportAvlCalcField) {
			final BeanReportAvlCalcField fld = (BeanReportAvlCalcField) avlField;
			return addField(fld.getName(), agregation, fld.getOperand());
		} else if (avlField instanceof BeanReportAvlField) {
			final BeanReportAvlField fld = (BeanReportAvlField) avlField;
			return addField(fld, agregation);
		} else {
			throw mediator.getDashboardException("unknownFieldType", null);
		}
	}

	/**
	 * Converts a query operand into a node registered in fieldMap; datatype is used only as the
	 * type of a rebuilt function node.
	 */
	private MultiCalcOperand addOperand(DataType datatype, Operand operand, FieldAgregation agregation) throws DashboardException {
		if (operand instanceof ConstantOperand) {
			final ConstantOperand constant = (ConstantOperand)operand;
			final MultiCalcOperand mco = new MultiCalcOperand();
			mco.setExpectedDataType(constant.getDataType());
			mco.setResultDataType(constant.getDataType());
			mco.setQueryName(null);
			// The constant's value is resolved through the mediator before it is stored in the
			// copy; the null query name means a constant never ties a node to a query.
			final ConstantOperand co = new ConstantOperand(constant.getDataType(), mediator.getValue(constant.getValue()));
			mco.setOperand(co);
			mco.setName(GuidFactory.getInstance().generateGUID(mco));
			fieldMap.put(mco.getName(), mco);
			return mco;
		} else if (operand instanceof FieldOperand) {
			final FieldOperand field = (FieldOperand)operand;
			return addField(field.getField(), agregation);
		} else if (operand instanceof CalcFunctionOperand) {
			final CalcFunctionOperand function = (CalcFunctionOperand) operand;
			final CalcFunctionOperand newFunction = new CalcFunctionOperand();
			newFunction.setAgregated(function.isAgregated());
			newFunction.getDescriptionMap().putAll(function.getDescriptionMap());
			newFunction.setSQLFunctionOID(function.getSQLFunctionOID());
			MultiCalcOperand newOp;
			String queryName = null;
			final List<IOperandGroup> newGrpList = newFunction.getOperandGroups();
			for (IOperandGroup refGrp: function.getOperandGroups()) {
				final OperandGroup newGrp = new OperandGroup();
				newGrp.setMaxRepetition(refGrp.getMaxRepetition());
				newGrp.setMinRepetition(refGrp.getMinRepetition());
				final List<IOperandGroupElement> newGrpEltList = newGrp.getElementList();
				for (IOperandGroupElement refElt: refGrp.getElementList()) {
					final IOperandGroupElement newElt = new OperandGroupElement();
					final List<ICalculatedOperand> newOpList = newElt.getOperands();
					for (ICalculatedOperand refOp: refElt.getOperands()) {
						newOp = addField(GuidFactory.getInstance().generateGUID(refOp), FieldAgregation.AGREGATION_NONE, refOp);
						queryName = getQueryName(queryName, newOp.getQueryName());
						newOpList.add(newOp);
					}
					newGrpEltList.add(newElt);
				}
				newGrpList.add(newGrp);
			}
			// A single-query function whose engine cannot take a filter is marked "", so it is
			// evaluated in H2 from its operands' columns instead of by that engine.
			if (queryName != null && ! "".equals(queryName)) {
				EngineWrapper engine = mediator.getEngine(queryName);
				if (! engine.supportsFilter()) {
					queryName = "";
				}
			}
			final MultiCalcOperand mco = new MultiCalcOperand();
			mco.setExpectedDataType(datatype);
			mco.setResultDataType(datatype);
			mco.setQueryName(queryName);
			mco.setOperand(newFunction);
			mco.setName(GuidFactory.getInstance().generateGUID(mco));
			fieldMap.put(mco.getName(), mco);
			return mco;
		} else {
			throw mediator.getDashboardException("unknownOperand", null);
		}
	}

	/**
	 * Converts the operand with its own result type and also registers the node under the given
	 * name, so init can find calculated output fields by that name.
	 */
	private MultiCalcOperand addField(String name, FieldAgregation agregation, ICalculatedOperand calculatedOperand) throws DashboardException {
		final MultiCalcOperand mco = addOperand(calculatedOperand.getResultDataType(), calculatedOperand.getOperand(), agregation);
		fieldMap.put(name, mco);
		return mco;
	}

	private MultiCalcOperand addField(BeanReportAvlField fld, FieldAgregation agregation) throws DashboardException {
		// Plain-field nodes are cached by field name; a hit returns the earlier node whatever
		// aggregation is now requested.
		final MultiCalcOperand resu = fieldMap.get(fld.getName());
		if (resu != null) return resu;
		final String name = fld.getField().getName();
		// The table field is looked up for this aggregation; a null result throws unknownField
		// carrying the name.
		final BeanQueryDataStructureTableField dsField = commandParameter.getTableField(name, agregation);
		if (dsField == null) {
			throw mediator.getDashboardException("unknownField", new String[] {name});
		}
		final BeanQueryDataStructureTable dsTable = dsField.getBeanQueryDataStructureTable();
		queryList.add(dsTable.getName());

		final FieldOperand operand = new FieldOperand();
		operand.setField(fld.getName());
		operand.setId(fld.getId());
		operand.setDescriptionKey(fld.getDescriptionKey());

		final MultiCalcOperand mco = new MultiCalcOperand();
		mco.setAgregated(fld.isAgregated());
		mco.setExpectedDataType(fld.getDataType());
		mco.setResultDataType(fld.getDataType());
		mco.setName(fld.getName());
		// The table name becomes the node's query name, which is what ties a plain field to one
		// engine.
		mco.setQueryName(dsTable.getName());
		mco.setOperand(operand);
		fieldMap.put(fld.getName(), mco);
		return mco;
	}

	/**
	 * Must run once, after every addField and setFilter call. It builds the filter first, so
	 * engine filters and H2 conditions are registered before any output column, then builds one
	 * Column per output field.
	 */
	void init() throws DashboardException {

		Expression filter = null;
		final LogicalExpression contextualisation = commandParameter.getQueryFilter();
		if (contextualisation != null) {
			if (initialExpression != null) {
				// The setFilter expression is appended to the contextual filter's own expression
				// list, so both apply under that logical expression's operator.
				contextualisation.getExpressionList().add(initialExpression);
				filter = contextualisation;
			} else {
				filter = contextualisation;
			}
		} else {
			if (initialExpression != null) {
				filter = initialExpression;
			}
		}
		final Expression exp = commandExpression.getExpression(filter);
		MultiCalcOperand me = null;
		if (exp != null) {
			me = getFilterOperand(exp);
		}
		// Engines receive their filters and columns before H2 receives the conditions left for it.
		if (me != null) {
			addFilterEngine(me, true);
			addFilterH2(me, true);
		}

		List <Column> columns = new ArrayList<Column>();
		// Add fields
		for (Field field: fieldList) {
			// Fields with no node in fieldMap are skipped and get no Column.
			final MultiCalcOperand mco = fieldMap.get(field.getName());
			if (mco != null) {
				String fn = field.getName();
				switch (field.getAgregation()) {
				// Each engine returns a partial sum and count; H2 adds both and ColumnAverage gets
				// their H2 positions. Partials of sum 10 over 2 rows and sum 20 over 3 rows give
				// 30 and 5, so the average is 6.
				case AGREGATION_AVERAGE: {
					addFieldEngine(fn, FieldAgregation.AGREGATION_SUM, mco);
					addFieldEngine(fn, FieldAgregation.AGREGATION_COUNT, mco);
					int pa1 = addFieldH2(mediator.getName(fn, FieldAgregation.AGREGATION_SUM), FieldAgregation.AGREGATION_SUM, mco);
					// The count partials are summed in H2, not counted again.
					int pa2 = addFieldH2(mediator.getName(fn, FieldAgregation.AGREGATION_COUNT), FieldAgregation.AGREGATION_SUM, mco);
					ColumnAverage ca = new ColumnAverage();
					ca.setSumCol(pa1);
					ca.setCountCol(pa2);
					columns.add(ca);
					break;
				}
				// Engines return their minimum and maximum; H2 keeps the smallest minimum and the
				// largest maximum, and ColumnMedian gets both positions.
				case AGREGATION_MEDIAN: {
					addFieldEngine(fn, FieldAgregation.AGREGATION_MIN, mco);
					addFieldEngine(fn, FieldAgregation.AGREGATION_MAX, mco);
					int pm1 = addFieldH2(mediator.getName(fn, FieldAgregation.AGREGATION_MIN), FieldAgregation.AGREGATION_MIN, mco);
					int pm2 = addFieldH2(mediator.getName(fn, FieldAgregation.AGREGATION_MAX), FieldAgregation.AGREGATION_MAX, mco);
					ColumnMedian cm = new ColumnMedian();
					cm.setMinCol(pm1);
					cm.setMaxCol(pm2);
					columns.add(cm);
					break;
				}
				// Count, sum and sum of squares are each summed across engines in H2; ColumnStdDev
				// receives the three H2 positions.
				case AGREGATION_STANDARD_DEVIATION: {
					addFieldEngine(fn, FieldAgregation.AGREGATION_COUNT, mco);
					addFieldEngine(fn, FieldAgregation.AGREGATION_SUM, mco);
					addFieldEngine(fn, FieldAgregation.AGREGATION_SUM_SQUARRED, mco);
					int psd1 = addFieldH2(mediator.getName(fn, FieldAgregation.AGREGATION_COUNT), FieldAgregation.AGREGATION_SUM, mco);
					int psd2 = addFieldH2(mediator.getName(fn, FieldAgregation.AGREGATION_SUM), FieldAgregation.AGREGATION_SUM, mco);
					int psd3 = addFieldH2(mediator.getName(fn, FieldAgregation.AGREGATION_SUM_SQUARRED), FieldAgregation.AGREGATION_SUM, mco);
					ColumnStdDev csd = new ColumnStdDev();
					csd.setCountCol(psd1);
					csd.setSumCol(psd2);
					csd.setSumSquareCol(psd3);
					columns.add(csd);
					break;
				}
				// Same three partial totals as the standard deviation, handed to ColumnVariance by
				// position.
				case AGREGATION_VARIANCE: {
					addFieldEngine(fn, FieldAgregation.AGREGATION_COUNT, mco);
					addFieldEngine(fn, FieldAgregation.AGREGATION_SUM, mco);
					addFieldEngine(fn, FieldAgregation.AGREGATION_SUM_SQUARRED, mco);
					int pv1 = addFieldH2(mediator.getName(fn, FieldAgregation.AGREGATION_COUNT), FieldAgregation.AGREGATION_SUM, mco);
					int pv2 = addFieldH2(mediator.getName(fn, FieldAgregation.AGREGATION_SUM), FieldAgregation.AGREGATION_SUM, mco);
					int pv3 = addFieldH2(mediator.getName(fn, FieldAgregation.AGREGATION_SUM_SQUARRED), FieldAgregation.AGREGATION_SUM, mco);
					ColumnVariance cv = new ColumnVariance();
					cv.setCountCol(pv1);
					cv.setSumCol(pv2);
					cv.setSumSquareCol(pv3);
					columns.add(cv);
					break;
				}
				// Partial counts are added: counts 4 and 6 from two engines give 10.
				case AGREGATION_COUNT: {
					addFieldEngine(fn, field.getAgregation(), mco);
					int c = addFieldH2(mediator.getName(fn, field.getAgregation()), FieldAgregation.AGREGATION_SUM, mco);
					ColumnSimple cs = new ColumnSimple();
					cs.setCol(c);
					columns.add(cs);
					break;
				}
				// Other aggregations are applied again to the partial results in H2, such as a
				// maximum of maximums.
				default: {
					addFieldEngine(fn, field.getAgregation(), mco);
					int c = addFieldH2(mediator.getName(fn, field.getAgregation()), field.getAgregation(), mco);
					ColumnSimple cs = new ColumnSimple();
					cs.setCol(c);
					columns.add(cs);
					break;
				}
				}
			}
		}

		this.columnList = columns;
	}

	/**
	 * Requests a node's value from the engine or engines holding its data, under the given name
	 * and aggregation.
	 */
	private void addFieldEngine(String name, FieldAgregation agregation, MultiCalcOperand mco) throws DashboardException {
		final Operand operand = mco.getOperand();
		if (operand instanceof FieldOperand) {
			final FieldOperand mcf = (FieldOperand)operand;
			// A plain field is requested from the engine of the table that holds it for this
			// aggregation.
			final BeanQueryDataStructureTableField dsField = commandParameter.getTableField(mcf.getField(), agregation);
			final BeanQueryDataStructureTable dsTable = dsField.getBeanQueryDataStructureTable();
			EngineWrapper engine = mediator.getEngine(dsTable);
			engine.addField(name, agregation, dsField);
		} else if (operand instanceof CalcFunctionOperand) {
			final CalcFunctionOperand mcf = (CalcFunctionOperand)operand;
			// A mixed-query function cannot run in one engine, so each operand is requested under
			// its own name with no aggregation and the function itself is left to H2.
			if ("".equals(mco.getQueryName())) {
				for (IOperandGroup group: mcf.getOperandGroups()) {
					for (IOperandGroupElement elt: group.getElementList()) {
						for (ICalculatedOperand op: elt.getOperands()) {
							MultiCalcOperand m = (MultiCalcOperand)op;
							addFieldEngine(m.getName(), FieldAgregation.AGREGATION_NONE, m);
						}
					}
				}
			} else if (mco.getQueryName() != null) {
				EngineWrapper engine = mediator.getEngine(mco.getQueryName());
				BeanQueryDataStructureTableField dsField = commandParameter.addField(mco.getQueryName(), name, mco.getName(), mco.getResultDataType());
				BeanReportAvlCalcField avlCalcField = new BeanReportAvlCalcField();
				avlCalcField.setName(mco.getName());
				avlCalcField.setVisible(true);
				avlCalcField.setOperand(getCalcField(mco, agregation, false));
				ExecutionContext context = engine.getEngine().getContext();
				context.getFieldMap().put(avlCalcField.getName(), avlCalcField);
				engine.addField(name, agregation, dsField);
			}
		} else if (! (operand instanceof ConstantOperand)) {
			throw mediator.getDashboardException("unknownExpression", null);
		}
	}

	/**
	 * Appends one H2 field and registers where its value comes from. The returned index is the
	 * list size before the append, so a first averaged field yields 0 for its sum and 1 for its
	 * count.
	 */
	private int addFieldH2(String name, FieldAgregation agregation, MultiCalcOperand mco) throws DashboardException {
		int pos = fieldListH2.size();
		final Field field = new Field();
		field.setName(name);
		field.setAgregation(agregation);
		fieldListH2.add(field);
		final Operand operand = mco.getOperand();
		// A plain field is mirrored as an H2 column carrying the table field's SQL field, type and
		// metadata, plus an available field pointing at it.
		if (operand instanceof FieldOperand) {
			final FieldOperand mcf = (FieldOperand)operand;
			final BeanQueryDataStructureTableField dsField = commandParameter.getTableField(mcf.getField(), agregation);
			final BeanQueryDataStructureTable dsTable = dsField.getBeanQueryDataStructureTable();
			mediator.addFieldH2(dsTable,
					dsField.getSqlField(), dsField.getName(),
					agregation,
					dsField.getDescriptionKey(),
					dsField.getDataType(), dsField.getDateTruncation(), dsField.getFieldGroupName(),
					dsField.isActive(), dsField.getSize(), dsField.getDigits(), dsField.isNullable());
			BeanQuerySQLField sqlField = new BeanQuerySQLField();
			sqlField.setDataType(dsField.getDataType());
			sqlField.setName(dsField.getName());
			sqlField.setSqlField(dsField.getSqlField());
			BeanReportAvlField avlField = new BeanReportAvlField();
			avlField.setField(sqlField);
			avlField.setVisible(true);
			mediator.addAvlFieldH2(name, agregation, avlField);
		} else if (operand instanceof CalcFunctionOperand) {
			// A function spanning queries, or reading none, is computed in H2 as a calculated
			// field built from its operands' columns (stop true), registered with no aggregation.
			if ("".equals(mco.getQueryName()) || mco.getQueryName() == null) {
				BeanReportAvlCalcField avlCalcField = new BeanReportAvlCalcField();
				avlCalcField.setName(mco.getName());
				avlCalcField.setVisible(true);
				avlCalcField.setOperand(getCalcField(mco, agregation, true));
				mediator.addAvlFieldH2(name, FieldAgregation.AGREGATION_NONE, avlCalcField);
			} else {
				// A single-query function was computed by its engine, so H2 only declares a column
				// whose SQL field is the node's name: nullable, no size or digits (-1), read with
				// the requested aggregation.
				BeanQueryDataStructureTable dsTable = commandParameter.getTable(mco.getQueryName());
				mediator.addFieldH2(dsTable,
						mco.getName(), name,
						agregation,
						null,
						mco.getResultDataType(), DateTruncation.NONE, "Attribut",
						true, -1, -1, true);
				BeanQuerySQLField sqlField = new BeanQuerySQLField();
				sqlField.setDataType(mco.getResultDataType());
				sqlField.setName(name);
				sqlField.setSqlField(mco.getName());
				BeanReportAvlField avlField = new BeanReportAvlField();
				avlField.setField(sqlField);
				avlField.setVisible(true);
				mediator.addAvlFieldH2(name, agregation, avlField);
			}
		} else if (operand instanceof ConstantOperand) {
			// A constant becomes an H2 calculated field holding the constant.
			BeanReportAvlCalcField avlCalcField = new BeanReportAvlCalcField();
			avlCalcField.setName(mco.getName());
			avlCalcField.setVisible(true);
			avlCalcField.setOperand(getCalcField(mco, agregation, true));
			mediator.addAvlFieldH2(name, agregation, avlCalcField);
		} else {
			throw new DashboardRuntimeException(ErrorCode.NOT_IMPLEMENTED);
		}
		return pos;
	}

	/**
	 * Rebuilds a node as a CalculatedOperand. With stop true (H2 side), recursion ends at any node
	 * whose query name is not "": it becomes a reference to the column named after the node, or
	 * stays as is if constant. With stop false (engine side), field operands are rewritten to SQL
	 * field names and functions are copied recursively.
	 */
	private ICalculatedOperand getCalcField(MultiCalcOperand mco, FieldAgregation agregation, boolean stop) throws DashboardException {
		CalculatedOperand calculatedOperand;
		final Operand operand = mco.getOperand();
		if (stop && ! "".equals(mco.getQueryName())) {
			calculatedOperand = new CalculatedOperand();
			calculatedOperand.setAgregated(mco.isAgregated());
			calculatedOperand.setExpectedDataType(mco.getExpectedDataType());
			calculatedOperand.setResultDataType(mco.getResultDataType());
			if (mco.getOperand() instanceof ConstantOperand) {
				calculatedOperand.setOperand(mco.getOperand());
			} else {
				FieldOperand fieldOperand = new FieldOperand();
				fieldOperand.setField(mco.getName());
				calculatedOperand.setOperand(fieldOperand);
			}
			return calculatedOperand;
		} else if (operand instanceof FieldOperand) {
			FieldOperand fieldOperand = (FieldOperand)operand;
			BeanQueryDataStructureTableField dsField = commandParameter.getTableField(fieldOperand.getField(), agregation);
			BeanQueryDataStructureTable dsTable = dsField.getBeanQueryDataStructureTable();
			// With stop true the field also gets an H2 column; with stop false the reference is
			// rewritten to the table field's SQL field, keeping the description key.
			if (stop) {
				mediator.addFieldH2(dsTable,
						dsField.getSqlField(), dsField.getName(),
						agregation,
						dsField.getDescriptionKey(),
						dsField.getDataType(), dsField.getDateTruncation(), dsField.getFieldGroupName(),
						dsField.isActive(), dsField.getSize(), dsField.getDigits(), dsField.isNullable());
			} else {
				FieldOperand newOperand = new FieldOperand();
				newOperand.setDescriptionKey(fieldOperand.getDescriptionKey());
				newOperand.setField(dsField.getSqlField());
				fieldOperand = newOperand;
			}
			calculatedOperand = new CalculatedOperand();
			calculatedOperand.setAgregated(mco.isAgregated());
			calculatedOperand.setExpectedDataType(mco.getExpectedDataType());
			calculatedOperand.setOperand(fieldOperand);
			calculatedOperand.setResultDataType(mco.getResultDataType());
			return calculatedOperand;
		} else if (operand instanceof CalcFunctionOperand) {
			CalcFunctionOperand mcf = (CalcFunctionOperand)operand;
			CalcFunctionOperand cfo = new CalcFunctionOperand();
			cfo.setSQLFunctionOID(mcf.getSQLFunctionOID());
			List<IOperandGroup> ogList = cfo.getOperandGroups();
			for (IOperandGroup group: mcf.getOperandGroups()) {
				OperandGroup og = new OperandGroup();
				og.setMaxRepetition(group.getMaxRepetition());
				og.setMinRepetition(group.getMinRepetition());
				ogList.add(og);
				List<IOperandGroupElement> ogeList = og.getElementList();
				for (IOperandGroupElement elt: group.getElementList()) {
					OperandGroupElement oge = new OperandGroupElement();
					ogeList.add(oge);
					List<ICalculatedOperand> opList = oge.getOperands();
					for (ICalculatedOperand op: elt.getOperands()) {
						// Operands are converted with no aggregation and the same stop flag.
						opList.add(getCalcField((MultiCalcOperand)op, FieldAgregation.AGREGATION_NONE, stop));
					}
				}
			}
			calculatedOperand = new CalculatedOperand();
			calculatedOperand.setAgregated(mco.isAgregated());
			calculatedOperand.setExpectedDataType(mco.getExpectedDataType());
			calculatedOperand.setResultDataType(mco.getResultDataType());
			calculatedOperand.setOperand(cfo);
			return calculatedOperand;
		} else if (operand instanceof ConstantOperand) {
			calculatedOperand = new CalculatedOperand();
			calculatedOperand.setAgregated(mco.isAgregated());
			calculatedOperand.setExpectedDataType(mco.getExpectedDataType());
			calculatedOperand.setResultDataType(mco.getResultDataType());
			calculatedOperand.setOperand(operand);
			return calculatedOperand;
		} else {
			throw new DashboardRuntimeException(ErrorCode.NOT_IMPLEMENTED);
		}
	}

	BeanQueryDataStructureTable getTable(String dsTableName) throws DashboardException {
		return commandParameter.getTable(dsTableName);
	}

	/**
	 * Holds every H2 condition only after init; before it the AND has no children.
	 */
	Expression getExpressionH2() {
		return this.expressionH2;
	}

	// Logical operators: 1 = AND, 2 = OR
	private int getFunctionOid(LogicalExpression expression) throws DashboardException {
		// Other operator codes throw a runtime NOT_IMPLEMENTED error, not the mediator's
		// unknownExpression.
		switch (expression.getOperator()) {
		case 1: return FUNCTION_OID_AND;
		case 2: return FUNCTION_OID_OR;
		default: throw new DashboardRuntimeException(ErrorCode.NOT_IMPLEMENTED);
		}
	}

	// Comparison operators: 1 = <, 2 = <=, 3 = =, 4 = >=, 5 = >, 6 = <>
	private int getFunctionOid(ComparisonExpression expression) throws DashboardException {
		// The equal and different OIDs returned here may be replaced by IN and NOT IN when a
		// prompt supplies several values.
		switch (expression.getOperator()) {
		case 3: return FUNCTION_OID_EQUAL;
		case 6: return FUNCTION_OID_DIFFERENT;
		case 5: return FUNCTION_OID_GREATER;
		case 4: return FUNCTION_OID_GREATER_OR_EQUAL;
		case 1: return FUNCTION_OID_SMALLER;
		case 2: return FUNCTION_OID_SMALLER_OR_EQUAL;
		default: throw mediator.getDashboardException("unknownExpression", null);
		}
	}

	/**
	 * Walks the filter tree to push conditions to engines. where becomes false below a mixed-query
	 * OR, because filtering one query by one branch of an OR would drop rows the other branch
	 * keeps. For (A.x > 1) OR (B.y = 2) both comparisons are only fetched as columns; with AND
	 * each engine filters its own side. A single-query OR is pushed whole.
	 */
	private void addFilterEngine(MultiCalcOperand mco, boolean where) throws DashboardException {
		final Operand operand = mco.getOperand();
		if (operand instanceof FieldOperand) {
			// A bare field is fetched as a column only off a filter path; on one, nothing is
			// requested for it here.
			if (! where) {
				addFieldEngine(mco.getName(), FieldAgregation.AGREGATION_NONE, mco);
			}
		} else if (operand instanceof CalcFunctionOperand) {
			final CalcFunctionOperand mcf = (CalcFunctionOperand)operand;
			if ("".equals(mco.getQueryName())) {
				where = where && mcf.getSQLFunctionOID() != FUNCTION_OID_OR;
				for (IOperandGroup group: mcf.getOperandGroups()) {
					for (IOperandGroupElement elt: group.getElementList()) {
						for (ICalculatedOperand op: elt.getOperands()) {
							MultiCalcOperand m = (MultiCalcOperand)op;
							addFilterEngine(m, where);
						}
					}
				}
			} else if (mco.getQueryName() != null) {
				EngineWrapper engine = mediator.getEngine(mco.getQueryName());
				BeanReportAvlCalcField avlCalcField = new BeanReportAvlCalcField();
				avlCalcField.setName(mco.getName());
				avlCalcField.setVisible(true);
				avlCalcField.setOperand(getCalcField(mco, FieldAgregation.AGREGATION_NONE, false));
				ExecutionContext context = engine.getEngine().getContext();
				context.getFieldMap().put(avlCalcField.getName(), avlCalcField);
				// Only boolean nodes on an all-AND path from the root become engine
				// filters. The node is still requested as a column on the next line, so H2 can
				// read its value.
				if (where && mco.getResultDataType() == DataType.BOOLEAN) {
					engine.addFilter(avlCalcField.getOperand());
				}
				addFieldEngine(mco.getName(), FieldAgregation.AGREGATION_NONE, mco);
			}
		} else if (! (operand instanceof ConstantOperand)) {
			throw mediator.getDashboardException("unknownExpression", null);
		} 
	}

	/**
	 * Adds the root condition to the H2 AND only when it spans several queries or reads none; a
	 * single-query root was already filtered by its engine. The whole tree is added, including
	 * parts also pushed to engines, and a constant root throws here.
	 */
	private void addFilterH2(MultiCalcOperand mco, boolean where) throws DashboardException {
		final Operand operand = mco.getOperand();
		if (operand instanceof FieldOperand) {
			// A plain field adds no H2 filter
		} else if (operand instanceof CalcFunctionOperand) {
			if ("".equals(mco.getQueryName()) || mco.getQueryName() == null) {
				ICalculatedOperand co = getCalcField(mco, FieldAgregation.AGREGATION_NONE, true);
				expressionH2.getExpressionList().add(new BooleanExpression(co.getOperand()));
			}
		} else {
			throw mediator.getDashboardException("unknownExpression", null);
		}
	}

	/**
	 * Returns the internal list itself, ordered like the positions held by the Column objects;
	 * filled by init.
	 */
	public Collection<Field> getFieldListH2() {
		return this.fieldListH2;
	}

	/**
	 * Null until init has run.
	 */
	public List<Column> getColumnList() {
		return this.columnList;
	}

}
