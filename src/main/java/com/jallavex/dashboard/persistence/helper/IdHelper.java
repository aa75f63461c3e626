/*
 * Hands out increasing field identifiers by taking the highest identifier now in the list or tree
 * together with the last value given, so an identifier given earlier is never returned again, even
 * if its field was never added.
 */
package com.jallavex.dashboard.persistence.helper;

import com.jallavex.dashboard.value.data.BeanReportUsedField;
import com.jallavex.dashboard.value.tree.TreeNode;
import java.util.List;

/**
 * Gives new identifiers for the fields of a report layout: each one is greater than the
 * identifiers of the fields of the list and than the identifiers it gave before.
 * @param <T> the type of the fields
 */
public final class IdHelper<T extends BeanReportUsedField> {
	/** The fields, read at each call since fields may be added meanwhile. */
	private final List<T> list;
	/** The field tree, read the same way, when the fields are a tree. */
	private final TreeNode<T> tree;
	/** The last identifier given. */
	private int lastId;

	/**
	 * Creates a helper.
	 * @param list the fields
	 */
	public IdHelper(List<T> list) {
		this.list = list;
		this.tree = null;
	}

	/**
	 * Creates a helper on a tree of fields.
	 * @param tree the root of the fields
	 */
	public IdHelper(TreeNode<T> tree) {
		this.list = null;
		this.tree = tree;
	}

	/**
	 * Gets a new identifier.
	 * @return the identifier
	 */
	public int getNextId() {
		// Example: fields with ids 3 and 7 and nothing given yet return 8; a second call with the
		// same fields returns 9.
		int max = lastId;
		if (list != null) {
			for (T t : list) {
				if (t != null && t.getId() > max) {
					max = t.getId();
				}
			}
		}
		max = getMaxId(tree, max);
		lastId = max + 1;
		return lastId;
	}

	/**
	 * Walks the whole tree depth first, root included, skipping nodes that hold no field.
	 */
	private int getMaxId(TreeNode<T> node, int max) {
		if (node == null) {
			return max;
		}
		T t = node.getUserObject();
		if (t != null && t.getId() > max) {
			max = t.getId();
		}
		if (node.getChildren() != null) {
			for (TreeNode<T> child : node.getChildren()) {
				max = getMaxId(child, max);
			}
		}
		return max;
	}
}
