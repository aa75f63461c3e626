/*
 * Buffers rows and emits them sorted, with RowComparator built from the collator and sort
 * definition. The buffer is flushed when a rupture ends and when data ends, so rows are sorted
 * only within their rupture and never across ruptures. On flush, rows are renumbered from 1 in
 * sorted order and sent as start and end pairs before the rupture or data end is forwarded.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.comparator.RowComparator;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.db.operation.SortColumn;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SortDataFilter extends DefaultDataFilter {
	private Collator collator;
	private List<SortColumn> sortDefinition;
	/**
	 * Rows collected by startRow since the last flush; endRow adds nothing.
	 */
	private List<RowParameter> list = new ArrayList<>();

	@Override
	public void endRupture(final RuptureParameter rupture) throws DashboardException {
		// Flushing before the rupture end keeps the sorted rows inside that rupture downstream.
		sendData();
		super.endRupture(rupture);
	}

	@Override
	public void endData(final DataParameter data) throws DashboardException {
		sendData();
		this.dataHandler.endData(data);
	}

	@Override
	public void startRow(final RowParameter row) {
		this.list.add(row);
	}

	@Override
	public void endRow(final RowParameter row) {
	}

	private void sendData() throws DashboardException {
		if (!this.list.isEmpty()) {
			// A TreeSet does not add a row its comparator ranks equal to one already in the set.
			final Set<RowParameter> treeSet = new TreeSet<>(new RowComparator(this.collator, this.sortDefinition));
			treeSet.addAll(this.list);
			int rowNum = 0;
			for (final RowParameter row : treeSet) {
				rowNum++;
				// Row numbers are written onto the buffered row objects themselves, 1 for the
				// first row in sorted order.
				row.setRowNumber(rowNum);
				this.dataHandler.startRow(row);
				this.dataHandler.endRow(row);
			}
			this.list.clear();
		}
	}

	public List<SortColumn> getSortDefinition() {
		return this.sortDefinition;
	}

	public void setSortDefinition(final List<SortColumn> sortDefinition) {
		this.sortDefinition = sortDefinition;
	}

	public List<RowParameter> getList() {
		return this.list;
	}

	public void setList(final List<RowParameter> list) {
		this.list = list;
	}

	public Collator getCollator() {
		return this.collator;
	}

	public void setCollator(final Collator collator) {
		this.collator = collator;
	}
}
