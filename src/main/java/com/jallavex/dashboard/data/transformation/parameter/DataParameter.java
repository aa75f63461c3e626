package com.jallavex.dashboard.data.transformation.parameter;

import com.jallavex.dashboard.value.util.FieldMetaData;

import java.util.List;

/**
 * Data section
 */
public class DataParameter {
    /**
     * Null until set.
     */
    private List<FieldMetaData> metaDataList;
    /**
     * Defaults to 0. ValueListDataHandler rejects a column count of 0 as no valid data.
     */
    private int nbCols;

    /**
     * Get nb of columns
     * 
     * @return nb of columns
     */
    public int getNbCols() {
        return nbCols;
    }

    /**
     * Get Field MetaData list
     * 
     * @return Field MetaData list
     */
    public List<FieldMetaData> getMetaDataList() {
        return metaDataList;
    }

    /**
     * Set Field MetaData list
     * 
     * @param metaDataList
     *            Field MetaData list
     */
    public void setMetaDataList(final List<FieldMetaData> metaDataList) {
        this.metaDataList = metaDataList;
    }

    /**
     * Set nb of columns
     * 
     * @param nbCols
     *            nb of columns
     */
    public void setNbCols(final int nbCols) {
        this.nbCols = nbCols;
    }
}
