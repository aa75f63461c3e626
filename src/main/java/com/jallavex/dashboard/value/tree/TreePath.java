/*
 * Holds an array of nodes ordered from the top down; the constructor keeps the array it receives,
 * and getPath returns that same array.
 */
package com.jallavex.dashboard.value.tree;

import java.io.Serializable;

/**
 * A path in a tree: its nodes from the top down to the last one.
 *
 * @param <T> the type of the user objects.
 */
public class TreePath<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final TreeNode<T>[] path;

	public TreePath(TreeNode<T>[] path) {
		this.path = path;
	}

	public TreeNode<T>[] getPath() {
		return path;
	}
}
