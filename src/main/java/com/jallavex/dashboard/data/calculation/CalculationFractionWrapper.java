/*
 * Runs the wrapped calculation on the numerators of fraction inputs and puts the shared
 * denominator back on the result, so summing 1/d and 3/d gives 4/d. The first fraction fixes the
 * denominator, and non-fraction inputs are ignored. reset must run before use, because valid
 * starts false and addValue ignores everything until reset sets it.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueFraction;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.Fraction;
import com.jallavex.dashboard.value.util.FractionPart;

public final class CalculationFractionWrapper extends CalculationSimple
{
    private FractionPart denominateur ;
    private CalculationSimple calculation ;
    private boolean valid ;

    public CalculationFractionWrapper(CalculationSimple calculation)
    {
        this.calculation = calculation ;
    }

    public void addValue(Value value)
        throws DashboardException
    {
        // Tous les numérateurs doivent posséder le méme dénominateur
        if (!valid)
        {
            return ;
        }
        if (value instanceof ValueFraction)
        {
            ValueFraction vf = (ValueFraction) value ;
            Fraction f = vf.getNumber() ;
            if (denominateur == null)
            {
                denominateur = f.getDenominator() ;
            }
            else if (denominateur != f.getDenominator())
            {
                // Invalidation de la valeur finale
                valid = false ;
            }
            // The numerator of a mismatching fraction is still passed on, but getValue then
            // returns the null value because valid is false.
            calculation.addValue(
                new ValueBigDecimal(f.getNumerator().getDecimalValue())) ;
        }
    }

    public Value getValue()
    {
        Value value = calculation.getValue() ;
        if (!valid ||
            !(value instanceof ValueDecimalNumber) ||
            denominateur == null)
        {
            return ValueNull.DOUBLE ;
        }
        ValueDecimalNumber vdn = (ValueDecimalNumber) value ;
        return new ValueFraction(vdn.getDecimalValue(), denominateur) ;
    }

    public void reset()
    {
        this.denominateur = null ;
        if (calculation != null)
        {
            calculation.reset() ;
        }
        valid = true ;
    }
}
