/*
 * Turns a DbOwnerEntityFilter's owner entity and selection into an IN condition on an owner
 * column, gathering the allowed owner oids from DbEntityDao's descendants and ancestors of that
 * entity.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbOwnerEntityFilter;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The condition a DbOwnerEntityFilter puts on the owner entity of the objects. The filter's
 * selectForDisplayType tells which owners are kept around its entity: 7 the entity and the entities
 * below it (what an entity holds, for its deletion), 4 the entity and the entities above it (what it
 * may use), any other value the entity, above and below it (what it may see); none, no condition.
 */
final class OwnerEntityCondition {

	private OwnerEntityCondition() {
	}

	/**
	 * Adds " AND column IN (...)" for a filter that names an owner entity and a selection.
	 * @param column the column holding the owner entity oid
	 */
	static void add(DbDefaultFilter filter, String column, StringBuilder where, List<Object> params) {
		// Other filters, or a filter lacking either value, leave where and params untouched.
		if (!(filter instanceof DbOwnerEntityFilter)) {
			return;
		}
		DbOwnerEntityFilter f = (DbOwnerEntityFilter) filter;
		if (f.getOwnerEntityOid() == null || f.getSelectForDisplayType() == null) {
			return;
		}
		int oid = f.getOwnerEntityOid().intValue();
		int select = f.getSelectForDisplayType().intValue();
		DbEntityDao entityDao = new DbEntityDao();
		Set<Integer> owners = new LinkedHashSet<Integer>();
		owners.add(Integer.valueOf(oid));
		// Worked case: select 7 adds only descendants, 4 only ancestors, and 3 both. The
		// LinkedHashSet drops an oid met twice and keeps insertion order, so params follow the
		// placeholders.
		if (select != 4) {
			owners.addAll(entityDao.getDescendants(oid));
		}
		if (select != 7) {
			owners.addAll(entityDao.getAncestors(oid));
		}
		where.append(" AND ").append(column).append(" IN (");
		// owners always holds oid itself, so the list is never empty and the SQL never reads IN
		// ().
		boolean first = true;
		for (Integer owner : owners) {
			where.append(first ? "?" : ", ?");
			params.add(owner);
			first = false;
		}
		where.append(")");
	}
}
