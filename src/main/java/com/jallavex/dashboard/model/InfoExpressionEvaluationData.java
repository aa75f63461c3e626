/*
 * Provides a fixed evaluation context with no user, workspace, entity, theme or time zone: most
 * getters return null. It reports the English locale, the language code "en" and profile 3, and
 * setLanguageName ignores its argument.
 */
package com.jallavex.dashboard.model;

import com.jallavex.dashboard.value.data.BeanPersFieldValue;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class InfoExpressionEvaluationData implements ExpressionEvaluationData
{

    @Override
    public Integer getWorkspaceOid()
    {
        return null;
    }

    @Override
    public String getWorkspaceName()
    {
        return null;
    }

    public String getUserSessionGuid()
    {
        return null;
    }

    @Override
    public Integer getUserOid()
    {
        return null;
    }

    @Override
    public String getUserName()
    {
        return null;
    }

    @Override
    public TimeZone getTimeZone()
    {
        return null;
    }

    @Override
    public Integer getThemeOid()
    {
        return null;
    }

    @Override
    public String getThemeName()
    {
        return null;
    }

    /**
     * The only Integer getter that returns a value; it always gives 3 whatever has been called
     * before.
     */
    @Override
    public Integer getProfile()
    {
        return 3;
    }

    @Override
    public List<BeanPersFieldValue> getPersFieldList()
    {
        return null;
    }

    /**
     * Fixed to Locale.ENGLISH, in line with the "en" code from getLanguage.
     */
    @Override
    public Locale getLocale()
    {
        return Locale.ENGLISH;
    }

    @Override
    public Integer getLanguageOid()
    {
        return null;
    }

    @Override
    public String getLanguage()
    {
    	return "en"; //$NON-NLS-1$
    }

    @Override
    public Integer getExecutionContextOid()
    {
        return null;
    }

    @Override
    public String getExecutionContextName()
    {
        return null;
    }

    @Override
    public Integer getEntityOid()
    {
        return null;
    }

    @Override
    public String getEntityName()
    {
        return null;
    }

   

    @Override
    public String getBaseDir()
    {
       return null;
    }
    
    public String getLanguageName()
    {
        return null;
    }
    
    /**
     * Discards its argument, so getLanguageName still returns null afterwards.
     */
    public void setLanguageName(String languageName)
    {
    }

    

}
