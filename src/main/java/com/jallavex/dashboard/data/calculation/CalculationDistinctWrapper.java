/*
 * Passes each distinct value to the wrapped calculation only once, tracking values already seen in
 * a hash set; a sum over 3, 3 and 4 gives 7. Two values count as the same according to Value's
 * equals and hashCode.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.HashSet;
import java.util.Set;

// Le calcul est distinct quelque soit le calcul utilise ...
public final class CalculationDistinctWrapper extends CalculationSimple
{
    private CalculationSimple calculation ;
    private Set<Value> values = new HashSet<Value>() ;

    public CalculationDistinctWrapper(CalculationSimple calculation)
    {
        this.calculation = calculation ;
    }

    public void addValue(Value value)
        throws DashboardException
    {
        if (values.contains(value))
        {
            return ;
        }
        values.add(value) ;
        calculation.addValue(value) ;
    }

    public Value getValue()
    {
        return calculation.getValue() ;
    }

    /**
     * Clears both the seen set and the wrapped calculation, so distinctness starts over with each
     * run.
     */
    public void reset()
    {
        if (values != null)
        {
            values.clear() ;
        }
        if (calculation != null)
        {
            calculation.reset() ;
        }
    }
}
