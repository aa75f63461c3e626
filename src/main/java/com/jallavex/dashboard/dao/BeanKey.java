/*
 * Combines an object type and an int identifier into a key for hash-based maps and sets.
 */
package com.jallavex.dashboard.dao;

/**
 * Key of a stored object: its type and its identifier. Two keys are equal when both are equal.
 * @param <T> the type of the object type
 */
public final class BeanKey<T> {
	/** The object type. */
	private final T type;
	/** The object identifier. */
	private final int objectId;

	/**
	 * Creates a key.
	 * @param type the object type
	 * @param objectId the object identifier
	 */
	public BeanKey(T type, int objectId) {
		this.type = type;
		this.objectId = objectId;
	}

	/**
	 * Gets the object type.
	 * @return the object type
	 */
	public T getType() {
		return type;
	}

	/**
	 * Gets the object identifier.
	 * @return the object identifier
	 */
	public int getObjectId() {
		return objectId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The type argument is erased at runtime, so keys of any T are compared; differing types
		// are still rejected by equals on type below.
		if (!(obj instanceof BeanKey)) {
			return false;
		}
		BeanKey<?> other = (BeanKey<?>) obj;
		if (objectId != other.objectId) {
			return false;
		}
		// Identifiers are compared first because that is cheap. A null type matches only another
		// null type.
		return type == null ? other.type == null : type.equals(other.type);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal keys give equal hashes. A null type with identifier 7
		// hashes to 7 and prints "null:7".
		return 31 * (type == null ? 0 : type.hashCode()) + objectId;
	}

	@Override
	public String toString() {
		return type + ":" + objectId;
	}
}
