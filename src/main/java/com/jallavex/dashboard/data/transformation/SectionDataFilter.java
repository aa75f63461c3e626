/*
 * Splits each data block into sections on the value of one column and removes that column from the
 * rows. When the column's value changes, or on the first row, the open data block and section are
 * closed. A new section is then opened carrying the value, level, class element and format, and
 * data is restarted with the stored definition. Row numbers restart at 0 in every section. For
 * example, with colNum 1, rows (A,x), (A,x), (A,y) become section 1 with value x holding rows (A)
 * 0 and (A) 1, then section 2 with value y holding row (A) 0.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.Break;
import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.value.util.ClassElement;

import java.util.List;

public class SectionDataFilter extends DefaultDataFilter {
	private final Break breakDefinition;
	private final int colNum;
	private final ClassElement classElement;
	private final String format;
	/**
	 * The upstream row last seen, used to detect a change in the section column; null forces a new
	 * section on the next row.
	 */
	private RowParameter currentRow;
	private RowParameter newRow;
	private SectionParameter currentSection;
	/**
	 * Kept from startData and reused to start and end a data block inside every section. Upstream
	 * startData is not forwarded directly.
	 */
	private DataParameter dataDefinition;
	private int sectionLevel;
	private int rowNumber;

	public SectionDataFilter(final int colNum, final ClassElement classElement, final String format) {
		this.breakDefinition = new Break(new int[] { colNum});
		this.colNum = colNum;
		this.format = format;
		this.classElement = classElement;
	}

	@Override
	public void startContainer(final ContainerParameter container) throws DashboardException {
		super.startContainer(container);
	}

	@Override
	public void endContainer(final ContainerParameter container) throws DashboardException {
		this.dataHandler.endContainer(container);
	}

	@Override
	public void endData(final DataParameter data) throws DashboardException {
		this.dataHandler.endData(data);
		// endData is sent before endSection so the last section's data block closes inside that
		// section.
		if (this.currentSection != null) {
			this.dataHandler.endSection(this.currentSection);
			this.currentSection = null;
			this.dataDefinition = null;
		}
	}

	@Override
	public void startData(final DataParameter data) throws DashboardException {
		this.dataDefinition = data;
	}

	@Override
	public void startRow(final RowParameter row) throws DashboardException {
		final List<RowCell> list = row.getCells();
		// The Break built from colNum alone decides whether this row still belongs to the current
		// section.
		if (this.currentRow == null || !this.breakDefinition.hasSameColumnValue(this.currentRow, row)) {
			int sectionNum = 0;
			if (this.currentSection != null) {
				// The previous section's data block and section are closed before the next opens.
				// Its number is then read so numbering continues from it.
				this.dataHandler.endData(this.dataDefinition);
				this.dataHandler.endSection(this.currentSection);
				sectionNum = this.currentSection.getSectionNum();
			}
			sectionNum++;
			this.currentSection = new SectionParameter();
			this.currentSection.setNbCols(list.size());
			this.currentSection.setSectionNum(sectionNum);
			// The section value is the upstream cell in colNum, taken before that column is
			// removed.
			this.currentSection.setValue(list.get(this.colNum).getValue());
			this.currentSection.setSectionLevel(this.sectionLevel);
			this.currentSection.setClassElement(this.classElement);
			this.currentSection.setFormat(this.format);
			this.dataHandler.startSection(this.currentSection);
			this.dataHandler.startData(this.dataDefinition);
			this.rowNumber = 0;
		}
		this.newRow = new RowParameter();
		// Rows are numbered from 0 inside each section; rowNumber is reset when a section opens.
		this.newRow.setRowNumber(this.rowNumber);
		this.newRow.setBackgroundColor(row.getBackgroundColor());
		final List<RowCell> newList = this.newRow.getCells();
		newList.addAll(list);
		// colNum is an int, so List.remove(int) removes the cell at that position. The cells after
		// it shift one place left.
		newList.remove(this.colNum);
		this.dataHandler.startRow(this.newRow);
		this.rowNumber++;
		this.currentRow = row;
	}

	@Override
	public void endRow(final RowParameter row) throws DashboardException {
		// Downstream saw the copied row in startRow, so the copy is ended here rather than the
		// upstream row.
		super.endRow(this.newRow);
		this.newRow = null;
	}

	@Override
	public void endSection(final SectionParameter section) throws DashboardException {
		this.dataHandler.endSection(section);
		// Section level tracks nesting of upstream sections. Clearing currentRow makes the next
		// row open a new section at the current level.
		this.sectionLevel--;
		this.currentRow = null;
	}

	@Override
	public void startSection(final SectionParameter section) throws DashboardException {
		this.dataHandler.startSection(section);
		this.sectionLevel++;
		this.currentRow = null;
	}
}
