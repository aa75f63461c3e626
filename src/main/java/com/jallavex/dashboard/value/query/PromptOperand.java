/*
 * Marker subclass for operands whose value the user supplies at run time; it adds no state of its
 * own.
 */
package com.jallavex.dashboard.value.query;

/**
 * A prompt operand: a value chosen by the user when the report runs.
 */
public class PromptOperand extends InteractiveOperand {

	private static final long serialVersionUID = 1L;
}
