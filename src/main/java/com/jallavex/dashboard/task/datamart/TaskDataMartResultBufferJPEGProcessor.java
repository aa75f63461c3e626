/*
 * Writes a JPEG file from the bytes a TaskDataMartResultBuffer collected. process resolves the
 * target file from the evaluation data, then uses Batik's JPEGTranscoder to read the buffered
 * bytes as an SVG document and encode them into the file. Any failure comes back as a
 * TaskExecutionException.
 */
package com.jallavex.dashboard.task.datamart;

import com.jallavex.dashboard.helper.FileHelper;
import com.jallavex.dashboard.helper.MessageListener;
import com.jallavex.dashboard.task.TaskExecutionException;
import com.jallavex.dashboard.value.util.ExpressionEvaluationData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;

class TaskDataMartResultBufferJPEGProcessor extends AbstractTaskDataMartResultBufferProcessor {
    /*	------------------------------------------------------------------	*/
    TaskDataMartResultBufferJPEGProcessor(MessageListener messageListener,
                                          FileHelper fileHelper) throws TaskExecutionException {

        super(messageListener, fileHelper);
    }

    public void process(ExpressionEvaluationData data, ByteArrayOutputStream buffer) throws TaskExecutionException {

        try {
            // The file is resolved on each call, so its name may depend on the evaluation data of
            // that run.
            File file = fileHelper.getFile(data);
            Transcoder transcoder = new JPEGTranscoder();
            // try-with-resources closes the file stream even when transcoding fails, though the
            // file may already exist with partial content.
            try (FileOutputStream output = new FileOutputStream(file)) {
                transcoder.transcode(
                        new TranscoderInput(new ByteArrayInputStream(buffer.toByteArray())),
                        new TranscoderOutput(output)
                );
            }
        } catch (Exception e) {
            // Wraps every failure, including a failed file lookup, with the flag false, where the
            // file-helper lookups in the factories pass true.
            throw new TaskExecutionException(e, false);
        }
    }

}
