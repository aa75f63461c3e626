/*
 * Base for filters placed between a DataReader and a downstream DataHandler. setParent wires both
 * directions by registering the filter as its parent's handler, and read pulls events from that
 * parent. Every container, section, row, data and rupture start and end event is passed unchanged
 * to dataHandler, so subclasses override only the callbacks they alter. setParent and
 * setDataHandler must both be called before read, or the forwarding calls fail on a null field.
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
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class DefaultDataFilter implements DataHandler, DataFilter {
	protected DataReader dataReader;
	protected DataHandler dataHandler;
	protected static final Logger log = LogManager.getLogger(DefaultDataFilter.class);

	@Override
	public DataReader getParent() {
		return dataReader;
	}

	/**
	 * Registers this filter as the reader's handler, so setting the parent is enough to receive
	 * its events.
	 */
	@Override
	public void setParent(DataReader dataReader) {
		this.dataReader = dataReader;
		dataReader.setDataHandler(this);
	}

	@Override
	public void read() throws DashboardException {
		dataReader.read();
	}

	@Override
	public void setDataHandler(DataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	@Override
	public void startContainer(ContainerParameter container) throws DashboardException {
		dataHandler.startContainer(container);
	}

	@Override
	public void endContainer(ContainerParameter container) throws DashboardException {
		dataHandler.endContainer(container);
	}

	@Override
	public void startSection(SectionParameter section) throws DashboardException {
		dataHandler.startSection(section);
	}

	@Override
	public void endSection(SectionParameter section) throws DashboardException {
		dataHandler.endSection(section);
	}

	@Override
	public void startRow(RowParameter row) throws DashboardException {
		dataHandler.startRow(row);
	}

	@Override
	public void endRow(RowParameter row) throws DashboardException {
		dataHandler.endRow(row);
	}

	
	@Override
	public void startData(DataParameter data) throws DashboardException {
		dataHandler.startData(data);
	}

	@Override
	public void endData(DataParameter data) throws DashboardException {
		dataHandler.endData(data);
	}

	/**
	 * Always throws: dashboard exceptions of either kind are rethrown as they are, and anything
	 * else is logged and wrapped in a runtime exception with the unknown error code.
	 */
	protected void handleException(Exception e) throws DashboardException {
		if (e instanceof DashboardException) {
			throw (DashboardException) e;
		} else if (e instanceof DashboardRuntimeException) {
			throw (DashboardRuntimeException) e;
		} else {
			log.error(e);
			// we should never have it !!!
			throw new DashboardRuntimeException(ErrorCode.INSIGHT_UNKNOWN, "unknown", e);
		}
	}

	@Override
	public void endRupture(RuptureParameter rupture) throws DashboardException {
		dataHandler.endRupture(rupture);
	}

	@Override
	public void startRupture(RuptureParameter rupture) throws DashboardException {
		dataHandler.startRupture(rupture);
	}

	

}
