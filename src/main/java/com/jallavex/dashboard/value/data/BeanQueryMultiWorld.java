/*
 * Multi-world query of kind 3 that keeps, for each table identifier, the list of filters of that
 * joined query. BeanQueryDataStructureFinal.getInstance merges every list in this map into its
 * single filter list. The map starts empty, and nothing in this class fills it when converting
 * another definition.
 */
package com.jallavex.dashboard.value.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A multi-world query: other queries joined together as the tables of a star; it keeps the filters
 * of the joined queries by table identifier.
 */
public class BeanQueryMultiWorld extends BeanQueryDefinition {
	/** The filter map. */
	private Map<Integer, List<BeanQuerySQLFilter>> filterMap = new HashMap<Integer, List<BeanQuerySQLFilter>>();
	/** The query type of the multi-world queries. */
	public static final int QUERY_TYPE = 3;

	/**
	 * Gets the filter map.
	 * @return the filter map
	 */
	public Map<Integer, List<BeanQuerySQLFilter>> getFilterMap() {
		// The live map is returned; entries added here appear in the next getInstance call.
		return filterMap;
	}

	/**
	 * Sets the filter map.
	 * @param filterMap the filter map
	 */
	public void setFilterMap(Map<Integer, List<BeanQuerySQLFilter>> filterMap) {
		// Replaced without copying; a null map makes getInstance throw NullPointerException when
		// it reads the values.
		this.filterMap = filterMap;
	}

	/**
	 * Creates an empty multi-world query.
	 */
	public BeanQueryMultiWorld() {
		// Sets kind 3 after BeanQueryDefinition's empty constructor has run.
		setQueryType(QUERY_TYPE);
	}

	/**
	 * Creates a multi-world query from the common part of another query definition.
	 * @param src the query to convert
	 */
	public BeanQueryMultiWorld(BeanQueryDefinition src) {
		super(src, QUERY_TYPE);
	}
}
