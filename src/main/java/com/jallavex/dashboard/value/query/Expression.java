/*
 * The abstract root of the filter condition tree: it only adds Serializable, so every concrete
 * node and everything it holds must be serializable for the tree to be written.
 */
package com.jallavex.dashboard.value.query;

import java.io.Serializable;

/**
 * A condition of a report's filter (top expression): a tree of logical, comparison and boolean
 * expressions.
 */
public abstract class Expression implements Serializable {

	private static final long serialVersionUID = 1L;
}
