/*
 * Query list criteria that add a world name, usage flags, a read-only world flag, a child query
 * name, a field group name and a query type to the inherited criteria. The flags differ in kind:
 * forForm is a primitive boolean, so it is always true or false. forQuery, forReport, forTask and
 * readOnlyWorld are Boolean, so each of them can also be null.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the queries list.
 */
public class QueryFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	private String worldName;
	/**
	 * Primitive, so it defaults to false and has no unset state, unlike the Boolean flags that
	 * follow.
	 */
	private boolean forForm;
	/**
	 * Boxed flags, in which null is a third state beside true and false.
	 */
	private Boolean forQuery;
	private Boolean forReport;
	private Boolean forTask;
	private Boolean readOnlyWorld;
	private String childQueryName;
	private String fieldGroupName;
	/**
	 * Primitive int, so it defaults to 0 and, unlike the boxed criteria, has no null state; an
	 * untouched filter looks the same as one set to 0.
	 */
	private int queryType;

	/**
	 * @return the world name
	 */
	public String getWorldName() {
		return worldName;
	}

	/**
	 * @param worldName the new value
	 */
	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}

	/**
	 * @return the for form
	 */
	public boolean getForForm() {
		return forForm;
	}

	/**
	 * @param forForm the new value
	 */
	public void setForForm(boolean forForm) {
		this.forForm = forForm;
	}

	/**
	 * @return the for query
	 */
	public Boolean getForQuery() {
		return forQuery;
	}

	/**
	 * @param forQuery the new value
	 */
	public void setForQuery(Boolean forQuery) {
		this.forQuery = forQuery;
	}

	/**
	 * @return the for report
	 */
	public Boolean getForReport() {
		return forReport;
	}

	/**
	 * @param forReport the new value
	 */
	public void setForReport(Boolean forReport) {
		this.forReport = forReport;
	}

	/**
	 * @return the for task
	 */
	public Boolean getForTask() {
		return forTask;
	}

	/**
	 * @param forTask the new value
	 */
	public void setForTask(Boolean forTask) {
		this.forTask = forTask;
	}

	/**
	 * @return the read only world
	 */
	public Boolean getReadOnlyWorld() {
		return readOnlyWorld;
	}

	/**
	 * @param readOnlyWorld the new value
	 */
	public void setReadOnlyWorld(Boolean readOnlyWorld) {
		this.readOnlyWorld = readOnlyWorld;
	}

	/**
	 * @return the child query name
	 */
	public String getChildQueryName() {
		return childQueryName;
	}

	/**
	 * @param childQueryName the new value
	 */
	public void setChildQueryName(String childQueryName) {
		this.childQueryName = childQueryName;
	}

	/**
	 * @return the field group name
	 */
	public String getFieldGroupName() {
		return fieldGroupName;
	}

	/**
	 * @param fieldGroupName the new value
	 */
	public void setFieldGroupName(String fieldGroupName) {
		this.fieldGroupName = fieldGroupName;
	}

	/**
	 * @return the query type
	 */
	public int getQueryType() {
		return queryType;
	}

	/**
	 * @param queryType the new value
	 */
	public void setQueryType(int queryType) {
		this.queryType = queryType;
	}
}
