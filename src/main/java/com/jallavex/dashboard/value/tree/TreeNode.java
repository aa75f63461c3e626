/*
 * Contract for a node that carries a user object, a parent and a child list, where the child list
 * may be null and then counts as empty for the count and leaf checks.
 */
package com.jallavex.dashboard.value.tree;

import java.util.List;

/**
 * A node of a tree: a user object, a parent and a list of children.
 *
 * @param <T> the type of the user objects.
 */
public interface TreeNode<T> {

	T getUserObject();

	void setUserObject(T userObject);

	TreeNode<T> getParent();

	void setParent(TreeNode<T> parent);

	/**
	 * @return the children, null when none were set.
	 */
	List<TreeNode<T>> getChildren();

	void setChildren(List<TreeNode<T>> children);

	/**
	 * @return the number of children.
	 */
	int getChildCount();

	/**
	 * @return true when the node has no children.
	 */
	boolean isLeaf();

	/**
	 * Removes every child.
	 */
	void clear();
}
