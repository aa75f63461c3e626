package com.jallavex.dashboard.data.calculation;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueNull;

/**
 * Le calcul doit étre nul dès qu'une valeur est différente.
 */
final class CalculationClearWhenDifferent extends CalculationSimple
{
    private boolean empty ;
    private Value value ;

    /**
     * The first value sets the result, even if it is null. Values are compared by their toString
     * text. After a mismatch the result stays null.
     */
    public void addValue(Value value)
    {
        if (empty)
        {
            this.empty = false ;
            this.value = value ;
        }
        else if (this.value != null &&
            (value == null ||
             !value.toString().equals(this.value.toString())))
        {
            // a partir du moment ou une valeur est différente de celle
            // deja stockée, le calcul est à null
            this.value = null ;
        }
    }

    /**
     * A null result is replaced by ValueNull.DEFAULT and kept in the field.
     */
    public Value getValue()
    {
        if (value == null)
        {
            value = ValueNull.DEFAULT ;
        }
        return value ;
    }

    public void reset()
    {
        this.empty = true ;
        this.value = null ;
    }
}
