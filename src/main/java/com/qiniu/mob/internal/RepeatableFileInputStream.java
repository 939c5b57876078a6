/*
 * Reads a file and counts the bytes consumed, so that reset can reopen the file and skip back to
 * the marked offset; this lets the same file be read more than once.
 */
package com.qiniu.mob.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 可重复读取的文件流: reset reopens the file and skips back to the mark, so the request can be
 * read for signing and then sent.
 */
public class RepeatableFileInputStream extends InputStream {

    private final File file;
    private FileInputStream fis;
    /**
     * Counts the bytes consumed since opening and is kept in step by read and skip; mark copies it
     * and reset restores it.
     */
    private long position = 0;
    private long markPoint = 0;

    public RepeatableFileInputStream(File file) throws FileNotFoundException {
        this.file = file;
        this.fis = new FileInputStream(file);
    }

    @Override
    public int read() throws IOException {
        int b = fis.read();
        if (b != -1)
            position++;
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = fis.read(b, off, len);
        if (count > 0)
            position += count;
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = fis.skip(n);
        position += skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return fis.available();
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readlimit) {
        // The read limit is ignored, since reset rereads from the file rather than buffering.
        markPoint = position;
    }

    @Override
    public void reset() throws IOException {
        fis.close();
        fis = new FileInputStream(file);
        long toSkip = markPoint;
        // skip may move fewer bytes than asked, so it loops: for a mark at 10, a first skip of 6
        // leaves 4 for the next pass.
        while (toSkip > 0)
            toSkip -= fis.skip(toSkip);
        position = markPoint;
    }

    @Override
    public void close() throws IOException {
        fis.close();
    }
}
