/*
 * Builds a row of nbCols placeholder cells, each holding ValueNull.STRING with the same
 * ClassElement and format, ready for calculated values.
 */
package com.jallavex.dashboard.data.transformation.parameter;

import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.value.util.ClassElement;

public class CalculatedRowParameter extends AbstractRowParameter {
    public CalculatedRowParameter(final int nbCols, final ClassElement ce, final String format) {
        // A zero or negative nbCols gives an empty row.
        for (int i = 0; i < nbCols; i++) {
            getCells().add(new RowCell(ValueNull.STRING, ce, format));
        }
    }
}
