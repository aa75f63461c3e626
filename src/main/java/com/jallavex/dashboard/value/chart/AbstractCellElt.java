/*
 * Holds the state shared by header and value cell elements and implements ICellElt with plain
 * getters and setters; CellHeaderElt and CellValueElt add the link back to their cell.
 */
package com.jallavex.dashboard.value.chart;

import com.jallavex.dashboard.value.util.ClassElement;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the elements of the header and value cells: element number, value, format, style class,
 * links and the number of cells spanned.
 */
public abstract class AbstractCellElt implements ICellElt, Serializable {

	private static final long serialVersionUID = 1L;

	/** The element number within the cell, 0 for the first. */
	private byte cellEltNum;

	private ClassElement classElement;

	private String format;

	/**
	 * A null list means no links were set, while the shared LinkList.NOLINK marks an element that
	 * must get no link.
	 */
	private List<Link> linkList;

	/** The number of cells this element spans. */
	private int nbReferences;

	/**
	 * Any object is accepted; nothing here checks it against format.
	 */
	private Object value;

	/**
	 * @return the element number within the cell
	 */
	public byte getCellEltNum() {
		// A byte, so the range is -128 to 127; CellHeaderElt.getLevel reads it as the header level
		// and adds one, giving 1 for element 0.
		return cellEltNum;
	}

	/**
	 * @param cellEltNum the element number within the cell
	 */
	public void setCellEltNum(byte cellEltNum) {
		this.cellEltNum = cellEltNum;
	}

	@Override
	public ClassElement getClassElement() {
		return classElement;
	}

	/**
	 * @param classElement the style class
	 */
	public void setClassElement(ClassElement classElement) {
		this.classElement = classElement;
	}

	@Override
	public String getFormat() {
		return format;
	}

	/**
	 * @param format the message format pattern of the value
	 */
	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public List<Link> getLinkList() {
		return linkList;
	}

	@Override
	public void setLinkList(List<Link> linkList) {
		this.linkList = linkList;
	}

	@Override
	public int getNbReferences() {
		return nbReferences;
	}

	/**
	 * @param nbReferences the number of cells this element spans
	 */
	public void setNbReferences(int nbReferences) {
		this.nbReferences = nbReferences;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}
}
