/*
 * Brings back the object that was asked about as a SecurityAdapter element, together with its
 * dependencies, one DependencyGroup for each object type.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.SecurityAdapter;

import java.util.List;

/**
 * Response listing the dependencies of a repository object.
 */
public class DependencyResponse extends Response {

	private static final long serialVersionUID = 1L;

	private SecurityAdapter element;
	/**
	 * Null until set, which a caller must tell apart from an empty list.
	 */
	private List<DependencyGroup> dependencies;

	public SecurityAdapter getElement() {
		return element;
	}

	public void setElement(SecurityAdapter element) {
		this.element = element;
	}

	public List<DependencyGroup> getDependencies() {
		return dependencies;
	}

	public void setDependencies(List<DependencyGroup> dependencies) {
		this.dependencies = dependencies;
	}
}
