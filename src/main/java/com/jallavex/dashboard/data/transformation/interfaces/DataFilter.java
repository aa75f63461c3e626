package com.jallavex.dashboard.data.transformation.interfaces;

/**
 * A DataReader that is linked to another DataReader as its parent.
 */
public interface DataFilter extends DataReader {
    /**
     * Get parent DataReader
     * 
     * @return associated DataReader
     */
    DataReader getParent();

    /**
     * Set parent DataReader
     * 
     * @param dataReader
     *            associated DataReader
     */
    void setParent(DataReader dataReader);
}
