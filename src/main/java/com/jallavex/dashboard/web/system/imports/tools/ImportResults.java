package com.jallavex.dashboard.web.system.imports.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains all import result for a specific directory / all files matching the
 * archive pattern.
 */
public class ImportResults {

  /**
   * List of import result for each attempt to import an archive file.
   */
  private final List<ImportResult> importResultList = new ArrayList<ImportResult>();

  /**
   * Get the list of import result trace for all files that were scan for import.
   * The list is not modifiable. Must call {@link #addImportResult(ImportResult)} to fill
   * import result list.
   * 
   * @return Unmodifiable list of import results. An empty list is returned
   *         when no import results are recorded.
   */
  public List<ImportResult> getImportResultList() {
    // A read-only view backed by the list, so results added later also show in a view obtained
    // earlier.
    return Collections.unmodifiableList(importResultList);
  }

  /**
   * Record a new import action trace.
   * @param importResult One {@link ImportResult} item.
   */
  public void addImportResult(ImportResult importResult){
    // Results keep the order they were added in. In ImportTool that is the order of the archive
    // files.
    this.importResultList.add(importResult);
  }
  /**
   * True indicate than Dashboard workspace should be reloaded to take into account imported action.
   * 
   * @return True when Dashboard workspace should be reloaded to take into account imported action, otherwise false.
   */
  public boolean isReloadNeeded() {
    // True as soon as any one result needs a reload; false for an empty list.
    boolean reloadNeeded = false;
    for (ImportResult importResult : importResultList) {
      if (importResult.isReloadNeeded()) {
        reloadNeeded = true;
        break;
      }
    }
    return reloadNeeded;
  }

  /**
   * Checks the recorded result traces.
   * 
   * @return True when an import result trace is recorded; otherwise false.
   */
  public boolean hasResults() {
    return !importResultList.isEmpty();
  }

}
