package com.jallavex.dashboard.value.chart;

import com.jallavex.dashboard.value.util.ClassElement;

import java.io.Serializable;
import java.util.List;

/**
 * An element of a header cell. Header elements form a tree through their parent: the element
 * number is the header level, 0 at the top.
 */
public class CellHeaderElt implements ICellElt, Serializable {

	private static final long serialVersionUID = 1L;

	/** The cell holding this element. */
	private CellHeader cell;

	/** The element number within the cell, 0 for the first. */
	private byte cellEltNum;

	private ClassElement classElement;

	private String format;

	private List<Link> linkList;

	/** The number of cells this element spans. */
	private int nbReferences;

	private Object value;

	/** The header element one level up, null at the top. */
	private CellHeaderElt parent;

	/**
	 * @return the cell holding this element
	 */
	public CellHeader getCell() {
		return cell;
	}

	/**
	 * @param cell the cell holding this element
	 */
	public void setCell(CellHeader cell) {
		this.cell = cell;
	}

	/**
	 * @return the element number within the cell
	 */
	public byte getCellEltNum() {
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

	/**
	 * @return the header element one level up, null at the top
	 */
	public CellHeaderElt getParent() {
		return parent;
	}

	/**
	 * @param parent the header element one level up
	 */
	public void setParent(CellHeaderElt parent) {
		this.parent = parent;
	}

	/**
	 * @return the number of header levels down to this element: its element number plus one
	 */
	public int getLevel() {
		return cellEltNum + 1;
	}
}
