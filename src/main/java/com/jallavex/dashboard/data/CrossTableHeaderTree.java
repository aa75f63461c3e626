/*
 * Tree of cross-table headers in which each node holds one header. Its children are grouped first
 * by an integer key and then by header value, so one value can lead to several child subtrees.
 */
package com.jallavex.dashboard.data;

import com.jallavex.dashboard.db.value.Value;

import java.util.Map;

public class CrossTableHeaderTree
{
    private final CrossTableHeader header ;

    // Une méme valeur peut émettre chacun des enfants
    private Map<Integer, Map<Value, CrossTableHeaderTree>> childs ;

    /**
     * Builds a root node with a null header; childs stays null until setChilds is called.
     */
    public CrossTableHeaderTree()
    {
        this(null) ;
    }

    public CrossTableHeaderTree(CrossTableHeader header)
    {
        this.header = header ;
    }

    public Map<Integer, Map<Value, CrossTableHeaderTree>> getChilds()
    {
        return childs ;
    }

    public void setChilds(Map<Integer, Map<Value, CrossTableHeaderTree>> childs)
    {
        this.childs = childs ;
    }

    public CrossTableHeader getHeader()
    {
        return header ;
    }
}
