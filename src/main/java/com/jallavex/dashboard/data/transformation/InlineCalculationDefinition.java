/*
 * Binds one running calculation to a column offset and a flag that marks result cells as
 * percentages, for use by InlineCalculationHelper.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.calculation.CalculationSimple;

public class InlineCalculationDefinition {
  private CalculationSimple calculation;
  /**
   * Column position relative to the helper's decal offset.
   */
  private int col;
  /**
   * When true, cells rewritten with this calculation's result are flagged as percentages.
   */
  private boolean percent;

  public CalculationSimple getCalculation() {
    return calculation;
  }

  public void setCalculation(CalculationSimple calculation) {
    this.calculation = calculation;
  }

  public int getCol() {
    return col;
  }

  public void setCol(int col) {
    this.col = col;
  }

  public boolean isPercent() {
    return percent;
  }

  public void setPercent(boolean percent) {
    this.percent = percent;
  }
}
