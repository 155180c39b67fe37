/*
 * Reads image data from an ImageDecoder. A ranged read is split across threadCount worker threads,
 * each running a ReadPartTask. It then waits for all of them and adds up the per-part counts kept
 * in partResults. Once close has released the decoder and set the closed flag, later ranged reads
 * return -1.
 */
package app.reader4;

import java.io.InputStream;

import remote.Handle;
import remote.ImageDecoder;

public final class ParallelInputStream extends InputStream {
    public ImageDecoder decoder;
    public int threadCount;
    public int[] partResults;
    public boolean closed;

    @Override
    public final int read() {
        return 0;
    }

    @Override
    public final int read(byte[] buffer) {
        ImageDecoder source = this.decoder;
        long length = buffer.length;
        // Passes the buffer length as readAt's first argument and the whole buffer, from offset 0,
        // as the target; readAt's result is returned unchanged.
        return source.readAt(length, buffer, 0, buffer.length);
    }

    @Override
    public final void close() {
        // The decoder is released through its Handle type, and only when one is set.
        Handle handle = this.decoder;
        if (handle != null) {
            handle.release();
        }
        this.closed = true;
    }

    // Splits the read across threadCount threads and sums the bytes each one read
    @Override
    public final int read(byte[] buffer, int off, int len) {
        int parts = this.threadCount;
        if (!this.closed) {
            // threadCount must be non-zero, or this division throws ArithmeticException; len 10
            // over 3 threads gives each task a partLength of 3.
            int partLength = len / parts;
            Thread[] threads = new Thread[parts];
            // A fresh array per call starts every part at zero, so counts from an earlier read
            // never leak into this sum.
            this.partResults = new int[parts];
            for (int part = 0; part < parts; part++) {
                int[] results = this.partResults;
                results[part] = 0;
                threads[part] = new Thread(new ReadPartTask(this, part, partLength, buffer, off, 1));
                threads[part].start();
            }
            for (int part = 0; part < parts; part++) {
                try {
                    // Joining every thread before summing makes the tasks' writes to partResults
                    // visible here; on interrupt the flag is restored and the checked exception
                    // wrapped.
                    threads[part].join(Long.MAX_VALUE);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    throw new RuntimeException(ex);
                }
            }
            int count = 0;
            int index = 0;
            while (index < this.partResults.length) {
                index++;
                count += this.partResults[index - 1];
            }
            // A total of zero is reported as -1, the end-of-stream value for InputStream.
            if (count != 0) {
                return count;
            }
        }
        return -1;
    }
}
