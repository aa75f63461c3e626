package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.util.FieldMetaData;

/**
 * Utility class for {@link FieldMetaData}.
 * 
 */
public class FieldMetaDataHelper {
    /**
     * Get an new {@link FieldMetaData} which is a copy of the incoming one.
     * 
     * @param fmd
     *            the FieldMetaData
     * @return the copy.
     */
    public static final FieldMetaData getCopy(FieldMetaData fmd) {
        // This is a property-by-property copy; a property added to FieldMetaData is not copied
        // unless it is added here too.
        FieldMetaData newFmd = new FieldMetaData();
        newFmd.setObjectID(fmd.getObjectID());
        newFmd.setName(fmd.getName());
        newFmd.setDataType(fmd.getDataType());
        newFmd.setFieldPrecision(fmd.getFieldPrecision());
        newFmd.setFieldScale(fmd.getFieldScale());
        newFmd.setFieldSize(fmd.getFieldSize());
        newFmd.setNullable(fmd.isNullable());
        newFmd.setAutoIncrement(fmd.isAutoIncrement());

        return newFmd;
    }
}
