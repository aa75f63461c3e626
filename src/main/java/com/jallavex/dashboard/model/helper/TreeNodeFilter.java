package com.jallavex.dashboard.model.helper;

import com.jallavex.dashboard.value.data.BeanWorkspaceSession;

/**
 * Filter to exclude/include some tree nodes
 */
public interface TreeNodeFilter {

    /**
     * Called per workspace session node; the caller decides what a match includes or excludes.
     */
    boolean matches(BeanWorkspaceSession node);
}
