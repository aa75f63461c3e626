/*
 * Keeps the first non-null value added, because a null input leaves the slot open. getValue
 * returns plain null before any value arrives.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;

final class CalculationFirstValue extends CalculationSimple
{
    private Value value ;

    public void addValue(Value value)
        throws DashboardException
    {
        if (this.value == null)
        {
            this.value = value ;
        }
    }

    public Value getValue()
    {
        return value ;
    }

    public void reset()
    {
        this.value = null ;
    }
}
