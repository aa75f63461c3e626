package com.jallavex.dashboard.helper;

import com.jallavex.dashboard.interfaces.DashboardException;
import com.jallavex.dashboard.interfaces.DashboardRuntimeException;
import com.jallavex.dashboard.persistence.Configuration;
import com.jallavex.dashboard.util.ExpressionEvaluationHelper;
import com.jallavex.dashboard.value.data.BeanFile;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * Utility class allowing to get a File from a BeanFile.
 * 
 * 1. Replace the watchwords. 2. Resolve the directory under the base
 * directory.
 * 
 */
public final class FileHelper {
    private final ExpressionEvaluationHelper helper;
    private final BeanFile file;
    private final String fileName;

    /**
     * A null fileName means the evaluated directory itself is the returned file.
     */
    private FileHelper(BeanFile file, String fileName) {
        this.helper = ExpressionEvaluationHelper.getInstance();
        this.file = file;
        this.fileName = fileName;
    }

    /**
     * Get an instance of FileHelper.
     * 
     * @param folder
     *            the BeanFile
     * @param fileName
     *            the file name
     * @see FileHelper#getFile(ExpressionEvaluationData)
     */
    public static final FileHelper getInstance(BeanFile folder, String fileName) {
        return new FileHelper(folder, fileName);
    }

    /**
     * Get an instance of FileHelper.
     * 
     * @param file
     *            the BeanFile.
     * @see FileHelper#getFile(ExpressionEvaluationData)
     */
    public static final FileHelper getInstance(BeanFile file) {
        return new FileHelper(file, null);
    }

    /**
     * Get the file associated to the BeanFile and apply expression evaluation.
     * 
     * @param data
     *            the expression evaluation data
     * @return the File.
     * @throws DashboardException
     *             can't create File
     */
    public final File getFile(ExpressionEvaluationData data) throws DashboardException {
        File finalFile = null;

        String rawDirectory = file.getRawDirectory();
        StringBuffer directory = new StringBuffer();

        Configuration configuration = Configuration.getInstance();

        // Folder security: files must stay under the base directory
        boolean folderSecurity = true;

        try {
            // Only a tag at position 0 is stripped; the base directory is prepended in either
            // case.
            int pos = rawDirectory.indexOf("{WEBDASHBOARD-DIR}");
            if (pos == 0 || folderSecurity) {
                directory.append(configuration.getBaseDir());
                // Without the separator, base "/opt/app" and "reports" would join as
                // "/opt/appreports".
                if (!directory.toString().endsWith(File.separator)) {
                    directory.append(File.separator);
                }

                // 18 is the length of the base directory tag
                if (pos == 0 && pos + 18 <= rawDirectory.length()) {
                    // This drops the 18-character tag, so "{WEBDASHBOARD-DIR}/reports" leaves
                    // "/reports".
                    directory.append(rawDirectory.substring(pos + 18));
                } else {
                    directory.append(rawDirectory);
                }
            } else if (pos > 0) {
                throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("incorrectDirectory",
                        new String[] { rawDirectory }, null);
            } else {
                directory = new StringBuffer(rawDirectory);
            }
        } catch (Exception e) {
            directory = new StringBuffer(rawDirectory);
        }

        if (fileName == null) {
            // Expressions are evaluated after the base directory is prepended, so the check below
            // sees the fully evaluated path.
            finalFile = new File(replaceAll(data, directory.toString()));
        } else {
            finalFile = new File(replaceAll(data, directory.toString()), replaceAll(data, fileName));
        }

        // Reject files outside the base directory or inside its etc directory
        if (folderSecurity) {
            String fileCanonicalPath = null;
            String baseDirCanonicalPath = null;
            String etcCanonicalPath = null;

            try {
                // Canonical paths resolve ".." and symbolic links, so "base/../x" is compared as
                // the real location.
                fileCanonicalPath = finalFile.getCanonicalPath();
                baseDirCanonicalPath = new File(configuration.getBaseDir()).getCanonicalPath();

                etcCanonicalPath = new File(configuration.getBaseDir(), "etc").getCanonicalPath();
            } catch (IOException ioe) {
                throw new DashboardException(ioe);
            }

            // Path.startsWith compares whole name elements, so "/opt/app2" is not under
            // "/opt/app". The etc test is a string prefix test on the canonical text.
            if (!Paths.get(fileCanonicalPath).startsWith(Paths.get(baseDirCanonicalPath))
                    || fileCanonicalPath.startsWith(etcCanonicalPath)) {
                // "This directory is not in a safe environment"
                throw ExceptionHelper.getInstance(data.getLocale()).createDashboardException("notASafeDirectory", null,
                        null);
            }
        }

        return finalFile;
    }

    /**
     * Get the file associated to the BeanFile and apply expression evaluation.
     * 
     * @param file
     *            the BeanFile
     * @see #getInstance(BeanFile)
     * @see #getFile(ExpressionEvaluationData)
     */
    public static final File getFile(BeanFile file, ExpressionEvaluationData data) throws DashboardRuntimeException,
            DashboardException {

        // Builds a new helper with no file name, so the directory itself is returned.
        return getInstance(file).getFile(data);
    }

    private String replaceAll(ExpressionEvaluationData data, String name) throws DashboardException {
        return helper.evaluate(name, data);
    }
}
