/*
 * Runs each in-memory operator over rows selected by an H2 query and checks the rows it yields,
 * written as strings. A test builds an Operation tree with a select at its leaf.
 * AbstractOperator.getOperator turns the tree into an Operator, and run drives it through init,
 * next and getRow. Filters are ColumnCalculated trees: a function oid picks a catalog function,
 * and its parameters are simple columns, constants or further calculations.
 */
package com.jallavex.dashboard.db.operator;

import static org.junit.Assert.assertEquals;

import com.jallavex.dashboard.db.QuerySQL;
import com.jallavex.dashboard.db.operation.Column;
import com.jallavex.dashboard.db.operation.ColumnCalculated;
import com.jallavex.dashboard.db.operation.ColumnCalculatedParameter;
import com.jallavex.dashboard.db.operation.ColumnConstant;
import com.jallavex.dashboard.db.operation.ColumnSimple;
import com.jallavex.dashboard.db.operation.Operation;
import com.jallavex.dashboard.db.operation.OperationAgregate;
import com.jallavex.dashboard.db.operation.OperationFilter;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.operation.OperationSort;
import com.jallavex.dashboard.db.operation.SortColumn;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.data.FieldAgregation;
import com.jallavex.dashboard.value.data.SortOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/**
 * The in-memory operators over rows selected from H2: grouping and aggregations, sort order with
 * nulls, filters through catalog functions.
 */
public class OperatorTest {

	/** K, V rows: (a, 1), (b, null), (a, 3), (null, 4), (b, 6). */
	private static OperationSelect select() {
		return select("SELECT * FROM (VALUES ('a', 1), ('b', NULL), ('a', 3), (NULL, 4), ('b', 6)) T(K, V)");
	}

	/**
	 * Every call builds a new select over its own in-memory H2 connection description, so no state
	 * passes from one test to another.
	 */
	private static OperationSelect select(String query) {
		QuerySQL sql = new QuerySQL();
		sql.setQueryString(query);
		OperationSelect select = new OperationSelect();
		select.setQuerySQL(sql);
		select.setDatabase(new PoolDBInfo("jdbc:jallavex:h2:mem:", "", new Properties(), null, null));
		return select;
	}

	/**
	 * Each row becomes its values joined by "|", and a null prints as "null". close runs in
	 * finally, so the operator is released even when next or getRow throws.
	 */
	private static List<String> run(Operation operation) throws Exception {
		Operator operator = AbstractOperator.getOperator(operation);
		List<String> rows = new ArrayList<String>();
		operator.init();
		try {
			while (operator.next()) {
				StringBuilder sb = new StringBuilder();
				for (Value v : operator.getRow()) {
					Object o = v.getObject();
					// A BigDecimal loses its trailing zeros, so a sum of 4.00 reads "4";
					// toPlainString keeps 40 as "40" rather than "4E+1".
					sb.append(sb.length() == 0 ? "" : "|")
							.append(o instanceof BigDecimal ? ((BigDecimal) o).stripTrailingZeros().toPlainString() : o);
				}
				rows.add(sb.toString());
			}
		} finally {
			operator.close();
		}
		return rows;
	}

	@Test
	public void aggregatesPerGroupSkippingNulls() throws Exception {
		OperationAgregate agregate = new OperationAgregate();
		agregate.setOperation(select());
		// Column 0 with no aggregation is the grouping key, and the other three aggregate V. Group
		// a holds 1 and 3, giving sum 4, count 2 and max 3. Group b holds null and 6; the null is
		// skipped, giving 6, 1 and 6. The null key is a group of its own, holding 4.
		agregate.setAgregationList(Arrays.asList(new AgregationOnColumn(FieldAgregation.AGREGATION_NONE, 0),
				new AgregationOnColumn(FieldAgregation.AGREGATION_SUM, 1),
				new AgregationOnColumn(FieldAgregation.AGREGATION_COUNT, 1),
				new AgregationOnColumn(FieldAgregation.AGREGATION_MAX, 1)));
		assertEquals(Arrays.asList("a|4|2|3", "b|6|1|6", "null|4|1|4"), run(agregate));
	}

	/**
	 * A standard deviation of fresh groups starts from zero and keeps its precision near large values.
	 */
	@Test
	public void standardDeviationOfFreshGroupsKeepsItsPrecision() throws Exception {
		OperationAgregate agregate = new OperationAgregate();
		agregate.setOperation(select("SELECT * FROM (VALUES (1000.1), (1000.2), (1000.3)) T(V)"));
		agregate.setAgregationList(Arrays.asList(new AgregationOnColumn(FieldAgregation.AGREGATION_STANDARD_DEVIATION, 0)));
		List<String> rows = run(agregate);
		assertEquals(1, rows.size());
		// The mean is 1000.2, and the deviations -0.1, 0 and 0.1 give squares summing to 0.02.
		// Divided by n - 1 = 2 and rooted, that is 0.1; the population form would give about
		// 0.0816.
		assertEquals(0.1, Double.parseDouble(rows.get(0)), 1e-6);
	}

	/**
	 * A list skips nulls, and without any value it is null.
	 */
	@Test
	public void listSkipsNullsAndIsNullWithoutValues() throws Exception {
		OperationAgregate agregate = new OperationAgregate();
		agregate.setOperation(select());
		agregate.setAgregationList(Arrays.asList(new AgregationOnColumn(FieldAgregation.AGREGATION_NONE, 0),
				new AgregationOnColumn(FieldAgregation.AGREGATION_LIST, 1)));
		// A group's values are joined with ", " in row order: a gives "1, 3", and b gives "6"
		// because its null is dropped.
		assertEquals(Arrays.asList("a|1, 3", "b|6", "null|4"), run(agregate));
		agregate.setOperation(select("SELECT * FROM (VALUES ('a', 1)) T(K, V) WHERE V > 1"));
		agregate.setAgregationList(Arrays.asList(new AgregationOnColumn(FieldAgregation.AGREGATION_LIST, 1)));
		// The WHERE clause removes the only row, yet with no key column the aggregate still yields
		// one row, and its list is null.
		assertEquals(Arrays.asList("null"), run(agregate));
	}

	@Test
	public void sortPutsNullsFirstAscendingAndLastDescending() throws Exception {
		OperationSort sort = new OperationSort();
		sort.setOperation(select());
		SortColumn byK = new SortColumn();
		byK.setCol(0);
		byK.setSortOrder(SortOrder.SORT_ASCENDING);
		SortColumn byV = new SortColumn();
		byV.setCol(1);
		byV.setSortOrder(SortOrder.SORT_DESCENDING);
		// K ascending decides first and V descending breaks ties. The null key comes before a and
		// b, a's values run 3 then 1, and b's null V falls after 6.
		sort.setColumnList(Arrays.asList(byK, byV));
		assertEquals(Arrays.asList("null|4", "a|3", "a|1", "b|6", "b|null"), run(sort));
	}

	@Test
	public void filterKeepsRowsWhereTheFunctionIsTrue() throws Exception {
		// V * 2 >= 6 (403 would be =, 405 is >=), a null V drops the row
		ColumnCalculated times = calculated(103, simple(1), constant(2));
		OperationFilter filter = new OperationFilter();
		filter.setOperation(select());
		filter.setCalculation(calculated(405, times, constant(6)));
		// Traced row by row: 1 doubles to 2 and is dropped, the null V is dropped, and 3, 4 and 6
		// give 6, 8 and 12, which are kept in source order.
		assertEquals(Arrays.asList("a|3", "null|4", "b|6"), run(filter));
		// With V and the constants 1 and 6 as parameters, only the rows whose V is 1 or 6 pass; V
		// 3, V 4 and the null V are dropped.
		filter.setCalculation(calculated(407, simple(1), constant(1), constant(6)));
		assertEquals(Arrays.asList("a|1", "b|6"), run(filter));
	}

	private static Column simple(int col) {
		ColumnSimple c = new ColumnSimple();
		c.setCol(col);
		return c;
	}

	private static Column constant(Object value) {
		ColumnConstant c = new ColumnConstant();
		c.setValue(Value.valueOf(value));
		return c;
	}

	/**
	 * Parameters are numbered from 0 in the order given.
	 */
	private static ColumnCalculated calculated(int oid, Column... params) {
		ColumnCalculated c = new ColumnCalculated();
		c.setFunctionOid(oid);
		for (int i = 0; i < params.length; i++) {
			ColumnCalculatedParameter p = new ColumnCalculatedParameter();
			p.setParamNum(i);
			p.setColumn(params[i]);
			c.getParameterList().add(p);
		}
		return c;
	}
}
