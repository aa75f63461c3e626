/*
 * An ordered row of calculation cells, labels or summaries, that share one style for the whole
 * line.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

import com.jallavex.dashboard.value.util.StyleElement;
import java.util.ArrayList;
import java.util.List;

/**
 * Line of summary calculations.
 */
public class BeanReportCalculationLine implements Serializable {
	private static final long serialVersionUID = 1L;


	/**
	 * Created eagerly, so getStyle never returns null unless setStyle is given null.
	 */
	private StyleElement style = new StyleElement();
	/**
	 * Order in the list is the order of the cells in the line.
	 */
	private List<AbstractBeanReportCalculation> calculationList = new ArrayList<AbstractBeanReportCalculation>();

	public StyleElement getStyle() {
		return style;
	}

	public void setStyle(StyleElement style) {
		this.style = style;
	}

	public List<AbstractBeanReportCalculation> getCalculationList() {
		return calculationList;
	}

	public void setCalculationList(List<AbstractBeanReportCalculation> calculationList) {
		this.calculationList = calculationList;
	}
}
