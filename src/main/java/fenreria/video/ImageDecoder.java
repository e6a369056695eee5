/*
 * Wraps an ImageDecoderCore opened on a file stream and exposes its frame operations under the
 * object's monitor, so calls from several threads do not interleave on the core. The constructor
 * turns a missing file into SdkException code 1 and a core open result of 2 into code 2. Callers
 * draw frames into a Bitmap they supply, either in sequence through addFrame or by index through
 * setFrame. release recycles the core and clears the reference, isDecoderNull reports that state,
 * and finalize calls release as a fallback.
 */
package fenreria.video;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.fenreria.sdk.SdkException;

public final class ImageDecoder {
    public ImageDecoderCore decoder = new ImageDecoderCore();

    public ImageDecoder(String filename) throws SdkException {
        File file = new File(filename);
        try {
            FileInputStream fis = new FileInputStream(file);
            // The file length is narrowed to int because that is the size type the core's open
            // call takes.
            int ret = decoder.open(fis, (int) file.length());
            if (ret == 2) {
                throw new SdkException(2, "open error");
            }
        } catch (FileNotFoundException e) {
            throw new SdkException(1, e.getMessage());
        }
    }

    public synchronized int getFrameIndex() {
        return decoder.getFrameIndex();
    }

    /**
     * Renders the current frame into image, then advances, so the returned duration belongs to the
     * frame that is now current, which is the one the next call will draw.
     */
    public synchronized long addFrame(Bitmap image) {
        decoder.renderFrame(image);
        decoder.advance();
        return decoder.getFrameDuration(decoder.getFrameIndex());
    }

    /**
     * Seeks first so that image receives the requested frame rather than whatever frame was
     * current.
     */
    public synchronized void setFrame(@IntRange(from = 0, to = Integer.MAX_VALUE) int frameIndex
            , Bitmap image) {
        decoder.seekToFrame(frameIndex);
        decoder.renderFrame(image);
    }

    public synchronized int getFrameCount() {
        return decoder.getFrameCount();
    }

    public synchronized int getCurrentFrameCount(){
        return decoder.getFrameIndex();
    }

    public synchronized int getWidth() {
        return decoder.getWidth();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    public synchronized int getHeight() {
        return decoder.getHeight();
    }

    public synchronized int getLoopCount() {
        return decoder.getLoopCount();
    }

    public synchronized void reset() {

    }

    public synchronized int getDelay() {
        return decoder.getDelay();
    }

    public synchronized int getByteCount() {
        return decoder.getByteCount();
    }

    public synchronized boolean isRecycled() {
        return decoder.isRecycled();
    }

    public synchronized boolean isDecoderNull() {
        return decoder == null;
    }

    /**
     * A second call finds null and returns, so finalize running after an explicit release does no
     * further work.
     */
    public synchronized void release() {
        if (decoder == null) {
            return;
        }
        decoder.recycle();
        decoder = null;
    }

    public synchronized boolean startDecoding() {
        decoder.start();
        return true;
    }


    public synchronized long getDuration() {
        return 0L;
    }
}
