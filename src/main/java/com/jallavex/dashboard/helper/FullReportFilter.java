package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.interfaces.Element;

/**
 * Common interface for the full report filters.
 * 
 */
interface FullReportFilter extends Element {
    /**
     * @return the prompt type of this filter.
     */
    int getPromptType();
}
