package com.jallavex.dashboard.data.transformation.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculated value section
 */
public abstract class CalculationParameter {
    /**
     * List of calculation rows
     */
    private List<CalculatedRowParameter> calculatedRows = new ArrayList<CalculatedRowParameter>();

    /**
     * Get a calculation row by index
     * 
     * @param item
     *            row index
     * @return calculation row
     */
    public CalculatedRowParameter getCalculatedRow(final int item) {
        // Throws IndexOutOfBoundsException unless 0 <= item < getNbCalculatedRows().
        return calculatedRows.get(item);
    }

    /**
     * Add a calculated row
     * 
     * @param row
     *            calculation row
     */
    public void addCalculatedRow(final CalculatedRowParameter row) {
        // Rows keep their insertion order. Duplicates and null are accepted.
        calculatedRows.add(row);
    }

    /**
     * Get nb of calculation rows
     * 
     * @return nb of calculation rows
     */
    public int getNbCalculatedRows() {
        return calculatedRows.size();
    }

    /**
     * Get nb of columns
     * 
     * @return nb of columns
     */
    public abstract int getNbCols();
}
