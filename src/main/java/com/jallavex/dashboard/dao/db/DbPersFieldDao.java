/*
 * Stores personalized fields in BA_PersField and adds filter criteria that select fields by what
 * refers to them. For users, workspaces and entities, the referring definition is loaded through
 * that object's DAO, and the object ids of the field values it holds become an ObjectID IN list.
 * For reports, the texts of the constant and prompt values in the top expression are gathered
 * recursively by addText and addValueText. Every field is then kept whose name appears as {p:NAME}
 * in those texts, compared case-insensitively. All criteria are ANDed, so setting several of them
 * intersects their results.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.PersFieldDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbPersFieldFilter;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.value.data.AbstractBeanReport;
import com.jallavex.dashboard.value.data.BeanEntityDefinition;
import com.jallavex.dashboard.value.data.BeanPersField;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.data.BeanWorkspaceDefinition;
import com.jallavex.dashboard.value.query.ConstantOperand;
import com.jallavex.dashboard.value.query.Expression;
import com.jallavex.dashboard.value.query.InteractiveOperand;
import com.jallavex.dashboard.value.query.LogicalExpression;
import com.jallavex.dashboard.value.query.Operand;
import com.jallavex.dashboard.value.query.OperandExpression;
import com.jallavex.dashboard.value.util.ConstantExpression;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * JDBC storage of the PersField objects, in table BA_PersField. The type of a field tells who gives
 * it a value: 1 the user, 2 the entity, 3 the user or the entity, 4 the user, the entity or the
 * workspace (the user's editor lists types 1, 3 and 4).
 */
public class DbPersFieldDao extends AbstractDbDao implements PersFieldDao {

	/** The type of the fields a workspace gives a value to. */
	static final int WORKSPACE_FIELD = 4;

	/**
	 * Creates the DAO.
	 */
	public DbPersFieldDao() {
		super("BA_PersField", BeanPersField.class, BeanPersField.class);
	}

	/**
	 * @return whether an entity gives a value to the fields of a type
	 */
	static boolean isEntityField(int type) {
		// Follows the type codes listed in the class comment: only type 1 (user only) returns
		// false among the listed codes.
		return type == 2 || type == 3 || type == 4;
	}

	/**
	 * Adds the filter's type list, and its usedByUser, usedByWorkspace and usedByEntity: the fields
	 * whose values the user's, workspace's or entity's definition holds; and its usedByReport: the
	 * fields named as {p:NAME} in the values of the report's top expression, which are evaluated
	 * against the session's fields when the report runs.
	 */
	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (filter instanceof DbPersFieldFilter) {
			DbPersFieldFilter f = (DbPersFieldFilter) filter;
			// A null or empty type list adds no condition. Otherwise there is one placeholder per
			// type, for example [1, 3] gives "Type IN (?, ?)" with params 1 and 3.
			if (f.getTypeList() != null && f.getTypeList().length > 0) {
				where.append(" AND Type IN (");
				for (int i = 0; i < f.getTypeList().length; i++) {
					where.append(i > 0 ? ", ?" : "?");
					params.add(f.getTypeList()[i]);
				}
				where.append(")");
			}
			// The user's definition is read in full just to list its field values. A user holding
			// no values yields "AND 1 = 0", so no rows match.
			if (f.getUsedByUser() != null) {
				addValues(where, params,
						((BeanUserDefinition) new DbUserDao().getDefinition(f.getUsedByUser().intValue())).getBeanPersFieldValueList());
			}
			if (f.getUsedByWorkspace() != null) {
				addValues(where, params, ((BeanWorkspaceDefinition) new DbWorkspaceDao().getDefinition(
						f.getUsedByWorkspace().intValue())).getPersFieldValueList());
			}
			if (f.getUsedByEntity() != null) {
				addValues(where, params, ((BeanEntityDefinition) new DbEntityDao().getDefinition(
						f.getUsedByEntity().intValue())).getBeanPersFieldValueList());
			}
			if (f.getUsedByReport() != null) {
				StringBuilder text = new StringBuilder();
				addText(text, ((AbstractBeanReport) new DbReportDao().getDefinition(
						f.getUsedByReport().intValue())).getTopExpression());
				// Both the gathered text and each field name are lowercased, so a value "Zone =
				// {P:Region}" becomes "zone = {p:region} " and matches a field named "REGION".
				String lower = text.toString().toLowerCase();
				Set<Integer> oids = new TreeSet<Integer>();
				// Every field from listAll is tested against the text, so the cost grows with the
				// number of fields times the text length.
				for (Element e : listAll(null, 1)) {
					if (lower.contains("{p:" + e.getName().toLowerCase() + "}")) {
						oids.add(Integer.valueOf(e.getObjectID()));
					}
				}
				// When no field name is found in the report's values, this adds "AND 1 = 0", which
				// selects nothing.
				DbReferences.addOids(where, params, oids);
			}
		}
	}

	/**
	 * Selects the fields of the given values.
	 */
	private static void addValues(StringBuilder where, List<Object> params, List<BeanPersFieldValue> values) {
		// The TreeSet drops duplicate ids and sorts them, so each field id is bound only once.
		Set<Integer> oids = new TreeSet<Integer>();
		for (BeanPersFieldValue value : values) {
			oids.add(Integer.valueOf(value.getObjectID()));
		}
		DbReferences.addOids(where, params, oids);
	}

	/**
	 * Appends the texts of the constant and prompt values of an expression and its sub-expressions.
	 */
	private static void addText(StringBuilder text, Expression expression) {
		// Logical expressions are walked down to their leaves. Only constant and interactive
		// operands of operand expressions contribute text; any other expression or operand kind
		// adds nothing.
		if (expression instanceof LogicalExpression) {
			for (Expression e : ((LogicalExpression) expression).getExpressionList()) {
				addText(text, e);
			}
		} else if (expression instanceof OperandExpression) {
			for (Operand operand : ((OperandExpression) expression).getOperands()) {
				if (operand instanceof ConstantOperand) {
					addValueText(text, ((ConstantOperand) operand).getValue());
				} else if (operand instanceof InteractiveOperand) {
					addValueText(text, ((InteractiveOperand) operand).getValues());
				}
			}
		}
	}

	/**
	 * Arrays are flattened recursively, and values that are neither ConstantExpression nor String
	 * are skipped. The trailing space keeps adjacent values apart, so "{p:" at the end of one
	 * value and "X}" at the start of the next can never join into a placeholder.
	 */
	private static void addValueText(StringBuilder text, Object value) {
		if (value instanceof Object[]) {
			for (Object o : (Object[]) value) {
				addValueText(text, o);
			}
		} else if (value instanceof ConstantExpression) {
			text.append(((ConstantExpression) value).getValue()).append(' ');
		} else if (value instanceof String) {
			text.append(value).append(' ');
		}
	}
}
