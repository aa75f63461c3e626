/*
 * Holds a user's full record on top of BeanUser: login, an external id, avatar, display
 * preferences, four useAm flags, and two child lists of personal field values and message types.
 * It is a plain holder: every setter stores its argument as given and every getter returns the
 * stored value, with no checks or copies. The two lists start empty, so callers can add to them
 * through the getters without calling a setter. Passing null to a list setter makes that getter
 * return null afterwards.
 */
package com.jallavex.dashboard.value.data;

import java.util.ArrayList;
import java.util.List;

/**
 * User: login, preferences, personal field values and message types.
 */
public class BeanUserDefinition extends BeanUser {

	private String login;
	/**
	 * A long with no initializer, so a new instance reports 0 until setExternalId is called.
	 */
	private long externalId;
	private String avatar;
	/**
	 * Boxed Boolean and Integer here, unlike the primitive flags below: both start null, and
	 * unboxing either before a value is set throws NullPointerException.
	 */
	private Boolean richGraphics;
	private Integer headerType;
	private boolean msgAccess;
	private boolean useAmHome;
	private boolean useAmLang;
	private boolean useAmTheme;
	private boolean useAmTimeZone;
	private List<BeanPersFieldValue> beanPersFieldValueList = new ArrayList<BeanPersFieldValue>();
	private List<BeanUserMessageType> beanUserMessageTypeList = new ArrayList<BeanUserMessageType>();

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public long getExternalId() {
		return externalId;
	}

	public void setExternalId(long externalId) {
		this.externalId = externalId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public Boolean getRichGraphics() {
		return richGraphics;
	}

	public void setRichGraphics(Boolean richGraphics) {
		this.richGraphics = richGraphics;
	}

	public Integer getHeaderType() {
		return headerType;
	}

	public void setHeaderType(Integer headerType) {
		this.headerType = headerType;
	}

	public boolean getMsgAccess() {
		return msgAccess;
	}

	public void setMsgAccess(boolean msgAccess) {
		this.msgAccess = msgAccess;
	}

	public boolean getUseAmHome() {
		return useAmHome;
	}

	public void setUseAmHome(boolean useAmHome) {
		this.useAmHome = useAmHome;
	}

	public boolean getUseAmLang() {
		return useAmLang;
	}

	public void setUseAmLang(boolean useAmLang) {
		this.useAmLang = useAmLang;
	}

	public boolean getUseAmTheme() {
		return useAmTheme;
	}

	public void setUseAmTheme(boolean useAmTheme) {
		this.useAmTheme = useAmTheme;
	}

	public boolean getUseAmTimeZone() {
		return useAmTimeZone;
	}

	public void setUseAmTimeZone(boolean useAmTimeZone) {
		this.useAmTimeZone = useAmTimeZone;
	}

	/**
	 * Returns the live list, so adding or removing through it changes this object directly.
	 */
	public List<BeanPersFieldValue> getBeanPersFieldValueList() {
		return beanPersFieldValueList;
	}

	public void setBeanPersFieldValueList(List<BeanPersFieldValue> beanPersFieldValueList) {
		this.beanPersFieldValueList = beanPersFieldValueList;
	}

	public List<BeanUserMessageType> getBeanUserMessageTypeList() {
		return beanUserMessageTypeList;
	}

	public void setBeanUserMessageTypeList(List<BeanUserMessageType> beanUserMessageTypeList) {
		this.beanUserMessageTypeList = beanUserMessageTypeList;
	}
}
