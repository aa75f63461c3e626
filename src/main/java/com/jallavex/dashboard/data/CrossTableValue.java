/*
 * Holds the links and conditional formats attached to the value cells of a cross table. Both lists
 * are kept and returned by reference and are null until set.
 */
package com.jallavex.dashboard.data;

import com.jallavex.dashboard.data.link.LinkDefinition;
import com.jallavex.dashboard.data.transformation.ConditionalFormatDefinition;

import java.util.List;

public class CrossTableValue
{
    private List<LinkDefinition> links ;
    private List<ConditionalFormatDefinition> conditionalFormats ;

    public List<ConditionalFormatDefinition> getConditionalFormats()
    {
        return this.conditionalFormats ;
    }

    public void setConditionalFormats(
        List<ConditionalFormatDefinition> conditionalFormats)
    {
        this.conditionalFormats = conditionalFormats ;
    }

    public List<LinkDefinition> getLinks()
    {
        return this.links ;
    }

    public void setLinks(List<LinkDefinition> links)
    {
        this.links = links ;
    }
}
