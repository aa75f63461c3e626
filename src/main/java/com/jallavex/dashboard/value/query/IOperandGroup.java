/*
 * Gives the elements of one operand group with the minimum and maximum repetition counts the group
 * allows; keeping the element count within those bounds is left to implementations.
 */
package com.jallavex.dashboard.value.query;

import java.util.List;

/**
 * A group of repeated elements matching one parameter group of a function; it holds between min
 * and max repetitions (-1 for no maximum).
 */
public interface IOperandGroup {

	List<IOperandGroupElement> getElementList();

	int getMinRepetition();

	int getMaxRepetition();
}
