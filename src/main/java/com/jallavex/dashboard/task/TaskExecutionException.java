package com.jallavex.dashboard.task;

import com.jallavex.dashboard.value.data.TaskStatus;

/**
 * {@code TaskExecutionException} is an exception that is thrown when
 * a precondition is not fulfilled during the execution of a task
 */
public class TaskExecutionException extends Exception implements TaskStatus {
	private static final long serialVersionUID = -1726541977715390398L;
	public static final int LEVEL_WARNING = 1;
	public static final int LEVEL_ERROR = 2;

    /**
     * True when the failure was already reported as a message, so whoever catches it need not
     * report it again.
     */
    private boolean logged;
    /**
     * The status for the task
     */
    private int status;
    /**
     * Return the status for the task which has thrown the exception, on the runner's scale (-1, -2)
     * 
     * @return the status of the task
     */
    public int getStatus() {
        // Levels 1 and 2 are the runner's -1 (warning) and -2 (error).
        return status > 0 ? -status : status;
    }
    /**
     * Set the status for the task
     * 
     * @param status the state of the task
     */
    public void setStatus(int status) {
    	this.status = status;
    }
    
	public TaskExecutionException(Exception e, int status, boolean logged) {
		// No message is passed to the superclass, so getMessage returns null and the details are
		// only in getCause.
		initCause(e);
		this.status = status;
		this.logged = logged;
	}
	public TaskExecutionException(Exception e, boolean logged) {
		initCause(e);
		// Without an explicit status the status defaults to 2.
		this.status = 2;
		this.logged = logged;
	}

	public TaskExecutionException(String message, int status) {
		super(message);
		this.status = status;
		logged = false;
	}
	
	public TaskExecutionException(String message, int status, boolean logged) {
		super(message);
		this.status = status;
		this.logged = logged;
	}

	public void setLogged(boolean logged) {
		this.logged = logged;
	}
	
	public boolean isLogged() {
		return logged;
	}
}
