package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.interfaces.DataHandler;
import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowCell;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.List;

/**
 * This class builds a text dump of the data events it receives.
 * 
 * @see ContainerParameter
 * @see SectionParameter
 * @see RowParameter
 */
public class TextDataHandler implements DataHandler {

	/**
	 * Accumulates the dump and is never cleared, so each instance holds one run of events.
	 */
	StringBuffer buffer = new StringBuffer();

	/**
	 * Is called at the beginning of the container
	 * 
	 * @param container
	 *            as ContainerParameter
	 */
	@Override
	public void startContainer(ContainerParameter container) {
		buffer.append("<container>\n");
	}

	/**
	 * Is called at the end of the container
	 * 
	 * @param container
	 *            as ContainerParameter
	 */
	@Override
	public void endContainer(ContainerParameter container) {
		buffer.append("</container>\n");
	}

	/**
	 * Is called at the beginning of a section
	 * 
	 * @param section
	 *            as SectionParameter
	 */
	@Override
	public void startSection(SectionParameter section) {
		buffer.append("<section num=\"").append(section.getSectionNum()).append("\" value=\"").append(section.getValue())
				.append("\">\n");
	}

	/**
	 * Is called at the end of a section
	 * 
	 * @param section
	 *            as SectionParameter
	 */
	@Override
	public void endSection(SectionParameter section) {
		buffer.append("</section>\n");
	}

	/**
	 * This method is called when a new row has to be managed. Appends the row
	 * and its cells to the text
	 * 
	 * @param row
	 *            as RowParameter
	 */
	@Override
	public void startRow(RowParameter row) {
		// The row element stays open until endRow closes it, so calls must be paired.
		buffer.append("<row num=\"").append(row.getRowNumber()).append("\">\n");
		List<RowCell> list = row.getCells();
		for (int i = 0; i < list.size(); i++) {
			RowCell cell = list.get(i);
			// Cell numbers are zero-based positions in the row, and values come from toString.
			buffer.append("<cell num=\"").append(i).append("\" value=\"").append(cell.toString()).append("\"/>\n");
		}
	}

	/**
	 * Is called at the end of a row
	 * 
	 * @param row
	 *            as RowParameter
	 */
	@Override
	public void endRow(RowParameter row) {
		buffer.append("</row>\n");
	}

	/**
	 * Returns the value
	 * 
	 * @return the built text
	 */
	public String getValue() {
		// Returns everything appended so far, so a call before the end gives unclosed elements.
		return buffer.toString();
	}

	/**
	 * Is called at the beginning of the data
	 * 
	 * @param data
	 *            as DataParameter
	 */
	@Override
	public void startData(DataParameter data) {
		buffer.append("<data>\n");
	}

	/**
	 * Is called at the end of the data
	 * 
	 * @param data
	 *            as DataParameter
	 */
	@Override
	public void endData(DataParameter data) {
		buffer.append("</data>\n");
	}

	/**
	 * Is called at the beginning of a rupture
	 * 
	 * @param rupture
	 *            as RuptureParameter
	 */
	@Override
	public void startRupture(RuptureParameter rupture) throws DashboardException {
		buffer.append("<rupture>\n");
	}

	/**
	 * Is called at the end of a rupture
	 * 
	 * @param rupture
	 *            as RuptureParameter
	 */
	@Override
	public void endRupture(RuptureParameter rupture) throws DashboardException {
		buffer.append("</rupture>\n");
	}
}
