/*
 * Holds one upload's stream, file name and content type; getFileName supplies a fixed name when
 * none was given.
 */
package unnamed;

import java.io.InputStream;

/** 上传的文件部分 */
public class FilePart {
    public InputStream inputStream;
    public String fileName;
    public String contentType;

    public FilePart(InputStream in, String fileName, String mimeType) {
        this.inputStream = in;
        this.fileName = fileName;
        this.contentType = mimeType;
    }

    public String getFileName() {
        return this.fileName != null ? this.fileName : "nofilename";
    }
}
