package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.dao.DaoFactory;
import com.jallavex.dashboard.model.ResponseFactory;
import com.jallavex.dashboard.sentinel.security.DefaultUserEvaluationData;
import com.jallavex.dashboard.value.ExportParamRequest;
import com.jallavex.dashboard.value.ExportParamResponse;
import com.jallavex.dashboard.value.util.ExecutionMessage;
import com.jallavex.dashboard.xml.stax.XmlHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Exports the objects of an export command (the export.xml of an export) as the system user: as
 * the zip of the export when zipped is set, else as the XML of their definitions (its data.xml).
 */
public class XMLExportHelper {

    private boolean zipped;

    /**
     * Nothing is exported without a command.
     *
     * @return no messages
     */
    public List<ExecutionMessage> go(OutputStream os) throws Exception {
        return null;
    }

    /**
     * Exports the objects of the command read from is.
     */
    public void go(InputStream is, OutputStream os) throws Exception {
        ExportParamRequest request = new ExportParamRequest();
        request.setAction(ExportParamRequest.Action.CREATE_ZIP);
        request.setExportList(XmlHelper.getInstance().readExportList(is));
        ExportParamResponse response = (ExportParamResponse) ResponseFactory.getResponseBuilder(request)
                .create(request, new DefaultUserEvaluationData(), DaoFactory.getInstance());
        if (zipped) {
            os.write(response.getData());
            return;
        }
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getData()));
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            if ("data.xml".equals(entry.getName())) {
                IOUtils.copy(zip, os);
            }
        }
    }

    public void setZipped(boolean zipped) {
        this.zipped = zipped;
    }

    public boolean isZipped() {
        return zipped;
    }
}
