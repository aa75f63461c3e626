package com.jallavex.dashboard.data.transformation.parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * RowParameter Class base
 */
public class AbstractRowParameter {
    /**
     * List of row cells
     */
    private final List<RowCell> list = new ArrayList<RowCell>();

    /**
     * Get list of row cells
     * 
     * @return list of row cells
     */
    public List<RowCell> getCells() {
        // Returns the live list, not a copy. Callers add cells or change them in place.
        return list;
    }

    @Override
    public String toString() {
        // Cells are joined with commas, and a null cell prints as "null". For example, cells 1,
        // null, x give "1,null,x". An empty row gives "".
        StringBuffer str = new StringBuffer();

        for (RowCell cell : list) {
            if (cell == null) {
                str.append(",null");
            } else {
                str.append(",").append(cell.toString());
            }
        }
        // drop the leading separator
        return str.length() > 0 ? str.substring(1) : "";
    }
}
