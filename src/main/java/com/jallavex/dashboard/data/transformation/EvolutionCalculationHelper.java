/*
 * Replaces each listed column of a row, in place, with its difference from the column just before
 * it.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.AbstractRowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;

import java.math.BigDecimal;
import java.util.List;

public class EvolutionCalculationHelper implements PrevColumnCalculationHelper {
	/**
	 * Offset added to every column index before the row's cell list is read.
	 */
	private int decal;
	private List<Integer> calculationList;
	@Override
	public List<Integer> getCalculationList() {
		return calculationList;
	}
	@Override
	public void setCalculationList(List<Integer> calculationList) {
		this.calculationList = calculationList;
	}
	@Override
	public void updateCalculation(AbstractRowParameter row) {
		if(calculationList != null){
			List<RowCell> list = row.getCells();
			for(Integer col : calculationList){
				if(col > 0){
					RowCell cell1 = list.get(decal + col - 1);
					Value value1 = cell1.getValue();
					RowCell cell2 = list.get(decal + col);
					Value value2 = cell2.getValue();
					if(value1 instanceof ValueDecimalNumber && value2 instanceof ValueDecimalNumber){
						BigDecimal previous = ((ValueDecimalNumber)value1).getDecimalValue();
						BigDecimal current = ((ValueDecimalNumber)value2).getDecimalValue();
						// update current value with evolution
						cell2.setValue(new ValueBigDecimal(current.subtract(previous)));
					} else {
						// wrong values, set null
						cell2.setValue(ValueNull.BIG_DECIMAL);
					}
				}
			}
		}
	}
}
