/*
 * Carries a database question for a world. The world is given either by its full definition or by
 * its name, together with raw string data, an owner entity name and two Integer settings, output
 * and level.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.value.data.BeanWorldDefinition;

/**
 * Request on the database of a world (connection test, tables, fields, functions).
 */
public class DatabaseRequest extends Request {

	private static final long serialVersionUID = 1L;

	private Integer output;
	private Integer level;
	/**
	 * The array is kept by reference, not copied, and its length is not checked here.
	 */
	private String[] data;
	private String ownerEntityName;
	/**
	 * Both world and worldName are kept, so a world can be given by its definition or by its name.
	 */
	private BeanWorldDefinition world;
	private String worldName;

	@Override
	public int getType() {
		// Constant type code for this request class; each request class shown here returns a
		// different value.
		return 8;
	}

	public Integer getOutput() {
		return output;
	}

	public void setOutput(Integer output) {
		this.output = output;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String[] getData() {
		return data;
	}

	public void setData(String[] data) {
		this.data = data;
	}

	public String getOwnerEntityName() {
		return ownerEntityName;
	}

	public void setOwnerEntityName(String ownerEntityName) {
		this.ownerEntityName = ownerEntityName;
	}

	public BeanWorldDefinition getWorld() {
		return world;
	}

	public void setWorld(BeanWorldDefinition world) {
		this.world = world;
	}

	public String getWorldName() {
		return worldName;
	}

	public void setWorldName(String worldName) {
		this.worldName = worldName;
	}
}
