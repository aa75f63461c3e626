/*
 * Holds the criteria for selecting queries on top of the owner entity and display selection type
 * from DbOwnerEntityFilter. These are identifiers of related objects (a child query, field group
 * and world), identifiers of objects that must use the queries (extern session, form, import,
 * query, report, task data mart), several flags and a query type. Most fields are wrappers that
 * start as null. forForm is a primitive boolean and queryType a primitive int, so they always hold
 * a value, false and 0 until set, and cannot be left unset like the others. Setters store values
 * as given, with no validation or coupling between fields.
 */
package com.jallavex.dashboard.dao.filter;

/**
 * Filter of the query list.
 */
public class DbQueryFilter extends DbOwnerEntityFilter {
	/** The child query the selected objects refer to. */
	private Integer childQueryOid;
	/** The field group the selected objects refer to. */
	private Integer fieldGroupOid;
	/** The for form. */
	private boolean forForm;
	/** The for query. */
	private Boolean forQuery;
	/** The query type. */
	private int queryType;
	/** The object that must use the selected objects (extern session). */
	private Integer usedByExternSession;
	/** The object that must use the selected objects (form). */
	private Integer usedByForm;
	/** The object that must use the selected objects (import). */
	private Integer usedByImport;
	/** The object that must use the selected objects (query). */
	private Integer usedByQuery;
	/** The object that must use the selected objects (report). */
	private Integer usedByReport;
	/** The object that must use the selected objects (task data mart). */
	private Integer usedByTaskDataMart;
	/** The world the selected objects refer to. */
	private Integer worldOid;
	/** The for report. */
	private Boolean forReport;
	/** The for task. */
	private Boolean forTask;
	/** The read only world. */
	private Boolean readOnlyWorld;

	/**
	 * Creates an empty filter.
	 */
	public DbQueryFilter() {
		// Chains through DbOwnerEntityFilter to DbVersionFilter; afterwards every wrapper field
		// here is null, forForm is false and queryType is 0.
		super();
	}

	/**
	 * Gets the child query the selected objects refer to.
	 * @return the child query the selected objects refer to
	 */
	public Integer getChildQueryOid() {
		return childQueryOid;
	}

	/**
	 * Sets the child query the selected objects refer to.
	 * @param childQueryOid the child query the selected objects refer to
	 */
	public void setChildQueryOid(Integer childQueryOid) {
		this.childQueryOid = childQueryOid;
	}

	/**
	 * Gets the field group the selected objects refer to.
	 * @return the field group the selected objects refer to
	 */
	public Integer getFieldGroupOid() {
		return fieldGroupOid;
	}

	/**
	 * Sets the field group the selected objects refer to.
	 * @param fieldGroupOid the field group the selected objects refer to
	 */
	public void setFieldGroupOid(Integer fieldGroupOid) {
		this.fieldGroupOid = fieldGroupOid;
	}

	/**
	 * Gets the for form.
	 * @return the for form
	 */
	public boolean isForForm() {
		// Returns false on a new filter, since a primitive boolean cannot be null; there is no way
		// to express an unset value for this flag.
		return forForm;
	}

	/**
	 * Sets the for form.
	 * @param forForm the for form
	 */
	public void setForForm(boolean forForm) {
		// Takes a primitive, so a caller passing a null Boolean fails with NullPointerException
		// during unboxing before this method runs.
		this.forForm = forForm;
	}

	/**
	 * Gets the for query.
	 * @return the for query
	 */
	public Boolean getForQuery() {
		// Unlike forForm, this flag is a Boolean, so it can be null as well as true or false; a
		// new filter returns null.
		return forQuery;
	}

	/**
	 * Sets the for query.
	 * @param forQuery the for query
	 */
	public void setForQuery(Boolean forQuery) {
		this.forQuery = forQuery;
	}

	/**
	 * Gets the query type.
	 * @return the query type
	 */
	public int getQueryType() {
		// Returns 0 on a new filter, because the field is a primitive int; 0 is therefore
		// indistinguishable from a query type explicitly set to 0.
		return queryType;
	}

	/**
	 * Sets the query type.
	 * @param queryType the query type
	 */
	public void setQueryType(int queryType) {
		// Any int is stored, negatives included; nothing here checks it against a list of query
		// types.
		this.queryType = queryType;
	}

	/**
	 * Gets the object that must use the selected objects (extern session).
	 * @return the object that must use the selected objects (extern session)
	 */
	public Integer getUsedByExternSession() {
		return usedByExternSession;
	}

	/**
	 * Sets the object that must use the selected objects (extern session).
	 * @param usedByExternSession the object that must use the selected objects (extern session)
	 */
	public void setUsedByExternSession(Integer usedByExternSession) {
		// The extern session criterion is stored as given; null resets it to its initial value.
		this.usedByExternSession = usedByExternSession;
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
		// Setting this does not change usedByQuery or the other usage criteria; each is held in
		// its own field.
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
		this.usedByImport = usedByImport;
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
		// usedByQuery is kept apart from childQueryOid, so setting one leaves the other untouched.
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
		this.usedByReport = usedByReport;
	}

	/**
	 * Gets the object that must use the selected objects (task data mart).
	 * @return the object that must use the selected objects (task data mart)
	 */
	public Integer getUsedByTaskDataMart() {
		return usedByTaskDataMart;
	}

	/**
	 * Sets the object that must use the selected objects (task data mart).
	 * @param usedByTaskDataMart the object that must use the selected objects (task data mart)
	 */
	public void setUsedByTaskDataMart(Integer usedByTaskDataMart) {
		// Null is accepted and returns the task data mart criterion to its initial unset state.
		this.usedByTaskDataMart = usedByTaskDataMart;
	}

	/**
	 * Gets the world the selected objects refer to.
	 * @return the world the selected objects refer to
	 */
	public Integer getWorldOid() {
		return worldOid;
	}

	/**
	 * Sets the world the selected objects refer to.
	 * @param worldOid the world the selected objects refer to
	 */
	public void setWorldOid(Integer worldOid) {
		// The world identifier is independent of readOnlyWorld; setting either one does not change
		// the other.
		this.worldOid = worldOid;
	}

	/**
	 * Gets the for report.
	 * @return the for report
	 */
	public Boolean getForReport() {
		return forReport;
	}

	/**
	 * Sets the for report.
	 * @param forReport the for report
	 */
	public void setForReport(Boolean forReport) {
		// Like forQuery and forTask, this Boolean has three states, true, false and null, the last
		// being its initial value.
		this.forReport = forReport;
	}

	/**
	 * Gets the for task.
	 * @return the for task
	 */
	public Boolean getForTask() {
		return forTask;
	}

	/**
	 * Sets the for task.
	 * @param forTask the for task
	 */
	public void setForTask(Boolean forTask) {
		this.forTask = forTask;
	}

	/**
	 * Gets the read only world.
	 * @return the read only world
	 */
	public Boolean getReadOnlyWorld() {
		return readOnlyWorld;
	}

	/**
	 * Sets the read only world.
	 * @param readOnlyWorld the read only world
	 */
	public void setReadOnlyWorld(Boolean readOnlyWorld) {
		// Stored as given, null included; no other field is adjusted.
		this.readOnlyWorld = readOnlyWorld;
	}
}
