/*
 * Counts rows by severity for one column of the data stream. startContainer allocates a counter
 * array with one slot per Thresholds entry. Each startRow hands the value in column col to
 * SeverityHelper.updateSeverities, which updates that array. The other callbacks ignore their
 * events, so the counts run across every section, data block and rupture of a container.
 * getSeverities returns the array itself, so read it after the container's rows and before the
 * next startContainer replaces it.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.helper.SeverityHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.Thresholds;

/**
 * 
 * ControlDataHandler.
 * 
 */
public class ControlDataHandler extends AbstractDataHandler {

  /**
   * One counter slot per entry; this must be set before startContainer, which reads its length.
   */
  private Thresholds[] thresholds;

  // Find Column.
  private int col;

  // Number of rows according to its Severity.
  private int[] severities;

  public ControlDataHandler() {
  }

  /**
   * Init severity array for each level.
   */
  @Override
  public void startContainer(ContainerParameter container) throws DashboardException {
    // Init Severity Array.
    severities = new int[thresholds.length];
  }

  @Override
  public void endContainer(ContainerParameter container) throws DashboardException {
    // Nothing.
  }

  @Override
  public void startSection(SectionParameter section) throws DashboardException {
    // Nothing.
  }

  @Override
  public void endSection(SectionParameter section) throws DashboardException {
    // Nothing.
  }

  @Override
  public void startData(DataParameter data) throws DashboardException {
    // Nothing.
  }

  @Override
  public void endData(DataParameter data) throws DashboardException {
    // Nothing.
  }

  /**
   * Read each value of config col.
   */
  @Override
  public void startRow(RowParameter row) throws DashboardException {
    // col must be a valid index in every row's cell list, or List.get throws.
    RowCell cell = row.getCells().get(getCol());
    Value value = cell.getValue();
    // A row whose cell holds no value counts toward no level.
    if (value != null) {
      SeverityHelper.updateSeverities(severities, thresholds, value.getObject());
    }
  }

  @Override
  public void endRow(RowParameter row) throws DashboardException {
    // Nothing.
  }

  @Override
  public void startRupture(RuptureParameter rupture) throws DashboardException {
    // Nothing.
  }

  @Override
  public void endRupture(RuptureParameter rupture) throws DashboardException {
    // Nothing.
  }

  public int getCol() {
    return col;
  }

  public void setCol(int col) {
    this.col = col;
  }

  public int[] getSeverities() {
    return severities;
  }

  public Thresholds[] getThresholds() {
    return thresholds;
  }

  public void setThresholds(final Thresholds[] thresholds) {
    this.thresholds = thresholds;
  }

}
