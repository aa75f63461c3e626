/*
 * Describes one section header of a report: a serializable value with a format pattern, a
 * ClassElement, a page-break flag and a list of Link objects. It carries data only, and nothing in
 * the class applies the pattern to the value.
 */
package com.jallavex.dashboard.value.structure;

import com.jallavex.dashboard.value.chart.Link;
import com.jallavex.dashboard.value.util.ClassElement;

import java.io.Serializable;
import java.util.List;

/**
 * A section header of a report: the section value formatted with its pattern and style.
 */
public class SectionDocument extends AbstractDocument {
	private static final long serialVersionUID = 1L;

	/**
	 * Typed as Serializable so that only serializable values can be assigned, which keeps the
	 * document as a whole serializable; the compiler enforces this at each setData call.
	 */
	private Serializable data;
	private String pattern;
	private ClassElement classElement;
	private boolean pageBreakBefore;
	/**
	 * Null until setLinkList is called; the given list is stored by reference.
	 */
	private List<Link> linkList;

	/**
	 * @return the data
	 */
	public Serializable getData() {
		return data;
	}

	/**
	 * @param data the new value
	 */
	public void setData(Serializable data) {
		this.data = data;
	}

	/**
	 * @return the pattern
	 */
	public String getPattern() {
		return pattern;
	}

	/**
	 * @param pattern the new value
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * @return the class element
	 */
	public ClassElement getClassElement() {
		return classElement;
	}

	/**
	 * @param classElement the new value
	 */
	public void setClassElement(ClassElement classElement) {
		this.classElement = classElement;
	}

	/**
	 * @return the page break before
	 */
	public boolean isPageBreakBefore() {
		return pageBreakBefore;
	}

	/**
	 * @param pageBreakBefore the new value
	 */
	public void setPageBreakBefore(boolean pageBreakBefore) {
		this.pageBreakBefore = pageBreakBefore;
	}

	/**
	 * @return the link list
	 */
	public List<Link> getLinkList() {
		return linkList;
	}

	/**
	 * @param linkList the new value
	 */
	public void setLinkList(List<Link> linkList) {
		this.linkList = linkList;
	}
}
