/*
 * Brings back what a data structure request produced: an element wrapped as SecurityAdapter, a
 * list of DSField entries or an ImageDocument. Any field not set stays null.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.DSField;
import com.jallavex.dashboard.value.data.SecurityAdapter;
import com.jallavex.dashboard.value.structure.ImageDocument;

import java.util.List;

/**
 * Response to a data structure request.
 */
public class DataStructureResponse extends Response {

	private static final long serialVersionUID = 1L;

	private SecurityAdapter element;
	private List<DSField> list;
	private ImageDocument image;

	public SecurityAdapter getElement() {
		return element;
	}

	public void setElement(SecurityAdapter element) {
		this.element = element;
	}

	public List<DSField> getList() {
		// Returns the stored list itself, not a copy.
		return list;
	}

	public void setList(List<DSField> list) {
		this.list = list;
	}

	public ImageDocument getImage() {
		return image;
	}

	public void setImage(ImageDocument image) {
		this.image = image;
	}
}
