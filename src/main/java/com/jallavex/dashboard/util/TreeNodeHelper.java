package com.jallavex.dashboard.util;

import com.jallavex.dashboard.value.tree.TreeNode;
import com.jallavex.dashboard.value.tree.TreePath;

import java.util.List;

/**
 * Walks trees of cross-table headers and fields.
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
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the paths from the root to each leaf
	 */
	public <T> List<TreePath<T>> getPathList(TreeNode<T> root) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the node with the given id, or null
	 */
	public <T> TreeNode<T> getNode(TreeNode<T> root, int id) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}

	/**
	 * @return the objects held by the nodes of the tree below the root, depth first
	 */
	public <T> List<T> getNodeList(TreeNode<T> root) {
		throw new UnsupportedOperationException("Query engine and data sources: worlds, queries, reports' data, data-structure and calculated-field editors");
	}
}
