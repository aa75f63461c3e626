/*
 * Holds a fixed list of values; getObject builds a new Object[] of the items' objects on each
 * call, with null items giving null and nested arrays giving nested Object[].
 */
package com.jallavex.dashboard.db.value;

/**
 * A list of values (for example the values of an IN clause). Its object is a plain Object[] of
 * the items' objects.
 */
public class ValueArray extends Value {

	private static final long serialVersionUID = 1L;

	private final Value[] values;

	public ValueArray(Value[] values) {
		this.values = values;
	}

	@Override
	public Object getObject() {
		Object[] resu = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			resu[i] = Value.getObject(values[i]);
		}
		return resu;
	}

	@Override
	public ValueType getType() {
		return ValueType.ARRAY;
	}
}
