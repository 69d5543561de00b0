/*
 * Builds a multipart/form-data body in memory as parts are added, under a random 30-character
 * boundary that is also put in the Content-Type. Parts appear in call order, and only a file part
 * with isLast set writes the closing delimiter, so that call must come last. Length, content and
 * writeTo all read the finished buffer, so every part must be added before the request is sent.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.entity.AbstractHttpEntity;

/** multipart/form-data 请求体 */
public class MultipartEntity extends AbstractHttpEntity {
    private static final char[] CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private final String boundary;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /** 读上传文件时出的错：请求体不完整，发送时抛出 */
    private IOException failure;

    public MultipartEntity() {
        StringBuilder sb = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            sb.append(CHARS[rand.nextInt(CHARS.length)]);
        }
        this.boundary = sb.toString();
        setContentType("multipart/form-data; boundary=" + this.boundary);
    }

    private void write(String s) throws IOException {
        this.out.write(s.getBytes("UTF-8"));
    }

    public void addPart(String key, String value) {
        try {
            // Key and value are written as UTF-8 text: the name line, a blank line, then the
            // value.
            write("--" + this.boundary + "\r\n");
            write("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
            write(value + "\r\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addPart(String key, String fileName, InputStream in, String contentType, boolean isLast) {
        try {
            write("--" + this.boundary + "\r\n");
            write("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n");
            write("Content-Type: " + contentType + "\r\n\r\n");
            byte[] buf = new byte[4096];
            int n;
            // The whole stream is copied into memory before the call returns.
            while ((n = in.read(buf)) != -1) {
                this.out.write(buf, 0, n);
            }
            write("\r\n");
            if (isLast) {
                write("--" + this.boundary + "--\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Kept so the request fails in writeTo instead of sending a half-built body.
            this.failure = e;
        } finally {
            try {
                // The stream is closed whether or not copying succeeded, so callers cannot reuse
                // it afterwards.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void addPart(String key, String fileName, InputStream in, boolean isLast) {
        addPart(key, fileName, in, "application/octet-stream", isLast);
    }

    @Override
    public boolean isRepeatable() {
        // Buffered bytes can be sent again, which also lets request logging read the body without
        // using it up.
        return true;
    }

    @Override
    public long getContentLength() {
        return this.out.size();
    }

    @Override
    public InputStream getContent() {
        // A fresh stream each call, so every reader starts at the first byte.
        return new ByteArrayInputStream(this.out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (this.failure != null) {
            throw this.failure;
        }
        this.out.writeTo(outstream);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
