/*
 * Adds a fact table and a maximum line count to BeanQuery. It also provides a copy helper that
 * subclasses call to take over another query's identity, descriptions, ownership, modification
 * data, world and line limit.
 */
package com.jallavex.dashboard.value.data;

/**
 * Common part of the query definitions: the fact table and the tables joined to it (a star; a SQL
 * query has none) and the maximum number of lines read.
 */
public abstract class BeanQueryStar extends BeanQuery {
	/** The table fact. */
	private BeanQueryDataStructureTable tableFact;
	/** The max lines. */
	private int maxLines;

	/**
	 * Gets the table fact.
	 * @return the table fact
	 */
	public BeanQueryDataStructureTable getTableFact() {
		return tableFact;
	}

	/**
	 * Sets the table fact.
	 * @param tableFact the table fact
	 */
	public void setTableFact(BeanQueryDataStructureTable tableFact) {
		this.tableFact = tableFact;
	}

	/**
	 * Gets the max lines.
	 * @return the max lines
	 */
	public int getMaxLines() {
		// Stays 0 until set.
		return maxLines;
	}

	/**
	 * Sets the max lines.
	 * @param maxLines the max lines
	 */
	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	/**
	 * Copies the common part of another query definition.
	 * @param src the query to copy
	 */
	protected void copy(BeanQueryStar src) {
		// Copies value by value from src into this object. tableFact is not copied, so it keeps
		// whatever this object already held.
		setObjectID(src.getObjectID());
		setName(src.getName());
		setDescriptionKey(src.getDescriptionKey());
		// Merges with putAll into this object's existing map instead of replacing it: locales only
		// this object had are kept, and locales present in both take src's text.
		getDescriptionMap().putAll(src.getDescriptionMap());
		setOwner(src.getOwner());
		setCreationDate(src.getCreationDate());
		setLastModifier(src.getLastModifier());
		setLastModificationDate(src.getLastModificationDate());
		setOwnerEntOID(src.getOwnerEntOID());
		setOwnerEntityName(src.getOwnerEntityName());
		setWorldOID(src.getWorldOID());
		setWorldName(src.getWorldName());
		// maxLines is copied last, together with the identity data, so a converted query keeps the
		// same line limit.
		setMaxLines(src.getMaxLines());
	}
}
