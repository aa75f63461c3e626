/*
 * List-backed tree node that keeps its user object, parent link and child list as plain fields.
 * Nothing keeps the links consistent: setting a parent does not add this node to that parent's
 * children.
 */
package com.jallavex.dashboard.value.tree;

import java.io.Serializable;
import java.util.List;

/**
 * Default implementation of a tree node.
 *
 * @param <T> the type of the user objects.
 */
public class DefaultMutableTreeNode<T> implements TreeNode<T>, Serializable {

	private static final long serialVersionUID = 1L;

	private T userObject;

	private TreeNode<T> parent;

	/**
	 * Null until setChildren is called; getChildCount, isLeaf and clear all treat null as no
	 * children.
	 */
	private List<TreeNode<T>> children;

	public T getUserObject() {
		return userObject;
	}

	public void setUserObject(T userObject) {
		this.userObject = userObject;
	}

	public TreeNode<T> getParent() {
		return parent;
	}

	public void setParent(TreeNode<T> parent) {
		this.parent = parent;
	}

	public List<TreeNode<T>> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNode<T>> children) {
		this.children = children;
	}

	public void clear() {
		if (children != null) {
			children.clear();
		}
	}

	public int getChildCount() {
		return children == null ? 0 : children.size();
	}

	public boolean isLeaf() {
		return getChildCount() == 0;
	}
}
