/*
 * Filters and colours table rows by the severity of one column. The cell at index col is rated
 * against the thresholds. A row with non-zero severity gets its background set to the severity
 * colour and is passed on. Any other row is passed on unchanged, unless removeInfo is set, in
 * which case it is dropped. Each forwarded row is started and ended on the parent inside startRow,
 * which is why endRow here does nothing.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.helper.SeverityHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.Severity;
import com.jallavex.dashboard.value.util.Thresholds;

/**
 * Set the severity for row of Table.
 * 
 */
public class ControlStdDataFilter extends DefaultDataFilter {

  private Thresholds thresholds;
  /**
   * When true, rows whose severity is null or zero are not forwarded at all.
   */
  private boolean removeInfo;

  // Column control.
  private int col;

  public ControlStdDataFilter() {
  }

  @Override
  public void startRow(RowParameter row) throws DashboardException {
    // Check if row Severity is > 0.
    RowCell cell = row.getCells().get(col);
    Value value = cell.getValue();

    Severity severity = SeverityHelper.getSeverity(thresholds, value);

    if (severity != null && severity.getSeverity() != 0) {
      row.setBackgroundColor(severity.getStringColor());
      super.startRow(row);
      super.endRow(row);
    } else {
      if (!removeInfo) {
        super.startRow(row);
        super.endRow(row);
      }
    }
  }

  @Override
  public void endRow(RowParameter row) throws DashboardException {
    // Nothing.
  }

  @Override
  public void endRupture(RuptureParameter rupture) throws DashboardException {
    // Nothing.
  }

  @Override
  public void startRupture(RuptureParameter rupture) throws DashboardException {
    // Nothing.
  }

  public int getCol() {
    return col;
  }

  public void setCol(int col) {
    this.col = col;
  }

  public Thresholds getThresholds() {
    return thresholds;
  }

  public void setThresholds(final Thresholds thresholds) {
    this.thresholds = thresholds;
  }

  public boolean isRemoveInfo() {
    return removeInfo;
  }

  public void setRemoveInfo(boolean removeInfo) {
    this.removeInfo = removeInfo;
  }

}
