/*
 * Abstract root of the result column kinds; it has no fields, and each subclass defines its own
 * equality.
 */
package com.jallavex.dashboard.db.operation;

import java.io.Serializable;

/**
 * Description of one result column of a calculate operation.
 */
public abstract class Column implements Serializable {

	private static final long serialVersionUID = 1L;
}
