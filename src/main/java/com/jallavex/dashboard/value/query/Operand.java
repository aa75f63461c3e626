/*
 * Abstract serializable base for every kind of operand; it declares no members, so subclasses
 * carry all state.
 */
package com.jallavex.dashboard.value.query;

import java.io.Serializable;

/**
 * A term of a condition or of a calculated field: a field, a constant, a function call or a prompt.
 */
public abstract class Operand implements Serializable {

	private static final long serialVersionUID = 1L;
}
