/*
 * Carries the list-level data of a report: owning entity, a localized comment, the page layout,
 * query and style it uses, and a flag for filter display order. Each referenced object is held
 * twice, as an int id and as a name, in separate fields. Nothing ties the two together, so a
 * change to one must be matched by a change to the other.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.Comment;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Core (list) view of a report.
 */
public class BeanReport extends Bean implements OwnerEntity, Comment {

	private int ownerEntOID;
	private String ownerEntityName;
	private String commentKey;
	/**
	 * Starts empty rather than null; the comment text for each Locale sits beside commentKey.
	 */
	private Map<Locale, String> commentMap = new HashMap<Locale, String>();
	/**
	 * Together with pageLayoutName, this identifies the layout; both are 0 or null until set.
	 */
	private int pageLayoutOID;
	private String pageLayoutName;
	/**
	 * Both the id and the name of the query are stored, and they are updated separately.
	 */
	private int queryOID;
	private String queryName;
	private int styleOid;
	private String styleName;
	/**
	 * false by default.
	 */
	private boolean showFilterFirst;

	/** Which filters a rendered report shows. */
	public enum FilterContent {
		/**
		 * This is the only constant the enum declares.
		 */
		ALL_FILTERS
	}

	/**
	 * Always REPORT, the same value BeanReportFinal and BeanReportSQLPreview return.
	 */
	@Override
	public SessionParameterType getSessionParameterType() {
		return SessionParameterType.REPORT;
	}

	public int getOwnerEntOID() {
		return ownerEntOID;
	}

	public void setOwnerEntOID(int ownerEntOID) {
		this.ownerEntOID = ownerEntOID;
	}

	public String getOwnerEntityName() {
		return ownerEntityName;
	}

	public void setOwnerEntityName(String ownerEntityName) {
		this.ownerEntityName = ownerEntityName;
	}

	public String getCommentKey() {
		return commentKey;
	}

	public void setCommentKey(String commentKey) {
		this.commentKey = commentKey;
	}

	public Map<Locale, String> getCommentMap() {
		return commentMap;
	}

	/**
	 * Replaces the map by reference; null is accepted.
	 */
	public void setCommentMap(Map<Locale, String> commentMap) {
		this.commentMap = commentMap;
	}

	public int getPageLayoutOID() {
		return pageLayoutOID;
	}

	public void setPageLayoutOID(int pageLayoutOID) {
		this.pageLayoutOID = pageLayoutOID;
	}

	public String getPageLayoutName() {
		return pageLayoutName;
	}

	public void setPageLayoutName(String pageLayoutName) {
		this.pageLayoutName = pageLayoutName;
	}

	public int getQueryOID() {
		return queryOID;
	}

	public void setQueryOID(int queryOID) {
		this.queryOID = queryOID;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public int getStyleOid() {
		return styleOid;
	}

	public void setStyleOid(int styleOid) {
		this.styleOid = styleOid;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public boolean isShowFilterFirst() {
		return showFilterFirst;
	}

	public void setShowFilterFirst(boolean showFilterFirst) {
		this.showFilterFirst = showFilterFirst;
	}
}
