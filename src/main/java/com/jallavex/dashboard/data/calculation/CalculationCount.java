/*
 * Counts the non-null values passed to addValue, whatever their type. reset sets the count back to
 * 0, and getValue returns it as a long.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueLong;

final class CalculationCount extends CalculationSimple
{
    private long calc ;

    public void addValue(Value value)
    {
        // Pas de valeur
        if (value == null)
        {
            return ;
        }
        calc++ ;
    }

    public void reset()
    {
        this.calc = 0 ;
    }

    public Value getValue()
    {
        return new ValueLong(calc) ;
    }
}
