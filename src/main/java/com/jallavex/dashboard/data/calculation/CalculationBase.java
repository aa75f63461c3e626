/*
 * Collects several statistics in one pass over numeric values: count, sum, sum of squares, min,
 * max and the last two values seen. From these it derives the average, sample variance, standard
 * deviation, a min/max midpoint, and the change between the last two values. reset must run before
 * the first addValue, because the totals and the two-slot history start null and only reset
 * initialises them. getValue reports the count, and addValues merges another instance's totals.
 */
package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueBigDecimal;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.db.value.ValueDouble;
import com.jallavex.dashboard.db.value.ValueLong;
import com.jallavex.dashboard.db.value.ValueNull;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Dans le cadre des calculs de synthese, il est souvent nécessaire de connaitre
 * le nb d'occurence par catégore, le minimum, la moyenne ....
 * Ces données sont stockés dans une classe et peuvent
 */
public final class CalculationBase extends CalculationSimple
{
    private BigDecimal sumSquarred ;
    private BigDecimal sum ;
    private BigDecimal min ;
    private BigDecimal max ;
    private BigDecimal count ;
    private BigDecimal [] values ;

    public CalculationBase()
    {}

    /**
     * BigDecimal values are immutable and shared, but the history array is copied, so later
     * addValue calls on one instance do not shift the other's.
     */
    public CalculationBase(CalculationBase calculation)
    {
        this.sumSquarred = calculation.sumSquarred ;
        this.sum = calculation.sum ;
        this.min = calculation.min ;
        this.max = calculation.max ;
        this.count = calculation.count ;
        if (calculation.values != null)
        {
            int length = calculation.values.length ;
            this.values = new BigDecimal [length] ;
            System.arraycopy(
                calculation.values,
                0,
                this.values,
                0,
                length) ;
        }
    }

    public void addValue(Value value)
        throws DashboardException
    {
        // Pas de valeur
        if (value == null)
        {
            return ;
        }
        // Seules les valeurs numériques sont prises en compte
        if (value instanceof ValueDecimalNumber)
        {
            BigDecimal d = ((ValueDecimalNumber) value).getDecimalValue() ;

            sumSquarred = sumSquarred.add(d.pow(2)) ;
            sum = sum.add(d) ;
            count = count.add(BigDecimal.ONE) ;

            // Minimum
            min = min == null ? d : min.min(d) ;

            // Maximum
            max = max == null ? d : max.max(d) ;
            // Shifts the history right by one and puts the new value in slot 0, so values[0] is
            // current and values[1] previous; after 5 then 8, values is {8, 5}.
            System.arraycopy(values, 0, values, 1, values.length - 1) ;
            values [0] = d ;
        }
    }

    public Value getValue()
    {
        // The generic result is the number of numeric values added so far.
        return getCount() ;
    }

    public void reset()
    {
        this.sumSquarred = BigDecimal.ZERO ;
        this.sum = BigDecimal.ZERO ;
        this.count = BigDecimal.ZERO ;
        this.max = null ;
        this.min = null ;
        this.values = new BigDecimal [2] ;
    }

    public Value getMin()
    {
        if (min == null)
        {
            return ValueNull.BIG_DECIMAL ;
        }
        return new ValueBigDecimal(min) ;
    }

    public Value getMax()
    {
        if (max == null)
        {
            return ValueNull.BIG_DECIMAL ;
        }
        return new ValueBigDecimal(max) ;
    }

    public Value getSum()
    {
        return new ValueBigDecimal(sum) ;
    }

    public Value getSumSquarred()
    {
        return new ValueBigDecimal(sumSquarred) ;
    }

    public ValueLong getCount()
    {
        return ValueLong.valueOf(count.longValue()) ;
    }

    public Value getAverage()
    {
        if (count.signum() == 0)
        {
            return ValueNull.BIG_DECIMAL ;
        }
        // MATH_CONTEXT is inherited from CalculationSimple and sets the rounding of the quotient;
        // a sum of 10 over a count of 4 gives 2.5.
        return new ValueBigDecimal(sum.divide(count, MATH_CONTEXT)) ;
    }

    public Value getMedian()
    {
        if (min == null || max == null)
        {
            return ValueNull.BIG_DECIMAL ;
        }
        // Computed as the midpoint of min and max, so for inputs 1, 2 and 9 it gives (1 + 9) / 2 =
        // 5.
        return new ValueBigDecimal(
            min.add(max).divide(BigDecimal.valueOf(2), MATH_CONTEXT)) ;
    }

    public Value getStandardDeviation()
    {
        Value v = getVariance() ;
        // The square root is taken in double precision, so the result is a ValueDouble; a variance
        // of 2 gives about 1.414.
        if (v instanceof ValueDecimalNumber)
        {
            ValueDecimalNumber vdn = (ValueDecimalNumber) v ;
            return new ValueDouble(Math.sqrt(vdn.getDecimalValue().doubleValue())) ;
        }
        return ValueNull.BIG_DECIMAL ;
    }

    /**
     * Sample variance (n sumSquares - sum^2) / (n (n - 1)). For 2 and 4: (2 * 20 - 36) / 2 = 2.
     */
    public Value getVariance()
    {
        // Variance d'échantillon indéfinie pour moins de deux valeurs
        if (count.compareTo(BigDecimal.ONE) <= 0)
        {
            return ValueNull.BIG_DECIMAL ;
        }
        return new ValueBigDecimal(
            sumSquarred.multiply(count)
                .subtract(sum.pow(2))
                .divide(count.multiply(count.subtract(BigDecimal.ONE)), MATH_CONTEXT)) ;
    }

    public Value getPercEvolution()
    {
        BigDecimal pValue = values [1] ;
        BigDecimal cValue = values [0] ;
        if (pValue == null &&
            cValue == null)
        {
            return ValueNull.DOUBLE ;
        }
        // A missing or zero previous value gives no ratio, so the sign of the current value
        // chooses negative or positive infinity, with zero counted as positive.
        if (pValue == null ||
            pValue.signum() == 0)
        {
            switch (cValue.signum())
            {
                case -1 :
                    return new ValueDouble(Double.NEGATIVE_INFINITY) ;
                case 0 :
                case 1 :
                default :
                    return new ValueDouble(Double.POSITIVE_INFINITY) ;
            }
        }
        // Relative change as a fraction: going from 50 to 60 gives (60 - 50) / 50 = 0.2.
        return new ValueBigDecimal(
            cValue.subtract(pValue).divide(pValue, MATH_CONTEXT)) ;
    }

    public Value getEvolution()
    {
        BigDecimal pValue = values [1] ;
        BigDecimal cValue = values [0] ;
        if (pValue == null ||
            cValue == null)
        {
            return ValueNull.DOUBLE ;
        }
        // Absolute change, so going from 50 to 60 gives 10; with fewer than two recorded values
        // the result is the double null value.
        return new ValueBigDecimal(cValue.subtract(pValue)) ;
    }

    /**
     * Counts, sums and sums of squares add up, while min and max keep the smaller or larger of the
     * two sides and ignore a side that is null.
     */
    public void addValues(CalculationBase calculation)
    {
        this.count = this.count.add(calculation.count) ;
        this.sum = this.sum.add(calculation.sum) ;
        this.sumSquarred = this.sumSquarred.add(calculation.sumSquarred) ;
        this.min =
            this.min == null ? calculation.min : calculation.min == null
                                                                       ? this.min
                                                                       : this.min.min(calculation.min) ;
        this.max =
            this.max == null ? calculation.max : calculation.max == null
                                                                       ? this.max
                                                                       : this.max.max(calculation.max) ;
        // Annulation des evolutions par rapport à la valeur précédente
        Arrays.fill(values, BigDecimal.ZERO) ;
    }
}
