package com.jallavex.dashboard.value.chart;

import com.jallavex.dashboard.value.util.ClassElement;

import java.util.List;

/**
 * One element of a table cell: a value with its format, style class, links and the number of
 * cells it spans.
 */
public interface ICellElt {

	/**
	 * @return the value
	 */
	Object getValue();

	/**
	 * @param value the value
	 */
	void setValue(Object value);

	/**
	 * @return the message format pattern of the value
	 */
	String getFormat();

	/**
	 * @return the style class
	 */
	ClassElement getClassElement();

	/**
	 * @return the links, null if none were set
	 */
	List<Link> getLinkList();

	/**
	 * @param linkList the links
	 */
	void setLinkList(List<Link> linkList);

	/**
	 * @return the number of cells this element spans
	 */
	int getNbReferences();
}
