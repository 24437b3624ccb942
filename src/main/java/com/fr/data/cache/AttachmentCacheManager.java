/*
 * Creates attachments under fresh random IDs and registers them with AttachmentSource. One method
 * holds the bytes directly; the other reads them lazily from a BlobDelegate. The static methods
 * share no state of their own beyond that registry.
 */
package com.fr.data.cache;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.data.core.db.handler.BlobDelegate;

import java.util.UUID;

/**
 * Registers column values that are shown as downloadable attachments.
 */
public class AttachmentCacheManager {

    /**
     * The constructor is private because only the static methods are used.
     */
    private AttachmentCacheManager() {
    }

    private static String createID() {
        // A random UUID with its four dashes removed gives a 32-character hex ID.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Stores the bytes as a new attachment and returns it.
     */
    public static Attachment addAttachment(String type, String fileName, byte[] bytes) {
        String id = createID();
        Attachment attachment = new Attachment(id, type, fileName, bytes);
        AttachmentSource.putAttachment(id, attachment);
        return attachment;
    }

    /**
     * Registers an attachment whose bytes are read from the database only when it is first asked
     * for.
     */
    public static Attachment addAttachment(String type, String fileName, final BlobDelegate delegate) {
        String id = createID();
        // The bytes passed in are null; getBytes is overridden to read from the delegate on every
        // call, so the object itself holds no bytes.
        Attachment attachment = new Attachment(id, type, fileName, null) {
            public byte[] getBytes() {
                return delegate.getValue(true);
            }
        };
        AttachmentSource.putDelegateAttachment(id, attachment);
        return attachment;
    }
}
