/*
 * Contract for helpers that hold a list of column indexes and apply a calculation to those columns
 * of a given row.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.AbstractRowParameter;

import java.util.List;

public interface PrevColumnCalculationHelper {
	public List<Integer> getCalculationList();

	public void setCalculationList(List<Integer> calculationList);

	public void updateCalculation(AbstractRowParameter row);
}
