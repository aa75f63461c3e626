/*
 * Flattens generic trees in depth-first pre-order, children in list order, and always leaves the
 * root out. asChildList is the base of getNode and getNodeList. getPathList walks the tree on its
 * own and builds one path per leaf, without the root.
 */
package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.data.BeanReportUsedField;
import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.tree.TreePath;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks trees of cross-table headers and fields, depth first, children in order.
 */
public class TreeNodeHelper {

	private static final TreeNodeHelper INSTANCE = new TreeNodeHelper();

	private TreeNodeHelper() {
	}

	/**
	 * @return the helper
	 */
	public static TreeNodeHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the nodes of the tree below the root, depth first
	 */
	public <T> List<TreeNode<T>> asChildList(TreeNode<T> root) {
		List<TreeNode<T>> list = new ArrayList<TreeNode<T>>();
		addChildren(root, list);
		return list;
	}

	private static <T> void addChildren(TreeNode<T> node, List<TreeNode<T>> list) {
		// A null node or a null child list ends the branch, so a null root gives an empty list.
		if (node != null && node.getChildren() != null) {
			for (TreeNode<T> child : node.getChildren()) {
				list.add(child);
				addChildren(child, list);
			}
		}
	}

	/**
	 * @return the paths from below the root (which holds no field) to each leaf, as the cross-table
	 *         cache and header builders read them node by node
	 */
	public <T> List<TreePath<T>> getPathList(TreeNode<T> root) {
		List<TreePath<T>> list = new ArrayList<TreePath<T>>();
		if (root != null && root.getChildren() != null) {
			for (TreeNode<T> child : root.getChildren()) {
				addPaths(child, new ArrayList<TreeNode<T>>(), list);
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private static <T> void addPaths(TreeNode<T> node, List<TreeNode<T>> path, List<TreePath<T>> list) {
		// One path list is shared by the whole walk: a node is pushed on entry and popped on exit.
		// Each leaf copies the list into an array because the list keeps changing. For root → A →
		// {B, C} plus root → D, the paths are [A, B], [A, C] and [D].
		path.add(node);
		if (node.getChildren() == null || node.getChildren().isEmpty()) {
			list.add(new TreePath<T>(path.toArray(new TreeNode[path.size()])));
		} else {
			for (TreeNode<T> child : node.getChildren()) {
				addPaths(child, path, list);
			}
		}
		path.remove(path.size() - 1);
	}

	/**
	 * @return the node below the root holding the report field with the given id, or null
	 */
	public <T> TreeNode<T> getNode(TreeNode<T> root, int id) {
		for (TreeNode<T> node : asChildList(root)) {
			Object o = node.getUserObject();
			// The first match in depth-first order wins; nodes holding other objects, or null, are
			// skipped.
			if (o instanceof BeanReportUsedField && ((BeanReportUsedField) o).getId() == id) {
				return node;
			}
		}
		return null;
	}

	/**
	 * @return the objects held by the nodes of the tree below the root, depth first
	 */
	public <T> List<T> getNodeList(TreeNode<T> root) {
		List<T> list = new ArrayList<T>();
		for (TreeNode<T> node : asChildList(root)) {
			// Nodes without an object are left out, so this list may be shorter than asChildList.
			if (node.getUserObject() != null) {
				list.add(node.getUserObject());
			}
		}
		return list;
	}
}
