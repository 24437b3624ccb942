/*
 * Makes attachment ids from a random UUID with its four hyphens removed.
 */
package com.fr.web.core.service;

import com.fr.stable.AttachmentIDCreator;

import java.util.UUID;

/**
 * Gives attachments random ids (32 hex digits).
 */
public class DefaultAttachmentIDCreator implements AttachmentIDCreator {

    public String createID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
