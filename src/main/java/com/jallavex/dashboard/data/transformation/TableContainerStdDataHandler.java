/*
 * Turns a stream of container, section, data, row and rupture events into a ReportDocument made of
 * SectionDocument and TableDocument entries. startContainer must run first: it builds a template
 * table with the column header rows from the report's field list. Each section or data block then
 * works on a copy of that template held in currentTable, and startRow appends rows to it.
 * endSection, or endData when no section was ever started, transposes the table if column/row
 * inversion is set and adds it to the document. Calculated rows from rupture, section and
 * container ends go to the abstract sendData, which the nested handlers implement by appending
 * rows, ignoring them or collecting marker values.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.helper.NoDataHelper;
import com.jallavex.dashboard.data.link.LinkHelperStd;
import com.jallavex.dashboard.data.transformation.parameter.CalculatedRowParameter;
import com.jallavex.dashboard.data.transformation.parameter.CalculationParameter;
import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.db.value.Value;
import com.jallavex.dashboard.db.value.ValueDecimalNumber;
import com.jallavex.dashboard.helper.ClassElementHelper;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.util.Compare;
import com.jallavex.dashboard.util.DataExpressionParser;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.util.GuidFactory;
import com.jallavex.dashboard.util.TableFactory;
import com.jallavex.dashboard.value.chart.Cell;
import com.jallavex.dashboard.value.chart.CellHeader;
import com.jallavex.dashboard.value.chart.CellHeaderElt;
import com.jallavex.dashboard.value.chart.CellValue;
import com.jallavex.dashboard.value.chart.CellValueElt;
import com.jallavex.dashboard.value.chart.ColRow;
import com.jallavex.dashboard.value.chart.DisplayProperties;
import com.jallavex.dashboard.value.chart.LinkList;
import com.jallavex.dashboard.value.chart.Table;
import com.jallavex.dashboard.value.data.BeanColorListElement;
import com.jallavex.dashboard.value.data.BeanDisplayType;
import com.jallavex.dashboard.value.data.BeanReportStd;
import com.jallavex.dashboard.value.data.BeanReportStdHeader;
import com.jallavex.dashboard.value.data.BeanReportStdUsedField;
import com.jallavex.dashboard.value.data.BeanStyleDefinition;
import com.jallavex.dashboard.value.data.ReportFilter;
import com.jallavex.dashboard.value.structure.ReportDocument;
import com.jallavex.dashboard.value.structure.SectionDocument;
import com.jallavex.dashboard.value.structure.TableDocument;
import com.jallavex.dashboard.value.util.ClassElement;
import com.jallavex.dashboard.value.util.ColorList;
import com.jallavex.dashboard.value.util.ConstantExpression;
import com.jallavex.dashboard.value.util.DataType;
import com.jallavex.dashboard.value.util.Expression;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.value.util.StyleElement;
import com.jallavex.dashboard.value.util.Thresholds;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;

public abstract class TableContainerStdDataHandler extends AbstractDataHandler {
	private final ExpressionEvaluationHelper helper = ExpressionEvaluationHelper.getInstance();
	private final DataExpressionParser ep = DataExpressionParser.getInstance();
	
	private BeanReportStd report;

	// document building
	private final ReportDocument document = new ReportDocument();
	/**
	 * Created on the first startSection, so null means no section has been started; endData relies
	 * on that to know it must emit the table itself, and endSection passes the stack to the link
	 * helper.
	 */
	private Stack<SectionDocument> sectionStack; // stack containing documents of
	// type SectionDocument
	protected Table currentTable; // The current document
	/**
	 * Template built once per container by startContainer and only read afterwards; every working
	 * table is a copy made by getClonedDefaultTable.
	 */
	private Table defaultTable;
	
	private Locale locale;
	private TimeZone timeZone;
	protected CellEltFactory cellEltFactory;
	private ClassElementHelper ceh;
	private LinkHelperStd linkHelper;
	private Thresholds thresholds;
	private BeanStyleDefinition style;

	/**
	 * Last data row added by startRow, used for value erasure; it is reset at section end, data
	 * end and the start of each sendData so that repeated values are never merged across those
	 * boundaries.
	 */
	protected ColRow previousRow;
	/**
	 * Indexed like the table columns and read for every cell in startRow, so it must be set before
	 * rows arrive and hold at least one flag per column.
	 */
	private boolean[] eraseOnCols; // Erase or not data that equals the previous
	// row value on each column

	// style properties
	private String[] rowHeights = null;
	protected String[] calcRowHeights = null;
	/**
	 * Reset by startData and set by the first row, so endData only emits a table for a data block
	 * that produced at least one row.
	 */
	private boolean startRowCalled = false;
	private ExpressionEvaluationData data;
	private Map<String, ReportFilter> filterMap;
	
	private boolean directLink;
	private List<BeanColorListElement> colorList;
	private final GuidFactory guidFactory = GuidFactory.getInstance();
	private boolean pageBreakOnSection;

	@Override
	public void startContainer(ContainerParameter container) throws DashboardException {
		// row factory initialisation
		cellEltFactory = new CellEltFactory();
		// The style must be set before startContainer, because its date, numeric, string and
		// percent formats configure the cell factory here.
		cellEltFactory.setDateFormat(style.getFormatDate());
		cellEltFactory.setNumericFormat(style.getFormatNumeric());
		cellEltFactory.setDefaultFormat(style.getFormatString());
		cellEltFactory.setPercentFormat(style.getFormatPercent());

		// class element helper init
		ceh = new ClassElementHelper();

		// builds column header rows
		try {
			// column definitions
			List<BeanReportStdUsedField> fieldList = report.getFieldList();
			// The template has one column per field, hidden fields included; visibility is applied
			// later through the final column index array.
			defaultTable = TableFactory.getStdTable(timeZone, locale, fieldList.size());

			// column header line
			ColRow header = TableFactory.addRow(defaultTable);
			// One height per header line: each extra header line plus the field description line,
			// e.g. two extra header lines give three entries, all equal to the report's header
			// size.
			String[] hs = new String[report.getHeaderLineList().size() + 1];
			Arrays.fill(hs, report.getHeaderSize());
			header.setSize(hs);
			rowHeights = new String[] { report.getBodySize() };
			calcRowHeights = new String[] { report.getCalculationLineSize() };

			for (int i = 0; i < fieldList.size(); i++) {
				BeanReportStdUsedField field = fieldList.get(i);
				ColRow col = defaultTable.getCols().get(i);
				col.setDataType(field.getDataType());

				String[] widths = new String[] { field.getSize() };
				col.setSize(widths);

				CellHeaderElt elt = new CellHeaderElt();
				String description = field.getDescriptionMap().get(locale);
				elt.setValue(getDescription(description));
				elt.setClassElement(ceh.getClassElement("tbl-header", field.getHeaderStyle()));
				elt.setFormat("{0}");
				elt.setNbReferences(1);
				// Spanning header elements from the extra header lines use element number 0, so
				// the field description is numbered 1 when such lines exist and 0 otherwise.
				elt.setCellEltNum(report.getHeaderLineList().isEmpty() ? (byte) 0 : 1);

				CellHeader cellHeader = (CellHeader) header.get(i);
				cellHeader.setCellHeaderElt(elt);
				cellHeader.setProperty("fieldName", field.getField().getName());
			}

			// builds additional column header lines
			for (List<BeanReportStdHeader> stdHeaders : report.getHeaderLineList()) {
				for (BeanReportStdHeader stdHeader : stdHeaders) {
					CellHeaderElt elt = new CellHeaderElt();
					String description = stdHeader.getDescriptionMap().get(locale);
					elt.setValue(getDescription(description));
					elt.setClassElement(ceh.getClassElement("tbl-header", stdHeader.getStyle()));
					elt.setFormat("{0}");
					int span = stdHeader.getSpan();
					elt.setLinkList(LinkList.NOLINK);
					elt.setCellEltNum((byte) 0);
					// span computing and reference setting
					for (int i = 0; i < stdHeader.getSpan(); i++) {
						int col = stdHeader.getFirstColId() + i;
						Cell cell = header.get(col);
						BeanReportStdUsedField field = fieldList.get(col);
						if (!field.isVisible()) {
							span--;
						}
						if (cell instanceof CellHeader cellHeader) {
							CellHeaderElt c = cellHeader.getCellHeaderElt();
							c.setParent(elt);
						}
					}
					elt.setNbReferences(span);
				}
			}

			// Counts the visible fields so fillFinalStdTable can size its column index array.
			int finalNbCols = 0;
			for (int j = 0; j < fieldList.size(); j++) {
				BeanReportStdUsedField field = fieldList.get(j);
				if (field.isVisible()) {
					finalNbCols++;
				}
			}

			fillFinalStdTable(defaultTable, finalNbCols, colorList);
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * A null description gives an empty string. Otherwise the text is parsed as a VARCHAR
	 * expression: constants return their value, anything else is evaluated against data and
	 * filterMap. A String result is returned as is, an array is joined with "/" (e.g. {"A", "B"}
	 * gives "A/B"), any other non-null result uses toString, and a null parse or null result falls
	 * back to the raw text.
	 */
	private String getDescription(String description) throws DashboardException {
		if (description == null) {
			return "";
		}
		Expression expression = ep.parseExpression(DataType.VARCHAR, description);
		if (expression != null) {
			if (expression instanceof ConstantExpression) {
				return ((ConstantExpression) expression).getValue();
			}
			Object v = helper.evaluateExpression(expression, data, filterMap);
			if (v instanceof String) {
				return (String) v;
			}
			if (v instanceof Object[]) {
				StringBuilder sb = new StringBuilder();
				boolean first = true;
				for (Object o : (Object[]) v) {
					if (first) {
						first = false;
					} else {
						sb.append("/");
					}
					sb.append(o);
				}
				return sb.toString();
			}
			if (v != null) {
				return v.toString();
			}
		}
		return description;
	}

	/**
	 * Emits container-level calculated rows and the no-data table. With calculated rows and no
	 * open table, a document holding exactly one TableDocument gets the rows appended to that
	 * table; if the document holds anything else, a new table is created and added. With no
	 * calculated rows and an empty document, TABLE and SEARCH display types get a table with a
	 * single no-data row. When a table is still open, nothing is added here.
	 */
	@Override
	public void endContainer(ContainerParameter container) throws DashboardException {
		try {
			// complete last "normal" table
			if (container.getNbCalculatedRows() > 0) {
				if (currentTable == null) {
					// No table has been created yet
					if (document.size() == 1 && document.get(0) instanceof TableDocument) {
						// A single table exists: continue to display
						// data in that table
						TableDocument td = (TableDocument) document.get(0);
						currentTable = td.getTable();
						// That table was already transposed when it was emitted, so it is turned
						// back before rows are added and transposed again afterwards.
						if (report.getColRowInversion()) {
							TableFactory.transpose(currentTable);
						}
						sendData(container);
						if (report.getColRowInversion()) {
							TableFactory.transpose(currentTable);
						}
					} else if (!document.isEmpty()) {
						// We have at least 1 document and no current table:
						// we display the data in a new table
						currentTable = getClonedDefaultTable();
						sendData(container);
						TableDocument td = new TableDocument();
						td.setName(guidFactory.generateGUID(td));
						td.setTable(currentTable);

						document.add(td);
						if (report.getColRowInversion()) {
							TableFactory.transpose(currentTable);
						}
					}
				}
			} else {
				// no calculated row and no document yet
				if (document.size() == 0) {
					DisplayProperties displayProps = report.getDisplayProperties();
					if (displayProps != null) {
						BeanDisplayType displayType = displayProps.getDisplayType();
						if (BeanDisplayType.TABLE == displayType || BeanDisplayType.SEARCH == displayType) {
							currentTable = getClonedDefaultTable();
							TableDocument td = new TableDocument();
							td.setName(guidFactory.generateGUID(td));
							td.setTable(currentTable);

							ClassElement ce = ceh.getClassElement("tbl-body");
							StyleElement bodyStyle = new StyleElement();
							List<BeanReportStdUsedField> fieldList = report.getFieldList();
							if (fieldList.size() > 0) {
								StyleElement bs = fieldList.get(0).getBodyStyle();
								if (bs != null) {
									bodyStyle = bs;
								}
							}
							// The no-data row has one cell per table column so startRow's count
							// check passes; its style is the first field's body style, or an empty
							// StyleElement when there is none.
							RowParameter row = NoDataHelper.buildNoDataRow(ce, bodyStyle, locale,
									currentTable.getCols().size());
							startRow(row);
							endRow(row);
							if (report.getColRowInversion()) {
								TableFactory.transpose(currentTable);
							}
							document.add(td);
						}
					}
				}
			}
		} catch (Exception e) {
			handleException(e);
		}
		// Set even when an exception was handled above.
		document.setIgnoredDatas(container.isIgnoredData());

		// The class helper is released here and only startContainer creates a new one, so each
		// container's events must begin with startContainer.
		ceh.clear();
		ceh = null;
	}

	@Override
	public void startSection(SectionParameter section) throws DashboardException {
		try { // Everything is enclosed by try/catch
			// Each section starts from a fresh copy of the template, replacing whatever
			// currentTable held.
			currentTable = getClonedDefaultTable();

			SectionDocument s = new SectionDocument();
			Value value = section.getValue();
			// The section value must be Serializable; otherwise the cast fails and the exception
			// goes to handleException.
			s.setData((Serializable) value.getObject());
			s.setPattern(section.getFormat());
			s.setClassElement(section.getClassElement());
			s.setPageBreakBefore(pageBreakOnSection);

			document.add(s);
			if (sectionStack == null) {
				sectionStack = new java.util.Stack<SectionDocument>();
			}
			// The stack keeps the chain of enclosing sections, which endSection passes to the link
			// helper.
			sectionStack.push(s);
		} catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public void endSection(SectionParameter section) throws DashboardException {
		try { // Everything is enclosed by try/catch
			if (section.getNbCalculatedRows() > 0) {
				if (currentTable == null) {
					// No table yet: create one to hold the calculated lines
					currentTable = getClonedDefaultTable();
				}
				sendData(section);
			}
		} catch (Exception e) {
			handleException(e);
		}
		// Runs even if sendData failed: the table is transposed when inversion is set, wrapped,
		// added to the document and given links while this section is still on top of the stack.
		if (currentTable != null) {
			if (report.getColRowInversion()) {
				TableFactory.transpose(currentTable);
			}
			TableDocument td = new TableDocument();
			td.setName(guidFactory.generateGUID(this));
			td.setTable(currentTable);
			document.add(td);
			if (linkHelper != null) {
				linkHelper.setLinks(currentTable, sectionStack);
			}
		}
		// Popped only after setLinks so the helper sees the current section; a matching
		// startSection must have pushed it, or the pop fails.
		sectionStack.pop();
		currentTable = null;
		previousRow = null;
	}

	@Override
	public void startRow(RowParameter row) throws DashboardException {
		try { // Everything is enclosed by try/catch
			List<RowCell> list = row.getCells();
			// A row whose cell count differs from the column count raises invalidNumberOfRow with
			// expected then actual counts, which is passed to handleException.
			if (currentTable.getCols().size() != list.size()) {
				throw ExceptionHelper.getInstance(locale).createDashboardException("invalidNumberOfRow",
						new String[] { String.valueOf(currentTable.getCols().size()), String.valueOf(list.size()) },
						null);
			}

			if (!startRowCalled) {
				startRowCalled = true;
			}
			ColRow tableRow = TableFactory.addRow(currentTable);
			// Data rows use the body height; calculated rows in DefaultHandler use calcRowHeights
			// instead.
			tableRow.setSize(rowHeights);
			@SuppressWarnings("unchecked")
			Map<String, String> keyValues = row.getAttributeAs("primaryKeyValues", Map.class);
			tableRow.setPrimaryKeyValues(keyValues);
			Integer rowNumber = row.getAttributeAs("rowNumber", Integer.class);
			tableRow.setRowNumber(rowNumber);
			@SuppressWarnings("unchecked")
			Map<String, Object> criteriaFieldValues = row
					.getAttributeAs("criteriaFieldValues", Map.class);
			tableRow.setCriteriaFieldValues(criteriaFieldValues);
			for (int i = 0; i < list.size(); i++) {
				CellValue cell = (CellValue) tableRow.get(i);
				RowCell rowCell = list.get(i);
				cellEltFactory.setCellValue(cell, rowCell);
				// For a flagged column with a previous row, each element equal under
				// Compare.compare to the previous row's element at the same index is replaced by
				// that previous element, whose reference count grows. For example, values A, A, B
				// give row 2 row 1's element with two references, while row 3 keeps its own.
				if (eraseOnCols[i] && previousRow != null) {
					try {
						// eraseOnCol is true so we compare previous row value
						// on same column
						CellValue previousCell = (CellValue) previousRow.get(i);
						CellValueElt[] curCellElt = cell.getCellValueElt();
						CellValueElt[] previousCellElt = previousCell.getCellValueElt();
						for (int j = 0; j < previousCellElt.length; j++) {
							CellValueElt previousValElt = previousCellElt[j];
							CellValueElt curValElt = curCellElt[j];
							// Compare values
							if (Compare.compare(previousValElt.getValue(), curValElt.getValue()) == 0) {
								// same value : we keep the old reference
								curCellElt[j] = previousValElt;
								// and inc nb references
								previousValElt.setNbReferences(previousValElt.getNbReferences() + 1);
							}
						}
					} catch (Exception e) {
						// A failed comparison is only logged; the row stays in the table with the
						// values the factory set.
						log.error(e);
					}
				}
			}
			previousRow = tableRow; // save the current row for next row
		} catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public void endRow(RowParameter row) {
	}

	@Override
	public void startData(DataParameter data) throws DashboardException {
		// Reset so endData can tell whether this data block produced any rows.
		startRowCalled = false;
		try { // Everything is enclosed by try/catch
			// Keeps a table already opened by startSection or by earlier events.
			if (currentTable == null) {
				currentTable = getClonedDefaultTable();
			}
		} catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public void endData(DataParameter data) throws DashboardException {
		// if no sections we must display the data at the end
		if (currentTable != null) {
			// Only when no section was ever started and at least one row arrived; inside sections,
			// endSection emits the table. The table is added only if it has data, but once this
			// branch runs, currentTable and previousRow are cleared either way.
			if (sectionStack == null && startRowCalled) {
				if (report.getColRowInversion()) {
					TableFactory.transpose(currentTable);
				}
				if (TableFactory.hasData(currentTable)) {
					TableDocument td = new TableDocument();
					td.setName(guidFactory.generateGUID(td));
					td.setTable(currentTable);
					document.add(td);
					if (linkHelper != null) {
						// No sections exist here, so links are set without a section stack.
						linkHelper.setLinks(currentTable, null);
					}
				}
				currentTable = null;
				previousRow = null;
			}
		}
	}

	@Override
	public void startRupture(RuptureParameter rupture) throws DashboardException {
	}

	/**
	 * The calculated rows of a rupture go to sendData, which works on currentTable as it stands.
	 */
	@Override
	public void endRupture(RuptureParameter rupture) throws DashboardException {
		// end of a rupture: send the calculated rows
		sendData(rupture);
	}

	/**
	 * Copies the template and clears the links on element 0 of every cell in its first row, the
	 * column header row.
	 */
	private Table getClonedDefaultTable() throws CloneNotSupportedException {
		Table table = TableFactory.getCopy(defaultTable);
		ColRow row = table.getRows().get(0);
		for (int i = 0; i < table.getCols().size(); i++) {
			Cell cell = row.get(i);
			TableFactory.getCellElt(cell, 0).setLinkList(LinkList.NOLINK);
		}
		return table;
	}

	/**
	 * Receives the calculated rows of a rupture, section or container; endSection and endContainer
	 * set currentTable before calling, endRupture does not.
	 */
	abstract void sendData(CalculationParameter calculation) throws DashboardException;

	/**
	 * Builds the visible column index map, e.g. fields visible, hidden, visible give {0, 2}, then
	 * copies the thresholds, direct link flag and colors onto the table.
	 */
	private void fillFinalStdTable(Table table, int finalNbCols, List<BeanColorListElement> colorList) throws Exception {
		ColorList chartColorList = new ColorList();
		table.setColorList(chartColorList);

		// indexes of the visible columns
		int pos = 0;
		int[] colNum = new int[finalNbCols];
		List<BeanReportStdUsedField> fieldList = report.getFieldList();
		for (int j = 0; j < fieldList.size(); j++) {
			BeanReportStdUsedField field = fieldList.get(j);
			if (field.isVisible()) {
				colNum[pos++] = j;
			}
		}

		// fill table properties
		table.getCols().getColRowType().setFinalColRowNum(colNum);
		table.setThresholds(thresholds);
		table.setDirectLink(directLink);
		// A null color list leaves the table with an empty ColorList.
		if (colorList != null) {
			for (int j = 0; j < colorList.size(); j++) {
				chartColorList.addColor(colorList.get(j).getColor());
			}
		}
	}

	public LinkHelperStd getLinkHelper() {
		return linkHelper;
	}

	public void setLinkHelper(LinkHelperStd linkHelper) {
		this.linkHelper = linkHelper;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public BeanReportStd getReport() {
		return report;
	}

	public void setReport(BeanReportStd report) {
		this.report = report;
	}

	public Thresholds getThresholds() {
		return thresholds;
	}

	public void setThresholds(Thresholds thresholds) {
		this.thresholds = thresholds;
	}

	public void setStyle(BeanStyleDefinition style) {
		this.style = style;
	}

	public BeanStyleDefinition getStyle() {
		return style;
	}

	public boolean[] getEraseOnCols() {
		return eraseOnCols;
	}

	public void setEraseOnCols(boolean[] eraseOnCols) {
		this.eraseOnCols = eraseOnCols;
	}

	public void setData(ExpressionEvaluationData data) {
		this.data = data;
	}

	public void setFilterMap(Map<String, ReportFilter> filterMap) {
		this.filterMap = filterMap;
	}

	public boolean isDirectLink() {
		return directLink;
	}

	public void setDirectLink(boolean directLink) {
		this.directLink = directLink;
	}

	public List<BeanColorListElement> getColorList() {
		return colorList;
	}

	public void setColorList(List<BeanColorListElement> colorList) {
		this.colorList = colorList;
	}

	public ReportDocument getDocument() {
		return document;
	}
	
	public boolean isPageBreakOnSection() {
		return pageBreakOnSection;
	}

	public void setPageBreakOnSection(boolean pageBreakOnSection) {
		this.pageBreakOnSection = pageBreakOnSection;
	}

	// default handler
	public static class DefaultHandler extends TableContainerStdDataHandler {
		@Override
		void sendData(CalculationParameter calculation) throws DashboardException {
			try {
				// Cleared so the next data row never merges its values with rows before the
				// calculated ones.
				previousRow = null;
				for (int i = 0; i < calculation.getNbCalculatedRows(); i++) {
					CalculatedRowParameter row = calculation.getCalculatedRow(i);
					ColRow tableRow = TableFactory.addRow(currentTable);
					tableRow.setSize(calcRowHeights);

					List<RowCell> cells = row.getCells();
					// A calculated row may hold more cells than the table has columns; the leading
					// extra cells are skipped, e.g. 5 cells for 3 columns gives an offset of 2 and
					// uses cells 2 to 4. Fewer cells give a negative index, whose exception goes
					// to handleException.
					int decal = cells.size() - tableRow.size();
					for (int j = 0; j < tableRow.size(); j++) {
						CellValue cell = (CellValue) tableRow.get(j);
						RowCell rowCell = cells.get(decal + j);
						cellEltFactory.setCellValue(cell, rowCell);
						// Remove links on calculated lines
						CellValueElt[] cellValueElt = cell.getCellValueElt();
						// Only the first element of each cell loses its links.
						if (cellValueElt != null && cellValueElt.length != 0) {
							CellValueElt valueElt = cellValueElt[0];
							valueElt.setLinkList(LinkList.NOLINK);
						}
					}
				}
			} catch (Exception e) {
				handleException(e);
			}
		}
	}

	// chart interval handler
	public static class ChartHandler extends TableContainerStdDataHandler {
		@Override
		void sendData(CalculationParameter calculation) throws DashboardException {
			// Calculated rows are discarded; only the erasure chain is reset.
			previousRow = null;
		}
	}

	// gauge marker value
	public static class MarkerHandler extends TableContainerStdDataHandler {
		/**
		 * Parallel arrays: marker i is cell cols[i] of calculated row rows[i]; cols sets the
		 * marker count, so rows must be at least as long.
		 */
		private final int[] cols;
		private final int[] rows;

		public MarkerHandler(int[] cols, int[] rows) {
			this.cols = cols;
			this.rows = rows;
		}

		@Override
		void sendData(CalculationParameter calculation) throws DashboardException {
			try {
				previousRow = null;
				List<BigDecimal> list = new ArrayList<BigDecimal>();
				int nb = cols.length;
				for (int i = 0; i < nb; i++) {
					CalculatedRowParameter row = calculation.getCalculatedRow(rows[i]);
					List<RowCell> cells = row.getCells();

					RowCell x = cells.get(cols[i]);
					// A value that is not a decimal number adds a null entry, keeping marker
					// positions aligned.
					BigDecimal n = x.getValue() instanceof ValueDecimalNumber
							? ((ValueDecimalNumber) x.getValue()).getDecimalValue()
							: null;
					list.add(n);
				}
				// Replaces the table's markers on every call, so the last calculation sent wins.
				currentTable.setMarkerValues(list);
			} catch (Exception e) {
				handleException(e);
			}
		}
	}
}
