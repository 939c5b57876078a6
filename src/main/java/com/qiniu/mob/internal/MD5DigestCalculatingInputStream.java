/*
 * Wraps a stream so each byte read also feeds an MD5 digest, and keeps a second digest copied at
 * each mark so that reset can restore the hash together with the stream position.
 */
package com.qiniu.mob.internal;

import com.amazonaws.AmazonClientException;
import com.amazonaws.internal.SdkFilterInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 边读边计算MD5: reset goes back to the digest as it stood at the mark.
 */
public class MD5DigestCalculatingInputStream extends SdkFilterInputStream {

    private MessageDigest digest;
    private MessageDigest digestAtMark;

    public MD5DigestCalculatingInputStream(InputStream in) {
        super(in);
        try {
            digest = MessageDigest.getInstance("MD5");
            // Because the mark copy starts from an empty digest, a reset with no earlier mark
            // hashes from the start again.
            digestAtMark = (MessageDigest) digest.clone();
        } catch (NoSuchAlgorithmException | CloneNotSupportedException e) {
            throw new AmazonClientException("Unable to compute MD5", e);
        }
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // End of stream (-1) is not a byte, so it must not reach the digest.
        if (b != -1)
            digest.update((byte) b);
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        // Only bytes actually read are hashed; a -1 at the end and a count of 0 both skip the
        // update.
        if (count > 0)
            digest.update(b, off, count);
        return count;
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        try {
            digestAtMark = (MessageDigest) digest.clone();
        } catch (CloneNotSupportedException e) {
            throw new AmazonClientException("Unable to mark the MD5", e);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        // super.reset runs first, so if it throws, the digest is left as it was.
        super.reset();
        try {
            // This takes a clone rather than the mark copy itself, so later reads leave the mark
            // copy intact for another reset.
            digest = (MessageDigest) digestAtMark.clone();
        } catch (CloneNotSupportedException e) {
            throw new AmazonClientException("Unable to reset the MD5", e);
        }
    }
}
