/*
 * Projects each input row onto a list of columns, building one output row per input row in next.
 * The static evaluate is the shared, recursive entry point, also used by OperatorFilter. It
 * dispatches on the column kind: it reads an input position, returns a constant, or runs a nested
 * function call. It can also derive an average, a midpoint, a variance or a standard deviation
 * from aggregate columns already present in the row. getRow returns the array built by the last
 * next.
 */
package com.jallavex.dashboard.db.operator;

import com.jallavex.dashboard.db.operation.Column;
import com.jallavex.dashboard.db.operation.ColumnAverage;
import com.jallavex.dashboard.db.operation.ColumnCalculated;
import com.jallavex.dashboard.db.operation.ColumnCalculatedParameter;
import com.jallavex.dashboard.db.operation.ColumnConstant;
import com.jallavex.dashboard.db.operation.ColumnMedian;
import com.jallavex.dashboard.db.operation.ColumnSimple;
import com.jallavex.dashboard.db.operation.ColumnStdDev;
import com.jallavex.dashboard.db.operation.ColumnVariance;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueDouble;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

/**
 * Replaces each row of its input by the computed columns. Calculated columns call the catalog
 * functions evaluated by {@link FunctionEvaluator}.
 */
public class OperatorCalculate extends AbstractOperator {

	private final List<Column> columnList;
	private final Operator input;
	private Value[] row;

	public OperatorCalculate(List<Column> columnList, Operator input) {
		this.columnList = columnList;
		this.input = input;
	}

	@Override
	public void init() throws DashboardException {
		input.init();
	}

	@Override
	public boolean next() throws DashboardException {
		if (!input.next()) {
			return false;
		}
		Value[] source = input.getRow();
		// A fresh array per row, so a row handed out earlier is not overwritten by later calls.
		row = new Value[columnList.size()];
		for (int i = 0; i < row.length; i++) {
			row[i] = evaluate(columnList.get(i), source);
		}
		return true;
	}

	@Override
	public Value[] getRow() {
		return row;
	}

	@Override
	public boolean isIgnoredData() {
		return input.isIgnoredData();
	}

	@Override
	public void close() {
		input.close();
	}

	/**
	 * Computes a column on a row.
	 */
	static Value evaluate(Column column, Value[] row) throws DashboardException {
		if (column instanceof ColumnSimple) {
			return row[((ColumnSimple) column).getCol()];
		}
		if (column instanceof ColumnConstant) {
			Value value = ((ColumnConstant) column).getValue();
			// A constant with no value becomes ValueNull.DEFAULT, so the output never holds a Java
			// null for it.
			return value == null ? ValueNull.DEFAULT : value;
		}
		if (column instanceof ColumnCalculated) {
			ColumnCalculated calculated = (ColumnCalculated) column;
			List<ColumnCalculatedParameter> parameterList = calculated.getParameterList();
			Value[] parameters = new Value[parameterList.size()];
			// Parameters are evaluated depth first against the same source row, so nested
			// calculated columns are resolved before the function runs.
			for (int i = 0; i < parameters.length; i++) {
				parameters[i] = evaluate(parameterList.get(i).getColumn(), row);
			}
			return FunctionEvaluator.evaluate(calculated.getFunctionOid(), parameters);
		}
		if (column instanceof ColumnAverage) {
			ColumnAverage c = (ColumnAverage) column;
			BigDecimal sum = decimal(row[c.getSumCol()]);
			BigDecimal count = decimal(row[c.getCountCol()]);
			// A null or non-numeric sum or count, or a count of zero, gives a typed null instead
			// of dividing; sum 10 and count 4 give 2.5, rounded to DECIMAL64 (16 digits).
			if (sum == null || count == null || count.signum() == 0) {
				return ValueNull.BIG_DECIMAL;
			}
			return new ValueBigDecimal(sum.divide(count, MathContext.DECIMAL64));
		}
		if (column instanceof ColumnMedian) {
			ColumnMedian c = (ColumnMedian) column;
			BigDecimal min = decimal(row[c.getMinCol()]);
			BigDecimal max = decimal(row[c.getMaxCol()]);
			if (min == null || max == null) {
				return ValueNull.BIG_DECIMAL;
			}
			// Halfway between the min and max columns: min 3 and max 8 give 5.5.
			return new ValueBigDecimal(min.add(max).divide(BigDecimal.valueOf(2), MathContext.DECIMAL64));
		}
		if (column instanceof ColumnVariance) {
			ColumnVariance c = (ColumnVariance) column;
			return variance(row[c.getCountCol()], row[c.getSumCol()], row[c.getSumSquareCol()]);
		}
		if (column instanceof ColumnStdDev) {
			ColumnStdDev c = (ColumnStdDev) column;
			Value variance = variance(row[c.getCountCol()], row[c.getSumCol()], row[c.getSumSquareCol()]);
			// Only a numeric variance is square-rooted, as a double; a null variance passes
			// through unchanged.
			if (variance instanceof ValueDecimalNumber) {
				return new ValueDouble(Math.sqrt(((ValueDecimalNumber) variance).getDecimalValue().doubleValue()));
			}
			return variance;
		}
		// A column kind not handled above fails the evaluation instead of yielding a value.
		throw new DashboardException("Unknown column " + column);
	}

	/**
	 * Sample variance (sumSquares - sum^2/n) / (n - 1); null under two values.
	 */
	private static Value variance(Value countValue, Value sumValue, Value sumSquareValue) {
		BigDecimal count = decimal(countValue);
		BigDecimal sum = decimal(sumValue);
		BigDecimal sumSquare = decimal(sumSquareValue);
		// A count of 1 or less returns null, since n - 1 would be zero or negative; for the values
		// 2, 4, 6: n 3, sum 12, sumSquare 56, 56 - 144/3 = 8, and 8/2 = 4.
		if (count == null || sum == null || sumSquare == null || count.compareTo(BigDecimal.ONE) <= 0) {
			return ValueNull.BIG_DECIMAL;
		}
		return new ValueBigDecimal(sumSquare.subtract(sum.pow(2).divide(count, MathContext.DECIMAL64))
				.divide(count.subtract(BigDecimal.ONE), MathContext.DECIMAL64));
	}

	/**
	 * Gives the number held by a value, or null.
	 */
	static BigDecimal decimal(Value value) {
		// Any value that is not a ValueDecimalNumber, ValueNull included, gives null, which the
		// callers above turn into a null result.
		if (value instanceof ValueDecimalNumber) {
			return ((ValueDecimalNumber) value).getDecimalValue();
		}
		return null;
	}
}
