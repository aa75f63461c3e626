package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.value.util.ExecutionMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Holds the zipped export option, which is exposed only through its setter and getter.
 */
public class XMLExportHelper {

    private boolean zipped;

    public List<ExecutionMessage> go(OutputStream os) throws Exception {
        return null;
    }

    public void go(InputStream is, OutputStream os) throws Exception {
    }

    public void setZipped(boolean zipped) {
        this.zipped = zipped;
    }

    public boolean isZipped() {
        return zipped;
    }
}
