/*
 * Holds a task's schedule (execution type, frequency, start, end and planned dates), its last
 * calculation date and status, and its messages (subject, body, recipients, attachment type). It
 * also holds a frequency conversion factor and calendar field, on top of the settings inherited
 * from BeanTask. All state is plain fields behind getters and setters. The collection getters
 * return the live maps and list, so callers edit them in place, while the setters swap in the
 * caller's own collection. The protected copy constructor lets a subclass build a typed task from
 * a generic one by copying the inherited settings and the fields declared here.
 */
package com.jallavex.dashboard.value.data;

import com.jallavex.dashboard.interfaces.I18nElement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Task: schedule, messages and last calculation.
 */
public class BeanTaskDefinition extends BeanTask {

	/**
	 * Execution type, frequency and calculation status are int codes passed through unchanged;
	 * nothing here checks or interprets them.
	 */
	private int executionType;
	private int freq;
	private Date startDate;
	private Date endDate;
	private Date plannedDate;
	private Date calcDate;
	private int calcStatus;
	private String messageSubjectKey;
	/**
	 * Subject and body each keep a key plus a per-locale map of texts; the maps start empty, so
	 * their getters return null only after a setter was given null.
	 */
	private Map<Locale, String> messageSubjectMap = new HashMap<Locale, String>();
	private String messageBodyKey;
	private Map<Locale, String> messageBodyMap = new HashMap<Locale, String>();
	/**
	 * Recipients of the messages; starts as an empty list.
	 */
	private List<I18nElement> messageUserList = new ArrayList<I18nElement>();
	private MessageAttachmentType messageAttachmentType;
	/**
	 * Same factor and field pair as BeanTimeUnit's convFactor and convField, typed with its
	 * ConvField enum; the copy constructor carries both over.
	 */
	private int freqConvFactor;
	private BeanTimeUnit.ConvField freqConvField;

	public BeanTaskDefinition() {
	}

	/**
	* Copies the common task settings of another task (used to turn a task into its typed variant).
	* @param src the task to copy
	*/
	protected BeanTaskDefinition(BeanTaskDefinition src) {
		// Inherited settings go through the BeanTask setters one by one, so a field added to
		// BeanTask is not copied unless a line is added to this list.
		setObjectID(src.getObjectID());
		setName(src.getName());
		setDescriptionKey(src.getDescriptionKey());
		getDescriptionMap().putAll(src.getDescriptionMap());
		setOwner(src.getOwner());
		setCreationDate(src.getCreationDate());
		setLastModifier(src.getLastModifier());
		setLastModificationDate(src.getLastModificationDate());
		setOwnerEntOID(src.getOwnerEntOID());
		setOwnerEntityName(src.getOwnerEntityName());
		setTaskType(src.getTaskType());
		setCronExpression(src.getCronExpression());
		setTimeZone(src.getTimeZone());
		setFreqUnitOID(src.getFreqUnitOID());
		setFreqUnitName(src.getFreqUnitName());
		setParentTaskOID(src.getParentTaskOID());
		setParentTaskName(src.getParentTaskName());
		setTaskGrpOID(src.getTaskGrpOID());
		setTaskGroupName(src.getTaskGroupName());
		// Fields of this class are read directly from src; the Date objects and the attachment
		// type are shared by reference, so mutating a Date on one task shows on the other.
		executionType = src.executionType;
		freq = src.freq;
		startDate = src.startDate;
		endDate = src.endDate;
		plannedDate = src.plannedDate;
		calcDate = src.calcDate;
		calcStatus = src.calcStatus;
		messageSubjectKey = src.messageSubjectKey;
		// Maps and the recipient list are poured into this object's own fresh collections, so
		// adding or removing entries later does not touch src, though the elements themselves are
		// shared.
		messageSubjectMap.putAll(src.messageSubjectMap);
		messageBodyKey = src.messageBodyKey;
		messageBodyMap.putAll(src.messageBodyMap);
		messageUserList.addAll(src.messageUserList);
		messageAttachmentType = src.messageAttachmentType;
		freqConvFactor = src.freqConvFactor;
		freqConvField = src.freqConvField;
	}

	/** Document attached to the messages of a task. */
	public enum MessageAttachmentType {
		PDF,
		XLS
	}

	public int getExecutionType() {
		return executionType;
	}

	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}

	public int getFreq() {
		return freq;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getPlannedDate() {
		return plannedDate;
	}

	public void setPlannedDate(Date plannedDate) {
		this.plannedDate = plannedDate;
	}

	public Date getCalcDate() {
		return calcDate;
	}

	public void setCalcDate(Date calcDate) {
		this.calcDate = calcDate;
	}

	public int getCalcStatus() {
		return calcStatus;
	}

	public void setCalcStatus(int calcStatus) {
		this.calcStatus = calcStatus;
	}

	public String getMessageSubjectKey() {
		return messageSubjectKey;
	}

	public void setMessageSubjectKey(String messageSubjectKey) {
		this.messageSubjectKey = messageSubjectKey;
	}

	public Map<Locale, String> getMessageSubjectMap() {
		return messageSubjectMap;
	}

	public void setMessageSubjectMap(Map<Locale, String> messageSubjectMap) {
		this.messageSubjectMap = messageSubjectMap;
	}

	public String getMessageBodyKey() {
		return messageBodyKey;
	}

	public void setMessageBodyKey(String messageBodyKey) {
		this.messageBodyKey = messageBodyKey;
	}

	public Map<Locale, String> getMessageBodyMap() {
		return messageBodyMap;
	}

	public void setMessageBodyMap(Map<Locale, String> messageBodyMap) {
		this.messageBodyMap = messageBodyMap;
	}

	public List<I18nElement> getMessageUserList() {
		return messageUserList;
	}

	public void setMessageUserList(List<I18nElement> messageUserList) {
		this.messageUserList = messageUserList;
	}

	public MessageAttachmentType getMessageAttachmentType() {
		return messageAttachmentType;
	}

	public void setMessageAttachmentType(MessageAttachmentType messageAttachmentType) {
		this.messageAttachmentType = messageAttachmentType;
	}

	public int getFreqConvFactor() {
		return freqConvFactor;
	}

	public void setFreqConvFactor(int freqConvFactor) {
		this.freqConvFactor = freqConvFactor;
	}

	public BeanTimeUnit.ConvField getFreqConvField() {
		return freqConvField;
	}

	public void setFreqConvField(BeanTimeUnit.ConvField freqConvField) {
		this.freqConvField = freqConvField;
	}
}
