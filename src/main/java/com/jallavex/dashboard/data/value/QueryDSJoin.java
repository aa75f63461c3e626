/*
 * Holds an int join type and an ordered list of join elements that callers append to with add.
 */
package com.jallavex.dashboard.data.value;

import java.util.ArrayList;
import java.util.List;

public class QueryDSJoin {
  
  private final List<QueryDSJoinElement> joinElementList = new ArrayList<QueryDSJoinElement>();
  private int joinType;
  
 public QueryDSJoin( final int joinType ) {
   this.joinType = joinType;
 }
 
 public List<QueryDSJoinElement> getJoinElementList() {
   return joinElementList;
 }
 
 /**
  * Use getJoinElementList
  */
 @Deprecated
 public QueryDSJoinElement get(final int i) {
   return joinElementList.get( i );
 }
 
 public int getJoinType() {
   return this.joinType;
 }

 public void setJoinType( final int joinType ) {
   this.joinType = joinType;
 }
 
 /**
  * Appends in call order, with no null or duplicate check.
  */
 public void add( final QueryDSJoinElement alement ) {
   joinElementList.add( alement );
 }
}
