package com.jallavex.dashboard.business;

/** Certain constants required on authentication.
 */
public interface AuthenticationConstants
{
  /** token key to receive or authenticate when executing as SSO.
   *
   */
  public static final String      TOKEN_KEY = "com.jallavex.dashboard.SENTINEL_AUTHENTICATION_TOKEN_KEY";
  /** Enumerated user domain when integrated SSO has been performed.
   *
   */
  public static final String      SSO_USER_DOMAIN_KEY = "com.jallavex.dashboard.SENTINEL_AUTHENTICATION_SSO_DOMAIN";
  /** Enumerated user organization when integrated SSO has been performed.
   *
   */
  public static final String      SSO_USER_ORGANIZATION_KEY = "com.jallavex.dashboard.SENTINEL_AUTHENTICATION_SSO_ORGANIZATION";
  /** Enumerated user login when integrated SSO has been performed.
   *
   */
  public static final String      SSO_USER_NAME_KEY = "com.jallavex.dashboard.SENTINEL_AUTHENTICATION_SSO_LOGIN";
  /** Common User Name provided from an SSO application.
   *
   */
  public static final String      COMMON_SSO_USER_NAME_KEY = "SENTINEL_AUTHENTICATION_COMMON_SSO_LOGIN";
  /**
   * Like COMMON_SSO_USER_NAME_KEY, this key has no package prefix. Changing either string changes
   * the key under which the value must be stored and read.
   */
  public static final String      COMMON_SSO_ATTRIBUTES = "COMMON_SSO_ATTRIBUTES";

}
