/*
 * Groups several cross-table calculations under one description and class element. Its description
 * becomes the label of a calculated header, which CrossTableHeader's second constructor reads
 * through getDescription.
 */
package com.jallavex.dashboard.data;

import com.jallavex.dashboard.value.util.ClassElement;

/**
 * Classe de regroupement de calculs par ligne
 */
public class CrossTableCalculationLine
{
    private String description ;
    private ClassElement classElement ;
    /**
     * The array is stored and returned as given, so the caller and this object share it.
     */
    private CrossTableCalculation [] calculations ;

    public String getDescription()
    {
        return description ;
    }

    public void setDescription(String description)
    {
        this.description = description ;
    }

    public CrossTableCalculation [] getCalculations()
    {
        return calculations ;
    }

    public void setCalculations(
        CrossTableCalculation [] calculations)
    {
        this.calculations = calculations ;
    }

    public ClassElement getClassElement()
    {
        return classElement ;
    }

    public void setClassElement(ClassElement classElement)
    {
        this.classElement = classElement ;
    }
}
