/*
 * Abstract serializable root of all expression kinds; it declares no members, so subclasses carry
 * their own data.
 */
package com.jallavex.dashboard.value.util;

import java.io.Serializable;

/**
 * A value given as an expression (for example a personalized field), evaluated against an
 * {@link ExpressionEvaluationData} when it is used.
 */
public abstract class Expression implements Serializable {
	private static final long serialVersionUID = 1L;
}
