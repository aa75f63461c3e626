/*
 * Sends an SMS as an HTTP request to a gateway. Each sendMessage call rebuilds the query
 * parameters from the message type: api_id and user verbatim, the decrypted password, and the URL
 * parameter as the gateway address. It then adds to as the identifier and text as the body text.
 * URL.createURL turns these into the request URL, and the connection's content is read.
 */
package com.jallavex.dashboard.message;

import com.jallavex.dashboard.util.CryptUtils;
import com.jallavex.dashboard.value.data.BeanMessageProvParam;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SMS message provider sending messages through the Clickatell HTTP gateway.
 * The message type parameters api_id, user and password are passed to the gateway,
 * the URL parameter gives the gateway address.
 */
public class smsHttpClickatell extends sms {
    private static final String API_ID = "api_id";
    private static final String USER = "user";
    private static final String PWD_PARAM_NAME = "password";
    private static final String TO = "to";
    private static final String TEXT = "text";

    private Map<String, Object> parameters = new HashMap<String, Object>();
    private String url = null;

    public smsHttpClickatell(Map<String, Object> map) {
        super(map);
    }

    @Override
    public boolean sendMessage() throws Exception {
        // Without a recipient nothing is sent and the call returns false.
        if (identifier == null)
            return false;

        List<BeanMessageProvParam> paramList = messageType.getBeanMessageProvParamList();
        // The parameters and URL are reset on each call, so values from an earlier send do not
        // carry over.
        parameters = new HashMap<String, Object>();
        url = null;

        for (BeanMessageProvParam param : paramList) {
            this.processParam(param);
        }

        // Add custom parameters
        parameters.put(TO, identifier);
        // Only the body text is sent. Subject and attachments are not.
        parameters.put(TEXT, this.message.getBody().getText());

        // The inherited URL constant hides the URL helper class, hence the qualified name
        java.net.URL lURL = com.jallavex.dashboard.message.URL.createURL(url, parameters);
        HttpURLConnection lHTTP = (HttpURLConnection)lURL.openConnection();
        lHTTP.setUseCaches(false);
        // Any exception from connecting or reading the response propagates to the caller.
        lHTTP.connect();
        Object lContent = lHTTP.getContent();

        if (lContent instanceof String)
        {
        }
        return true;
    }

    private void processParam(BeanMessageProvParam param) {
        String paramName = param.getName();

        // Parameters other than api_id, user, password and URL are ignored.
        if(API_ID.equals(paramName) || USER.equals(paramName))
            parameters.put(paramName, param.getValue()) ;
        else if(PWD_PARAM_NAME.equals(paramName))
        {
        	// A null or empty stored password is sent as "" without calling decrypt.
        	String decryptedPwd = "";
        	if (param.getValue() != null && !param.getValue().isEmpty()) {
        		decryptedPwd = CryptUtils.decrypt(param.getValue());
        	}
            parameters.put(paramName, decryptedPwd);	
        }
        else if(URL.equals(paramName))
        	url = param.getValue();
    }

}
