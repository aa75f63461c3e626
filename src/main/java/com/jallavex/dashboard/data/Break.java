package com.jallavex.dashboard.data;

import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;

import java.util.List;

/**
 * Permet de définir une donnée dont les sous résultats seront sommés Deux
 * utilisation possible : 1. Calcul de la somme des résultats d'un tableau en
 * appelant le calcul sur la donnée null 2. Multi-Break si l'on défini plusieurs
 * niveaux de colonne et de cumuler
 */
public class Break
{
    // Dans le cas des double tri par exemple
    protected int [] cols ;

    /**
     * Copies the caller's array, so later changes to it do not move the break columns.
     */
    public Break(int [] cols)
    {
        this.cols = new int [cols.length] ;
        System.arraycopy(cols, 0, this.cols, 0, this.cols.length) ;
    }

    /**
     * Copies through the array constructor, so the two breaks never share the same array.
     */
    public Break(Break ref)
    {
        this(ref.cols) ;
    }

    // Première ligne est dans le bloc
    // Deuxieme ligne est en dehors du bloc
    public boolean hasSameColumnValue(RowParameter line1, RowParameter line2)
    {
        // Tableau des données associés pour le calcul des sub totaux
        // sur l'ensemble des lignes
        List<RowCell> l1 = line1.getCells() ;
        List<RowCell> l2 = line2.getCells() ;
        // Rows match only if every break column holds an equal value. With no break columns, any
        // two rows match.
        for (int i=0; i<cols.length; i++)
        {
            if (!sameColumnValue(l1.get(cols [i]), l2.get(cols [i])))
            {
                return false ;
            }
        }
        return true ;
    }

    /**
     * Two missing cells are equal. A missing cell never equals a present one. Present cells are
     * compared with equals on their values.
     */
    private boolean sameColumnValue(RowCell cell1, RowCell cell2)
    {
        if (cell1 == null)
        {
            return cell2 == null ;
        }
        if (cell2 == null)
        {
            return false ;
        }
        if (!cell1.getValue().equals(cell2.getValue()))
        {
            return false ;
        }
        return true ;
    }

    public int getNbCols()
    {
        return cols.length ;
    }

    /**
     * item ranges from 0 to getNbCols() - 1.
     */
    public int getCol(int item)
    {
        return cols [item] ;
    }

    public String toString()
    {
        StringBuffer str = new StringBuffer() ;
        // Entries are joined with no separator, e.g. cols {2, 5} gives "0. Break on column 21.
        // Break on column 5".
        for (int i=0; i<cols.length; i++)
        {
            str.append(i).append(". Break on column ").append(cols [i]) ;
        }
        return str.toString() ;
    }
}
