package com.jallavex.dashboard.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.jallavex.dashboard.value.data.BeanMessageProvDefinition;
import com.jallavex.dashboard.value.data.BeanMessageProvParam;
import com.jallavex.dashboard.value.data.BeanMessageTypeDefinition;

import com.jallavex.dashboard.business.StartFixture;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.util.CryptUtils;
import com.jallavex.dashboard.value.data.BeanUserMessageType;
import com.jallavex.dashboard.value.util.ExpressionEvaluationDataDefault;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import smsgateway.SmsGateway;

/**
 * Sends messages through the providers: e-mail to GreenMail, SMS to the gateway stand-in.
 */
public class SendMessageTest {

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	private static BeanMessageProvParam param(String name, String value) {
		BeanMessageProvParam param = new BeanMessageProvParam();
		param.setName(name);
		param.setValue(value);
		return param;
	}

	private static Map<String, Object> map(String identifier, BeanMessageProvParam... params) {
		BeanMessageTypeDefinition type = new BeanMessageTypeDefinition();
		type.setName("type");
		List<BeanMessageProvParam> list = new ArrayList<BeanMessageProvParam>();
		for (BeanMessageProvParam p : params) {
			list.add(p);
		}
		type.setBeanMessageProvParamList(list);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(AbstractSendMessage.MESSAGE_TYPE, type);
		map.put(AbstractSendMessage.MESSAGE_PROVIDER, new BeanMessageProvDefinition());
		map.put(AbstractSendMessage.IDENTIFIER, identifier);
		return map;
	}

	private static Message message(String text) {
		Message message = new Message();
		MessageSubject subject = new MessageSubject();
		subject.setText("Threshold crossed");
		message.setSubject(subject);
		MessageBody body = new MessageBody();
		body.setText(text);
		message.setBody(body);
		return message;
	}

	@Test
	public void eMailGoesToTheSmtpServerOfTheMessageTypeAndIntoTheHistory() throws Exception {
		StartFixture.newRepository(dir.getRoot());
		GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		try {
			Map<String, Object> map = map("alice@localhost", param("SmtpHost", "127.0.0.1"),
					param("SMTPPort", String.valueOf(mail.getSmtp().getPort())), param("FromAddress", "dashboard@localhost"));
			BeanMessageProvDefinition prov = (BeanMessageProvDefinition) map.get(AbstractSendMessage.MESSAGE_PROVIDER);
			prov.setName("mail");
			prov.setClassName(eMail.class.getName());
			BeanUserMessageType userType = new BeanUserMessageType((BeanMessageTypeDefinition) map.get(AbstractSendMessage.MESSAGE_TYPE), prov);
			userType.setIdentifier("alice@localhost");
			userType.setActive(true);
			ExpressionEvaluationDataDefault data = new ExpressionEvaluationDataDefault();
			data.setUserName("alice");
			data.setEntityName("default");
			List<AbstractSendMessage> senders = SendMessageListHelper.getInstance(data, Collections.singletonList(userType), "control");
			assertEquals(1, senders.size());
			Message message = message("Sales are low");
			MessageAttachment attachment = new MessageAttachment();
			attachment.setName("report.pdf");
			attachment.setContentType("application/pdf");
			attachment.setData("%PDF-1.4".getBytes("ISO-8859-1"));
			message.add(attachment);
			assertTrue(senders.get(0).sendMessage(message));
			MimeMessage[] received = mail.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("Threshold crossed", received[0].getSubject());
			MimeMultipart parts = (MimeMultipart) received[0].getContent();
			assertEquals("Sales are low", GreenMailUtil.getBody(parts.getBodyPart(0)));
			assertEquals("report.pdf", parts.getBodyPart(1).getFileName());
			Connection con = Configuration.getInstance().getDataSourceConfiguration().getDataSource().getConnection();
			try {
				ResultSet rs = con.createStatement().executeQuery("SELECT UserName, TaskName, MsgTypeName, MsgProvName FROM BA_MsgHist");
				assertTrue(rs.next());
				assertEquals("alice|control|type|mail", rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4));
			} finally {
				con.close();
			}
		} finally {
			mail.stop();
		}
	}

	@Test
	public void eMailWithoutRecipientIsNotSent() throws Exception {
		eMail sender = new eMail(map(null, param("SmtpHost", "127.0.0.1")));
		sender.setDocumentFragmentList(message("x"));
		assertFalse(sender.sendMessage());
	}

	@Test
	public void smsGoesToTheClickatellGateway() throws Exception {
		SmsGateway gateway = SmsGateway.start(0);
		try {
			smsHttpClickatell sender = new smsHttpClickatell(map("+33600000000", param("URL", gateway.getUrl() + "http/sendmsg"),
					param("api_id", "42"), param("user", "u")));
			sender.setDocumentFragmentList(message("Sales are low"));
			assertTrue(sender.sendMessage());
			Map<String, String> call = gateway.getCalls().get(0);
			assertEquals("+33600000000", call.get("to"));
			assertEquals("Sales are low", call.get("text"));
			assertEquals("42", call.get("api_id"));
		} finally {
			gateway.stop();
		}
	}

	@Test
	public void smsGoesToTheSmsToBGatewayWithItsDecryptedPassword() throws Exception {
		SmsGateway gateway = SmsGateway.start(0);
		String home = System.getProperty(Configuration.BASE_DIR_PROPERTY);
		System.setProperty(Configuration.BASE_DIR_PROPERTY, dir.getRoot().getPath());
		try {
			smsHttpSMStoB sender = new smsHttpSMStoB(map("0600000000", param("URL", gateway.getUrl()),
					param("email", "a@b"), param("pass", CryptUtils.encrypt("secret"))));
			sender.setDocumentFragmentList(message("Sales are low"));
			assertTrue(sender.sendMessage());
			Map<String, String> call = gateway.getCalls().get(0);
			assertEquals("/http.php", call.get("path"));
			assertEquals("0600000000", call.get("numero"));
			assertEquals("secret", call.get("pass"));
		} finally {
			gateway.stop();
			if (home == null) {
				System.clearProperty(Configuration.BASE_DIR_PROPERTY);
			} else {
				System.setProperty(Configuration.BASE_DIR_PROPERTY, home);
			}
		}
	}
}
