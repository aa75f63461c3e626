/*
 * Keeps a running average as a fraction, so averages from sub-groups can be merged without losing
 * their weights. Each numeric input adds its value to a numerator and passes a weight to a shared
 * denominator. Before any numeric input, getValue returns the double null value.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueAverage;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueFraction;
import com.jallavex.dashboard.db.value.ValueInteger;
import com.jallavex.dashboard.db.value.ValueLong;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.FractionPart;

import java.math.BigDecimal;

final class CalculationAverage extends CalculationSimple
{
    private ValueFraction value ;
    private FractionPart denominateur ;

    public void addValue(Value value)
        throws DashboardException
    {
        // Pas de valeur
        if (value == null)
        {
            return ;
        }
        // A ValueAverage brings its own numerator and denominator, which are merged as they are,
        // so a sub-total keeps its weight instead of counting as one value.
        if (value instanceof ValueAverage)
        {
            ValueAverage ref = (ValueAverage) value ;
            ValueDecimalNumber n = ref.getNumerator() ;
            ValueLong d = ref.getDenominator() ;
            add(n.getDecimalValue(), d) ;
        }
        else if (value instanceof ValueDecimalNumber)
        {
            add(((ValueDecimalNumber) value).getDecimalValue(),
                ValueInteger.valueOf(1)) ;
        }
    }

    private void add(BigDecimal n, ValueDecimalNumber d)
    {
        // One FractionPart is created per run and handed to every new ValueFraction, so all
        // additions accumulate into the same denominator until reset clears it.
        if (denominateur == null)
        {
            denominateur = new FractionPart() ;
        }
        // Calcul dans un valueFraction afin de suivre le denominateur global
        // Et pouvoir utiliser le calcul formel associé aux denominateurs
        ValueFraction fraction =
            new ValueFraction(
                value == null ? n : value.getBigDecimal().add(n),
                denominateur) ;
        fraction.addDenominator(d) ;
        value = fraction ;
    }

    public Value getValue()
    {
        if (value == null)
        {
            return ValueNull.DOUBLE ;
        }
        return value ;
    }

    public void reset()
    {
        this.denominateur = null ;
        this.value = null ;
    }
}
