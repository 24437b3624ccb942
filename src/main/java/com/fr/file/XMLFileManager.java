/*
 * Gives settings managers a shared load step. readXMLFile fetches the resource named by the
 * subclass's fileName() from the current environment provider and parses it into the object
 * through the subclass's readXML. Subclasses supply fileName, readXML and writeXML.
 */
package com.fr.file;

import com.fr.general.EnvProvider;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.stable.file.XMLFileManagerProvider;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the settings managers kept as xml resource files of the current environment.
 * Subclasses give fileName(), readXML and writeXML; the environment writes them back through
 * writeResource(manager).
 */
public abstract class XMLFileManager implements XMLFileManagerProvider, XMLable {

    /**
     * Reads the resource fileName() of the current environment into this object. A missing
     * environment or file leaves the object as it is; a read error is logged.
     * @return true if the file was found and read
     */
    public boolean readXMLFile() {
        EnvProvider env = GeneralContext.getEnvProvider();
        // With no environment provider nothing is read, and the object keeps its current state.
        if (env == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = env.readResource(fileName());
            if (in == null) {
                return false;
            }
            // If parsing throws partway, the readXML steps already applied stay in the object; the
            // error is logged and false is returned.
            XMLTools.readInputStreamXML(this, in);
            return true;
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return false;
        } finally {
            // The stream is closed on every path once it is open; a failed close is ignored, so it
            // never changes the return value.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // Copies shallowly; subclasses that hold collections, such as DatasourceManager, replace
        // them in their own clone.
        return super.clone();
    }
}
