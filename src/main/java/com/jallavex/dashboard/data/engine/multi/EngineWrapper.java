/*
 * Holds one source engine of EngineMulti with the fields it must return, its pending filter and
 * its table in the H2 query. addField records each distinct column and aggregation once, and at
 * that moment registers the matching H2 column and available field through the mediator.
 * EngineMulti.getOperation later reads the field set and expression to configure the engine.
 */
package com.jallavex.dashboard.data.engine.multi;

import com.jallavex.dashboard.data.engine.Engine;
import com.jallavex.dashboard.data.engine.Field;
import com.jallavex.dashboard.data.engine.ds.EngineDS;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTable;
import com.jallavex.dashboard.value.data.BeanQueryDataStructureTableField;
import com.jallavex.dashboard.value.data.BeanQuerySQLFieldDataStructure;
import com.jallavex.dashboard.value.data.BeanReportAvlField;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.query.BooleanExpression;
import com.jallavex.dashboard.value.query.ICalculatedOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.DateTruncation;
import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.HashMap;
import java.util.Map;

class EngineWrapper {

	private final EngineMulti mediator;
	private Engine engine;
	/**
	 * Keys are Fields made of SQL column name plus aggregation, and values are the column layout
	 * for the H2 table. The keys become the engine's field list.
	 */
	private final Map<Field, FieldMetaData> fieldSet;

	private LogicalExpression expression;

	private BeanQueryDataStructureTable dsTable;

	EngineWrapper(EngineMulti mediator) {
		this.mediator = mediator;
		this.fieldSet = new HashMap<Field, FieldMetaData>();
	}

	Engine getEngine() {
		return engine;
	}

	void setEngine(Engine engine) {
		this.engine = engine;
	}

	Map<Field, FieldMetaData> getFieldSet() {
		return fieldSet;
	}

	/**
	 * setDsTable must have been called first, because the H2 column is added to dsTable.
	 * EngineMulti.getEngine sets it before adding join fields.
	 */
	void addField(String name, FieldAgregation agregation,
			BeanQueryDataStructureTableField dsTableField) {

		String sql = dsTableField.getSqlField();
		DataType dataType = dsTableField.getDataType();

		Field field = new Field();
		field.setName(sql);
		field.setAgregation(agregation);

		// A repeat call with the same column and aggregation, as judged by containsKey on the
		// Field key, registers nothing more.
		if (!fieldSet.containsKey(field)) {
			String newSql = mediator.getName(sql, agregation);
			String newName = mediator.getName(name, agregation);
			mediator.addFieldH2(dsTable, newSql, newName, agregation, name,
					dataType, DateTruncation.NONE, "Attribut",
					dsTableField.isActive(), dsTableField.getSize(),
					dsTableField.getDigits(), dsTableField.isNullable());
			BeanQuerySQLFieldDataStructure sqlField = new BeanQuerySQLFieldDataStructure();
			sqlField.setBeanQueryDataStructureTableField(dsTableField);
			sqlField.setDataType(dataType);
			sqlField.setName(newName);
			sqlField.setSqlField(newSql);
			BeanReportAvlField avlField = new BeanReportAvlField();
			avlField.setField(sqlField);
			mediator.addAvlFieldH2(name, agregation, avlField);
			FieldMetaData fmd;
			// Character types keep their size, numeric types keep size and digits, and other types
			// keep only the type. The suffixed SQL name fills both name slots.
			if (DataType.isChar(dataType)) {
				fmd = new FieldMetaData(0, newSql, newSql, dataType,
						dsTableField.getSize());
			} else if (DataType.isNumeric(dataType)) {
				fmd = new FieldMetaData(0, newSql, newSql, dataType,
						dsTableField.getSize(), dsTableField.getDigits());
			} else {
				fmd = new FieldMetaData(0, newSql, newSql, dataType);
			}
			fieldSet.put(field, fmd);
		}
	}

	LogicalExpression getExpression() {
		return expression;
	}

	BeanQueryDataStructureTable getDsTable() {
		return dsTable;
	}

	void setDsTable(BeanQueryDataStructureTable dsTable) {
		this.dsTable = dsTable;
	}

	/**
	 * True only when the engine is an EngineMulti or an EngineDS; false while engine is null.
	 */
	boolean supportsFilter() {
		return engine instanceof EngineMulti || engine instanceof EngineDS;
	}

	@Override
	public String toString() {
		if (engine == null)
			return super.toString();
		return new StringBuffer().append("EngineWrapper for ")
				.append(engine.toString()).toString();
	}

	/**
	 * Creates a group with operator 1 on first use, then appends each operand's condition to it,
	 * so all filters for this engine collect in one group.
	 */
	void addFilter(ICalculatedOperand mco) {
		if (expression == null) {
			expression = new LogicalExpression();
			expression.setOperator(1);
		}
		expression.getExpressionList()
				.add(new BooleanExpression(mco.getOperand()));
	}
}
