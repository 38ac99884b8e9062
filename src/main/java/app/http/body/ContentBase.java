package app.http.body;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.AbstractContentBody;

/**
 * Base of the multipart bodies: keeps the attachment's file name; the part's content type comes
 * from the subclass's getMimeType.
 */
public abstract class ContentBase extends AbstractContentBody {

    private final String filename;

    public ContentBase(String filename) {
        super(ContentType.DEFAULT_BINARY);
        this.filename = filename;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public ContentType getContentType() {
        String mimeType = getMimeType();
        return mimeType != null ? ContentType.parse(mimeType) : super.getContentType();
    }
}
