/*
 * Holds one SQL query definition: the request text, a prepared-statement flag, and the lists of
 * result fields and filters that belong to it. Both constructors fix the query type to QUERY_TYPE.
 * The no-argument one does so through setQueryType. The copying one passes the value to the
 * superclass constructor together with the source, so the type is always 1 whatever the source's
 * type was. The field and filter lists start empty, never null, until a setter replaces them.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.IQueryDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQL query: a request written on one world, its fields and its filters (the ?[n] markers).
 */
public class BeanQuerySQL extends BeanQueryDefinition implements IQueryDefinition {
	/** The request. */
	private String request;
	/** The use prepared statement. */
	private boolean usePreparedStatement;
	/** The bean query SQL field list. */
	private List<BeanQuerySQLField> beanQuerySQLFieldList = new ArrayList<BeanQuerySQLField>();
	/** The bean query SQL filter list. */
	private List<BeanQuerySQLFilter> beanQuerySQLFilterList = new ArrayList<BeanQuerySQLFilter>();
	/** The query type of the SQL queries. */
	public static final int QUERY_TYPE = 1;

	/**
	 * Gets the request.
	 * @return the request
	 */
	public String getRequest() {
		return request;
	}

	/**
	 * Sets the request.
	 * @param request the request
	 */
	public void setRequest(String request) {
		this.request = request;
	}

	/**
	 * Gets the use prepared statement.
	 * @return the use prepared statement
	 */
	public boolean getUsePreparedStatement() {
		return usePreparedStatement;
	}

	/**
	 * Sets the use prepared statement.
	 * @param usePreparedStatement the use prepared statement
	 */
	public void setUsePreparedStatement(boolean usePreparedStatement) {
		this.usePreparedStatement = usePreparedStatement;
	}

	/**
	 * Gets the bean query SQL field list.
	 * @return the bean query SQL field list
	 */
	public List<BeanQuerySQLField> getBeanQuerySQLFieldList() {
		// Returns the live list, not a copy, so a caller that adds or removes fields changes this
		// query directly.
		return beanQuerySQLFieldList;
	}

	/**
	 * Sets the bean query SQL field list.
	 * @param beanQuerySQLFieldList the bean query SQL field list
	 */
	public void setBeanQuerySQLFieldList(List<BeanQuerySQLField> beanQuerySQLFieldList) {
		// Replaces the list by reference; passing null leaves the query with no list at all.
		this.beanQuerySQLFieldList = beanQuerySQLFieldList;
	}

	/**
	 * Gets the bean query SQL filter list.
	 * @return the bean query SQL filter list
	 */
	public List<BeanQuerySQLFilter> getBeanQuerySQLFilterList() {
		// Like the field list, this is the stored list itself, so edits through it change this
		// query.
		return beanQuerySQLFilterList;
	}

	/**
	 * Sets the bean query SQL filter list.
	 * @param beanQuerySQLFilterList the bean query SQL filter list
	 */
	public void setBeanQuerySQLFilterList(List<BeanQuerySQLFilter> beanQuerySQLFilterList) {
		this.beanQuerySQLFilterList = beanQuerySQLFilterList;
	}

	/**
	 * Creates an empty SQL query.
	 */
	public BeanQuerySQL() {
		// Only the type is set here; every other value stays at its Java default until a setter
		// runs.
		setQueryType(QUERY_TYPE);
	}

	/**
	 * Creates a SQL query from the common part of another query definition.
	 * @param src the query to convert
	 */
	public BeanQuerySQL(BeanQueryDefinition src) {
		// QUERY_TYPE is passed in place of the source's own type, which is what turns any
		// BeanQueryDefinition into a SQL one.
		super(src, QUERY_TYPE);
	}
}
