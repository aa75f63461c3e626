/*
 * Each test starts an EditorFixture repository and subscribes superadmin to one message type
 * through the editors. sender() then rebuilds superadmin's senders in entity "default" from his
 * stored subscriptions, attaches a subject and a body, and calls sendMessage. The SMS test runs a
 * local SmsGateway and reads back the calls it received.
 */
package com.jallavex.dashboard.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.model.EditorFixture;
import com.jallavex.dashboard.util.CryptUtils;
import com.jallavex.dashboard.value.data.BeanUserDefinition;
import com.jallavex.dashboard.value.util.ExpressionEvaluationDataDefault;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import smsgateway.SmsGateway;

/**
 * Sends messages through the providers of a user's subscriptions as the editors make them; the
 * e-mail and Clickatell paths run in model/TaskRequestTest's control.
 */
public class SendMessageTest {

	@Rule
	public final TemporaryFolder dir = new TemporaryFolder();

	/**
	 * @return the sender of superadmin's one subscription, with a message
	 */
	private static AbstractSendMessage sender(String text) throws Exception {
		// Reads superadmin's definition from the DAO so that it sees the subscription saved by
		// subscribe(). Because exactly one sender is asserted, each test subscribes only once.
		ExpressionEvaluationDataDefault data = new ExpressionEvaluationDataDefault();
		data.setUserName("superadmin");
		data.setEntityName("default");
		BeanUserDefinition user = (BeanUserDefinition) DaoFactory.getInstance().getUserDao().getDefinition("superadmin");
		List<AbstractSendMessage> senders = SendMessageListHelper.getInstance(data, user.getBeanUserMessageTypeList(), "control");
		assertEquals(1, senders.size());
		Message message = new Message();
		MessageSubject subject = new MessageSubject();
		subject.setText("Threshold crossed");
		message.setSubject(subject);
		MessageBody body = new MessageBody();
		body.setText(text);
		message.setBody(body);
		senders.get(0).setDocumentFragmentList(message);
		return senders.get(0);
	}

	@Test
	public void eMailWithoutRecipientIsNotSent() throws Exception {
		// The identifier is null, so the subscription has no recipient and sendMessage must return
		// false even with an SMTP host set.
		new EditorFixture(dir.getRoot()).subscribe("mail", eMail.class, null, "SmtpHost", "127.0.0.1");
		assertFalse(sender("x").sendMessage());
	}

	@Test
	public void smsGoesToTheSmsToBGatewayWithItsDecryptedPassword() throws Exception {
		EditorFixture f = new EditorFixture(dir.getRoot());
		SmsGateway gateway = SmsGateway.start(0);
		try {
			// The gateway's own URL becomes the provider's URL parameter, so the provider's
			// request reaches it. The password is stored encrypted, yet the gateway must receive
			// the plain "secret".
			f.subscribe("sms", smsHttpSMStoB.class, "0600000000", "URL", gateway.getUrl(), "email", "a@b", "pass",
					CryptUtils.encrypt("secret"));
			assertTrue(sender("Sales are low").sendMessage());
			Map<String, String> call = gateway.getCalls().get(0);
			assertEquals("/http.php", call.get("path"));
			assertEquals("0600000000", call.get("numero"));
			assertEquals("secret", call.get("pass"));
		} finally {
			// Stopped in finally so the gateway goes down even when an assertion fails.
			gateway.stop();
		}
	}
}
