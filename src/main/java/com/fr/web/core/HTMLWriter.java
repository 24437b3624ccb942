/*
 * Wraps the output environment of one request and writes HTML tags to a writer. Each tag writes
 * itself with everything inside it, and the writer is flushed after every tag.
 */
package com.fr.web.core;

import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;

import java.io.PrintWriter;

/**
 * Writes the HTML of a report for a request: the blocks of a report add their tags to it, and
 * it writes them out.
 */
public class HTMLWriter {

    private Repository repo;

    public HTMLWriter(Repository repo) {
        this.repo = repo;
    }

    public Repository getRepository() {
        return repo;
    }

    /**
     * Writes a tag, with everything in it, to the writer and flushes it.
     */
    public void writeTag(Tag tag, PrintWriter writer) {
        tag.writeHtml(writer);
        // Flushing after each tag sends the HTML to the client as soon as the tag is written.
        writer.flush();
    }
}
