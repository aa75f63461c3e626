/*
 * Sits between a reader and a handler and delays row and rupture events until the end of each data
 * block. Container, data start and section events are forwarded immediately. Row and rupture
 * events are recorded in order and replayed to the handler when endData arrives, just before
 * endData itself is forwarded. So any section events sent between startData and endData reach the
 * handler before the buffered rows of that block. setParent registers this filter as the reader's
 * handler, and read delegates to that reader. Both setParent and setDataHandler must therefore be
 * called before read.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.interfaces.DataFilter;
import com.jallavex.dashboard.data.transformation.interfaces.DataHandler;
import com.jallavex.dashboard.data.transformation.interfaces.DataReader;
import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.ArrayList;
import java.util.List;

public class SectionCacheDataFilter implements DataHandler, DataFilter {
	private DataReader dataReader;
	private DataHandler dataHandler;
	/**
	 * Pending row and rupture events in arrival order; emptied after every replay.
	 */
	private List<Action> cache = new ArrayList<>();

	public SectionCacheDataFilter() {
	}

	@Override
	public DataReader getParent() {
		return this.dataReader;
	}

	@Override
	public void setParent(final DataReader dataReader) {
		// Wiring is two-way: the reader's events now come to this filter instead of going straight
		// to the handler.
		this.dataReader = dataReader;
		dataReader.setDataHandler(this);
	}

	@Override
	public void endContainer(final ContainerParameter container) throws DashboardException {
		this.dataHandler.endContainer(container);
	}

	@Override
	public void endData(final DataParameter data) throws DashboardException {
		// Each action holds either a row or a rupture. The row is checked first, and the start
		// flag chooses between the start and end call.
		for (final Action action : this.cache) {
			if (action.row != null) {
				if (action.start) {
					this.dataHandler.startRow(action.row);
				} else {
					this.dataHandler.endRow(action.row);
				}
			} else if (action.rupture != null) {
				if (action.start) {
					this.dataHandler.startRupture(action.rupture);
				} else {
					this.dataHandler.endRupture(action.rupture);
				}
			}
		}
		// Cleared before endData is forwarded, so the next block starts with an empty buffer.
		this.cache.clear();
		this.dataHandler.endData(data);
	}

	@Override
	public void endRow(final RowParameter row) throws DashboardException {
		// End events are recorded like start events, so the replay keeps the exact interleaving of
		// starts and ends.
		final Action action = new Action();
		action.start = false;
		action.row = row;
		this.cache.add(action);
	}

	@Override
	public void endRupture(final RuptureParameter rupture) throws DashboardException {
		final Action action = new Action();
		action.start = false;
		action.rupture = rupture;
		this.cache.add(action);
	}

	@Override
	public void endSection(final SectionParameter section) throws DashboardException {
		this.dataHandler.endSection(section);
	}

	@Override
	public void startContainer(final ContainerParameter container) throws DashboardException {
		this.dataHandler.startContainer(container);
	}

	@Override
	public void startData(final DataParameter data) throws DashboardException {
		this.dataHandler.startData(data);
	}

	@Override
	public void startRow(final RowParameter row) throws DashboardException {
		final Action action = new Action();
		action.start = true;
		action.row = row;
		this.cache.add(action);
	}

	@Override
	public void startRupture(final RuptureParameter rupture) throws DashboardException {
		final Action action = new Action();
		action.start = true;
		action.rupture = rupture;
		this.cache.add(action);
	}

	@Override
	public void startSection(final SectionParameter section) throws DashboardException {
		this.dataHandler.startSection(section);
	}

	@Override
	public void read() throws DashboardException {
		this.dataReader.read();
	}

	@Override
	public void setDataHandler(final DataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	/**
	 * One recorded event: start is true for a start call and false for an end call. Exactly one of
	 * row or rupture is set by the methods that create it.
	 */
	private static class Action {
		private boolean start;
		private RowParameter row;
		private RuptureParameter rupture;
	}
}
