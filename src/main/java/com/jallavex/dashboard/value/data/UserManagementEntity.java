/*
 * Entity entry of the user management tree, holding only a name and a description, both null until
 * set.
 */
package com.jallavex.dashboard.value.data;

/**
 * Entity node of the user management tree.
 */
public class UserManagementEntity {

	private String entityName;
	private String description;

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
