package com.jallavex.dashboard.data.transformation.interfaces;

import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.interfaces.DashboardException;

/**
 * Receives the events a DataReader sends while reading. Implementations may refuse an event by
 * throwing DashboardException, as ValueListDataHandler does for sections. Handlers may keep state
 * between events. In ValueListDataHandler, startContainer creates the list and startData sets the
 * column mode, so both must come before startRow.
 */
public interface DataHandler {

    /**
     * Starts container with column metadata
     * 
     * @param container
     *            the container
     * @throws DashboardException
     *             global exception
     */
    void startContainer(ContainerParameter container) throws DashboardException;

    /**
     * Ends container
     * 
     * @param container
     *            the container
     * @throws DashboardException
     *             global exception
     */
    void endContainer(ContainerParameter container) throws DashboardException;

    /**
     * Starts section with section metadata
     * 
     * @param section
     *            the section
     * @throws DashboardException
     *             global exception
     */
    void startSection(SectionParameter section) throws DashboardException;

    /**
     * Ends section
     * 
     * @param section
     *            the section
     * @throws DashboardException
     *             global exception
     */
    void endSection(SectionParameter section) throws DashboardException;

    /**
     * Starts data set
     * 
     * @param data
     *            the data
     * @throws DashboardException
     *             global exception
     */
    void startData(DataParameter data) throws DashboardException;

    /**
     * Ends data set
     * 
     * @param data
     *            the data
     * @throws DashboardException
     *             global exception
     */
    void endData(DataParameter data) throws DashboardException;

    /**
     * Starts a row
     * 
     * @param row
     *            row parameter
     * @throws DashboardException
     *             global exception
     */
    void startRow(RowParameter row) throws DashboardException;

    /**
     * Ends a row
     * 
     * @param row
     *            row parameter
     * @throws DashboardException
     *             global exception
     */
    void endRow(RowParameter row) throws DashboardException;

    /**
     * Starts row rupture with rupture metadata
     * 
     * @param rupture
     *            the rupture
     * @throws DashboardException
     *             global exception
     */
    void startRupture(RuptureParameter rupture) throws DashboardException;

    /**
     * Ends row rupture
     * 
     * @param rupture
     *            the rupture
     * @throws DashboardException
     *             global exception
     */
    void endRupture(RuptureParameter rupture) throws DashboardException;
}
