package com.jallavex.dashboard.web.system.imports.tools;

import java.util.List;

/**
 * Representation of the result of a specific file import operation.
 * <p>
 * A file import is succesful when all to-be imported items have been imported.
 * It is partially successful when at least one item has been imported but not
 * all. Otherwise the import operation completely failed.
 */
public final class ImportResult {
  /**
   * Mutable unlike the item arrays, because setFileName can replace it after construction.
   */
  private String fileName;
  /**
   * Item that are succesfully imported.
   */
  private final String[] itemsImportedOk;
  /**
   * Items that are skipped (mostly already exist in the dashboard).
   */
  private final String[] itemsSkipped;
  /**
   * Items that triggered an error during import.
   */
  private final String[] itemsWithError;
  /**
   * Flag to indicate if request results modify workspace configuration and so
   * require to re-process it.
   */
  private boolean reloadNeeded;

  /**
   * Null lists become empty arrays, so the getters and has* checks never see null. The lists are
   * copied into arrays, so later changes to them do not alter this result.
   */
  public ImportResult(String fileName, List<String> itemsImportedOk, List<String> itemsSkipped,
      List<String> itemsWithError) {
    this.itemsImportedOk = itemsImportedOk == null ? new String[0]
        : itemsImportedOk.toArray(new String[itemsImportedOk.size()]);
    this.itemsSkipped = itemsSkipped == null ? new String[0] : itemsSkipped.toArray(new String[itemsSkipped.size()]);
    this.itemsWithError = itemsWithError == null ? new String[0]
        : itemsWithError.toArray(new String[itemsWithError.size()]);
    this.fileName = fileName;
  }

  /**
   * Returns the objects that have been imported in SAM DB.
   * 
   * @return An array of type strings. The returned array alway not null but may
   *         be empty.
   */
  public String[] getItemsImportedOk() {
    // Returns a copy so callers cannot change the stored items.
    String[] importedOk = new String[itemsImportedOk.length];
    System.arraycopy(itemsImportedOk, 0, importedOk, 0, itemsImportedOk.length);
    return importedOk;
  }

  /**
   * Returns the objects that have been skipped during import.
   * 
   * @return An array of type strings. The returned array alway not null but may
   *         be empty. An object that triggered an import error is to be found in
   *         errorItems array.
   */
  public String[] getItemsSkipped() {
    // Returns a copy so callers cannot change the stored items.
    String[] skippedItems = new String[itemsSkipped.length];
    System.arraycopy(itemsSkipped, 0, skippedItems, 0, itemsSkipped.length);
    return skippedItems;
  }

  /**
   * Returns the objects that could not be imported because of an internal error.
   * 
   * @return An array of type strings. The returned array is always not null but
   *         may be empty.
   */
  public String[] getItemsWithError() {
    // Returns a copy so callers cannot change the stored items.
    String[] withErrorItems = new String[itemsWithError.length];
    System.arraycopy(itemsWithError, 0, withErrorItems, 0, itemsWithError.length);
    return withErrorItems;
  }

  /**
   * Returns if all items have been imported successfully. An item is skipped when
   * it already exist in SAM with the same content. It can trigger an error if it
   * exists but with a different content than that of the to-be-imported item.
   * 
   * @return True if all items have been successfully imported and not items have
   *         been skipped or have triggered an import error.
   */
  public boolean isOk() {
    // A result with no items at all is not ok, because at least one imported item is required.
    return getItemsImportedOk().length > 0 && getItemsSkipped().length == 0 && getItemsWithError().length == 0;
  }

  /**
   * Set if reloading Dashboar is needed for import actio to be taken into account
   * (mainly when importing collection and scenario objects.
   * 
   * @param shouldReload
   *          True when a reload is needed.
   */
  public void setReloadNeeded(boolean shouldReload) {
    this.reloadNeeded = shouldReload;
  }

  /**
   * Checks if Dashboard workspace modification require to reload it for objects
   * to be updated into Dashboard UI.
   * 
   * @return True if an item has been modified that required Dashboard workspace
   *         to be reloaded in order to display the item in the tree.
   */
  public boolean isReloadNeeded() {
    return reloadNeeded;
  }

  /**
   * Return the imported file name into Dashboard DB.
   * 
   * @return String . The name of the imported file.
   */
  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  @Override
  public String toString() {
    // 21 is only the starting capacity; the builder grows as needed.
    final StringBuilder message = new StringBuilder(21);
    message.append("File '").append(fileName).append("' was imported ");
    message.append(hasItemsInError() ? "with errors" : "successfully");
    // Ends with "." only when nothing was skipped or failed; otherwise ":" introduces the lists.
    // Skipped items alone still read "successfully". Example: 2 errors and 1 skip gives "File
    // 'a.zip' was imported with errors: 2 items could not be imported (x, y). 1 item was skipped
    // (z)."
    message.append(!hasItemsSkipped() && !hasItemsInError() ? "." : ":");
    if (hasItemsInError()) {
      message.append(' ').append(itemsWithError.length).append(" item")
          .append(itemsWithError.length > 1 ? (Object) Character.valueOf('s') : "").append(" could not be imported (");
      message.append(formatListMessage(itemsWithError));
    }
    if (hasItemsSkipped()) {
      message.append(' ').append(itemsSkipped.length).append(" item").append(itemsSkipped.length > 1 ? "s were" : " was")
          .append(" skipped (");
      message.append(formatListMessage(itemsSkipped));
    }
    return message.toString();
  }

  /**
   * True when at least one item has been successfully imported into Dashboard.
   * 
   * @return True when at least one item has been successfully imported into
   *         Dashboard.
   */
  public boolean hasItemsImportedOk() {
    return itemsImportedOk.length > 0;
  }

  /**
   * True when at least one item triggered an import error.
   * 
   * @return True when at least one item triggered an import error.
   */
  public boolean hasItemsInError() {
    return itemsWithError.length > 0;
  }

  /**
   * True when at least one item has been skipped.
   * 
   * @return True when at least one item has been skipped.
   */
  public boolean hasItemsSkipped() {
    return itemsSkipped.length > 0;
  }

  /**
   * Format a line of item names.
   * 
   * @param items
   *          Array of item names.
   * @return The line of item names, separated with comma and ended with ").".
   */
  private String formatListMessage(String[] items) {
    // Puts ", " before every item except the first. An empty array would give only ")." but the
    // callers check for items first.
    final StringBuilder message = new StringBuilder();
    boolean addComma = false;
    for (String item : items) {
      if (addComma) {
        message.append(", ");
      } else {
        addComma = true;
      }
      message.append(item);
    }
    message.append(").");
    return message.toString();
  }

}
