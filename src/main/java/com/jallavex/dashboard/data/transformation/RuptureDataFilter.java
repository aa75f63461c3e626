/*
 * Wraps runs of consecutive rows in rupture events. Whenever the break definition finds that a row
 * differs from the previous row in its break columns, the open rupture is closed and a new one is
 * started at the configured level. Ruptures coming from upstream take priority. Before an upstream
 * rupture closes, this filter's own rupture is closed, and when an upstream rupture starts, its
 * own rupture is forgotten. The next row then opens a fresh one.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.Break;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.interfaces.DashboardException;

public class RuptureDataFilter extends DefaultDataFilter {
	private Break breakDefinition;
	/**
	 * Set in endRow, so the comparison in startRow is made against the last completed row.
	 */
	private RowParameter previousRow;
	private RuptureParameter rupture;
	private int ruptureLevel;

	@Override
	public void startRow(final RowParameter row) throws DashboardException {
		// The first row of a block always opens a rupture. The break definition is used only from
		// the second row on, so it must be set before then.
		if (this.rupture == null) {
			this.rupture = new RuptureParameter(row.getCells().size());
			this.rupture.setRuptureLevel(this.ruptureLevel);
			this.dataHandler.startRupture(this.rupture);
		} else if (!this.breakDefinition.hasSameColumnValue(this.previousRow, row)) {
			this.dataHandler.endRupture(this.rupture);
			this.rupture = new RuptureParameter(row.getCells().size());
			this.rupture.setRuptureLevel(this.ruptureLevel);
			this.dataHandler.startRupture(this.rupture);
		}
		super.startRow(row);
	}

	@Override
	public void endRow(final RowParameter row) throws DashboardException {
		super.endRow(row);
		this.previousRow = row;
	}

	@Override
	public void endData(final DataParameter data) throws DashboardException {
		if (this.rupture != null) {
			this.dataHandler.endRupture(this.rupture);
			this.rupture = null;
		}
		super.endData(data);
	}

	@Override
	public void endRupture(final RuptureParameter rupture) throws DashboardException {
		// The inner rupture is closed first so it is nested inside the upstream one that is
		// ending.
		if (this.rupture != null) {
			this.dataHandler.endRupture(this.rupture);
			this.rupture = null;
		}
		this.dataHandler.endRupture(rupture);
	}

	@Override
	public void startRupture(final RuptureParameter rupture) throws DashboardException {
		// Dropping the reference means the next row creates a new rupture inside the upstream one.
		if (this.rupture != null) {
			this.rupture = null;
		}
		super.startRupture(rupture);
	}

	public Break getBreak() {
		return this.breakDefinition;
	}

	public void setBreak(final Break breakDefinition) {
		this.breakDefinition = breakDefinition;
	}

	public int getRuptureLevel() {
		return this.ruptureLevel;
	}

	public void setRuptureLevel(final int ruptureLevel) {
		this.ruptureLevel = ruptureLevel;
	}
}
