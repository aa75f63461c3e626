/*
 * Enumerates the data types and gives each two codes: an id used to look the type up, and a JDBC
 * Types code used when binding. For SQL types both codes are the same; the three generic types
 * pair a negative id with a concrete binding code. The static predicates group types into
 * character, numeric, date and generic families, and getCompatibility combines them.
 */
package com.jallavex.dashboard.value.util;

import java.sql.Types;

/**
 * Data type of a field, a parameter or a value. Each SQL type has the {@link java.sql.Types} code
 * as its id; the generic types, which only constrain calculated-field parameters, have negative ids.
 */
public enum DataType {
	/** Bit. */
	BIT(Types.BIT),
	/** Tiny integer. */
	TINYINT(Types.TINYINT),
	/** Small integer. */
	SMALLINT(Types.SMALLINT),
	/** Integer. */
	INTEGER(Types.INTEGER),
	/** Big integer. */
	BIGINT(Types.BIGINT),
	/** Single precision floating point. */
	REAL(Types.REAL),
	/** Floating point. */
	FLOAT(Types.FLOAT),
	/** Double precision floating point. */
	DOUBLE(Types.DOUBLE),
	/** Fixed point numeric. */
	NUMERIC(Types.NUMERIC),
	/** Fixed point decimal. */
	DECIMAL(Types.DECIMAL),
	/** Fixed length characters. */
	CHAR(Types.CHAR),
	/** Variable length characters. */
	VARCHAR(Types.VARCHAR),
	/** Long text. */
	LONGVARCHAR(Types.LONGVARCHAR),
	/** Date. */
	DATE(Types.DATE),
	/** Time of day. */
	TIME(Types.TIME),
	/** Date and time. */
	TIMESTAMP(Types.TIMESTAMP),
	/** Boolean. */
	BOOLEAN(Types.BOOLEAN),
	/** Binary large object. */
	BLOB(Types.BLOB),
	/** Any type. */
	GENERIC_ANY(-100, Types.OTHER),
	/** Any numeric type. */
	GENERIC_NUMERIC(-101, Types.NUMERIC),
	/** Any date type. */
	GENERIC_DATE(-102, Types.TIMESTAMP);

	private final int id;
	private final int sqlType;

	/**
	 * Single-code constructor for the SQL types: the id is the Types code itself, so
	 * valueOf(Types.INTEGER) finds INTEGER.
	 */
	private DataType(int sqlType) {
		this(sqlType, sqlType);
	}

	/**
	 * Only the generic types call this directly, so GENERIC_DATE gets id -102 but binds as
	 * Types.TIMESTAMP.
	 */
	private DataType(int id, int sqlType) {
		this.id = id;
		this.sqlType = sqlType;
	}

	/**
	 * @return the id of the type (the SQL type code for a SQL type)
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the {@link java.sql.Types} code used to bind this type
	 */
	public int getSqlType() {
		return sqlType;
	}

	/**
	 * @return true for the character types
	 */
	public boolean isText() {
		return isChar(this);
	}

	/**
	 * @param id an id
	 * @return the type with this id, or null if there is none
	 */
	public static DataType valueOf(int id) {
		// Linear search over values() that matches on id, not on sqlType: valueOf(-101) gives
		// GENERIC_NUMERIC, and valueOf(Types.NUMERIC) gives NUMERIC.
		for (DataType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		// No type has this id; DatatypesHelper tests for this null.
		return null;
	}

	/**
	 * @param type a type, may be null
	 * @return true for the character types
	 */
	public static boolean isChar(DataType type) {
		return type == CHAR || type == VARCHAR || type == LONGVARCHAR;
	}

	/**
	 * @param type a type, may be null
	 * @return true for the numeric types, GENERIC_NUMERIC included
	 */
	public static boolean isNumeric(DataType type) {
		// Needed because a switch on a null enum throws NullPointerException.
		if (type == null) {
			return false;
		}
		switch (type) {
		case TINYINT:
		case SMALLINT:
		case INTEGER:
		case BIGINT:
		case REAL:
		case FLOAT:
		case DOUBLE:
		case NUMERIC:
		case DECIMAL:
		case GENERIC_NUMERIC:
			return true;
		default:
			return false;
		}
	}

	/**
	 * @param type a type, may be null
	 * @return true for the date and time types, GENERIC_DATE included
	 */
	public static boolean isDate(DataType type) {
		return type == DATE || type == TIME || type == TIMESTAMP || type == GENERIC_DATE;
	}

	/**
	 * @param type a type, may be null
	 * @return true for the generic types
	 */
	public static boolean isGeneric(DataType type) {
		return type == GENERIC_ANY || type == GENERIC_NUMERIC || type == GENERIC_DATE;
	}

	/**
	 * Tells whether a value of a type can be used where another is expected: any type where
	 * GENERIC_ANY is expected, a numeric type where a numeric one is expected, a date type where a
	 * date is expected, a character type where characters are expected, or the same type.
	 * @param expected the expected type
	 * @param actual the type of the value
	 * @return true if compatible
	 */
	public static boolean getCompatibility(DataType expected, DataType actual) {
		// A null on either side is never compatible, even when GENERIC_ANY is expected.
		if (expected == null || actual == null) {
			return false;
		}
		if (expected == actual || expected == GENERIC_ANY) {
			return true;
		}
		// Families match in both directions: expected GENERIC_NUMERIC with actual INTEGER is true,
		// and so is expected INTEGER with actual DOUBLE. Expected CHAR with actual INTEGER is
		// false, and BIT, BOOLEAN and BLOB match only themselves or GENERIC_ANY.
		return isNumeric(expected) && isNumeric(actual)
				|| isDate(expected) && isDate(actual)
				|| isChar(expected) && isChar(actual);
	}
}
