package com.jallavex.dashboard.data.transformation.interfaces;

import com.jallavex.dashboard.interfaces.DashboardException;

/**
 * read() sends its events to the handler given to setDataHandler, so set the handler before
 * calling read().
 */
public interface DataReader {
    /**
     * Set DataHandler to receive data event (callback)
     * 
     * @param dataHandler
     *            DataHandler
     */
    void setDataHandler(DataHandler dataHandler);

    /**
     * Read data and send associated event through DataHandler
     * 
     * @throws DashboardException
     *             global exception
     */
    void read() throws DashboardException;
}
