/*
 * Holds a report ready for display: rows and columns as two ColRowList views over the same grid of
 * header and value cells, each with its own ColRowType for the display order, plus the locale,
 * time zone, report type and the extras charts use, such as colours, thresholds, value
 * descriptions and marker values. rows and cols start as empty lists, every other reference starts
 * null and every flag starts false.
 */
package com.jallavex.dashboard.value.chart;

import com.jallavex.dashboard.value.data.CrossTableLabel;
import com.jallavex.dashboard.value.util.ColorList;
import com.jallavex.dashboard.value.util.Thresholds;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The data of a report as shown: a grid of header and value cells reached by rows or by
 * columns, with what charts need to draw it (colours, thresholds, markers).
 */
public class Table implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The locale of the values. */
	private Locale locale;

	/** The time zone of the date values. */
	private TimeZone timeZone;

	/** The report type: 0 for a standard table, 1 for a cross table. */
	private int reportType;

	/** The rows. */
	private ColRowList rows = new ColRowList();

	/** The columns. */
	private ColRowList cols = new ColRowList();

	/** The colours of the chart series. */
	private ColorList colorList;

	/** The thresholds. */
	private Thresholds thresholds;

	/** The descriptions of the values of a cross table cell. */
	private String[] dataDescriptions;

	/** True if the value descriptions are displayed. */
	private boolean displayDataDescription;

	/** True if the values of a cross table cell are laid out horizontally. */
	private boolean horizontalData;

	/** The content of the first cell of a cross table. */
	private CrossTableLabel firstCell;

	/** True if the links of the table are followed directly. */
	private boolean directLink;

	/** The values of the chart markers. */
	private List<BigDecimal> markerValues;

	/**
	 * Only records that an inversion happened; this class swaps nothing, and the flag does not
	 * change which list getRows returns.
	 */
	private boolean colRowInv;

	/**
	 * @return the locale of the values
	 */
	public Locale getLocale() {
		// Null until set; the locale and the time zone are stored for whoever formats the values,
		// since this class formats nothing.
		return locale;
	}

	/**
	 * @param locale the locale of the values
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * @return the time zone of the date values
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * @param timeZone the time zone of the date values
	 */
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * @return the report type: 0 for a standard table, 1 for a cross table
	 */
	public int getReportType() {
		// A plain int, so values other than 0 and 1 are stored without complaint.
		return reportType;
	}

	/**
	 * @param reportType the report type: 0 for a standard table, 1 for a cross table
	 */
	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	/**
	 * @return the rows
	 */
	public ColRowList getRows() {
		// Returns the live list, so callers that add rows change this table; it starts empty, not
		// null.
		return rows;
	}

	/**
	 * @param rows the rows
	 */
	public void setRows(ColRowList rows) {
		// Replacing the list also replaces its ColRowType, since the display order lives in the
		// list object.
		this.rows = rows;
	}

	/**
	 * @return the columns
	 */
	public ColRowList getCols() {
		// Returns the live column list, created empty like the rows; it carries its own
		// ColRowType, so rows and columns are ordered separately.
		return cols;
	}

	/**
	 * @param cols the columns
	 */
	public void setCols(ColRowList cols) {
		this.cols = cols;
	}

	/**
	 * @return the colours of the chart series
	 */
	public ColorList getColorList() {
		return colorList;
	}

	/**
	 * @param colorList the colours of the chart series
	 */
	public void setColorList(ColorList colorList) {
		this.colorList = colorList;
	}

	/**
	 * @return the thresholds
	 */
	public Thresholds getThresholds() {
		return thresholds;
	}

	/**
	 * @param thresholds the thresholds
	 */
	public void setThresholds(Thresholds thresholds) {
		this.thresholds = thresholds;
	}

	/**
	 * @return the descriptions of the values of a cross table cell
	 */
	public String[] getDataDescriptions() {
		return dataDescriptions;
	}

	/**
	 * @param dataDescriptions the descriptions of the values of a cross table cell
	 */
	public void setDataDescriptions(String[] dataDescriptions) {
		// Kept by reference; its length is not checked against the number of elements in the value
		// cells.
		this.dataDescriptions = dataDescriptions;
	}

	/**
	 * @return true if the value descriptions are displayed
	 */
	public boolean isDisplayDataDescription() {
		return displayDataDescription;
	}

	/**
	 * @param displayDataDescription true if the value descriptions are displayed
	 */
	public void setDisplayDataDescription(boolean displayDataDescription) {
		// Only a flag; dataDescriptions is kept whether or not it is true.
		this.displayDataDescription = displayDataDescription;
	}

	/**
	 * @return true if the values of a cross table cell are laid out horizontally
	 */
	public boolean isHorizontalData() {
		return horizontalData;
	}

	/**
	 * @param horizontalData true if the values of a cross table cell are laid out horizontally
	 */
	public void setHorizontalData(boolean horizontalData) {
		// Starts false, so by default the values are not laid out horizontally.
		this.horizontalData = horizontalData;
	}

	/**
	 * @return the content of the first cell of a cross table
	 */
	public CrossTableLabel getFirstCell() {
		return firstCell;
	}

	/**
	 * @param firstCell the content of the first cell of a cross table
	 */
	public void setFirstCell(CrossTableLabel firstCell) {
		// Described as belonging to a cross table, but nothing here ties it to reportType 1.
		this.firstCell = firstCell;
	}

	/**
	 * @return true if the links of the table are followed directly
	 */
	public boolean isDirectLink() {
		return directLink;
	}

	/**
	 * @param directLink true if the links of the table are followed directly
	 */
	public void setDirectLink(boolean directLink) {
		// Starts false and is only stored here, with no effect on the Link objects in the cells.
		this.directLink = directLink;
	}

	/**
	 * @return the values of the chart markers
	 */
	public List<BigDecimal> getMarkerValues() {
		return markerValues;
	}

	/**
	 * @param markerValues the values of the chart markers
	 */
	public void setMarkerValues(List<BigDecimal> markerValues) {
		// Null until set; BigDecimal keeps the marker values exact, and the list is kept by
		// reference.
		this.markerValues = markerValues;
	}

	/**
	 * @return true when the rows and the columns have been inverted
	 */
	public boolean isColRowInv() {
		return colRowInv;
	}

	/**
	 * @param colRowInv true when the rows and the columns have been inverted
	 */
	public void setColRowInv(boolean colRowInv) {
		this.colRowInv = colRowInv;
	}
}
