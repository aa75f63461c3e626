/*
 * Intercepts login requests on their way down the facade chain. For a LOGIN action, it
 * authenticates against the Sentinel authentication facade unless the request asks to skip that
 * step. It may then swap the request's principal for the local login name Sentinel returns,
 * forwards the request to the wrapped facade, and writes the audit login name onto the response.
 * Every other request, including login requests with other actions, is forwarded unchanged.
 * performSentinelLogin picks a single authentication path from the request's fields and options in
 * a fixed priority order.
 */
package com.jallavex.dashboard.business;

import com.jallavex.dashboard.ext.AbstractFacade;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardFacade;
import com.jallavex.dashboard.model.helper.UserLoginNamesBean;
import com.jallavex.dashboard.sentinel.security.ISentinelAuthenticationFacade;
import com.jallavex.dashboard.sentinel.security.SentinelAuthenticationFacade;
import com.jallavex.dashboard.value.LoginRequest;
import com.jallavex.dashboard.value.LoginResponse;
import com.jallavex.dashboard.value.Request;
import com.jallavex.dashboard.value.Response;
import com.jallavex.dashboard.value.api.JallavexPrincipal;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple authentication Facade
 *
 */
public class StandardAuthenticationFacade extends AbstractFacade {

    /**
    * Create a StandardAuthenticationFacade
    * @param facade an object of type DashboardFacade
    */

    public StandardAuthenticationFacade(DashboardFacade facade)
    {
        super(facade);
    }


    /**
     * No configuration is read here; the properties map is ignored.
     */
    public void init(Map<String,String> properties)
    {

    }
    
    /**
     * Sentinel login has to run before forwarding, because the principal it may replace is the one
     * the wrapped facade will see. When the skip flag is set, both names stay null, so the
     * original principal is kept and the response's audit login is set to null.
     */
    private Response dashboardLoginRequestWithLoginAction(LoginRequest loginRequest) throws DashboardException 
    {
        String alteredLoginName = null;
        String originalLoginName = null;
        if(!loginRequest.isSkipSentinelServerLogin())
        {
            UserLoginNamesBean userNamesBean = performSentinelLogin(loginRequest);
            alteredLoginName = userNamesBean.getLocalLoginName();
            originalLoginName = userNamesBean.getAuditLoginName();
        }
        
        // If an alteredLoginName was set, then create a new principal with this name and replace the current one
        if(alteredLoginName != null)
            loginRequest.setUserPrincipal(new JallavexPrincipal(alteredLoginName));
        
        // The wrapped facade's answer to a login request is cast to LoginResponse; any other
        // response type would raise ClassCastException here.
        LoginResponse response = (LoginResponse) getFacade().dashboardRequest(loginRequest);;
        response.setUserLoginAudit(originalLoginName);
        return response;
        
    }

    /**
     * Only a type 3 request with the LOGIN action goes through Sentinel. The cast to LoginRequest
     * relies on every type 3 request being one.
     */
    public Response dashboardRequest(Request request)throws DashboardException
    {
         // type 3: login request
         if(request.getType() == 3)
         {
            LoginRequest value = (LoginRequest) request;
            if(value.getAction() == LoginRequest.Action.LOGIN)
            {
               return dashboardLoginRequestWithLoginAction(value);
            } else {
               return getFacade().dashboardRequest(request);
            }
         }else{
              return getFacade().dashboardRequest(request);
         }
    }


    /**
     * Only the first matching case is used, in this order: principal "webdashboard" when the
     * Sentinel facade uses domains, then a common SSO login from the options, then an SSO domain
     * together with an SSO login, then a token, then principal with password. For example, a
     * request carrying both a token and a principal with password takes the token path. If no case
     * applies, null is returned.
     */
    private UserLoginNamesBean performSentinelLogin(LoginRequest value) throws DashboardException {
        String principal = value.getUserPrincipal() == null ? null : value.getUserPrincipal().getName();
        String passportDomain = value.getPassportDomain();
        
        // A missing password is passed on as an empty string.
        String pwd = value.getPassword() == null ? "" : new String(value.getPassword());
        String token = (String)value.getOptions().get("com.jallavex.dashboard.SENTINEL_AUTHENTICATION_TOKEN_KEY");
        String ssoDomain = (String)value.getOptions().get("com.jallavex.dashboard.SENTINEL_AUTHENTICATION_SSO_DOMAIN");
        String ssoPrincipal = (String)value.getOptions().get("com.jallavex.dashboard.SENTINEL_AUTHENTICATION_SSO_LOGIN");
        String commonSSOPrincipal = (String)value.getOptions().get("SENTINEL_AUTHENTICATION_COMMON_SSO_LOGIN");
        @SuppressWarnings("unchecked")
        HashMap<String, String> commonSSOAttributes = (HashMap<String,String>)value.getOptions().get("COMMON_SSO_ATTRIBUTES");
        String ipAddress = value.getIpAddress();
        String auditSessionId = value.getUserSessionAuditId();
        
        UserLoginNamesBean userLoginNames = null;
    
        ISentinelAuthenticationFacade sentinelFacade = SentinelAuthenticationFacade.getInstance();
        // This case makes no Sentinel call and returns fixed names with an empty audit name.
        if("webdashboard".equals(principal) && sentinelFacade.usesDomain()) {
            //Cas webdashboard avec domaine
            userLoginNames = new UserLoginNamesBean("webdashboard","");
    
        }else if (commonSSOPrincipal != null) {
            //Cas du commonSSO
            userLoginNames = sentinelFacade.loginCommonSSO(commonSSOPrincipal, auditSessionId, ipAddress, commonSSOAttributes);
        }
        else if (ssoDomain != null && ssoPrincipal != null) {
            //Cas du SSO
            userLoginNames = sentinelFacade.login(ssoPrincipal, null, ssoDomain, true, auditSessionId, ipAddress);
        }
        else if (token != null) {
            //Cas du token
            userLoginNames = sentinelFacade.login(token, auditSessionId, ipAddress);
        }


        // Cas du login, avec ou sans domaine de passeport
        else if (principal != null && pwd != null) {
            // Unlike the SSO case, this passes the real password and false as the fourth argument;
            // passportDomain may be null.
            userLoginNames = sentinelFacade.login(principal, pwd, passportDomain, false, auditSessionId, ipAddress);
        }
       return userLoginNames;
    }
    
}
