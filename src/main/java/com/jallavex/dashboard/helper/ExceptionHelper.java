package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.interfaces.InvalidSessionException;
import com.jallavex.dashboard.interfaces.LoginException;
import com.jallavex.dashboard.interfaces.SessionParameterType;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Builds dashboard exceptions whose message comes from the Messages bundle for this instance's
 * locale. The same text is set as both message and localized message.
 */
public final class ExceptionHelper {

    private final Locale locale;

    /**
     * Returns an instance of this class for the locale passed as a parameter.
     * 
     * @param locale
     *            the locale of the instance
     * @return an instance of this class for the locale passed as a parameter.
     */
    public static ExceptionHelper getInstance(Locale locale) {
        return new ExceptionHelper(locale);
    }

    /** Constructor :
     * @param locale the locale of the instance*/
    private ExceptionHelper(Locale locale) {
        this.locale = locale;
    }

    /**
     * Creates a dashboard exception signaling that the name is not unique.
     * 
     * @param type
     *            the SessionParameterType
     * @param name
     *            name associated
     * @return a dashboard exception signaling that the name is not unique.
     */
    public DashboardException createUnicityNameException(SessionParameterType type, String name) {
        return createDashboardException("unicityName", new String[] { name }, null);
    }

    /**
     * Creates a dashboard exception signaling that the name is missing.
     * 
     * @param type
     *            the SessionParameterType
     * @return a dashboard exception signaling that the name is missing.
     */
    public DashboardException createMissingNameException(SessionParameterType type) {
        return createDashboardException("missingName", null, null);
    }

    /**
     * Creates a dashboard exception signaling that no document has been found for the name.
     * 
     * @param type
     *            the SessionParameterType
     * @param name
     *            name associated
     * @return a dashboard exception
     */
    public DashboardException createNotFoundException(SessionParameterType type, String name) {
        return createDashboardException("notFound", new String[] { name }, null);
    }

    /**
     * Creates a dashboard exception signaling that the session's guid is not valid.
     * 
     * @return an exception signaling that the session's guid is not valid.
     */
    public DashboardException createInvalidSessionGUIDException() {
        return new InvalidSessionException(getMessage("invalidSessionGUID", null));
    }

    /**
     * Creates a dashboard exception signaling that a specified parameter is missing.
     * 
     * @param paramName
     *            the missing parameter
     * @return the exception signaling that the parameter is missing
     */
    public DashboardException createMissingParameter(String paramName) {
        return createDashboardException("missingParameter", new String[] { paramName }, null);
    }

    /**
     * Creates the exception without an error code.
     */
    public DashboardException createDashboardException(String key, Object[] param, Throwable t) {
        return createDashboardException(null, key, param, t);
    }

    public DashboardException createDashboardException(ErrorCode code, String key, Object[] param, Throwable t) {
        String msg = getMessage(key, param);
        DashboardException de = new DashboardException(code, t, msg);
        de.setLocalizedMessage(msg);
        return de;
    }

    public LoginException createLoginException(ErrorCode code, String key) {
        String msg = getMessage(key, null);
        LoginException de = new LoginException(code, null, msg);
        de.setLocalizedMessage(msg);
        return de;
    }

    /**
     * A null key yields a null message. A key missing from the bundle throws
     * MissingResourceException. Without parameters the bundle text is returned as is, so
     * placeholders such as {0} and doubled quotes stay literal. With parameters the MessageFormat
     * is built from the pattern alone and formats with the JVM default locale, not this instance's
     * locale.
     */
    public String getMessage(String key, Object[] param) {
        String msg = null;
        if (key != null) {
            ResourceBundle bundle = ResourceBundle.getBundle("com.jallavex.dashboard.resources.Messages", locale);
            msg = bundle.getString(key);
            if (param != null) {
                MessageFormat mf = new MessageFormat(msg);
                msg = mf.format(param);
            }
        }
        return msg;
    }

    /**
     * The message is chosen by the runtime exception's error code, and that exception becomes the
     * cause.
     */
    public DashboardException createDashboardException(DashboardRuntimeException dre) {
        String msg = getMessage(getMessageKey(dre.getCode()), null);
        DashboardException de = new DashboardException(dre.getCode(), dre, msg);
        de.setLocalizedMessage(msg);
        return de;
    }

    /**
     * The name patterns are tested before the switch, so any code ending in _NAME_NOT_FOUND maps
     * to notFound whatever its other parts. Codes matching no pattern and neither switch case fall
     * back to genericError. A null code gives a null key and hence a null message.
     */
    private String getMessageKey(ErrorCode code) {
        if (code == null) {
            return null;
        }
        String c = code.toString();
        if (c.endsWith("_NAME_NOT_FOUND")) {
            return "notFound";
        } else if (c.startsWith("INSIGHT_MISSING_EXECUTION") && c.endsWith("_NAME")) {
            return "missingName";
        }
        switch (code) {
        case INSIGHT_ACCESS_DENIED:
            return "security";
        case LICENSE_VIOLATION:
            return "licenseViolation";
        default:
            return "genericError";
        }
    }
}
