package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.model.helper.JallavexInfoHelper;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.xml.stax.XmlHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.xmlgraphics.util.MimeConstants;

/**
 * Writes the settings of the server as a PDF document: their XML definition, turned into XSL-FO by
 * the stylesheet set, rendered by FOP.
 */
public class PDFExportHelper {

	/**
	 * Read through getXslFile and set only through setXslUrl.
	 */
	private File xslFile;

	public PDFExportHelper() {
	}

	/**
	 * Writes the PDF document.
	 *
	 * @return no messages
	 */
	public List<ExecutionMessage> go(OutputStream os) throws Exception {
		Element settings = JallavexInfoHelper.getInstance(DaoFactory.getInstance()).getJallavexInfo();
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		XmlHelper.getInstance().write(xml, Collections.singletonList(settings));
		FopFactory fopFactory = FopFactory.newInstance(xslFile.getAbsoluteFile().getParentFile().toURI());
		Fop fop = fopFactory.newFop(MimeConstants.MIME_PDF, os);
		Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xslFile));
		transformer.transform(new StreamSource(new ByteArrayInputStream(xml.toByteArray())),
				new SAXResult(fop.getDefaultHandler()));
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
