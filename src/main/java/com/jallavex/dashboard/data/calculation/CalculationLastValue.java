/*
 * Keeps only the most recent value added, including null, so a trailing null input clears the
 * result; reset also sets it to null.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;

final class CalculationLastValue extends CalculationSimple
{
    private Value value ;

    public void addValue(Value value)
        throws DashboardException
    {
        this.value = value ;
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
