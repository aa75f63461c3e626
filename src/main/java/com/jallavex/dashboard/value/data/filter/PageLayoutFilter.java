/*
 * Page layout list criteria: the inherited ones plus one page name, which is null until set.
 */
package com.jallavex.dashboard.value.data.filter;

/**
 * Filter of the page layouts list.
 */
public class PageLayoutFilter extends OwnerEntityFilter {
	private static final long serialVersionUID = 1L;

	private String pageName;

	/**
	 * @return the page name
	 */
	public String getPageName() {
		return pageName;
	}

	/**
	 * @param pageName the new value
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
}
