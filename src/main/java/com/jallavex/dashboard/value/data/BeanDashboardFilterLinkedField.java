/*
 * Names one field of the document in one block of one template, as a member of a dashboard
 * filter's set of links. Equality and hashing use all three values, so the set keeps one link per
 * template, block and field.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * Link from a dashboard filter to a field of the document in one block of one template.
 */
public class BeanDashboardFilterLinkedField implements Serializable {
	/**
	 * Fixed version for Java serialization of links, to be changed when the serialized fields stop
	 * being compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** The template id. */
	private int templateId;
	/** The block id. */
	private int blockId;
	/** The field name. */
	private String fieldName;

	/**
	 * Gets the template id.
	 * @return the template id
	 */
	public int getTemplateId() {
		return templateId;
	}

	/**
	 * Sets the template id.
	 * @param templateId the template id
	 */
	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	/**
	 * Gets the block id.
	 * @return the block id
	 */
	public int getBlockId() {
		return blockId;
	}

	/**
	 * Sets the block id.
	 * @param blockId the block id
	 */
	public void setBlockId(int blockId) {
		this.blockId = blockId;
	}

	/**
	 * Gets the field name.
	 * @return the field name
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Sets the field name.
	 * @param fieldName the field name
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	@Override
	public boolean equals(Object o) {
		// Same reference is equal at once, with no need to compare fields.
		if (this == o) {
			return true;
		}
		// Also returns false for null, because instanceof is false for null.
		if (!(o instanceof BeanDashboardFilterLinkedField)) {
			return false;
		}
		BeanDashboardFilterLinkedField f = (BeanDashboardFilterLinkedField) o;
		// Compares field names null-safely, so two links with null names in the same template and
		// block are equal.
		return templateId == f.templateId && blockId == f.blockId
				&& (fieldName == null ? f.fieldName == null : fieldName.equals(f.fieldName));
	}

	@Override
	public int hashCode() {
		// Must keep using the same three values as equals; for template 2, block 5 and a null name
		// it gives 31 * (62 + 5) = 2077. Changing a field while the link sits in a HashSet leaves
		// it filed under its old hash.
		return 31 * (31 * templateId + blockId) + (fieldName == null ? 0 : fieldName.hashCode());
	}
}
