/*
 * Runs a transformation by attaching the handler to the reader before calling read, so every event
 * the reader produces reaches that handler.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.interfaces.DataHandler;
import com.jallavex.dashboard.data.transformation.interfaces.DataReader;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;

public class DataTransformer {
	
	public void transform(DataReader input, DataHandler output) throws DashboardRuntimeException, DashboardException {
		input.setDataHandler(output);
		input.read();
	}

}
