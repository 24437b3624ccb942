/*
 * Describes a module's life cycle with start and stop, and what the module supplies: a value
 * converter, an XML object tokenizer, an object XML writer finder, a flag for releasing resources,
 * and a display name.
 */
package com.fr.stable.module;

import com.fr.stable.script.ValueConverter;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.ObjectXMLWriterFinder;

/**
 * A part of the program that is started once by ModuleContext and registers what it offers.
 */
public interface Module {

    void start();

    void stop();

    boolean isNeedReleaseResource();

    ValueConverter valueConverter();

    ObjectTokenizer startXMLReadObjectTokenizer();

    ObjectXMLWriterFinder startObjectXMLWriterFinder();

    String getInterNationalName();
}
