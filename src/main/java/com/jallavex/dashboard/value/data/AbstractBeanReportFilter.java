/*
 * Adds three plain values to the prompt-parameter base for a report filter: an integer mode, a
 * string operand and an integer prompt type. The setters store values unchecked, so any meaning of
 * the integer codes lives in the code that reads them.
 */
package com.jallavex.dashboard.value.data;

/**
 * A filter of a report: its prompt, default value and the value list feeding it.
 */
public abstract class AbstractBeanReportFilter extends AbstractBeanPromptParameter {
	private static final long serialVersionUID = 1L;

	/** The mode. */
	private int mode;
	/** The operand. */
	private String operand;
	/** The prompt type. */
	private int promptType;

	/**
	 * Gets the mode.
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * Sets the mode.
	 * @param mode the mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Gets the operand.
	 * @return the operand
	 */
	public String getOperand() {
		return operand;
	}

	/**
	 * Sets the operand.
	 * @param operand the operand
	 */
	public void setOperand(String operand) {
		// Null is accepted and kept as the operand.
		this.operand = operand;
	}

	/**
	 * Gets the prompt type.
	 * @return the prompt type
	 */
	public int getPromptType() {
		return promptType;
	}

	/**
	 * Sets the prompt type.
	 * @param promptType the prompt type
	 */
	public void setPromptType(int promptType) {
		this.promptType = promptType;
	}
}
