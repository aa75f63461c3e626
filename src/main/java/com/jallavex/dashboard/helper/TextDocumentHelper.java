/*
 * Builds a TextDocument from a stored text definition for the caller's locale, checking that the
 * locale's text is valid against the textsession schema before setting it. The name-based
 * getDocument loads the definition through the TextDao and delegates to the bean-based variant.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.TextDao;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.value.data.BeanText;
import com.jallavex.dashboard.value.structure.TextDocument;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public final class TextDocumentHelper {

	private final TextDao textDao;

	private TextDocumentHelper(final TextDao textDao) {
		this.textDao = textDao;
	}

	public static TextDocumentHelper getInstance(final TextDao textDao) {
		return new TextDocumentHelper(textDao);
	}

	public TextDocument getDocument(final String textSessionName, final ExpressionEvaluationData data) throws DashboardException {
		final BeanText text = (BeanText) textDao.getCore(textSessionName);
		return getDocument(text,data);
	}

	/**
	 * Return a TextDocument corresponding to text
	 * 
	 * @param text
	 * @return
	 * @throws DashboardException
	 */
	public TextDocument getDocument(final BeanText text,final ExpressionEvaluationData data) throws DashboardException {
		// Dashboard exceptions pass through unchanged; any other failure, for instance a null text
		// bean, is wrapped in a DashboardException.
		try {
			
		final TextDocument document = new TextDocument();
		document.setObjectID(text.getObjectID());
		document.setName(text.getName());
		document.getDescriptionMap().putAll(text.getDescriptionMap());
		// All descriptions are copied, and the one for the evaluation locale also becomes the
		// single description; it is null when that locale has none.
		document.setDescription(text.getDescriptionMap().get(data.getLocale()));
		final String t = text.getTextFieldMap().get(data.getLocale());
		// Validation runs before the text is set, so an invalid fragment yields no document at
		// all.
		validate(t);
		document.setText(t);
		return document;
		} catch( Exception e ) {
			if( e instanceof DashboardException ) {
				throw (DashboardException)e;
			} else 	if( e instanceof DashboardRuntimeException ) {
						throw (DashboardRuntimeException)e;
					} else {
						throw new DashboardException(e);
					}
		}
	}

	/**
	 * method to validate an XML text
	 * @throws DashboardException 
	 */
	public void validate(final String text) throws DashboardException {
		try {
			// The text is a fragment, so it is wrapped in a textsession root element with the
			// schema's namespace to form a whole document the schema can check.
			final String t = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<textsession xmlns=\""+"http://www.jallavex.com/schemas/livedashboard/4.6/textsession.xsd"+"\">"
					+ text + "</textsession>";
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		    Schema schema;
			// The schema is loaded from the classpath and compiled on every call.
			schema = factory.newSchema(getClass().getResource("/com/jallavex/dashboard/util/xml/xsd/v_4_6/textsession.xsd"));
			Validator validator = schema.newValidator();
			validator.validate(new StreamSource(new StringReader(t)));
		} catch (SAXException e) {
			throw new DashboardException(e);
		}catch (IOException e) {
			throw new DashboardRuntimeException(e);
		}
		
	}
}
