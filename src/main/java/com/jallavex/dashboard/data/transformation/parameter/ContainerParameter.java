package com.jallavex.dashboard.data.transformation.parameter;

/**
 * Container section
 */
public class ContainerParameter extends CalculationParameter {
    /**
     * Stays 0 until set.
     */
    private int nbCols;
    /**
     * Defaults to false, so a container is used unless marked otherwise.
     */
    private boolean ignoredData;

    @Override
    public int getNbCols() {
        return nbCols;
    }

    public void setNbCols(final int nbCols) {
        this.nbCols = nbCols;
    }

    /**
     * Check if Container is ignored
     * 
     * @return true if ignored
     */
    public boolean isIgnoredData() {
        return ignoredData;
    }

    /**
     * Set if Container is ignored
     * 
     * @param value
     *            ignored
     */
    public void setIgnoredData(final boolean value) {
        ignoredData = value;
    }
}
