/*
 * Adds to BeanQueryStar a translated comment, made of a key plus a locale map, and four used-by
 * and four available-for flags for report, form, task and multi. The protected constructor is the
 * conversion path that BeanQueryDataStructure and BeanQueryMultiWorld call. It copies the common
 * part, forces the new query kind, and carries over the used-by flags and the comment. The
 * available-for flags are not carried over, so they start false in the converted query.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.Comment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Definition of a query, with its comment, where it is used and what it may be used for.
 */
public class BeanQueryDefinition extends BeanQueryStar implements Comment {
	/** The comment key. */
	private String commentKey;
	/** The comment map. */
	private Map<Locale, String> commentMap = new HashMap<Locale, String>();
	/** The used by report. */
	private boolean usedByReport;
	/** The used by form. */
	private boolean usedByForm;
	/** The used by task. */
	private boolean usedByTask;
	/** The used by multi. */
	private boolean usedByMulti;
	/** The available for report. */
	private boolean availableForReport;
	/** The available for form. */
	private boolean availableForForm;
	/** The available for task. */
	private boolean availableForTask;
	/** The available for multi. */
	private boolean availableForMulti;

	/**
	 * Gets the comment key.
	 * @return the comment key
	 */
	public String getCommentKey() {
		return commentKey;
	}

	/**
	 * Sets the comment key.
	 * @param commentKey the comment key
	 */
	public void setCommentKey(String commentKey) {
		this.commentKey = commentKey;
	}

	/**
	 * Gets the comment map.
	 * @return the comment map
	 */
	public Map<Locale, String> getCommentMap() {
		// The live map is returned; the conversion constructor reads a source's map through this
		// getter.
		return commentMap;
	}

	/**
	 * Sets the comment map.
	 * @param commentMap the comment map
	 */
	public void setCommentMap(Map<Locale, String> commentMap) {
		// The map is replaced without copying. A null map here makes a later conversion from this
		// definition throw NullPointerException at putAll.
		this.commentMap = commentMap;
	}

	/**
	 * Gets the used by report.
	 * @return the used by report
	 */
	public boolean isUsedByReport() {
		// The used-by and available-for flags are stored independently; nothing here prevents a
		// query from being used by a report while not being available for one.
		return usedByReport;
	}

	/**
	 * Sets the used by report.
	 * @param usedByReport the used by report
	 */
	public void setUsedByReport(boolean usedByReport) {
		this.usedByReport = usedByReport;
	}

	/**
	 * Gets the used by form.
	 * @return the used by form
	 */
	public boolean isUsedByForm() {
		return usedByForm;
	}

	/**
	 * Sets the used by form.
	 * @param usedByForm the used by form
	 */
	public void setUsedByForm(boolean usedByForm) {
		this.usedByForm = usedByForm;
	}

	/**
	 * Gets the used by task.
	 * @return the used by task
	 */
	public boolean isUsedByTask() {
		return usedByTask;
	}

	/**
	 * Sets the used by task.
	 * @param usedByTask the used by task
	 */
	public void setUsedByTask(boolean usedByTask) {
		this.usedByTask = usedByTask;
	}

	/**
	 * Gets the used by multi.
	 * @return the used by multi
	 */
	public boolean isUsedByMulti() {
		return usedByMulti;
	}

	/**
	 * Sets the used by multi.
	 * @param usedByMulti the used by multi
	 */
	public void setUsedByMulti(boolean usedByMulti) {
		this.usedByMulti = usedByMulti;
	}

	/**
	 * Gets the available for report.
	 * @return the available for report
	 */
	public boolean isAvailableForReport() {
		// The conversion constructor does not copy this flag or the other available-for flags. For
		// example, a source with availableForReport true gives a converted query with false until
		// it is set again.
		return availableForReport;
	}

	/**
	 * Sets the available for report.
	 * @param availableForReport the available for report
	 */
	public void setAvailableForReport(boolean availableForReport) {
		this.availableForReport = availableForReport;
	}

	/**
	 * Gets the available for form.
	 * @return the available for form
	 */
	public boolean isAvailableForForm() {
		return availableForForm;
	}

	/**
	 * Sets the available for form.
	 * @param availableForForm the available for form
	 */
	public void setAvailableForForm(boolean availableForForm) {
		this.availableForForm = availableForForm;
	}

	/**
	 * Gets the available for task.
	 * @return the available for task
	 */
	public boolean isAvailableForTask() {
		return availableForTask;
	}

	/**
	 * Sets the available for task.
	 * @param availableForTask the available for task
	 */
	public void setAvailableForTask(boolean availableForTask) {
		this.availableForTask = availableForTask;
	}

	/**
	 * Gets the available for multi.
	 * @return the available for multi
	 */
	public boolean isAvailableForMulti() {
		return availableForMulti;
	}

	/**
	 * Sets the available for multi.
	 * @param availableForMulti the available for multi
	 */
	public void setAvailableForMulti(boolean availableForMulti) {
		this.availableForMulti = availableForMulti;
	}

	/**
	 * Creates an empty query definition.
	 */
	public BeanQueryDefinition() {
		// All flags stay false and the comment map stays empty until set.
		super();
	}

	/**
	 * Creates a query definition of another kind from the common part of a definition (used when
	 * the user switches the query kind).
	 * @param src the query to convert
	 * @param queryType the query type of the new definition
	 */
	protected BeanQueryDefinition(BeanQueryDefinition src, int queryType) {
		// The query kind is set after copy, so the new kind replaces whatever copy brings over.
		copy(src);
		setQueryType(queryType);
		// Only the four used-by flags are taken from the source; the available-for flags keep
		// their default false.
		setUsedByReport(src.isUsedByReport());
		setUsedByForm(src.isUsedByForm());
		setUsedByTask(src.isUsedByTask());
		setUsedByMulti(src.isUsedByMulti());
		setCommentKey(src.getCommentKey());
		// The field initializer has already given this object its own new HashMap, so the entries
		// are copied and the two definitions do not share a map.
		getCommentMap().putAll(src.getCommentMap());
	}
}
