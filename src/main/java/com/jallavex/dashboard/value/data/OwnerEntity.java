/*
 * Exposes the owning entity two ways, by numeric identifier and by name.
 */
package com.jallavex.dashboard.value.data;

/**
 * Implemented by the repository objects that belong to an entity.
 */
public interface OwnerEntity {

	int getOwnerEntOID();

	String getOwnerEntityName();
}
