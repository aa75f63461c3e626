/*
 * Mutable settings for one level of cross-table headers. They give the row columns for the
 * displayed value and the sort value, the format, the calculation lines to add, the links to
 * attach and a comparator for values. Each field is set and read through plain accessors with no
 * checks or copying.
 */
package com.jallavex.dashboard.data;

import com.jallavex.dashboard.data.link.LinkDefinition;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.util.ClassElement;

import java.util.Comparator;
import java.util.List;

/**
 * Classe englobant la définition des différentes valeurs pour les en-têtes
 * d'une cross table
 */
public class CrossTableHeaderDefinition
{
    /**
     * Boxed, so it stays null until setId is called, unlike valueCol and sortValueCol, which
     * default to 0.
     */
    private Integer id ;

    // Identifiant du chemin remontant la classification jusqu'a la racine
    private Integer pathId ;

    /**
     * Index of the row cell whose value labels the header; sortValueCol holds a second index, kept
     * separate from this one.
     */
    private int valueCol ;
    private int sortValueCol ;
    private ClassElement classElement ;
    private String format ;

    // Différent calcul à effectuer sur le l'en-tete en absisse ( resp.
    // ordonnee)
    private List<CrossTableCalculationLine> calculationLines ;

    // Lien pour la valeur de l'en-tete
    private List<LinkDefinition> links ;

    /**
     * Null until setValueComparator is called; this class supplies no default ordering.
     */
    private Comparator<Value> valueComparator ;

    public int getValueCol()
    {
        return valueCol ;
    }

    public int getSortValueCol()
    {
        return sortValueCol ;
    }

    public ClassElement getClassElement()
    {
        return classElement ;
    }

    public String getFormat()
    {
        return format ;
    }

    public List<CrossTableCalculationLine> getCalculationLines()
    {
        return calculationLines ;
    }

    public Integer getId()
    {
        return id ;
    }

    public void setId(Integer id)
    {
        this.id = id ;
    }

    public void setValueCol(int valueCol)
    {
        this.valueCol = valueCol ;
    }

    public void setSortValueCol(int sortValueCol)
    {
        this.sortValueCol = sortValueCol ;
    }

    public void setClassElement(ClassElement classElement)
    {
        this.classElement = classElement ;
    }

    public void setFormat(String format)
    {
        this.format = format ;
    }

    /**
     * The list is kept by reference, so later changes by the caller show through
     * getCalculationLines.
     */
    public void setCalculationLines(
        List<CrossTableCalculationLine> calculationLines)
    {
        this.calculationLines = calculationLines ;
    }

    public Comparator<Value> getValueComparator()
    {
        return valueComparator ;
    }

    public void setValueComparator(Comparator<Value> valueComparator)
    {
        this.valueComparator = valueComparator ;
    }

    public Integer getPathId()
    {
        return pathId ;
    }

    public void setPathId(Integer pathId)
    {
        this.pathId = pathId ;
    }

    public void setLinks(List<LinkDefinition> links)
    {
        this.links = links ;
    }

    public List<LinkDefinition> getLinks()
    {
        return this.links ;
    }
}
