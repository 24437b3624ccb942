/*
 * Keeps attachments in AttachmentSource under generated ids and sends fr_attach requests to the
 * image and download actions, which read attachments back through getAttachment. Each add method
 * builds an Attachment, stores it under a new id from createID and returns it. That id is what the
 * client later sends as the id parameter. One shared instance is available from getInstance.
 */
package com.fr.web.core.service;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Keeps attachments (uploaded images and files) and sends them to the web client:
 * op=fr_attach&cmd=ah_image&id=... shows an image, cmd=ah_download&id=... downloads a file.
 */
public class AttachmentService implements Service {

    private static final AttachmentService INSTANCE = new AttachmentService();

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new AttachmentImageAction(),
            new AttachmentDownloadAction()
    };

    public static AttachmentService getInstance() {
        return INSTANCE;
    }

    public String actionOP() {
        return "fr_attach";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }

    /**
     * Stores an image as a new attachment.
     * @param image the image
     * @param format the image format to store it in, e.g. "jpg" or "png"
     * @param name the file name
     * @return the attachment, its id made by the registered id creator
     * @throws IOException when the image cannot be encoded
     */
    public Attachment addAttachment(BufferedImage image, String format, String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null image stores an empty byte array with width and height 0 instead of failing.
        if (image != null) {
            ImageIO.write(image, format, out);
        }
        // The id is made only after encoding, so an encoding failure throws before anything is
        // stored.
        String id = createID();
        Attachment attachment = new Attachment(id, "image", name, out.toByteArray(),
                image == null ? 0 : image.getWidth(), image == null ? 0 : image.getHeight());
        AttachmentSource.putAttachment(id, attachment);
        return attachment;
    }

    /**
     * Stores bytes as a new attachment.
     * @param type the attachment type, e.g. "image" or "other"
     * @param name the file name
     * @param bytes the content
     * @return the attachment
     */
    public Attachment addAttachment(String type, String name, byte[] bytes) {
        String id = createID();
        Attachment attachment = new Attachment(id, type, name, bytes);
        AttachmentSource.putAttachment(id, attachment);
        return attachment;
    }

    /**
     * @param id the id
     * @return the attachment of this id, or null when there is none
     */
    public static Attachment getAttachment(String id) {
        // A null id returns null before any lookup.
        if (id == null) {
            return null;
        }
        // When a delegate holds the id, the attachment is fetched directly. Otherwise the fetch
        // runs inside a guard that turns a NullPointerException into null.
        if (AttachmentSource.getDelegateAttachment(id) != null) {
            return AttachmentSource.getAttachment(id);
        }
        try {
            return AttachmentSource.getAttachment(id);
        } catch (NullPointerException e) {
            // neither stored nor delegated
            return null;
        }
    }

    /**
     * Uses the id creator registered in StableFactory when there is one, else a new
     * DefaultAttachmentIDCreator. The factory is asked twice: once to test for a creator and once
     * to create the id.
     */
    private static String createID() {
        return StableFactory.getAttachmentIDCreator() == null
                ? new DefaultAttachmentIDCreator().createID()
                : StableFactory.getAttachmentIDCreator().createID();
    }
}
