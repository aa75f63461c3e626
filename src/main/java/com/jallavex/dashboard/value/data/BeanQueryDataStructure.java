/*
 * Data-structure query that fixes the query kind at 2, either on a new empty query or when
 * converting another definition.
 */
package com.jallavex.dashboard.value.data;

/**
 * A data-structure query: the tables of one world joined to a fact table; its SQL is generated.
 */
public class BeanQueryDataStructure extends BeanQueryDefinition {
	/** The query type of the data-structure queries. */
	public static final int QUERY_TYPE = 2;

	/**
	 * Creates an empty data-structure query.
	 */
	public BeanQueryDataStructure() {
		// The implicit super() call runs BeanQueryDefinition's empty constructor first, leaving
		// its flags false and its comment map empty.
		setQueryType(QUERY_TYPE);
	}

	/**
	 * Creates a data-structure query from the common part of another query definition.
	 * @param src the query to convert
	 */
	public BeanQueryDataStructure(BeanQueryDefinition src) {
		// The parent constructor copies the common part and then sets the kind to 2, so nothing
		// more is done here.
		super(src, QUERY_TYPE);
	}
}
