/*
 * Brings back the result of a calculated field request in three fields: a list of SecurityAdapter
 * entries, the calculated field and one operand. Each of them stays null until set.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.BeanReportAvlCalcField;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.query.ICalculatedOperand;

import java.util.List;

/**
 * Response to a calculated field request.
 */
public class CalcFieldResponse extends Response {

	private static final long serialVersionUID = 1L;

	private List<SecurityAdapter> list;
	private BeanReportAvlCalcField avlCalcField;
	/**
	 * Declared with the ICalculatedOperand interface type, so any operand class that implements it
	 * can be returned here.
	 */
	private ICalculatedOperand operand;

	public List<SecurityAdapter> getList() {
		return list;
	}

	public void setList(List<SecurityAdapter> list) {
		this.list = list;
	}

	public BeanReportAvlCalcField getAvlCalcField() {
		return avlCalcField;
	}

	public void setAvlCalcField(BeanReportAvlCalcField avlCalcField) {
		this.avlCalcField = avlCalcField;
	}

	public ICalculatedOperand getOperand() {
		return operand;
	}

	public void setOperand(ICalculatedOperand operand) {
		this.operand = operand;
	}
}
