/*
 * A header element that knows its cell and the element one level up, so header levels are walked
 * from the bottom up through getParent.
 */
package com.jallavex.dashboard.value.chart;

/**
 * An element of a header cell. Header elements form a tree through their parent: the element
 * number is the header level, 0 at the top.
 */
public class CellHeaderElt extends AbstractCellElt {

	private static final long serialVersionUID = 1L;

	/** The cell holding this element. */
	private CellHeader cell;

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
	 * @return the header element one level up, null at the top
	 */
	public CellHeaderElt getParent() {
		return parent;
	}

	/**
	 * @param parent the header element one level up
	 */
	public void setParent(CellHeaderElt parent) {
		// Nothing here keeps the parent's element number one below this one; that is left to
		// whoever builds the tree.
		this.parent = parent;
	}

	/**
	 * @return the number of header levels down to this element: its element number plus one
	 */
	public int getLevel() {
		// For example, cellEltNum 2, the third level from the top, gives 3.
		return getCellEltNum() + 1;
	}
}
