/*
 * Replaces selected columns of a row with their relative change from the column to their left. For
 * each listed col above zero, cell decal+col becomes (current - previous) / previous at DECIMAL32
 * precision and is flagged as a percentage. Col 0 is skipped because it has no left neighbour.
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

public class PercEvolutionCalculationHelper implements PrevColumnCalculationHelper {
  /**
   * Added to each listed column, so decal 1 and col 2 compare cell 1 with cell 2 and rewrite cell
   * 3.
   */
  private int decal;
  private List<Integer> calculationList;

  @Override
  public List<Integer> getCalculationList() {
    return calculationList;
  }

  @Override
  public void setCalculationList(
      List<Integer> calculationList) {
    this.calculationList = calculationList;
  }
  
  @Override
  public void updateCalculation(AbstractRowParameter row) {
    if (calculationList != null) {
      List<RowCell> list = row.getCells();
      // Columns run in list order. For [1, 2], column 2 is compared with the already rewritten
      // column 1.
      for (Integer col : calculationList) {
        if (col > 0) {
          RowCell cell1 = list.get(decal + col - 1);
          Value value1 = cell1.getValue();
          RowCell cell2 = list.get(decal + col);
          Value value2 = cell2.getValue();
          // The percent flag is set even when the result below is a null.
          cell2.setPercent(true);
          if (value1 instanceof ValueDecimalNumber && value2 instanceof ValueDecimalNumber) {
            BigDecimal denominator = ((ValueDecimalNumber) value1).getDecimalValue();
            BigDecimal numerator = ((ValueDecimalNumber) value2).getDecimalValue();
            // A zero previous value yields a typed null rather than an arithmetic exception.
            if (denominator.signum() == 0) {
              cell2.setValue(ValueNull.BIG_DECIMAL);
            } else {
              // A previous value of 80 and a current value of 100 give (100 - 80) / 80 = 0.25.
              cell2.setValue(new ValueBigDecimal(numerator.subtract(denominator).divide(denominator, MathContext.DECIMAL32)));
            }
          } else {
            // A non-numeric value on either side yields a typed null.
            cell2.setValue(ValueNull.BIG_DECIMAL);
          }
        }
      }
    }
  }
}
