/*
 * Stores entities as a tree in which each row names its parent by ParentEntOID, with 0 for none.
 * getAncestors and getDescendants walk that tree with one query per step. getRelation compares two
 * entities through their ancestor sets. getPersFieldList lays each level's personal field values
 * over the defaults, from the root down. addConditions turns the filter's references into
 * subqueries on the tables that own or point to entities.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.EntityDao;
import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbEntityFilter;
import com.jallavex.dashboard.value.data.Bean;
import com.jallavex.dashboard.value.data.BeanEntity;
import com.jallavex.dashboard.value.data.BeanEntityDefinition;
import com.jallavex.dashboard.value.data.BeanPersField;
import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.interfaces.Element;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JDBC storage of the Entity objects, in table BA_Entity. Each entity names its parent
 * (ParentEntOID); the root has none.
 */
public class DbEntityDao extends AbstractDbDao implements EntityDao {

	/**
	 * Creates the DAO.
	 */
	public DbEntityDao() {
		super("BA_Entity", BeanEntity.class, BeanEntityDefinition.class);
	}

	/**
	 * @return a new active entity with the entity personal fields at their default values
	 */
	@Override
	public BeanEntityDefinition getDefault() {
		BeanEntityDefinition def = new BeanEntityDefinition();
		def.setActive(true);
		// Every personal field is listed at level 2, and only entity-type fields are kept, each
		// starting at its default value.
		for (Element e : new DbPersFieldDao().listAll(null, 2)) {
			BeanPersField field = (BeanPersField) e;
			if (DbPersFieldDao.isEntityField(field.getType())) {
				def.getBeanPersFieldValueList().add(new BeanPersFieldValue(field));
			}
		}
		return def;
	}

	/**
	 * @return SAME, CHILD when the second entity lies below the first, PARENT when it lies above, else
	 *         NONE
	 */
	@Override
	public Relation getRelation(int entityOid1, int entityOid2) {
		if (entityOid1 == entityOid2) {
			return Relation.SAME;
		}
		// The result is CHILD when the first entity is among the ancestors of the second. With
		// root 1, child 2 and grandchild 3, getRelation(1, 3) is CHILD and getRelation(3, 1) is
		// PARENT.
		if (getAncestors(entityOid2).contains(Integer.valueOf(entityOid1))) {
			return Relation.CHILD;
		}
		if (getAncestors(entityOid1).contains(Integer.valueOf(entityOid2))) {
			return Relation.PARENT;
		}
		return Relation.NONE;
	}

	/**
	 * Sets the parent oid of every entity from the name of its parent.
	 */
	@Override
	public void fixEntitiesParentList() {
		// An entity whose parent name matches no row gets a null ParentEntOID. Entities without a
		// parent name keep theirs.
		update("UPDATE BA_Entity e SET ParentEntOID = (SELECT p.ObjectID FROM BA_Entity p WHERE p.Name = e.ParentEntityName)"
				+ " WHERE e.ParentEntityName IS NOT NULL", new ArrayList<Object>());
	}

	/**
	 * @return the entity personal fields with the values the entity gives them, or the values of its
	 *         parent for the fields it leaves to them (useChildValues unset and no value)
	 */
	@Override
	public List<BeanPersFieldValue> getPersFieldList(int entityOid) {
		// getDefault builds a fresh list on each call, so the values set below change no shared
		// list.
		List<BeanPersFieldValue> list = getDefault().getBeanPersFieldValueList();
		List<Integer> line = new ArrayList<Integer>(getAncestors(entityOid));
		// line holds the entity first, then its ancestors nearest first, so the loop running from
		// the end starts at the root.
		line.add(0, Integer.valueOf(entityOid));
		// from the root down to the entity: each level overrides the values above it
		for (int i = line.size() - 1; i >= 0; i--) {
			Bean bean = findDefinition(line.get(i).intValue());
			// An oid with no definition adds nothing, and the levels below it still apply.
			if (bean == null) {
				continue;
			}
			Map<String, BeanPersFieldValue> values = new HashMap<String, BeanPersFieldValue>();
			if (bean instanceof BeanEntityDefinition) {
				for (BeanPersFieldValue v : ((BeanEntityDefinition) bean).getBeanPersFieldValueList()) {
					values.put(v.getName(), v);
				}
			}
			for (BeanPersFieldValue v : list) {
				BeanPersFieldValue own = values.get(v.getName());
				// Only a level that gives values overrides, and its useChildValues comes with
				// them. If the root sets A = [x] and the entity gives no values, A stays [x]; if
				// the entity gives [y], A ends as [y].
				if (own != null && own.getValues() != null) {
					v.setValues(own.getValues());
					v.setUseChildValues(own.isUseChildValues());
				}
			}
		}
		return list;
	}

	@Override
	protected void addConditions(DbDefaultFilter filter, StringBuilder where, List<Object> params) {
		super.addConditions(filter, where, params);
		if (!(filter instanceof DbEntityFilter)) {
			return;
		}
		// the entities an entity holds are its children
		OwnerEntityCondition.add(filter, "ParentEntOID", where, params);
		DbEntityFilter f = (DbEntityFilter) filter;
		// Each used-by value limits the listing to the entity that owns that object, through the
		// object's OwnerEntOID.
		owner("BA_ColorList", f.getUsedByColorList(), where, params);
		owner("BA_Dashboard", f.getUsedByDashBoard(), where, params);
		owner("BA_Form", f.getUsedByForm(), where, params);
		owner("BA_Import", f.getUsedByImport(), where, params);
		owner("BA_PageLayout", f.getUsedByPageLayout(), where, params);
		owner("BA_Query", f.getUsedByQuery(), where, params);
		owner("BA_Report", f.getUsedByReport(), where, params);
		owner("BA_Style", f.getUsedByStyle(), where, params);
		owner("BA_Workspace", f.getUsedByWorkspace(), where, params);
		// The entity used by an entity is its parent.
		if (f.getUsedByEntity() != null) {
			where.append(" AND ObjectID IN (SELECT ParentEntOID FROM BA_Entity WHERE ObjectID = ?)");
			params.add(f.getUsedByEntity());
		}
		if (f.getUsedByExecutionContext() != null) {
			where.append(" AND ObjectID IN (SELECT EntityOid FROM BA_ExecutionContext WHERE ObjectID = ?)");
			params.add(f.getUsedByExecutionContext());
		}
		if (f.getUsedByUser() != null) {
			where.append(" AND ObjectID IN (SELECT e.EntityOid FROM BA_ExecutionContext e JOIN BA_UserExecutionContext u"
					+ " ON u.ExecutionContextOid = e.ObjectID WHERE u.UserOid = ?)");
			params.add(f.getUsedByUser());
		}
	}

	private static void owner(String table, Integer oid, StringBuilder where, List<Object> params) {
		if (oid != null) {
			where.append(" AND ObjectID IN (SELECT OwnerEntOID FROM ").append(table).append(" WHERE ObjectID = ?)");
			params.add(oid);
		}
	}

	/**
	 * @return the children, grand-children... of an entity
	 */
	Set<Integer> getDescendants(int entityOid) {
		Set<Integer> descendants = new LinkedHashSet<Integer>();
		List<Integer> todo = new ArrayList<Integer>();
		todo.add(Integer.valueOf(entityOid));
		while (!todo.isEmpty()) {
			List<Object> params = new ArrayList<Object>();
			params.add(todo.remove(0));
			for (Bean child : query("SELECT * FROM BA_Entity WHERE ParentEntOID = ?", params, 1)) {
				Integer oid = Integer.valueOf(child.getObjectID());
				// The start entity and oids already found are not queued again, so a cycle in the
				// parent links ends the walk.
				if (oid.intValue() != entityOid && descendants.add(oid)) {
					todo.add(oid);
				}
			}
		}
		return descendants;
	}

	/**
	 * @return the parent, grand-parent... of an entity, nearest first
	 */
	Set<Integer> getAncestors(int entityOid) {
		Set<Integer> ancestors = new LinkedHashSet<Integer>();
		Set<Integer> seen = new HashSet<Integer>();
		Integer oid = Integer.valueOf(entityOid);
		// seen stops the loop when an oid comes back, so a cycle ends after one round. In that
		// case the start oid may appear among its own ancestors.
		while (oid != null && seen.add(oid)) {
			List<Object> params = new ArrayList<Object>();
			params.add(oid);
			List<Bean> list = query("SELECT * FROM BA_Entity WHERE ObjectID = ?", params, 1);
			if (list.isEmpty()) {
				break;
			}
			int parent = ((BeanEntity) list.get(0)).getParentEntOID();
			// A parent of 0, or the entity itself, ends the line.
			oid = parent == 0 || parent == oid.intValue() ? null : Integer.valueOf(parent);
			if (oid != null) {
				ancestors.add(oid);
			}
		}
		return ancestors;
	}

	/**
	 * A seed row gets the description texts of its key.
	 */
	@Override
	protected void completeSeedRow(Connection con, Bean bean) throws SQLException {
		DbLanguageDao.addDescriptions(con, bean);
	}
}
