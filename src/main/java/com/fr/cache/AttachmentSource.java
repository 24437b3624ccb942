/*
 * Looks up attachments in two static stores shared by all callers: a disk-backed map for the main
 * entries and an in-memory delegate map. A lookup that misses the disk store but finds a delegate
 * entry moves that entry into the disk store. On the way it fixes the file name and deletes the
 * entry from the delegate map, so later lookups find it on disk.
 */
package com.fr.cache;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;

import java.util.HashMap;
import java.util.Map;

public class AttachmentSource {

    private static Map attachmentMap = new DiskCacheMap();

    private static Map delegateAttachMap = new HashMap();

    public static void putAttachment(String key, Attachment attachment) {
        attachmentMap.put(key, attachment);
    }

    public static Attachment getAttachment(String id) {
        Attachment att = (Attachment) attachmentMap.get(id);
        if (att == null) {
            att = (Attachment) delegateAttachMap.get(id);
            if (att == null) {
                return null;
            }
            byte content[] = att.getBytes();
            String fileName = att.getFilename();
            // A name equal to Download, or one without a dot, gets the file type found from the
            // bytes appended, unless there are no bytes.
            if (ComparatorUtils.equals(fileName, "Download") || fileName.indexOf(".") == -1) {
                if (content != null) {
                    fileName += StableUtils.getFileTypeFromBytes(content);
                }
            }
            Attachment convertAttach = new Attachment(att.getID(), att.getType(), fileName, content, att.getWidth(), att.getHeight());
            // The promoted copy is stored and removed under the attachment's own ID, not under the
            // key used for the lookup.
            putAttachment(att.getID(), convertAttach);
            removeDelegateAttachment(att.getID());
            return convertAttach;
        }
        return att;

    }

    public static void removeAttachment(String id) {
        attachmentMap.remove(id);
    }

    public static void putDelegateAttachment(String key, Attachment attachment) {
        delegateAttachMap.put(key, attachment);
    }


    public static Attachment getDelegateAttachment(String id) {
        return (Attachment) delegateAttachMap.get(id);
    }

    public static void removeDelegateAttachment(String id) {
        delegateAttachMap.remove(id);
    }

}
