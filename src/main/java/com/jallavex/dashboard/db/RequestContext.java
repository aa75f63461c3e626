/*
 * Keeps one request context per thread, so code anywhere on that thread can find the request being
 * served. Subclasses set and clear it through setCurrentInstance.
 */
package com.jallavex.dashboard.db;

/**
 * Describes the request being served by the current thread. Its string form names the user
 * session and the request, for the log of long-running requests.
 */
public abstract class RequestContext {

	/**
	 * A ThreadLocal, so each thread sees only the context that it set itself.
	 */
	private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<RequestContext>();

	/**
	 * Gives the context of the request served by the current thread, or null outside a request.
	 */
	public static RequestContext getCurrentInstance() {
		return CURRENT.get();
	}

	/**
	 * Makes the given context the current thread's context (null clears it).
	 */
	protected static void setCurrentInstance(RequestContext context) {
		if (context == null) {
			// remove drops the thread's entry instead of storing null, so a reused pooled thread
			// does not keep a stale context.
			CURRENT.remove();
		} else {
			CURRENT.set(context);
		}
	}
}
