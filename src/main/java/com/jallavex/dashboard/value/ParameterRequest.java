/*
 * Asks for one action on one repository object. Action picks what to do, sessionParameterType and
 * name pick the object, element carries a Bean, and instanceType chooses which form of the object
 * is meant. The reply is a ParameterResponse; getType returns the fixed code 2.
 */
package com.jallavex.dashboard.value;

import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.value.data.Bean;

/**
 * Request acting on one repository object (open, create, copy, save, delete, customize...).
 */
public class ParameterRequest extends Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Actions on a repository object; the id is the action type recorded by the audit: SAVE
	 * is EDIT (1), DELETE REMOVE (3), SAVE_AS_NEW ADD (4); the other ids are no audited action.
	 */
	public enum Action {
		OPEN(5),
		OPEN_AS_SUPER_USER(2),
		NEW(7),
		COPY(6),
		SAVE(1),
		SAVE_AS_NEW(4),
		DELETE(3),
		REFRESH(8),
		REFRESH_FIELD(9),
		REFRESH_FILTER(10),
		REFRESH_FILTERS_FIELDS(11),
		REFRESH_REPORT_SQL(12),
		TOGGLE_DS(13),
		TOGGLE_MULTI(14),
		TOGGLE_SQL(15),
		CUSTOMIZE(16),
		OPEN_CUSTOMIZE(17),
		SAVE_CUSTOMIZE(18),
		DELETE_CUSTOMIZE(19),
		ALL_USERS(20);

		/**
		 * The ids run from 1 to 20 without repeats but not in declaration order, so getId() and
		 * ordinal() differ; OPEN, for example, has ordinal 0 and id 5.
		 */
		private final int id;

		private Action(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	private Action action;
	private SessionParameterType sessionParameterType;
	private String name;
	private Bean element;
	private Integer instanceType;
	/**
	 * A primitive long, so it reads 0 until set.
	 */
	private long userExternalId;

	@Override
	public int getType() {
		return 2;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}

	public SessionParameterType getSessionParameterType() {
		return sessionParameterType;
	}

	public void setSessionParameterType(SessionParameterType sessionParameterType) {
		this.sessionParameterType = sessionParameterType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bean getElement() {
		return element;
	}

	public void setElement(Bean element) {
		this.element = element;
	}

	/**
	 * @return 1 for the core of the object, 2 for its definition, 3 for its final form; null means 1.
	 */
	public Integer getInstanceType() {
		return instanceType;
	}

	public void setInstanceType(Integer instanceType) {
		this.instanceType = instanceType;
	}

	public long getUserExternalId() {
		return userExternalId;
	}

	public void setUserExternalId(long userExternalId) {
		this.userExternalId = userExternalId;
	}
}
