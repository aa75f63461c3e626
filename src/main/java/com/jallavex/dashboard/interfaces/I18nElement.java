package com.jallavex.dashboard.interfaces;

/**
 * A repository object with descriptions per locale.
 */
public interface I18nElement extends Element, I18n {
}
