/*
 * Holds one named substitution for an SQL query: the pattern text, its value and data type, and
 * whether the value may be bound as a parameter. All fields are final and set once in a
 * constructor.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.util.DataType;

import java.io.Serializable;

public class QuerySQLPattern implements Serializable {

	private static final long serialVersionUID = 6626660997920406118L;


	/** 
	 * the pattern in the sql query 
	 */
	private final String pattern;
	/** 
	 * the java value for this pattern
	 */
	private final Object value;
	/** 
	 * the type the value
	 */
	private final DataType dataType;
	/** 
	 * from profile : can be use as a parameter in the sql
	 */
	private final boolean canBeUsedAsAParameter;

	/**
	 * Values made this way may always be used as parameters.
	 */
	public QuerySQLPattern(String pattern, DataType dataType, Object value) {
		this.pattern = pattern;
		this.dataType = dataType;
		this.value = value;
		canBeUsedAsAParameter=true;
	}

	public QuerySQLPattern(String pattern, DataType dataType, Object value,boolean canBeUsedAsAParameter) {
		this.pattern = pattern;
		this.dataType = dataType;
		this.value = value;
		this.canBeUsedAsAParameter=canBeUsedAsAParameter;
	}

	public String getPattern() {
		return pattern;
	}

	public Object getValue() {
		return value;
	}

	public DataType getDataType() {
		return dataType;
	}

	public boolean getCanBeUsedAsAParameter() {
		return canBeUsedAsAParameter;
	}

	/**
	 * For pattern "useroid" and value 22 this gives "useroid=22". A null value gives
	 * "useroid=null".
	 */
	@Override
	public String toString() {
		StringBuffer str=new StringBuffer();
		str.append(pattern).append("=");
		if (value==null) {
			str.append("null");
		} else {
			str.append(value.toString());
		}
		return str.toString();
	}

	/**
	 * A fixed pattern is always VARCHAR and never usable as a parameter.
	 */
	public static final QuerySQLPattern getFixedPattern(String pattern, String value) {
		return new QuerySQLPattern(pattern, DataType.VARCHAR, value,false);
	}

}
