package com.jallavex.dashboard.message;

import com.axway.sentinel.dashboard.exception.DashboardServiceException;
import com.jallavex.dashboard.helper.LogMessagesHelper;
import com.jallavex.dashboard.security.DashboardManager;
import com.jallavex.dashboard.security.util.SettingsHelper;
import com.jallavex.dashboard.value.data.BeanUserMessageType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.ServiceUnavailableException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Helper for sending messages.
 */
public class SendMessageListHelper {

	/** Local logger */
	private static final Logger LOG = LogManager.getLogger(SendMessageListHelper.class);

    /** Regex used to recognize the message provider type by name */
    private static final String REGEX_EMAIL = "(?i)(.*)email(.*)";

    /** Regex used to recognize the message provider type by name */
    private static final String REGEX_SMS = "(?i)(.*)sms(.*)";

    /**
     * Gets a SendMessage list according to expressionEvaluationData
     * @param expressionEvaluationData
     * @param userMessageTypeList list of user; message type
     * @param taskName
     * @return a SendMessage list according to expressionEvaluationData
     * @throws DashboardServiceException if there is an error getting the user contact from the server
     * @throws ServiceUnavailableException if there is an error connecting to the server
     * @throws Exception if there is an error getting the ISendMessage instances
     */
    public static final List<AbstractSendMessage> getInstance(ExpressionEvaluationData expressionEvaluationData, List<BeanUserMessageType> userMessageTypeList, String taskName) throws Exception {
        // Ths list that will be returned
        List<AbstractSendMessage> list = new ArrayList<AbstractSendMessage>();

        // User contact details from the server
        Map<String, List<String>> mapUserContact = null;
        // The contact lookup runs once per call and is shared by every provider in the loop.
        // Failures are logged and rethrown, so no instance is created when the server cannot be
        // reached.
        try {
        	mapUserContact = DashboardManager.getInstance().getUserContact(expressionEvaluationData.getUserName());
        } catch (ServiceUnavailableException ex) {
        	LogMessagesHelper.warn(LOG, "Could not retrieve user contact details from server.", ex);
        	throw ex;
        } catch (DashboardServiceException ex) {
        	LogMessagesHelper.warn(LOG, "Could not retrieve user contact details from server.", ex);
        	throw ex;
        }

        // One map is reused across iterations. This works because the AbstractSendMessage
        // constructor reads the values into fields before the next clear.
        Map<String, Object> map = new HashMap<String, Object>();
        // If using passport FGAC, then all message prov should be used, regardless of whether the user is subscribed or not.
    	boolean isPassportFGAC = SettingsHelper.getInstance().usesPassportAuthorization();

        // With Passport authorization every entry is used; otherwise only entries whose getActive
        // is true are used.
        for (BeanUserMessageType userMessageType : userMessageTypeList) {
            if (!isPassportFGAC && !userMessageType.getActive()) // If the user is not subscribed to the message provider and 
            	                                                 // we are not using passport FGAC then exclude this message
            	                                                 // provider
            	continue;
            map.clear();
            map.put(AbstractSendMessage.MESSAGE_TYPE , userMessageType.getBeanMessageType());
            map.put(AbstractSendMessage.MESSAGE_PROVIDER, userMessageType.getBeanMessageProv());
            map.put(AbstractSendMessage.IDENTIFIER, getIdentifier(expressionEvaluationData.getUserName(), mapUserContact, userMessageType));
            map.put(AbstractSendMessage.ENTITY, expressionEvaluationData.getEntityName());
            map.put(AbstractSendMessage.USER, expressionEvaluationData.getUserName());
            map.put(AbstractSendMessage.TASK, taskName);
            try {
                // The provider class named by getClassName is loaded with the context class
                // loader. It must have a public constructor taking a Map.
                Thread lThread = Thread.currentThread();
                ClassLoader lClassLoader = lThread.getContextClassLoader();
                Class<?> lSendMessage = lClassLoader.loadClass(userMessageType.getBeanMessageProv().getClassName());
                Class<?>[] lParamType = new Class[] { Map.class } ;
                Object[] lParam = new Object[] { map };
                list.add((AbstractSendMessage)lSendMessage.getConstructor(lParamType).newInstance(lParam));
            } catch (Exception e) {
                LogMessagesHelper.warn(LOG, e.getMessage(), e);
            }
        }

        return list;
    }

    /**
     * Gets the identifier (endpoint id) for this message provider.
     * @param aUserName the user who is receiving the message.
     * @param aMapUserContact user contact details retrieved from the server.
     * @param aUserMessageType the user; message type instance.
     * @return the identifier to be used for this message provider
     */
    private static String getIdentifier(String aUserName, Map<String, List<String>> aMapUserContact, BeanUserMessageType aUserMessageType) {
    	// Starts from the identifier stored with the user subscription. The server value replaces
    	// it only when the matching server list is non-empty.
    	String identifier = aUserMessageType.getIdentifier();
    	
    	// A null contact map keeps the stored identifier without logging anything.
    	if (aMapUserContact != null) {
    		// Find out if it's an email or SMS message provider
    		if (isEmailMessageProvider(aUserMessageType)) {
    			// Find out if a list with one or more email address is returned 
    			if (aMapUserContact.containsKey("userEmails") && aMapUserContact.get("userEmails") != null && !aMapUserContact.get("userEmails").isEmpty()) {
    				// Only the first address of the list is used.
    				identifier = aMapUserContact.get("userEmails").get(0);
    				LOG.debug("Received from server the email address for user '" + aUserName + "'.");
    			} else {
    				LOG.warn("No email address for user '" + aUserName + "' found on the server. It will try to use the email defined in WebDashboard.");
    				if (identifier == null || identifier.isEmpty())
    					LOG.warn("No email address found for user '" + aUserName + "' on WebDashboard.");
    			}
    		} else if (isSmsMessageProvider(aUserMessageType)) {
    			// Find out if a list with one or more phone numbers is returned
    			if (aMapUserContact.containsKey("userPhones") && aMapUserContact.get("userPhones") != null && !aMapUserContact.get("userPhones").isEmpty()) {
    				identifier = aMapUserContact.get("userPhones").get(0);
    				LOG.debug("Received from server the phone number for user '" + aUserName + "'.");
    			} else {
    				LOG.warn("No phone number user '" + aUserName + "' found on the server. It will try to use the phone defined in WebDashboard.");
    				if (identifier == null || identifier.isEmpty())
    					LOG.warn("No phone number found for user '" + aUserName + "' on WebDashboard.");
    			}
    		} else {
    			// A provider whose class name matches neither pattern keeps the stored identifier.
    			LOG.warn("Unknown type of message provider: " + aUserMessageType.getBeanMessageProv().getClassName());
    		}
    	}
    	
    	return identifier;
    }
    
    /**
     * Tells if the message type is a SMS message provider.
     * @param aUserMessageType the user; message type to be used to determine the type.
     * @return true if it's a SMS message provider.
     */
    private static boolean isSmsMessageProvider(BeanUserMessageType aUserMessageType) {
    	// Matches "sms" case-insensitively anywhere in the class name, so smsHttpClickatell
    	// matches.
    	return (aUserMessageType != null && aUserMessageType.getBeanMessageProv() != null && aUserMessageType.getBeanMessageProv().getClassName() != null && aUserMessageType.getBeanMessageProv().getClassName().matches(REGEX_SMS));
    }
    
    /**
     * Tells if the message type is an eMail message provider.
     * @param aUserMessageType the user; message type to be used to determine the type.
     * @return true if it's an eMail message provider.
     */
    private static boolean isEmailMessageProvider(BeanUserMessageType aUserMessageType) {
    	// Matches "email" case-insensitively anywhere in the class name. It is tested before the
    	// SMS pattern, so a name containing both words counts as email.
    	return (aUserMessageType != null && aUserMessageType.getBeanMessageProv() != null && aUserMessageType.getBeanMessageProv().getClassName() != null && aUserMessageType.getBeanMessageProv().getClassName().matches(REGEX_EMAIL));
    }
}
