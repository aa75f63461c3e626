/*
 * Replaces chosen cells of a row in place with the ratio of that cell to the cell on its left,
 * using decimal division rounded to seven significant digits. For example, with cells 10 and 25
 * and column 1 listed, cell 1 becomes 2.5. Columns are handled in list order and each result
 * overwrites its cell. So when both 1 and 2 are listed, column 2 is divided by the ratio already
 * written into column 1.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.AbstractRowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

public class RatioCalculationHelper implements PrevColumnCalculationHelper {
	/**
	 * Added to every listed column index before the cell is looked up.
	 */
	private int decal;
	private List<Integer> calculationList;

	public RatioCalculationHelper() {
	}

	@Override
	public List<Integer> getCalculationList() {
		return this.calculationList;
	}

	@Override
	public void setCalculationList(final List<Integer> calculationList) {
		this.calculationList = calculationList;
	}

	@Override
	public void updateCalculation(final AbstractRowParameter row) {
		// With no list set the row is left unchanged.
		if (this.calculationList != null) {
			final List<RowCell> list = row.getCells();
			for (final Integer col : this.calculationList) {
				// Column 0 is skipped because it has no cell to its left to divide by.
				if (col > 0) {
					final RowCell cell1 = list.get(this.decal + col - 1);
					final Value value1 = cell1.getValue();
					final RowCell cell2 = list.get(this.decal + col);
					final Value value2 = cell2.getValue();
					if (value1 instanceof ValueDecimalNumber && value2 instanceof ValueDecimalNumber) {
						final BigDecimal divisor = ((ValueDecimalNumber) value1).getDecimalValue();
						final BigDecimal numerator = ((ValueDecimalNumber) value2).getDecimalValue();
						// A zero divisor gives a decimal null instead of throwing
						// ArithmeticException.
						if (divisor.signum() == 0) {
							cell2.setValue(ValueNull.BIG_DECIMAL);
						} else {
							// MathContext.DECIMAL32 rounds to 7 significant digits, so 1 divided
							// by 3 gives 0.3333333.
							cell2.setValue(new ValueBigDecimal(numerator.divide(divisor, MathContext.DECIMAL32)));
						}
					} else {
						// Any non-decimal operand, including a null value, also turns the cell
						// into a decimal null.
						cell2.setValue(ValueNull.BIG_DECIMAL);
					}
				}
			}
		}
	}
}
