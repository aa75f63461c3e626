/*
 * Sends a text message through an HTTP gateway. sendMessage reads the provider parameters attached
 * to messageType and decrypts the stored password. It then builds a URL to the gateway's http.php
 * endpoint, with the credentials, recipient identifier and body as ISO-8859-1 encoded query
 * parameters. It opens the connection, reads the reply, and counts the send as successful only
 * when the reply text is exactly 80. It uses the message, identifier, messageType and log members
 * inherited from sms, with the constructor's map passed straight to the sms constructor.
 */
package com.jallavex.dashboard.message;

import com.jallavex.dashboard.util.CryptUtils;
import com.jallavex.dashboard.value.data.BeanMessageProvParam;

import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class smsHttpSMStoB extends sms {

	private static final String EMAIL = "email";
	private static final String PASS = "pass";
	private static final String NUMERO = "numero";
	
	private static final String MESSAGE = "message";

	public smsHttpSMStoB(Map<String, Object> messageMap) {
		super(messageMap);
	}

	@Override
	/**
	 * @return  true if the message was send.
	 * 
	 * TODO :  throw a exception if false.
	 * 
	 * 
	 */
	public boolean sendMessage() throws Exception {
		// A missing message raises an exception, while a missing recipient identifier below only
		// returns false.
		if (message == null) { 
			log.debug("No mail sent : message is null");
			throw new Exception("No message to send");
		}
		if (identifier == null) {
			log.debug("No mail sent : identifier is null");
			return false;
		}
		
		try {
			List<BeanMessageProvParam> paramList = messageType.getBeanMessageProvParamList();
			java.net.URL url; 
			HttpURLConnection connection;
			
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			String baseUrl = null;
			// Only the EMAIL, PASS and URL parameters are read and any other provider parameter is
			// ignored; a repeated name keeps the last value.
			for (int i = 0; i < paramList.size(); i++) {
				BeanMessageProvParam param = paramList.get(i);
				String paramName = param.getName();
				if (EMAIL.equals(paramName)) {
					parameters.put(paramName, param.getValue());
				} 
				else if (PASS.equals(paramName)) {
					String decryptedPwd = "";
					// A null or empty stored password is sent as an empty string without going
					// through the decryptor.
					if (param.getValue()!=null && !param.getValue().isEmpty()) {
						decryptedPwd = CryptUtils.decrypt(param.getValue());
					} 
					parameters.put(paramName, decryptedPwd);
				}
				else if ("URL".equals(paramName)) {
					baseUrl = param.getValue();
				}
			}			
			parameters.put(NUMERO, identifier);

			String messageBody = message.getBody().getText();
			
			parameters.put(MESSAGE, messageBody);
			
			// The URL parameter value is joined directly to http.php, so it must already end with
			// the path separator.
			url = com.jallavex.dashboard.message.URL.createURL(baseUrl+"http.php", parameters, "ISO-8859-1");
			// the query string carries the password, so only the endpoint is logged
			log.debug(baseUrl+"http.php");
			
			connection = (HttpURLConnection) url.openConnection();
			connection.setUseCaches(false);
			connection.connect();
			
			/** print the returned set of headers */
			if (log.isDebugEnabled()) {
				for(String key : connection.getHeaderFields().keySet()){
					log.debug(key+"="+connection.getHeaderField(key));
				}
			}
			/* Retrieving the InputStream of the URL */
			InputStreamReader  m_ISwitch;
			int n;
			m_ISwitch = new InputStreamReader(connection.getInputStream(), "ISO-8859-1");
			StringWriter  m_pageCode = new StringWriter();
			char[] m_abyBuffer = new char[1024];
			// Chunks are appended while each read fills the whole 1024-char buffer; the last
			// shorter chunk is written after the loop.
			while ((n = m_ISwitch.read(m_abyBuffer)) == 1024)
			{
				m_pageCode.write(m_abyBuffer, 0, n);
			}
			if (n > 0) {
				m_pageCode.write(m_abyBuffer, 0, n);
			}
			String code = m_pageCode.toString();
			log.debug(m_pageCode.toString());
			// The whole body is compared with no trimming, so surrounding whitespace or extra text
			// gives false.
			return "80".equals(code);
			
		} catch (Exception e) {			
			log.debug(e);
			throw e;
		}
	}

}
