package com.fr.io.exporter;

/**
 * Mark of the exporters that write a template book (not a result) to a stream.
 */
public interface Exporter {
}
