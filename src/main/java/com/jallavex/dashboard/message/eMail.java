/*
 * Email provider built on JavaMail. The constructor copies the message type's parameters into
 * fields and decrypts the SMTP password. sendMessage builds a MIME multipart with the body as a
 * text part and each attachment as its own part, addresses it to the identifier, and sends it over
 * a Transport taken from getSession. getSession either looks up a container mail session by JNDI
 * name or builds one from properties, using smtps keys when SSL is set and adding an Authenticator
 * when an auth user is configured.
 */
package com.jallavex.dashboard.message;

import com.jallavex.dashboard.util.CryptUtils;
import com.jallavex.dashboard.value.data.BeanMessageProvParam;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class eMail extends AbstractSendMessage {
    private static final String SMTP_HOST  = "SmtpHost";
    private static final String FROM_ADDRESS = "FromAddress";
    private static final String MOBILITY = "Mobility";
    private static final String URL = "URL";
    private static final String SMTP_AUTH_USER = "SMTPAuthUser";
    private static final String SMTP_AUTH_PASSWORD = "SMTPAuthPassword";
    private static final String JNDI_NAME = "JDNIName";
    private static final String SMTP_SSL = "SMTPSsl";
    private static final String SMTP_PORT = "SMTPPort";

    private String from;
    private String cc;
    private String url;
    private boolean isMobility;
    private String smtpHost;
    private String smtpAuthUser;
    private String smtpAuthPassword;
    private String jndiName;
    private boolean isSsl;
    private String smtpPort;

    public eMail(Map<String, Object> map) {
        super(map);
        // The parameters come from messageType, not messageProv. Unknown names are ignored, and a
        // repeated name overwrites the earlier value.
        List<BeanMessageProvParam> list = messageType.getBeanMessageProvParamList();
        for (int i = 0; i < list.size(); i++) {
            BeanMessageProvParam param = list.get(i);
            String paramName = param.getName();
            String paramValue = param.getValue();
            if (SMTP_HOST.equals(paramName))
                smtpHost = paramValue;
            else if (FROM_ADDRESS.equals(paramName))
                from = paramValue;
            else if (MOBILITY.equals(paramName))
                isMobility = "1".equals(paramValue);
            else if (URL.equals(paramName))
                url = paramValue;
            else if (SMTP_AUTH_USER.equals(paramName))
                smtpAuthUser = paramValue;
            else if (SMTP_AUTH_PASSWORD.equals(paramName)) {
            	// A null or empty stored password yields "" without calling decrypt.
            	String decryptedPwd = "";
            	if (paramValue != null && !paramValue.isEmpty()) {
            		decryptedPwd = CryptUtils.decrypt(paramValue);
            	}
                smtpAuthPassword = decryptedPwd;
            } else if (JNDI_NAME.equals(paramName))
                jndiName = paramValue;
            else if (SMTP_SSL.equals(paramName))
                isSsl = "1".equals(paramValue);
            else if (SMTP_PORT.equals(paramName))
                smtpPort = paramValue;
        }
    }

    /**
     * Authentication is switched on by the user alone. If no password parameter is present, the
     * password stays null.
     */
    private boolean getSMTPAuth() {
        return ((smtpAuthUser != null) ? true : false);
    }

    @Override
    /**
     * Sends mail
     */
    public boolean sendMessage() throws Exception {
        // A missing message throws, while a missing identifier only returns false, so the caller
        // writes no history row in either case.
        if (message == null) {
            log.debug("No mail sent : message is null");
            throw new Exception("No message to send");
        }

        if (identifier == null) {
            log.debug("No mail sent : identifier is null");
            return false;
        }

        Session session = getSession();
        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(from));
        
        //javax.mail already properly handles multiple email addresses.
        InternetAddress[] address = InternetAddress.parse(identifier, false);
        // The identifier may hold several comma-separated addresses. With strict set to false,
        // parsing is lenient.
        msg.setRecipients(javax.mail.Message.RecipientType.TO, address);
        
        if (cc != null) {
            address = InternetAddress.parse(cc, false);
            msg.setRecipients(javax.mail.Message.RecipientType.CC, address);
        }

        msg.setSentDate(new Date());

        // BodyParts
        MimeMultipart multipart = new MimeMultipart();

        // Subject
        MessageSubject subject = message.getSubject();
        // The subject is optional and is set with its own encoding.
        if (subject != null)
            msg.setSubject(subject.getText(), subject.getEncoding());

        // Body
        MessageBody body = message.getBody();
        // The body is added first, so it is the first part of the multipart.
        if (body != null) {
            MimeBodyPart mbp = new MimeBodyPart();
            mbp.setText(body.getText(), body.getEncoding());
            multipart.addBodyPart(mbp);
        }

        // Attached files
        for (int i=0; i<message.size(); i++) {
            // get(i) casts each message part to MessageAttachment.
            MessageAttachment messagePart = message.get(i);
            MimeBodyPart mbp = new MimeBodyPart();
            mbp.setDataHandler(new DataHandler(messagePart));
            if (messagePart.getName() != null)
                mbp.setFileName(messagePart.getName());
            multipart.addBodyPart(mbp);
        }

        // The content is always multipart, even when only the body is present.
        msg.setContent((Multipart) multipart);

        // The transport protocol comes from the session, which is smtp or smtps for the internal
        // session and whatever the JNDI resource configures otherwise.
        Transport transport = session.getTransport();

        try {
            transport.connect();

            // saveChanges updates the MIME headers before sending.
            msg.saveChanges();

            // sends the email
            transport.sendMessage(msg, msg.getAllRecipients());
            return true;
        } catch (Exception e) {
            // The error is logged at debug level and rethrown unchanged.
            log.debug(e);
            throw e;
        } finally {
            // Close errors are only logged, so they neither replace the send result nor mask an
            // exception from the send.
            try {
                if (transport != null)
                    transport.close();
            } catch (Exception e) {
                log.debug(e);
            }
        }
    }

    public String getBaseURL() {
        return url;
    }

    public boolean getIsMobility() {
        return isMobility;
    }

    private Session getSession() throws NamingException {
        Session session = null;

        // Look for JNDI Mail resource
        if (this.jndiName != null) {
            // The JNDI name is resolved under java:comp/env. In that case the SMTP host, port, SSL
            // and auth parameters are not used.
            Context initCtx = new InitialContext();
            Context envCtx = (Context) initCtx.lookup("java:comp/env");
            session = (Session) envCtx.lookup(this.jndiName);

            // Use internal Implementation
        } else {
            boolean debug = false;
            try {
                // The mail.debug system property enables JavaMail debugging. If reading it is not
                // permitted, debug stays false.
                debug = Boolean.parseBoolean(System.getProperty("mail.debug"));
            } catch (SecurityException e) {
                ;
            }

            Properties properties = new Properties();

            // Add mail properties set in parameter
            List<BeanMessageProvParam> list = messageType.getBeanMessageProvParamList();
            // Every parameter whose name starts with "mail.smtp", including "mail.smtps..." names,
            // is copied unchanged.
            for (BeanMessageProvParam param : list) {
                if (param.getName().startsWith("mail.smtp"))
                    properties.put(param.getName(), param.getValue());
            }

            // Add standard mail properties
            String hostProp = this.isSsl ? "mail.smtps.host" : "mail.smtp.host";
            String authProp = this.isSsl ? "mail.smtps.auth" : "mail.smtp.auth";
            String portProp = this.isSsl ? "mail.smtps.port" : "mail.smtp.port";

            // The standard properties are put after the copied ones, so they win on the same key.
            // For example, a "mail.smtp.host" parameter is replaced by SmtpHost when SSL is off.
            properties.put(hostProp, smtpHost);
            properties.put("mail.transport.protocol", this.isSsl ? "smtps" : "smtp");
            properties.put("mail.debug", debug);
            // A blank or missing port leaves the JavaMail default port.
            if (this.smtpPort != null && !"".equals(this.smtpPort.trim()) )
                properties.put(portProp, this.smtpPort);

            if (getSMTPAuth()) {
                // Add auth mail properties
                properties.put(authProp, "true");

                // The Authenticator supplies the stored user and password whenever the transport
                // asks for them.
                session = Session.getInstance(properties, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(smtpAuthUser, smtpAuthPassword);
                    }
                });
            } else {
                session = Session.getInstance(properties);
            }
        }

        return session;
    }
}
