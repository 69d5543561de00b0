package unnamed;

import java.io.InputStream;

/** 上传的文件部分 */
public class h {
    public InputStream a;
    public String b;
    public String c;

    public h(InputStream in, String fileName, String mimeType) {
        this.a = in;
        this.b = fileName;
        this.c = mimeType;
    }

    public String a() {
        return this.b != null ? this.b : "nofilename";
    }
}
