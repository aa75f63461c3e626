/*
 * Report field whose value comes from an ICalculatedOperand held by reference, null until set.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.value.query.ICalculatedOperand;

/**
 * Report field calculated from an operand.
 */
public class BeanReportAvlCalcField extends AbstractBeanReportAvlField {

	private ICalculatedOperand operand;

	public ICalculatedOperand getOperand() {
		return operand;
	}

	public void setOperand(ICalculatedOperand operand) {
		this.operand = operand;
	}
}
