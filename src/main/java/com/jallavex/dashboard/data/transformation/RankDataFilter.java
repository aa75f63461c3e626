/*
 * Forwards the first topRows rows and holds back a sliding window of the latest rows after them.
 * Each row pushed out of that window goes to the calculation helper when one is set, and is
 * otherwise dropped. At endData the helper's calculated rows are emitted first and the held window
 * last. For example, with topRows 2 and bottomRows 1, rows 1 and 2 pass through at once. Row 3 is
 * then held until row 4 pushes it into the helper, and row 4 is emitted at the end.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.LinkedList;
import java.util.List;

public class RankDataFilter extends DefaultDataFilter {
	private int rows;
	private int topRows;
	private int bottomRows;
	private CalculationHelper calculationHelper;
	/**
	 * Rows after the top block, oldest first; after each endRow it holds at most bottomRows rows
	 * plus none extra.
	 */
	private List<RowParameter> fifoList = new LinkedList<>();
	@Override
	public void endRow(final RowParameter row) throws DashboardException {
		// rows is only incremented here, after forwarding, so startRow and endRow of the same row
		// see the same count and take the same branch.
		if (this.topRows > this.rows) {
			this.dataHandler.endRow(row);
			this.rows++;
		} else { // bottom
			// The row just added in startRow makes the list one too long once the window is full,
			// so the oldest row is taken out and folded into the calculation.
			if (this.fifoList.size() > this.bottomRows) {
				final RowParameter deletedRow = this.fifoList.remove(0);
				if (this.calculationHelper != null) {
					this.calculationHelper.updateCalculation(deletedRow);
				}
			}
		}
	}

	@Override
	public void startRow(final RowParameter row) throws DashboardException {
		if (this.topRows > this.rows) { // top
			this.dataHandler.startRow(row);
		} else {
			this.fifoList.add(row);
		}
	}

	@Override
	public void endData(final DataParameter data) throws DashboardException {
		if (this.calculationHelper != null) {
			// Calculated rows go out before the held bottom rows, so they sit between the top
			// block and the bottom block downstream.
			final RowParameter[] calculatedRows = this.calculationHelper.getCalculatedRows();
			if (calculatedRows != null) {
				for (final RowParameter r : calculatedRows) {
					this.dataHandler.startRow(r);
					this.dataHandler.endRow(r);
				}
			}
			// Reset here so the helper's totals do not carry over into the next data block.
			this.calculationHelper.resetCalculation();
		}
		if (!this.fifoList.isEmpty()) {
			for (final RowParameter row : this.fifoList) {
				this.dataHandler.startRow(row);
				this.dataHandler.endRow(row);
			}
		}
		super.endData(data);
	}

	@Override
	public void startData(final DataParameter data) throws DashboardException {
		// The window and counter are cleared at the start of each data block rather than at its
		// end, so the held rows stay until the next block starts.
		this.fifoList.clear();
		this.rows = 0;
		super.startData(data);
	}

	public int getTopRows() {
		return this.topRows;
	}

	public void setTopRows(final int topRows) {
		this.topRows = topRows;
	}

	public int getBottomRows() {
		return this.bottomRows;
	}

	public void setBottomRows(final int bottomRows) {
		this.bottomRows = bottomRows;
	}

	public CalculationHelper getCalculationHelper() {
		return this.calculationHelper;
	}

	public void setCalculationHelper(final CalculationHelper calculationHelper) {
		this.calculationHelper = calculationHelper;
	}
}
