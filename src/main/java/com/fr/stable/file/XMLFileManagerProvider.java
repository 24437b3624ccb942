package com.fr.stable.file;

import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLWriter;

/**
 * A settings object kept as an xml file among the environment's resources: it is read with
 * readXML from the file named fileName() and written back with writeXML.
 */
public interface XMLFileManagerProvider extends XMLReadable, XMLWriter {

    /**
     * @return the resource file name, for example "functions.xml"
     */
    String fileName();

    /**
     * Reads this object from its resource file in the current environment.
     * @return true if the file was found and read
     */
    boolean readXMLFile();
}
