/*
 * Pairs one SQL function definition with the implementation a driver uses for it; DbJdbcDriver
 * keys these pairs by function identifier.
 */
package com.jallavex.dashboard.dao.value;

import com.jallavex.dashboard.value.data.BeanSQLFctImplDefinition;
import com.jallavex.dashboard.value.data.BeanSQLFunctionDefinition;

/**
 * Mapping of a SQL function to its implementation for a JDBC driver.
 */
public class DbJdbcDriverFunctionMapping {
	/** The SQL function. */
	private BeanSQLFunctionDefinition function;
	/** The implementation of the function for the driver. */
	private BeanSQLFctImplDefinition implementation;

	/**
	 * Creates an empty object.
	 */
	public DbJdbcDriverFunctionMapping() {
		super();
	}

	/**
	 * Gets the SQL function.
	 * @return the SQL function
	 */
	public BeanSQLFunctionDefinition getFunction() {
		// Null until setFunction is called, because the constructor sets neither field.
		return function;
	}

	/**
	 * Sets the SQL function.
	 * @param function the SQL function
	 */
	public void setFunction(BeanSQLFunctionDefinition function) {
		this.function = function;
	}

	/**
	 * Gets the implementation of the function for the driver.
	 * @return the implementation of the function for the driver
	 */
	public BeanSQLFctImplDefinition getImplementation() {
		// Null until set. This class does not check the pairing, so any implementation may be
		// stored with any function.
		return implementation;
	}

	/**
	 * Sets the implementation of the function for the driver.
	 * @param implementation the implementation of the function for the driver
	 */
	public void setImplementation(BeanSQLFctImplDefinition implementation) {
		this.implementation = implementation;
	}
}
