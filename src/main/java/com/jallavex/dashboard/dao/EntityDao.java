package com.jallavex.dashboard.dao;

import com.jallavex.dashboard.value.data.BeanEntityDefinition;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import java.util.List;

/**
 * Access to the stored entities (the tree of organisation units owning the objects).
 */
public interface EntityDao extends Dao {
	/**
	 * Relation of an entity to another one.
	 */
	enum Relation {
		/** The entities are not related. */
		NONE,
		/** The entity is a parent of the other one. */
		PARENT,
		/** The entity is a child of the other one. */
		CHILD,
		/** It is the same entity. */
		SAME
	}
	/**
	 * Gets the definition of the default (root) entity.
	 */
	BeanEntityDefinition getDefault();

	/**
	 * Gets the relation of the second entity to the first one.
	 * @param entityOid1 the entity oid1
	 * @param entityOid2 the entity oid2
	 */
	Relation getRelation(int entityOid1, int entityOid2);

	/**
	 * Rebuilds the stored parent list of every entity.
	 */
	void fixEntitiesParentList();

	/**
	 * Gets the values of the personal fields of an entity.
	 * @param entityOid the entity oid
	 */
	List<BeanPersFieldValue> getPersFieldList(int entityOid);
}
