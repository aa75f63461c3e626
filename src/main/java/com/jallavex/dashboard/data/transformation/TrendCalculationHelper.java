/*
 * Turns selected columns of a row into trend labels. For each listed column, the cell's decimal
 * value is compared with the cell just before it. The cell is then replaced by the string "up",
 * "down" or "stable", or by a null string value when either side is not a decimal number. With no
 * calculation list set, rows are left unchanged.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.AbstractRowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.db.value.ValueString;

import java.math.BigDecimal;
import java.util.List;

/**
 * This class is used to calculate a trend column comparing the previous column and the current column :
 * value increases or decreases.
 */
public class TrendCalculationHelper implements PrevColumnCalculationHelper {

    /**
     * Offset added to every listed column index before the row's cells are looked up.
     */
    private int decal;

    /**
     * List of columns which can be calculated
     */
    private List<Integer> calculationList;

    public List<Integer> getCalculationList() {
        return calculationList;
    }

    public void setCalculationList(final List<Integer> calculationList) {
        this.calculationList = calculationList;
    }

    public void updateCalculation(final AbstractRowParameter row) {
        if (calculationList != null) {
            List<RowCell> list = row.getCells();

            for (Integer col : calculationList) {
                // Column 0 has no previous column, so it is skipped.
                if (col.intValue() > 0) {
                    RowCell cell1 = list.get(decal + col - 1);
                    Value value1 = cell1.getValue();

                    RowCell cell2 = list.get(decal + col);
                    Value value2 = cell2.getValue();

                    // Cells are rewritten in list order, so if the list holds 2 then 3, cell 2 is
                    // already a string when cell 3 is checked, and cell 3 becomes null.
                    if (value1 instanceof ValueDecimalNumber && value2 instanceof ValueDecimalNumber) {

                        BigDecimal p = ((ValueDecimalNumber) value1).getDecimalValue();
                        BigDecimal c = ((ValueDecimalNumber) value2).getDecimalValue();

                        // BigDecimal.compareTo ignores scale, so 2.0 against 2.00 gives 0 and the
                        // cell becomes "stable".
                        switch (c.compareTo(p)) {
                        case 0:
                            cell2.setValue(new ValueString("stable"));
                            break;
                        case 1:
                            cell2.setValue(new ValueString("up"));
                            break;
                        case -1:
                            cell2.setValue(new ValueString("down"));
                            break;
                        default:
                        }
                    } else {
                        cell2.setValue(ValueNull.STRING);
                    }
                }
            }
        }
    }

}
