/*
 * Holds a rupture's column count, fixed in the constructor, and a settable rupture level, on top
 * of the calculated rows inherited from CalculationParameter.
 */
package com.jallavex.dashboard.data.transformation.parameter;

/**
 * Rupture section
 */
public class RuptureParameter extends CalculationParameter {
    /**
     * nb cols of rupture
     */
    private int nbCols;

    /**
     * Stays 0 until setRuptureLevel is called.
     */
    private int ruptureLevel;

    public RuptureParameter(final int nbCols) {
        this.nbCols = nbCols;
    }

    @Override
    public int getNbCols() {
        return nbCols;
    }

    public int getRuptureLevel() {
        return ruptureLevel;
    }

    public void setRuptureLevel(final int ruptureLevel) {
        this.ruptureLevel = ruptureLevel;
    }
}
