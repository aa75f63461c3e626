package com.jallavex.dashboard.value.area;

/**
 * An area of an image map: a clickable region of a rendered image.
 */
public interface IArea {
}
