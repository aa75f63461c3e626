/*
 * Records the session, the request and the start time of a request, and binds itself to the
 * creating thread at once. release must then be called on that same thread to unbind it.
 */
package com.jallavex.dashboard.db;

/**
 * The context of one request. Creating it makes it the current thread's context until release.
 */
public class RequestContextImpl extends RequestContext {

	private final String userSessionGuid;
	private final String requestGuid;
	private final long startTime;

	public RequestContextImpl(String userSessionGuid, String requestGuid) {
		this.userSessionGuid = userSessionGuid;
		this.requestGuid = requestGuid;
		this.startTime = System.currentTimeMillis();
		// Registering in the constructor means creation alone makes this the thread's context and
		// replaces any earlier one.
		setCurrentInstance(this);
	}

	/**
	 * Ends the request: the current thread no longer has this context.
	 */
	public void release() {
		// Clears only if this is still the current context, so releasing an older context after a
		// newer one was created on the thread leaves the newer one in place.
		if (getCurrentInstance() == this) {
			setCurrentInstance(null);
		}
	}

	@Override
	public String toString() {
		// The time is measured at each call from creation: a context created at 1000 ms and
		// printed at 1250 ms reports 250 ms.
		return "request " + requestGuid + " of session " + userSessionGuid + " running for "
				+ (System.currentTimeMillis() - startTime) + " ms";
	}
}
