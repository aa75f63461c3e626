/*
 * Holds one cross-table header cell in one of two shapes. A value header is tied to a definition
 * node and carries a display value and a sort value. A calculated header is tied to a calculation
 * line and covers a start-to-end range. isCalculated tells the two apart by whether the
 * calculation line is set, and span is the only field that can change after construction.
 */
package com.jallavex.dashboard.data;

import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueString;
import com.jallavex.dashboard.value.tree.TreeNode;

/**
 * Classe représentant la définition d'un en-tete d'une cross table
 */
public class CrossTableHeader
{
    private final int id ;
    private final TreeNode<CrossTableHeaderDefinition> def ;
    private final Value value ;
    private final Value sortValue ;

    private final CrossTableCalculationLine calculationLine ;

    private final int start ;
    private final int end ;

    /**
     * Neither constructor sets it, so it stays 0 until setSpan is called.
     */
    private int span ;

    public CrossTableHeader(
        int id,
        TreeNode<CrossTableHeaderDefinition> def,
        Value value,
        Value sortValue)
    {
        this.id = id ;
        this.calculationLine = null ;
        // A value header has no range, so start and end are both set to -1.
        this.start = -1 ;
        this.end = -1 ;
        this.def = def ;
        this.value = value ;
        this.sortValue = sortValue ;
    }

    public CrossTableHeader(
        int id,
        CrossTableCalculationLine calculationLine,
        int start,
        int end)
    {
        this.id = id ;
        this.calculationLine = calculationLine ;
        this.start = start ;
        this.end = end ;
        this.def = null ;
        // The label is taken from the calculation line's description, so calculationLine must not
        // be null here or getDescription fails.
        this.value = ValueString.valueOf(calculationLine.getDescription()) ;
        this.sortValue = null ;
    }

    public int getId()
    {
        return id ;
    }

    public TreeNode<CrossTableHeaderDefinition> getDef()
    {
        return def ;
    }

    public Value getValue()
    {
        return value ;
    }

    public Value getSortValue()
    {
        return sortValue ;
    }

    public boolean isCalculated()
    {
        return this.calculationLine != null ;
    }

    public CrossTableCalculationLine getCalculationLine()
    {
        return calculationLine ;
    }

    public int getStart()
    {
        return start ;
    }

    public int getEnd()
    {
        return end ;
    }

    public int getSpan()
    {
        return span ;
    }

    public void setSpan(int span)
    {
        this.span = span ;
    }
}
