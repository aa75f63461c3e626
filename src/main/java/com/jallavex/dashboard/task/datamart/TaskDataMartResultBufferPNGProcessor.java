/*
 * Writes a PNG file from the bytes a TaskDataMartResultBuffer collected. process resolves the
 * target file through the file helper with the evaluation data, then uses Batik's PNGTranscoder to
 * read the buffered bytes as an SVG document and encode them as PNG. It follows the same steps as
 * the JPEG processor, differing only in the transcoder class.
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
import org.apache.batik.transcoder.image.PNGTranscoder;

class TaskDataMartResultBufferPNGProcessor extends AbstractTaskDataMartResultBufferProcessor {
    /*	------------------------------------------------------------------	*/

    TaskDataMartResultBufferPNGProcessor(MessageListener messageListener,
                                         FileHelper fileHelper) throws TaskExecutionException {

        super(messageListener, fileHelper);
    }

    /*	------------------------------------------------------------------	*/

    public void process(ExpressionEvaluationData data, ByteArrayOutputStream buffer) throws TaskExecutionException {
        try {
            // Resolved per call rather than at construction, so each run can write to a file named
            // from its own data.
            File file = fileHelper.getFile(data);
            Transcoder transcoder = new PNGTranscoder();
            // The output stream is closed by try-with-resources whether or not transcoding
            // succeeds; a failed run can leave an incomplete file behind.
            try (FileOutputStream output = new FileOutputStream(file)) {
                transcoder.transcode(
                        new TranscoderInput(new ByteArrayInputStream(buffer.toByteArray())),
                        new TranscoderOutput(output)
                );
            }
        } catch (Exception e) {
            // Every exception, whether from the file lookup, opening the stream or transcoding, is
            // wrapped with the flag false.
            throw new TaskExecutionException(e, false);
        }
    }

}
