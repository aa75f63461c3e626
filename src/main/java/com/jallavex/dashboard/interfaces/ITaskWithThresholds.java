/*
 * Names a calculation report field to test and lets the caller store what was resolved for it:
 * data type, thresholds, threshold type name and OID, and icon.
 */
package com.jallavex.dashboard.interfaces;

import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.Thresholds;

/**
 * A task that evaluates a field of a calculation report against thresholds.
 */
public interface ITaskWithThresholds {

	String getCalculationReportName();

	String getFieldName();

	DataType getDataType();

	void setDataType(DataType dataType);

	Thresholds getThresholds();

	void setThresholds(Thresholds thresholds);

	void setThresholdTypeName(String thresholdTypeName);

	void setThresholdTypeOID(int thresholdTypeOID);

	void setThresholdIcon(String thresholdIcon);
}
