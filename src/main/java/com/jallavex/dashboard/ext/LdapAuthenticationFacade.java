package com.jallavex.dashboard.ext;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.helper.ExceptionHelper;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.interfaces.ErrorCode;
import com.jallavex.dashboard.model.helper.JallavexInfoHelper;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;

import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.directory.DirContext;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.Rdn;

import org.apache.log4j.LogManager;

/**
 * Authentication facade class.<br> This class is a decorator class
 * for {@link DashboardFacade}. It permits to automatically authenticate a user
 * on a LDAP server.
 * <p>The properties of this facade are :
 * <ul>
 *  <li><em>java.naming.factory.initial</em> : optional, default value :"com.sun.jndi.ldap.LdapCtxFactory"</li>
 *  <li><em>java.naming.provider.url</em> : optional, default value :"ldap://localhost:389" ("ldap://localhost:636" with the ssl protocol)</li>
 *  <li><em>java.naming.security.authentication</em> : optional, default value :"simple"</li>
 *  <li><em>principalDNPrefix</em> : optional, default value : "".</li>
 *  <li><em>principalDNSuffix</em> : optional, default value : "".</li>
 * </ul>
 * 
 */
public class LdapAuthenticationFacade extends AbstractAuthenticationFacade {

    private static final String PRINCIPAL_DN_PREFIX_OPT = "principalDNPrefix";
    private static final String PRINCIPAL_DN_SUFFIX_OPT = "principalDNSuffix";
    private Properties initEnv = new Properties();

    /**
     * Constructor
     *
     * @param facade the facade to decorate.
     */
    public LdapAuthenticationFacade(DashboardFacade facade) {
        super(facade);
    }

    /**
     * Checks the credentials of login requests against the LDAP server before
     * passing the request to the decorated facade.
     *
     * @throws DashboardException if the credentials are invalid
     * @see
     * com.jallavex.dashboard.interfaces.DashboardFacade#dashboardRequest(com.jallavex.dashboard.value.Request)
     */
    @Override
    public Response dashboardRequest(Request request) throws DashboardException {
        // Type 3 marks a login request, and the cast to LoginRequest relies on it.
        if (request.getType() == 3) {
            //we check the client's credentials against the LDAP server
            LoginRequest value = (LoginRequest) request;
            // Logins on connection types that are not configured reach the decorated facade
            // without an LDAP check.
            if (connectionTypeSet.contains(value.getConnectionType())) {
                String userName = null;
                try {
                    // A request without a principal is reported as an invalid user. userName is
                    // still null in the log line.
                    userName = value.getUserPrincipal().getName();
                } catch (Exception ex) {
                    LogManager.getLogger(getClass()).info("Unknown user " + userName);
                    throw createLoginException(ErrorCode.INSIGHT_INVALID_CREDENTIALS, "invalidUser");
                }

                if (value.getPassword() == null) {
                    // Prevents a NullPointerException in new String below. checkPassword then
                    // rejects the empty password.
                    value.setPassword(new char[0]);
                }
                if (forceConnection != null) {
                    // Applied before the password check, to the same request that is passed on.
                    value.setForceConnection(forceConnection);
                }
                if (!checkPassword(userName, new String(value.getPassword()))) {
                    LogManager.getLogger(getClass()).info("Invalid password for user " + userName);
                    throw createLoginException(ErrorCode.INSIGHT_INVALID_CREDENTIALS, "invalidUser");
                }
            }
        }
        return getFacade().dashboardRequest(request);
    }

    @Override
    public void init(Map<String, String> properties) {
        super.init(properties);
        // Every non-null property, including the prefix, suffix and connectionType, goes into the
        // JNDI environment. Properties rejects null values with a NullPointerException.
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            if (entry.getValue() != null) {
                initEnv.put(entry.getKey(), entry.getValue());
            }
        }

        String protocol = properties.get("java.naming.security.protocol");
        String providerURL = properties.get("java.naming.provider.url");
        String factoryName = properties.get("java.naming.factory.initial");
        String authType = properties.get("java.naming.security.authentication");
        // Defaults apply only when a value is missing or empty, never when it is explicitly set.
        if (factoryName==null || "".equals(factoryName)) {
            initEnv.setProperty("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
        }
        if (authType==null || "".equals(authType)) {
            initEnv.setProperty("java.naming.security.authentication", "simple");
        }
        if (providerURL==null || "".equals(providerURL)) {
            // Port 636 is used only when the protocol is exactly "ssl".
            initEnv.setProperty("java.naming.provider.url", "ldap://localhost:" + (protocol != null && protocol.equals("ssl") ? "636" : "389"));
        }
    }

    private boolean checkPassword(String username, String credentials) {
        // an empty password would result in an unauthenticated bind
        if (username == null || credentials == null || credentials.length() == 0) {
            return false;
        }
        try {
            String principalDNPrefix = initEnv.getProperty(PRINCIPAL_DN_PREFIX_OPT);
            String principalDNSuffix = initEnv.getProperty(PRINCIPAL_DN_SUFFIX_OPT);
            if (principalDNPrefix == null) {
                principalDNPrefix = "";
            }
            if (principalDNSuffix == null) {
                principalDNSuffix = "";
            }
            String userDN;
            // With no prefix or suffix, the name is used as the bind name without escaping, so it
            // must already be a full bind name.
            if (principalDNPrefix.length() == 0 && principalDNSuffix.length() == 0) {
                userDN = username;
            } else {
                // For example, prefix "uid=", suffix ",ou=people,dc=example,dc=com" and user "a,b"
                // give "uid=a\,b,ou=people,dc=example,dc=com".
                userDN = principalDNPrefix + Rdn.escapeValue(username) + principalDNSuffix;
            }
            // The per-call principal and credentials go into a new Properties object, so initEnv,
            // which is shared across requests, is never modified.
            // Copied, not given as defaults: JNDI reads the environment with Hashtable.get, which
            // does not see the defaults of a Properties.
            Properties env = new Properties();
            env.putAll(initEnv);
            env.setProperty(Context.SECURITY_PRINCIPAL, userDN);
            env.setProperty(Context.SECURITY_CREDENTIALS, credentials);
            // a successful bind means the credentials are valid
            DirContext ldapContext = new InitialLdapContext(env, null);
            // Only the bind result matters, so the context is closed right away.
            ldapContext.close();
            return true;
        } catch (Exception e) {
            LogManager.getLogger(getClass()).error(e);
            return false;
        }

    }

    private DashboardException createLoginException(ErrorCode errorCode, String key) {
        // The message is localized with the application's default locale, not the requester's.
        DaoFactory daoFactory = DaoFactory.getInstance();
        JallavexInfoHelper jallavexInfoHelper = JallavexInfoHelper.getInstance(daoFactory);
        Locale locale = jallavexInfoHelper.getDefaultLocale();
        return ExceptionHelper.getInstance(locale).createLoginException(errorCode, key);
    }
}
