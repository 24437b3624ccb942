package com.fr.stable;

/**
 * Makes the ids of new attachments (registered with StableFactory).
 */
public interface AttachmentIDCreator {

    /**
     * @return a new id, different from every id given before
     */
    public String createID();
}
