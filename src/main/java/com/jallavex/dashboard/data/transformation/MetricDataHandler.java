/*
 * Reduces one column of the row stream to a single BigDecimal metric. Only startContainer and
 * startRow act: the container start resets the row count, and each row whose cell at col holds a
 * ValueDecimalNumber is folded into metric according to calcMode. getMetric returns the result,
 * dividing by the counted rows in average mode, and all other events are ignored.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.math.BigDecimal;
import java.math.MathContext;

public class MetricDataHandler extends AbstractDataHandler {
  /**
   * Any value other than 1 to 4 keeps only the first decimal seen.
   */
  private int calcMode;
  /**
   * Maximum number of contributing rows; 0 or less means no limit.
   */
  private int calcExtent;
  private int col;
  /**
   * Null until the first decimal value arrives.
   */
  private BigDecimal metric;
  /**
   * Counts only rows that contributed a decimal value.
   */
  private long rows;
  
  @Override
  public void startContainer(ContainerParameter container)
      throws DashboardException {
    // Only the row count is reset here.
    rows = 0;
  }

  @Override
  public void endContainer(ContainerParameter container)
      throws DashboardException {
  }

  @Override
  public void startRupture(RuptureParameter rupture) throws DashboardException {
  }

  @Override
  public void endRupture(RuptureParameter rupture) throws DashboardException {
  }

  @Override
  public void startSection(SectionParameter section)
      throws DashboardException {
  }

  @Override
  public void endSection(SectionParameter section) throws DashboardException {
  }

  @Override
  public void startData(DataParameter data) throws DashboardException {
  }

  @Override
  public void endData(DataParameter data) throws DashboardException {
  }

  @Override
  public void startRow(RowParameter row) throws DashboardException {
    // With calcExtent 3, rows after the third contributing one are ignored; rows without a decimal
    // do not count toward the limit.
    if (rows >= calcExtent && calcExtent > 0) {
      return;
    }
    // col must index an existing cell or get throws.
    RowCell rowCell = row.getCells().get(col);
    ValueDecimalNumber value = null;
    if (rowCell.getValue() instanceof ValueDecimalNumber) {
      value = (ValueDecimalNumber) rowCell.getValue();
    }
    if (value != null) {
      // The first value seeds the metric in every mode, which gives min and max their starting
      // point.
      if (metric == null) {
        metric = value.getDecimalValue();
      } else {
        // 1: sum, 2: average (divided in getMetric), 3: min, 4: max
        switch (calcMode) {
          case 1: {
            metric = metric.add(value.getDecimalValue());
            break;
          }
          case 2: {
            metric = metric.add(value.getDecimalValue());
            break;
          }
          case 3: {
            metric = metric.min(value.getDecimalValue());
            break;
          }
          case 4: {
            metric = metric.max(value.getDecimalValue());
            break;
          }
        }
      }
      rows++;
    }
  }

  @Override
  public void endRow(RowParameter row) throws DashboardException {
  }

  public BigDecimal getMetric() {
    if (metric == null) {
      return null;
    }
    if (calcMode == 2) {
      // Values 2, 3 and 5 sum to 10 over 3 rows, which gives 3.333333 at DECIMAL32's 7-digit
      // precision.
      return metric.divide(BigDecimal.valueOf(rows), MathContext.DECIMAL32);
    }
    return metric;
  }

  public int getCalcMode() {
    return calcMode;
  }

  public void setCalcMode(int calcMode) {
    this.calcMode = calcMode;
  }

  public int getCol() {
    return col;
  }

  public void setCol(int col) {
    this.col = col;
  }

  public int getCalcExtent() {
    return calcExtent;
  }

  public void setCalcExtent(int calcExtent) {
    this.calcExtent = calcExtent;
  }
}
