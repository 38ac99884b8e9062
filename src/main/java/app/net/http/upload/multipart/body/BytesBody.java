package app.net.http.upload.multipart.body;

import app.http.body.ByteArrayBody;

/**
 * ByteArrayBody with the content type before the file name.
 */
public final class BytesBody extends ByteArrayBody {

    public BytesBody(byte[] content, String mimeType, String filename) {
        super(content, filename, mimeType);
    }
}
