/*
 * Gathers the optional criteria for an entity query: a three-state active flag plus twelve usedBy
 * values, each naming an object of one kind (color list, dashboard, entity, execution context,
 * form, import, page layout, query, report, style, user, workspace) that must use the selected
 * entities, all on top of DbOwnerEntityFilter. Every field is a nullable wrapper that starts null
 * and is written only by its setter, so callers fill any subset in any order. No method reads
 * another field, and the instance is mutable and unsynchronized, meant to be filled and then
 * handed to the query code.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the entity list.
 */
public class DbEntityFilter extends DbOwnerEntityFilter {
	/** The active flag, any if null. */
	private Boolean active;
	/** The object that must use the selected objects (color list). */
	private Integer usedByColorList;
	/** The object that must use the selected objects (dash board). */
	private Integer usedByDashBoard;
	/** The object that must use the selected objects (entity). */
	private Integer usedByEntity;
	/** The object that must use the selected objects (execution context). */
	private Integer usedByExecutionContext;
	/** The object that must use the selected objects (form). */
	private Integer usedByForm;
	/** The object that must use the selected objects (import). */
	private Integer usedByImport;
	/** The object that must use the selected objects (page layout). */
	private Integer usedByPageLayout;
	/** The object that must use the selected objects (query). */
	private Integer usedByQuery;
	/** The object that must use the selected objects (report). */
	private Integer usedByReport;
	/** The object that must use the selected objects (style). */
	private Integer usedByStyle;
	/** The object that must use the selected objects (user). */
	private Integer usedByUser;
	/** The object that must use the selected objects (workspace). */
	private Integer usedByWorkspace;

	/**
	 * Creates an empty filter.
	 */
	public DbEntityFilter() {
		// Only the parent constructor runs, so active and all twelve usedBy fields start null,
		// meaning no criterion from this class.
		super();
	}

	/**
	 * Gets the active flag, any if null.
	 * @return the active flag, any if null
	 */
	public Boolean getActive() {
		// A Boolean wrapper rather than boolean, so three states come back: TRUE, FALSE, or null
		// when never set or cleared.
		return active;
	}

	/**
	 * Sets the active flag, any if null.
	 * @param active the active flag, any if null
	 */
	public void setActive(Boolean active) {
		// Passing null returns the flag to its any state; Boolean.FALSE is a real criterion and is
		// not the same as null.
		this.active = active;
	}

	/**
	 * Gets the object that must use the selected objects (color list).
	 * @return the object that must use the selected objects (color list)
	 */
	public Integer getUsedByColorList() {
		return usedByColorList;
	}

	/**
	 * Sets the object that must use the selected objects (color list).
	 * @param usedByColorList the object that must use the selected objects (color list)
	 */
	public void setUsedByColorList(Integer usedByColorList) {
		// No check is made; null clears this criterion and any other Integer is stored as given.
		this.usedByColorList = usedByColorList;
	}

	/**
	 * Gets the object that must use the selected objects (dash board).
	 * @return the object that must use the selected objects (dash board)
	 */
	public Integer getUsedByDashBoard() {
		return usedByDashBoard;
	}

	/**
	 * Sets the object that must use the selected objects (dash board).
	 * @param usedByDashBoard the object that must use the selected objects (dash board)
	 */
	public void setUsedByDashBoard(Integer usedByDashBoard) {
		// Kept separate from usedByEntity and usedByWorkspace; setting it never changes another
		// field.
		this.usedByDashBoard = usedByDashBoard;
	}

	/**
	 * Gets the object that must use the selected objects (entity).
	 * @return the object that must use the selected objects (entity)
	 */
	public Integer getUsedByEntity() {
		return usedByEntity;
	}

	/**
	 * Sets the object that must use the selected objects (entity).
	 * @param usedByEntity the object that must use the selected objects (entity)
	 */
	public void setUsedByEntity(Integer usedByEntity) {
		// Stored unchanged; this field and the others can be filled at the same time.
		this.usedByEntity = usedByEntity;
	}

	/**
	 * Gets the object that must use the selected objects (execution context).
	 * @return the object that must use the selected objects (execution context)
	 */
	public Integer getUsedByExecutionContext() {
		return usedByExecutionContext;
	}

	/**
	 * Sets the object that must use the selected objects (execution context).
	 * @param usedByExecutionContext the object that must use the selected objects (execution context)
	 */
	public void setUsedByExecutionContext(Integer usedByExecutionContext) {
		// Null is accepted and removes the execution context criterion.
		this.usedByExecutionContext = usedByExecutionContext;
	}

	/**
	 * Gets the object that must use the selected objects (form).
	 * @return the object that must use the selected objects (form)
	 */
	public Integer getUsedByForm() {
		return usedByForm;
	}

	/**
	 * Sets the object that must use the selected objects (form).
	 * @param usedByForm the object that must use the selected objects (form)
	 */
	public void setUsedByForm(Integer usedByForm) {
		// Stored as passed, with no lookup of the form.
		this.usedByForm = usedByForm;
	}

	/**
	 * Gets the object that must use the selected objects (import).
	 * @return the object that must use the selected objects (import)
	 */
	public Integer getUsedByImport() {
		return usedByImport;
	}

	/**
	 * Sets the object that must use the selected objects (import).
	 * @param usedByImport the object that must use the selected objects (import)
	 */
	public void setUsedByImport(Integer usedByImport) {
		// No range check: zero or a negative value is kept just as a positive one is.
		this.usedByImport = usedByImport;
	}

	/**
	 * Gets the object that must use the selected objects (page layout).
	 * @return the object that must use the selected objects (page layout)
	 */
	public Integer getUsedByPageLayout() {
		return usedByPageLayout;
	}

	/**
	 * Sets the object that must use the selected objects (page layout).
	 * @param usedByPageLayout the object that must use the selected objects (page layout)
	 */
	public void setUsedByPageLayout(Integer usedByPageLayout) {
		// Null clears the page layout criterion; any other value is kept unchanged.
		this.usedByPageLayout = usedByPageLayout;
	}

	/**
	 * Gets the object that must use the selected objects (query).
	 * @return the object that must use the selected objects (query)
	 */
	public Integer getUsedByQuery() {
		return usedByQuery;
	}

	/**
	 * Sets the object that must use the selected objects (query).
	 * @param usedByQuery the object that must use the selected objects (query)
	 */
	public void setUsedByQuery(Integer usedByQuery) {
		// Stored without validation and independent of usedByReport.
		this.usedByQuery = usedByQuery;
	}

	/**
	 * Gets the object that must use the selected objects (report).
	 * @return the object that must use the selected objects (report)
	 */
	public Integer getUsedByReport() {
		return usedByReport;
	}

	/**
	 * Sets the object that must use the selected objects (report).
	 * @param usedByReport the object that must use the selected objects (report)
	 */
	public void setUsedByReport(Integer usedByReport) {
		// Same field name as in DbColorListFilter, but the classes share no code, so each instance
		// holds its own value.
		this.usedByReport = usedByReport;
	}

	/**
	 * Gets the object that must use the selected objects (style).
	 * @return the object that must use the selected objects (style)
	 */
	public Integer getUsedByStyle() {
		return usedByStyle;
	}

	/**
	 * Sets the object that must use the selected objects (style).
	 * @param usedByStyle the object that must use the selected objects (style)
	 */
	public void setUsedByStyle(Integer usedByStyle) {
		// Null drops the style criterion; other values are stored as given.
		this.usedByStyle = usedByStyle;
	}

	/**
	 * Gets the object that must use the selected objects (user).
	 * @return the object that must use the selected objects (user)
	 */
	public Integer getUsedByUser() {
		return usedByUser;
	}

	/**
	 * Sets the object that must use the selected objects (user).
	 * @param usedByUser the object that must use the selected objects (user)
	 */
	public void setUsedByUser(Integer usedByUser) {
		// Stored unchanged; the instance can be refilled with another user between queries.
		this.usedByUser = usedByUser;
	}

	/**
	 * Gets the object that must use the selected objects (workspace).
	 * @return the object that must use the selected objects (workspace)
	 */
	public Integer getUsedByWorkspace() {
		return usedByWorkspace;
	}

	/**
	 * Sets the object that must use the selected objects (workspace).
	 * @param usedByWorkspace the object that must use the selected objects (workspace)
	 */
	public void setUsedByWorkspace(Integer usedByWorkspace) {
		// Null is accepted and leaves no workspace criterion in this filter.
		this.usedByWorkspace = usedByWorkspace;
	}
}
