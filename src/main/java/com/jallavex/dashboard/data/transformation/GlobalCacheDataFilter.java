/*
 * Buffers every handler event from its parent reader and replays them to the downstream handler in
 * their original order when endContainer arrives. setParent registers this filter as the reader's
 * handler, and read() delegates to the reader, whose callbacks each append an Action to the cache.
 * On endContainer the cache is replayed, endContainer is forwarded, and the cache is cleared.
 * Nothing reaches downstream before the container ends.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.interfaces.DataFilter;
import com.jallavex.dashboard.data.transformation.interfaces.DataHandler;
import com.jallavex.dashboard.data.transformation.interfaces.DataReader;
import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.DataParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.ArrayList;
import java.util.List;

public class GlobalCacheDataFilter implements DataHandler, DataFilter {
  private DataReader dataReader;
  private DataHandler dataHandler;
  /**
   * One entry per event in arrival order; all rows stay in memory until endContainer.
   */
  final private List<Action> cache = new ArrayList<Action>();
  
  @Override
  public DataReader getParent() {
    return dataReader;
  }

  /**
   * Must run before read(), because it is what routes the reader's events into this filter.
   */
  @Override
  public void setParent(DataReader dataReader) {
    this.dataReader = dataReader;
    dataReader.setDataHandler(this);
  }

  @Override
  public void endContainer(ContainerParameter container) throws DashboardException {
    // The event kind comes from whichever payload field is non-null, checked as container, data,
    // row, rupture, then section. Each Action has exactly one payload set.
    for (Action action : cache) {
      // Only container starts are cached; the container end is the live call handled below.
      if (action.container != null) {
        if (action.start) {
          dataHandler.startContainer(action.container);          
        }
      } else
      if (action.data != null) {
        if (action.start) {
          dataHandler.startData(action.data);          
        } else {
          dataHandler.endData(action.data);
        }
      } else
      if (action.row != null) {
        if (action.start) {
          dataHandler.startRow(action.row);          
        } else {
          dataHandler.endRow(action.row);
        }
      } else
      if (action.rupture != null) {
        if (action.start) {
          dataHandler.startRupture(action.rupture);          
        } else {
          dataHandler.endRupture(action.rupture);
        }
      } else
      if (action.section != null) {
        if (action.start) {
          dataHandler.startSection(action.section);          
        } else {
          dataHandler.endSection(action.section);
        }
      }
    }
    dataHandler.endContainer(container);
    // Cleared only after forwarding succeeds, so the next container starts with an empty cache. If
    // downstream throws, the entries remain.
    cache.clear();
  }

  @Override
  public void endData(DataParameter data) throws DashboardException {
    Action a = new Action();
    a.start = false;
    a.data = data;
    cache.add(a);
  }

  @Override
  public void endRow(RowParameter row) throws DashboardException {
    Action a = new Action();
    a.start = false;
    a.row = row;
    cache.add(a);
  }

  @Override
  public void endRupture(RuptureParameter rupture) throws DashboardException {
    Action a = new Action();
    a.start = false;
    a.rupture = rupture;
    cache.add(a);
  }

  @Override
  public void endSection(SectionParameter section) throws DashboardException {
    Action a = new Action();
    a.start = false;
    a.section = section;
    cache.add(a);
  }

  @Override
  public void startContainer(ContainerParameter container)
      throws DashboardException {
    Action a = new Action();
    a.start = true;
    a.container = container;
    cache.add(a);
  }

  @Override
  public void startData(DataParameter data) throws DashboardException {
    Action a = new Action();
    a.start = true;
    a.data = data;
    cache.add(a);
  }

  @Override
  public void startRow(RowParameter row) throws DashboardException {
    Action a = new Action();
    a.start = true;
    a.row = row;
    cache.add(a);
  }

  @Override
  public void startRupture(RuptureParameter rupture) throws DashboardException {
    Action a = new Action();
    a.start = true;
    a.rupture = rupture;
    cache.add(a);
  }

  @Override
  public void startSection(SectionParameter section) throws DashboardException {
    Action a = new Action();
    a.start = true;
    a.section = section;
    cache.add(a);
  }

  @Override
  public void read() throws DashboardException {
    dataReader.read();    
  }

  @Override
  public void setDataHandler(DataHandler dataHandler) {
    this.dataHandler = dataHandler;
  }
  
  /**
   * One recorded event: start is true for start callbacks and false for end callbacks, with
   * exactly one payload field set.
   */
  private static class Action {
    private boolean start;
    private RowParameter row;
    private RuptureParameter rupture;
    private SectionParameter section;
    private DataParameter data;
    private ContainerParameter container;    
  }
}
