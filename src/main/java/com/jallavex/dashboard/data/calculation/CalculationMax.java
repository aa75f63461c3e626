/*
 * Tracks the largest numeric value added and ignores null and non-numeric inputs; 3, "x", 7 and 5
 * give 7. Before any numeric input, or after reset, the result is the big-decimal null value.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;

import java.math.BigDecimal;

final class CalculationMax extends CalculationSimple
{
    private BigDecimal calc ;

    public void addValue(Value value)
    {
        // Pas de valeur
        if (value == null)
        {
            return ;
        }
        // Seules les valeurs numériques sont prises en compte
        if (value instanceof ValueDecimalNumber)
        {
            BigDecimal ref = ((ValueDecimalNumber) value).getDecimalValue() ;
            // The first numeric value seeds the maximum; BigDecimal.max compares numerically, so
            // on a tie such as 2.0 against 2.00 the stored value is kept.
            calc = calc == null ? ref : calc.max(ref) ;
        }
    }

    public void reset()
    {
        this.calc = null ;
    }

    public Value getValue()
    {
        if (calc == null)
        {
            return ValueNull.BIG_DECIMAL ;
        }
        return new ValueBigDecimal(calc) ;
    }
}
