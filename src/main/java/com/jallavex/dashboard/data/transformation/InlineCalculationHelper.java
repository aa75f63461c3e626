/*
 * Runs a list of running calculations over successive rows, replacing each target cell with the
 * accumulated result. updateCalculation feeds each row's cell into its calculation and writes the
 * current value back, and resetCalculation clears every calculation, so callers reset at group
 * boundaries.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.calculation.CalculationSimple;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.List;

public class InlineCalculationHelper {
  /**
   * Added to each definition's col, so decal 2 and col 3 read cell index 5.
   */
  private int decal;
  private List<InlineCalculationDefinition> calculationList;

  public List<InlineCalculationDefinition> getCalculationList() {
    return calculationList;
  }

  public void setCalculationList(
      List<InlineCalculationDefinition> calculationList) {
    this.calculationList = calculationList;
  }
  
  public void updateCalculation(RowParameter row) throws DashboardException {
    if (calculationList != null) {
      List<RowCell> list = row.getCells();
      for (InlineCalculationDefinition calculation : calculationList) {
        // The index must lie within the row's cells or get throws.
        RowCell cell = list.get(decal + calculation.getCol());
        Value value = cell.getValue();
        // Null values are neither accumulated nor rewritten.
        if (value != null) {
          CalculationSimple calculationSimple = calculation.getCalculation();
          calculationSimple.addValue(value);
          // The cell now shows the running result, so a summing calculation over values 4 then 6
          // writes 4 and then 10.
          cell.setValue(calculationSimple.getValue());
          if (calculation.isPercent()) {
            cell.setPercent(true);
          }
        }
      }
    }
  }
  
  /**
   * Clears every calculation in place, so the next rows accumulate from scratch.
   */
  public void resetCalculation() {
    if (calculationList != null) {
      for (InlineCalculationDefinition calculation : calculationList) {
        CalculationSimple calculationSimple = calculation.getCalculation();
      	calculationSimple.reset();
      }
    }
  }

  public int getDecal() {
    return decal;
  }

  public void setDecal(int decal) {
    this.decal = decal;
  }
}
