/*
 * Turns execution messages into plain ExecutionMessageStd instances whose text is ready to show in
 * one locale. Keyed messages are resolved through the message bundle loaded once in the
 * constructor, and their parameters are formatted for that locale. Standard messages pass through
 * unchanged; any other kind uses its toString text.
 */
package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.value.util.ExecutionMessageI18n;
import com.jallavex.dashboard.value.util.ExecutionMessageStd;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class ExecutionMessageHelper {

    private final Locale locale;
    private final ResourceBundle bundle;

    public ExecutionMessageHelper(Locale locale) {
        this.locale = locale;
        // The bundle is loaded here, so a missing bundle fails at construction rather than on the
        // first message.
        bundle = ResourceBundle.getBundle("com.jallavex.dashboard.resources.Messages", locale);

    }

    public List<ExecutionMessageStd> getLocalizedMessages(List<ExecutionMessage> messages) {
        List<ExecutionMessageStd> localizedMessages = new ArrayList<ExecutionMessageStd>();
        for (ExecutionMessage message : messages) {
            localizedMessages.add(getLocalizedMessage(message));
        }
        return localizedMessages;
    }

    public ExecutionMessageStd getLocalizedMessage(ExecutionMessage message) {
        if (message instanceof ExecutionMessageI18n) {
            ExecutionMessageI18n i18nMessage = (ExecutionMessageI18n) message;
            String msg = null;
            // A missing key or bad parameters give "Unknown message" instead of an exception,
            // while the date and severity are kept.
            try {
                msg = bundle.getString(i18nMessage.getMessageKey());
                if (i18nMessage.getParameters() != null) {
                    msg = new MessageFormat(msg, locale).format(i18nMessage.getParameters());
                }
            } catch (Exception e) {
                msg = "Unknown message";
            }
            return new ExecutionMessageStd(message.getDate(), message.getSeverity(), msg);
        } else if (message instanceof ExecutionMessageStd) {
            return (ExecutionMessageStd) message;
        } else {
            return new ExecutionMessageStd(message.getDate(), message.getSeverity(), message.toString());
        }
    }
}
