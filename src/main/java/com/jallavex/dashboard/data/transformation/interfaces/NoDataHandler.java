/*
 * Declares one callback that fills a chart Cell given the total row and column counts and the
 * current row and column, and may throw BadElementException.
 */
package com.jallavex.dashboard.data.transformation.interfaces;

import com.lowagie.text.BadElementException;
import com.jallavex.dashboard.value.chart.Cell;

public interface NoDataHandler {
    void fill(Cell c, int totalRowCount, int totalColCount, Integer currentRow, Integer currentCol)
            throws BadElementException;
}
