/*
 * Joins the text of each non-null value with ", ", so inputs a, b and c give "a, b, c". With no
 * input, getValue returns the string null value.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.db.value.ValueString;
import com.jallavex.dashboard.interfaces.DashboardException;

final class CalculationList extends CalculationSimple
{
    private StringBuffer sb ;

    public void addValue(Value value)
        throws DashboardException
    {
        if (value == null)
        {
            return ;
        }
        // The first value creates the buffer, so no separator goes in front of it.
        if (sb == null)
        {
            sb = new StringBuffer() ;
        }
        else
        {
            sb.append(", ") ;
        }
        sb.append(value.toString()) ;
    }

    public Value getValue()
    {
        return sb == null ? ValueNull.STRING : new ValueString(sb.toString()) ;
    }

    public void reset()
    {
        this.sb = null ;
    }
}
