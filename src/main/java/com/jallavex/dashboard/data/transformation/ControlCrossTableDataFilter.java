/*
 * Colours each cell of the rows passing through this filter by severity. Every cell value is rated
 * against one Thresholds set through SeverityHelper. A cell whose severity is non-zero gets a new
 * class element, built by the ClassElementHelper from its current class element and the severity
 * colour. startData re-arms a first-row flag, so the first row of each data block passes
 * uncoloured. Thresholds and the helper must be set before rows arrive.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.helper.ClassElementHelper;
import com.jallavex.dashboard.helper.SeverityHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.Severity;
import com.jallavex.dashboard.value.util.Thresholds;

import java.util.List;

/**
 * Set the severity for cell of Cross Table.
 * 
 */
public class ControlCrossTableDataFilter extends DefaultDataFilter {

    private Thresholds thresholds;

    private int cellEltNum;

    /**
     * True from startData until the end of the next startRow call; while it is true, no cell is
     * coloured.
     */
    private boolean firstRow;

    private ClassElementHelper classElementHelper;

    public Thresholds getThresholds() {
        return thresholds;
    }

    public void setThresholds(Thresholds thresholds) {
        this.thresholds = thresholds;
    }

    @Override
    public void startRow(RowParameter row) throws DashboardException {
        List<RowCell> list = row.getCells();
        for (RowCell cell : list) {
            Value value = cell.getValue();
            Severity severity = SeverityHelper.getSeverity(thresholds, value);
            // A null or zero severity leaves the cell's class element as it was.
            if ((severity != null) && (severity.getSeverity() != 0) && (!firstRow)) {
                cell.setClassElement(classElementHelper.create(cell.getClassElement(),
                        severity.getStringColor()));
            }
        }

        if (firstRow) {
            firstRow = false;
        }

        // Every row is forwarded, whether or not any cell was coloured.
        super.startRow(row);
    }

    @Override
    public void startData(DataParameter data) throws DashboardException {
        super.startData(data);
        // Set again for each data block, so the first row of every block is skipped, not only the
        // first row overall.
        firstRow = true;
    }

    public int getCellEltNum() {
        return cellEltNum;
    }

    public void setCellEltNum(int cellEltNum) {
        this.cellEltNum = cellEltNum;
    }

    public ClassElementHelper getClassElementHelper() {
        return classElementHelper;
    }

    public void setClassElementHelper(ClassElementHelper classElementHelper) {
        this.classElementHelper = classElementHelper;
    }

}
