/*
 * Gives the difference between the latest value and the one added just before it, so only the last
 * pair counts. After 10, 15 and 12 the result is 12 - 15 = -3.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueNull;

import java.math.BigDecimal;

final class CalculationEvolution extends CalculationSimple
{
    private Value prevValue ;
    private BigDecimal value ;

    public void addValue(Value value)
    {
        if (value != null &&
            prevValue != null &&
            value instanceof ValueDecimalNumber &&
            prevValue instanceof ValueDecimalNumber)
        {
            BigDecimal pValue =
                ((ValueDecimalNumber) prevValue).getDecimalValue() ;
            BigDecimal cValue =
                ((ValueDecimalNumber) value).getDecimalValue() ;
            this.value = cValue.subtract(pValue) ;
        }
        else
        {
            // A null or non-numeric value on either side clears the result, and that value is
            // still kept as the previous one, so the next numeric input also yields no difference.
            this.value = null ;
        }
        this.prevValue = value ;
    }

    public Value getValue()
    {
        if (value == null)
        {
            return ValueNull.DOUBLE ;
        }
        return new ValueBigDecimal(value) ;
    }

    public void reset()
    {
        this.value = null ;
        this.prevValue = null ;
    }
}
