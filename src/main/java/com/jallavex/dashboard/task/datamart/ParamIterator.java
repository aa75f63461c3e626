/*
 * Walks the parameters of several sessions as one flat sequence, loading them lazily. For each
 * session type it asks ParameterHelper for a parameter list and queues the results. Each element
 * is handed out by next before the following session is read.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.Element;
import com.jallavex.dashboard.interfaces.SessionParameterType;
import com.jallavex.dashboard.model.helper.ParameterHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class ParamIterator implements Iterator<Element> {
    private final DaoFactory daoFactory;
    private final Iterator<SessionParameterType> sessions;
    /**
     * Holds elements loaded from the current session that have not been returned yet.
     */
    private final Queue<Element> queue = new LinkedList<>();

    public ParamIterator(DaoFactory factory, Iterator<SessionParameterType> sessions){
        this.daoFactory = factory;
        this.sessions = sessions;
    }

    @Override
    public boolean hasNext() {
        // Loads a new session only when the queue is empty, and keeps going past sessions whose
        // list comes back empty; for example, sessions with 0, 0 and 3 parameters give 3 elements
        // on the first call.
        while (queue.isEmpty() && sessions.hasNext()) {
            SessionParameterType s = sessions.next();
            ParameterHelper parameterHelper = ParameterHelper.getInstance(daoFactory, s);
            try {
                queue.addAll(parameterHelper.list(null, 2, null, null, null));
            } catch (DashboardException de) {
                // Iterator methods cannot throw checked exceptions, so the DashboardException is
                // wrapped in an unchecked one.
                throw new RuntimeException(de);
            }
        }

        return !queue.isEmpty();
    }

    @Override
    public Element next() {
        // Calls hasNext first so that the queue is loaded even when the caller never called
        // hasNext.
        if (hasNext())
            return queue.remove();
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        // Elements come from a helper's list, so removing one through the iterator is not
        // supported.
        throw new UnsupportedOperationException();
    }
}
