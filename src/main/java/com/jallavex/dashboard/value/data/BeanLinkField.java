/*
 * Holds one source-to-destination name pair as two independent strings; each stays null until its
 * own setter runs.
 */
package com.jallavex.dashboard.value.data;

import java.io.Serializable;

/**
 * One mapping of a link: a source field or filter name to a destination filter name.
 */
public class BeanLinkField implements Serializable {
	/**
	 * Fixed serial version, so serialized instances stay compatible as long as the field names and
	 * types do not change.
	 */
	private static final long serialVersionUID = 1L;

	/** The src. */
	private String src;
	/** The dst. */
	private String dst;

	/**
	 * Gets the src.
	 * @return the src
	 */
	public String getSrc() {
		return src;
	}

	/**
	 * Sets the src.
	 * @param src the src
	 */
	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * Gets the dst.
	 * @return the dst
	 */
	public String getDst() {
		return dst;
	}

	/**
	 * Sets the dst.
	 * @param dst the dst
	 */
	public void setDst(String dst) {
		this.dst = dst;
	}
}
