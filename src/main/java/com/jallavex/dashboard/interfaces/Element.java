package com.jallavex.dashboard.interfaces;

/**
 * An object of the repository: it has a name and an object ID.
 */
public interface Element extends java.io.Serializable {

	/**
	 * @return the name of the object.
	 */
	String getName();

	/**
	 * @return the object ID, 0 when the object is not saved.
	 */
	int getObjectID();
}
