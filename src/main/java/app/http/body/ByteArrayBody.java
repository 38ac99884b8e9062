package app.http.body;

import java.io.OutputStream;

/**
 * Content body backed by a byte array.
 */
public class ByteArrayBody extends ContentBase {

    /**
     * The raw data to be transferred.
     */
    private final byte[] content;
    private final String mimeType;

    /**
     * Creates a new <code>ByteArrayBody</code>.
     *
     * @param content  byte array representing a file to transfer.
     * @param filename attachment's file name
     * @param mimeType content type
     */
    public ByteArrayBody(byte[] content, String filename, String mimeType) {
        super(filename);
        // Null content is rejected here, so writeTo and getContentLength can use the array without
        // null checks; mimeType may still be null.
        if (content == null) {
            throw new IllegalArgumentException("byte[] may not be null");
        }
        this.content = content;
        this.mimeType = mimeType;
    }

    @Override
    public final void writeTo(OutputStream out) {
        try {
			out.write(content);
		} catch (Throwable e) {
			// The result is never used: rethrow always throws, so a checked IOException leaves
			// unchanged although writeTo declares none.
			throw rethrow(e);
		}
    }

    @Override
    public final String getMimeType() {
        return mimeType;
    }

    @Override
    public final String getTransferEncoding() {
        return "binary";
    }

    @Override
    public final long getContentLength() {
        return content.length;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
