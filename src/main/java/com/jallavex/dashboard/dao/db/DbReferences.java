/*
 * Helpers that append ObjectID conditions and their bound parameters to the WHERE text being built
 * by the DAOs of this package. The text and the parameter list are always extended together, in
 * the same order, so each '?' lines up with its value. addOids turns ids already resolved in Java
 * into an IN list. addIn nests a subquery instead. common copies the shared criteria into a new
 * filter so that base DAOs do not misread properties specific to other filter kinds.
 */
package com.jallavex.dashboard.dao.db;

import com.jallavex.dashboard.dao.filter.DbDefaultFilter;
import com.jallavex.dashboard.dao.filter.DbOwnerEntityFilter;
import com.jallavex.dashboard.dao.filter.DbVersionFilter;

import java.util.Collection;
import java.util.List;

/**
 * Conditions of the filters that select objects by what their stored definition refers to: the
 * definitions are read and the matching object ids are given to the query.
 */
final class DbReferences {

	private DbReferences() {
	}

	/**
	 * Adds " AND ObjectID IN (...)" for the given ids, or a condition no row meets when there are none.
	 * @param where the conditions
	 * @param params their parameters
	 * @param oids the ids of the selected objects
	 */
	static void addOids(StringBuilder where, List<Object> params, Collection<Integer> oids) {
		// With no ids, the condition is false instead of being left out. An empty reference
		// therefore selects nothing rather than every row.
		if (oids.isEmpty()) {
			where.append(" AND 1 = 0");
			return;
		}
		StringBuilder marks = new StringBuilder();
		for (Integer oid : oids) {
			// There is one '?' per id, in iteration order, which matches the order the ids are
			// added to params. For example, {3, 7} gives "ObjectID IN (?, ?)" with params 3 and 7.
			marks.append(marks.length() > 0 ? ", ?" : "?");
			params.add(oid);
		}
		where.append(" AND ObjectID IN (").append(marks).append(')');
	}

	/**
	 * Adds " AND ObjectID IN (subquery)" when the value is set; every "?" of the subquery takes the value.
	 * @param where the conditions
	 * @param params their parameters
	 * @param subquery a query of the ids of the selected objects
	 * @param value the id of the referring object, or null for no condition
	 */
	static void addIn(StringBuilder where, List<Object> params, String subquery, Integer value) {
		if (value == null) {
			return;
		}
		where.append(" AND ObjectID IN (").append(subquery).append(')');
		// Counts the '?' marks in the subquery and binds the value once for each. For example, the
		// link subquery "… WHERE ObjectID = ? UNION … WHERE ObjectID = ?" binds the link id twice.
		for (int i = subquery.indexOf('?'); i >= 0; i = subquery.indexOf('?', i + 1)) {
			params.add(value);
		}
	}

	/**
	 * @return true if the value is set and equals the id
	 */
	static boolean is(Integer value, int oid) {
		return value != null && value.intValue() == oid;
	}

	/**
	 * @return a filter with only the common criteria of a filter (name, search, date, version and owner
	 * entity), for the filters whose other properties must not be matched to columns of the same name
	 */
	static DbVersionFilter common(DbDefaultFilter filter) {
		// The copy is a DbVersionFilter, or a DbOwnerEntityFilter when the input has owner-entity
		// criteria. The owner fields are set first, and the shared name, search and version fields
		// are then set on whichever copy was chosen.
		DbVersionFilter copy = new DbVersionFilter();
		if (filter instanceof DbOwnerEntityFilter) {
			DbOwnerEntityFilter owner = new DbOwnerEntityFilter();
			owner.setOwnerEntityOid(((DbOwnerEntityFilter) filter).getOwnerEntityOid());
			owner.setSelectForDisplayType(((DbOwnerEntityFilter) filter).getSelectForDisplayType());
			copy = owner;
		}
		copy.setName(filter.getName());
		copy.setSearch(filter.getSearch());
		if (filter instanceof DbVersionFilter) {
			DbVersionFilter vf = (DbVersionFilter) filter;
			copy.setDateModification(vf.getDateModification());
			copy.setDateOperator(vf.getDateOperator());
			copy.setVersion(vf.getVersion());
			copy.setVersionOperator(vf.getVersionOperator());
		}
		return copy;
	}
}
