package com.jallavex.dashboard.data;

import com.jallavex.dashboard.value.data.SummaryCalculation;
import com.jallavex.dashboard.value.util.ClassElement;

/**
 * Définit les calcul à effectuer sur chaque lignes en fonction de ces attributes.
 */
public class CrossTableCalculation
{
    /**
     * Calculation, format and class element are stored as given and never checked.
     */
    private SummaryCalculation calculation ;
    private String format ;
    private ClassElement classElement ;

    // Colonne pour le stockage du calcul en colonne
    private int colId ;

    // id de la colonne correspond à l'axe des abcisses
    private Integer abcisseRefColId ;

    // id de la colonne correspond à l'axe des ordonnees
    private Integer ordonneeRefColId ;

    public SummaryCalculation getCalculation()
    {
        return calculation ;
    }

    public void setCalculation(SummaryCalculation calculation)
    {
        this.calculation = calculation ;
    }

    public String getFormat()
    {
        return format ;
    }

    public void setFormat(String format)
    {
        this.format = format ;
    }

    public ClassElement getClassElement()
    {
        return classElement ;
    }

    public void setClassElement(ClassElement classElement)
    {
        this.classElement = classElement ;
    }

    /**
     * colId is a primitive and defaults to 0 until set.
     */
    public int getColId()
    {
        return colId ;
    }

    public void setColId(int colId)
    {
        this.colId = colId ;
    }

    /**
     * The abscissa and ordinate references are Integer, so null means no reference column on that
     * axis.
     */
    public Integer getAbcisseRefColId()
    {
        return abcisseRefColId ;
    }

    public void setAbcisseRefColId(Integer abcisseRefColId)
    {
        this.abcisseRefColId = abcisseRefColId ;
    }

    public Integer getOrdonneeRefColId()
    {
        return ordonneeRefColId ;
    }

    public void setOrdonneeRefColId(Integer ordonneeRefColId)
    {
        this.ordonneeRefColId = ordonneeRefColId ;
    }
}
