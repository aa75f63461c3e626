/*
 * Serves REST-style calls by switching on the request's numeric method code and then matching its
 * path. Code 1 returns install status or the configured data sources. Code 2 runs an XML export or
 * import driven by the "command" parameter. Code 3 drops the database and code 4 creates it.
 * Status and database work goes through an embedded SystemResponseFactory, given a SystemRequest
 * built here with the needed action. Every result is returned as XML bytes, produced by driving an
 * XMLEventProducer through a StAX writer in getResult. A method or path that matches no branch
 * returns a response with no data set.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.XMLExportHelper;
import com.jallavex.dashboard.helper.XMLImportHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.model.reader.DataSourceEventProducer;
import com.jallavex.dashboard.model.reader.MessageListEventProducer;
import com.jallavex.dashboard.model.reader.SystemResponseEventProducer;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.RestRequest;
import com.jallavex.dashboard.value.RestResponse;
import com.jallavex.dashboard.value.SystemRequest;
import com.jallavex.dashboard.value.SystemResponse;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;
import com.jallavex.dashboard.xml.stax.XMLEventProducer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

class RestResponseFactory extends ResponseFactory {

	/**
	 * Created once per instance and called directly, without going through getResponseBuilder. Its
	 * create result is used here as a SystemResponse.
	 */
	private final SystemResponseFactory systemResponseFactory = new SystemResponseFactory();

	public Response create(Request value, ExpressionEvaluationData evaluationData, DaoFactory daoFactory)
			throws DashboardException {

		RestRequest request = (RestRequest) value;
		RestResponse response = new RestResponse();
		String pathInfo = request.getPathInfo();
		List<ExecutionMessage> messageList = new ArrayList<ExecutionMessage>();
		byte[] resu = null;
		Configuration configuration = Configuration.getInstance();
		try {
			// A method code not listed here matches no case, so the response is returned with no
			// data.
			switch (request.getMethod()) {
			case 1:
				// Status is an install check run through the system factory, and its response is
				// serialized with a SystemResponseEventProducer.
				if ("/status.xml".equals(pathInfo)) {

					SystemRequest systemRequest = new SystemRequest();
					systemRequest.setAction(SystemRequest.Action.CHECK_INSTALL);
					SystemResponse systemResponse = systemResponseFactory.create(systemRequest,
							evaluationData, daoFactory);

					response.setData(getResult(new SystemResponseEventProducer(systemResponse)));

				} else if ("/reload.xml".equals(pathInfo)) {
					// nothing is done on reload

				} else if ("/datasources.xml".equals(pathInfo)) {
					// The data sources are streamed straight from the shared configuration's
					// iterator into XML.
					response.setData(getResult(new DataSourceEventProducer(configuration.getDataSourceConfiguration()
							.getDataSources().iterator())));

				}
				break;

			case 2:
				if ("/xml-export/execute.xml".equals(pathInfo)) {
					resu = null;
					// Parameter values are arrays, and only the first "command" value is used.
					String[] file = request.getParameter().get("command");
					// A missing command gives an XML message list with status -2 and "No file
					// found" rather than an exception.
					if (file == null || file.length == 0) {
						messageList.add(new ExecutionMessageStd("No file found"));
						resu = getXMLExecution(-2, messageList);

					} else {

						try {
							// For export, the command text itself is the input content, not a file
							// name.
							resu = exportData(file[0]);
						} catch (Exception e) {
							throw getException(e);
						}

					}

					response.setData(resu);

				} else if ("/xml-import/execute.xml".equals(pathInfo)) {
					resu = null;
					String[] file = request.getParameter().get("command");
					if (file == null || file.length == 0) {
						messageList.add(new ExecutionMessageStd("No file found"));
						resu = getXMLExecution(-2, messageList);

					} else {

						try {
							// For import, the command text is treated as a file path.
							resu = importData(file[0]);
						} catch (Exception e) {
							throw getException(e);
						}

					}

					response.setData(resu);
				}

				break;

			case 3:
				if ("/delete-db.xml".equals(pathInfo)) {
					SystemRequest systemRequest = new SystemRequest();
					systemRequest.setAction(SystemRequest.Action.DROP_DATABASE);
					SystemResponse systemResponse = systemResponseFactory.create(systemRequest,
							evaluationData, daoFactory);

					// The system factory's messages replace the local list and are rendered with
					// status 0.
					messageList = systemResponse.getMessageList();
					response.setData(getXMLExecution(0, messageList));
				}
				break;
			case 4:
				if ("/create-db.xml".equals(pathInfo)) {
					SystemRequest systemRequest = new SystemRequest();
					systemRequest.setAction(SystemRequest.Action.CREATE_DATABASE);
					SystemResponse systemResponse = systemResponseFactory.create(systemRequest,
							evaluationData, daoFactory);

					messageList = systemResponse.getMessageList();
					response.setData(getXMLExecution(0, messageList));

				}
				break;
			}

		} catch (Exception e) {

			// Any failure, including unchecked ones from getResult, reaches the caller as a
			// DashboardException through getException.
			throw getException(e);
		}

		return response;

	}

	/**
	 * Wraps a status code and messages into XML. This class uses -2 for a missing command, 0 for
	 * database operations and 1 for import.
	 */
	private byte[] getXMLExecution(int status, List<ExecutionMessage> list) {
		return getResult(new MessageListEventProducer(status, list.iterator()));
	}

	/**
	 * The text is turned into bytes with the platform default charset and fed to the export
	 * helper, and the helper's output bytes are returned. The streams are closed in the finally
	 * block, and errors while closing are ignored.
	 */
	private byte[] exportData(String file) throws DashboardException {
		XMLExportHelper exportHelper = new XMLExportHelper();
		InputStream is = null;
		ByteArrayOutputStream os = null;

		try {

			is = new ByteArrayInputStream(file.getBytes());

			os = new ByteArrayOutputStream();

			// Invoke XMLExportHelper method to process data
			exportHelper.go(is, os);

			// The bytes are taken before the finally block closes the stream, which is fine
			// because closing a ByteArrayOutputStream does not discard its contents.
			return os.toByteArray();
		} catch (Exception e) {
			throw getException(e);

		} finally {
			try {
				if (os != null)
					os.close();
			} catch (Exception e1) {
			}
			try {
				if (is != null)
					is.close();
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * The import helper reads the named file and returns its execution messages, which are
	 * rendered as an XML message list with status 1.
	 */
	private byte[] importData(String file) throws DashboardException {
		List<ExecutionMessage> msgList = new ArrayList<ExecutionMessage>();
		byte[] st = null;

		XMLImportHelper importHelper = new XMLImportHelper();
		importHelper.setFile(new java.io.File(file));
		try {
			msgList = importHelper.go();
			st = getXMLExecution(1, msgList);
			return st;

		} catch (Exception e) {

			throw getException(e);
		}
	}

	/**
	 * Calls produce repeatedly while the producer reports more, and each call writes events to one
	 * writer over an in-memory buffer. XMLStreamException and IOException are rethrown as the
	 * unchecked DashboardRuntimeException.
	 */
	private byte[] getResult(XMLEventProducer producer) {
		try {
			XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				XMLEventWriter writer = outputFactory.createXMLEventWriter(baos);
				while (producer.hasMore()) {
					producer.produce(writer);
				}
			} finally {
				baos.close();
			}

			// Reading the buffer after close is valid, since ByteArrayOutputStream keeps its data
			// once closed.
			return baos.toByteArray();
		} catch (XMLStreamException e) {
			throw new DashboardRuntimeException(e);
		} catch (IOException ex) {
			throw new DashboardRuntimeException(ex);
		}
	}

}
