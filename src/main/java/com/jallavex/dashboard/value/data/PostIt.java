/*
 * Serializable note that holds an optional id and a text placed in a rectangle given by x, y,
 * width and height.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * Note put by a user on a document.
 */
public class PostIt implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it is null until setId is called.
	 */
	private Integer id;
	private String text;
	/**
	 * The position and size are plain ints that default to 0, and no range or unit is enforced
	 * here.
	 */
	private int x;
	private int y;
	private int width;
	private int height;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
