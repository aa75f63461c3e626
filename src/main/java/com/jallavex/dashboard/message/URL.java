/*
 * Package-private helpers for building URL strings. encodeURL puts a ";jsessionid=" path parameter
 * in front of any query string. create appends map entries as URL-encoded query parameters. The
 * createURL overloads wrap the result of create in a java.net.URL. Without an explicit encoding,
 * UTF-8 is used.
 */
package com.jallavex.dashboard.message;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

class URL {
    private static final String URI_ENCODING = "UTF-8";

    /**
     * A null or empty session id returns the URL unchanged.
     */
    static String encodeURL(String aUrl, String aSessionID) {
        // Use jsessionId to encode URL for Dashboard
        if (aSessionID != null && !"".equals(aSessionID))
        {
            int lPos = aUrl.indexOf('?');

            if(lPos == -1)
            {
                // No parameters
                // <url>;jsessionid=<id>
                aUrl += ";jsessionid=" + aSessionID;
            }
            else
            {
                // <url>;jsessionid=<id></params>
                aUrl = aUrl.substring(0, lPos) + ";jsessionid=" + aSessionID + aUrl.substring(lPos)  ;
            }
        }
        return aUrl;
    }

    static java.net.URL createURL(String url, Map parameters, String encoding) throws UnsupportedEncodingException, MalformedURLException {
        return new java.net.URL(create(url, parameters, encoding));
    }

    static java.net.URL createURL(String url, Map parameters) throws UnsupportedEncodingException, MalformedURLException {
        return new java.net.URL(create(url, parameters, URI_ENCODING));
    }

    static String create(String url, Map parameters) throws UnsupportedEncodingException, MalformedURLException {
        return create(url, parameters, URI_ENCODING);
    }

    /**
     * A null url returns null. A null or empty map returns the url unchanged.
     */
    static String create(String url, Map parameters, String encoding) throws UnsupportedEncodingException, MalformedURLException {
        if (url == null)
            return null;
        if (parameters == null || parameters.size() == 0)
            return url;

        int pos = url.indexOf('?');

        StringBuffer strParameters = new StringBuffer();
        Iterator it = parameters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            Object lKey = entry.getKey();

            // Entries with non-String keys are skipped, as are null values and values that are
            // neither String nor String[].
            if(lKey instanceof String) {
                // Every parameter starts with "&". The first one is turned into "?" below when the
                // url has no query yet.
                String prefix = "&"+URLEncoder.encode((String)lKey, encoding)+"=";
                Object value = entry.getValue();
                if (value != null) {
                    // Each element of an array repeats the same key. For example, {k: ["a","b"]}
                    // gives "&k=a&k=b".
                    if (value instanceof String[]) {
                        String[] lSValue = (String[])value;
                        for(int i=0; i<lSValue.length; i++) {
                            strParameters.append(prefix).append( URLEncoder.encode(lSValue[i], encoding) );
                        }
                    } else if (value instanceof String) {
                        strParameters.append(prefix).append( URLEncoder.encode((String)value, encoding) );
                    }
                }
            }
        }

        // When every entry was skipped, the url is returned unchanged instead of gaining a stray
        // separator.
        if(strParameters.length() == 0)
            return url;
        if (pos != -1) {
            // adds the parameters to the URL's parameters.
            return strParameters.insert(0, url).toString();
        } else {
            // adds "?" to the begining of the parameters then inserts the original URL before parameters.
            return strParameters.replace(0, 1, "?").insert(0, url).toString();
        }
    }
}
