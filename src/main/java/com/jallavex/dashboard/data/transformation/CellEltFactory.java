/*
 * Turns a RowCell into the single element of a chart cell, for header and value cells alike,
 * copying its class element and value and setting a resolved format. The format comes from the
 * cell itself or, when the cell has none, from the factory's numeric, percent, date or default
 * format, chosen by the value's type. Any of those formats that was never set resolves to null.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.CellValue;
import com.jallavex.dashboard.value.chart.CellValueElt;
import com.jallavex.dashboard.value.chart.LinkList;

import java.util.HashMap;
import java.util.Map;

final class CellEltFactory {
	private String numericFormat;
	private String dateFormat;
	private String defaultFormat;
	private String percentFormat;
	
	public CellEltFactory() {
	}
	private Map<CellHeaderElt, CellHeaderElt> headerMap = new HashMap<CellHeaderElt,CellHeaderElt>();

	/**
	 * Header cells get one element with number 0 and one reference; value cells get a one-element
	 * array. Calculated cells are marked as having no links. A cell that is neither type is left
	 * untouched.
	 */
	public void setCellValue(Cell cell, RowCell rowCell) {
		if (cell instanceof CellHeader) {
			CellHeader cellHeader = (CellHeader) cell;
			CellHeaderElt elt=null;
			CellHeaderElt cellElt = new CellHeaderElt();
			cellElt.setCell(cellHeader);
			cellElt.setCellEltNum((byte) 0);
			cellElt.setClassElement(rowCell.getClassElement());
			cellElt.setFormat(getFormat(rowCell));
			cellElt.setValue(getObject(rowCell.getValue()));
			cellElt.setParent(elt);
			if (rowCell.isCalculated()) {
				cellElt.setLinkList(LinkList.NOLINK);
			}
			cellElt.setNbReferences(1);
			cellHeader.setCellHeaderElt(cellElt);
		} else {
			if (cell instanceof CellValue) {
				CellValue cellValue = (CellValue) cell;
				CellValueElt cellElt = new CellValueElt();
				cellElt.setCell(cellValue);
				cellElt.setCellEltNum((byte) 0);
				cellElt.setClassElement(rowCell.getClassElement());
				cellElt.setFormat(getFormat(rowCell));
				cellElt.setValue(getObject(rowCell.getValue()));
				if (rowCell.isCalculated()) {
					cellElt.setLinkList(LinkList.NOLINK);
				}
				CellValueElt[] elt = {cellElt};
				cellValue.setCellValueElt(elt);
			
			}
		}
	}

	/**
	 * Array values are flattened into one string joined by slashes, with null members written as
	 * the text null; for example {1, null, "a"} gives "1/null/a". Other values are returned as
	 * their object.
	 */
	private Object getObject(Value value) {
		if (value == null) {
			return null;
		}
		Object resu = value.getObject();
		if (resu instanceof Object[]) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (Object o : (Object[] )resu) {
				if (first) {
					first = false;
				} else {
					sb.append("/");
				}

				sb.append(o == null ? "null":o.toString());
			}
			return sb.toString();
		} else {
			return resu;
		}

	}
	/**
	 * A blank or whitespace-only format counts as missing. Numeric types take the percent format
	 * when the cell is flagged as percent, and the numeric format otherwise. Date and time types
	 * take the date format. Every other type, and a null value or type, falls back to the default
	 * format.
	 */
	private String getFormat(RowCell rce) {
		String format = rce.getFormat();
		if (format == null || "".equals(format.trim())) {
			Value value = rce.getValue();
			if (value != null && value.getType() != null) {
				switch  (value.getType()) {
				case BIG_DECIMAL:
				case DOUBLE:
				case FLOAT:
				case INTEGER:
				case LONG:
					if (rce.isPercent()) {
						return percentFormat;
					} else {
						return numericFormat;
					}
				case DATE:
				case DATETIME:
				case TIME:
					return dateFormat;
				default:
					break;
				}
			} 
			return defaultFormat;
		} else {
			return format;
		}
	}

	public String getNumericFormat() {
		return numericFormat;
	}

	public void setNumericFormat(String numericFormat) {
		this.numericFormat = numericFormat;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDefaultFormat() {
		return defaultFormat;
	}
	public void setDefaultFormat(String defaultFormat) {
		this.defaultFormat = defaultFormat;
	}
	public String getPercentFormat() {
		return percentFormat;
	}
	public void setPercentFormat(String percentFormat) {
		this.percentFormat = percentFormat;
	}
}
