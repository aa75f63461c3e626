package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

public class PDFExportHelper {

	/**
	 * Read through getXslFile and set only through setXslUrl.
	 */
	private File xslFile;

	public PDFExportHelper() {
	}

	public List<ExecutionMessage> go(OutputStream os) throws Exception {
		return null;
	}

	/**
	 * @return the xslFile
	 */
	public File getXslFile() {
		return xslFile;
	}

	/**
	 * @param xslFile
	 *            the xslFile to set
	 */
	public void setXslUrl(File xslFile) {
		this.xslFile = xslFile;
	}

}
