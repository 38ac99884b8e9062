package app.net.http.upload.multipart;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * multipart/form-data entity, laid out the way browsers send a form upload.
 */
public final class FormUploadEntity extends MultipartEntity {

    public FormUploadEntity() {
        super(HttpMultipartMode.BROWSER_COMPATIBLE);
    }
}
