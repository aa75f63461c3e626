/*
 * Applies running inline calculations to each row before passing it downstream. On startRow it
 * updates the global helper, every section helper, every rupture helper and the previous-column
 * helpers, each rewriting cells in place, and then forwards the row. Section and rupture helpers
 * are keyed by level and reset when a section or rupture of that level starts, while the global
 * helper resets at container end. Other events pass through unchanged, and container end also goes
 * through the parent class.
 */
package com.jallavex.dashboard.data.transformation;

import com.jallavex.dashboard.data.transformation.parameter.ContainerParameter;
import com.jallavex.dashboard.data.transformation.parameter.RowParameter;
import com.jallavex.dashboard.data.transformation.parameter.RuptureParameter;
import com.jallavex.dashboard.data.transformation.parameter.SectionParameter;
import com.jallavex.dashboard.interfaces.DashboardException;

import java.util.List;
import java.util.Map;

public class InlineCalculationDataFilter extends DefaultDataFilter {
  /**
   * Accumulates across the whole container; null disables it.
   */
  private InlineCalculationHelper global;
  /**
   * Keyed by the level that getSectionLevel reports.
   */
  private Map<Integer, InlineCalculationHelper> sections;
  /**
   * Keyed by the level that getRuptureLevel reports.
   */
  private Map<Integer, InlineCalculationHelper> ruptures;
  /**
   * Run after all running calculations, so they read cells already rewritten with accumulated
   * values.
   */
  private List<PrevColumnCalculationHelper> prevColCalcList;

  public List<PrevColumnCalculationHelper> getPrevColCalcList() {
    return prevColCalcList;
  }

  public void setPrevColCalcList(List<PrevColumnCalculationHelper> prevColCalcList) {
    this.prevColCalcList = prevColCalcList;
  }

  public InlineCalculationHelper getGlobal() {
    return global;
  }

  public void setGlobal(InlineCalculationHelper global) {
    this.global = global;
  }

  public Map<Integer, InlineCalculationHelper> getSections() {
    return sections;
  }

  public void setSections(Map<Integer, InlineCalculationHelper> sections) {
    this.sections = sections;
  }

  public Map<Integer, InlineCalculationHelper> getRuptures() {
    return ruptures;
  }

  public void setRuptures(Map<Integer, InlineCalculationHelper> ruptures) {
    this.ruptures = ruptures;
  }

  @Override
  public void endContainer(ContainerParameter container)
      throws DashboardException {
    // Reset before forwarding the end, so the next container starts from zero.
    if (global != null) {
      global.resetCalculation();
    }
    super.endContainer(container);
  }

  @Override
  public void startRow(RowParameter row)
      throws DashboardException {
    // Order matters because every helper writes into the same row cells. A helper that shares a
    // column reads what earlier helpers wrote.
    if (global != null) {
      global.updateCalculation(row);
    }
    if (sections != null) {
      // Every section helper sees every row whatever its level; only the reset on section start
      // scopes it.
      for (InlineCalculationHelper helper : sections.values()) {
        helper.updateCalculation(row);
      }
    }
    if (ruptures != null) {
      for (InlineCalculationHelper helper : ruptures.values()) {
        helper.updateCalculation(row);
      }
    }
    if (prevColCalcList != null) {
      for (PrevColumnCalculationHelper helper : prevColCalcList) {
        helper.updateCalculation(row);
      }
    }    
    dataHandler.startRow(row);
  }

  @Override
  public void endRow(RowParameter row)
      throws DashboardException {
    dataHandler.endRow(row);
  }

  @Override
  public void endRupture(RuptureParameter rupture)
      throws DashboardException {
    dataHandler.endRupture(rupture);
  }

  @Override
  public void endSection(SectionParameter section)
      throws DashboardException {
    dataHandler.endSection(section);    
  }

  @Override
  public void startRupture(RuptureParameter rupture)
      throws DashboardException {
    if (ruptures != null) {
      // Only the helper for this level resets: a level-2 rupture restarts level-2 totals while
      // level 1 continues.
      InlineCalculationHelper helper = ruptures.get(rupture.getRuptureLevel());
      if (helper != null) {
      	helper.resetCalculation();
      }
    }
    dataHandler.startRupture(rupture);
  }

  @Override
  public void startSection(SectionParameter section)
      throws DashboardException {
    if (sections != null) {
      InlineCalculationHelper helper = sections.get(section.getSectionLevel());
      if (helper != null) {
      	helper.resetCalculation();
      }
    }
    dataHandler.startSection(section);
  }
}
