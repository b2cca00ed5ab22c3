/*
 * Gives every connection a filtered view of its projects: getAccessibleProjects walks the list
 * from getProjects and keeps, in the same order, only the entries whose getAccessible is true.
 */
package de.elvotec.sap.lsconfiguration.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of connections
 */
public abstract class AbstractConnection implements Connection, Serializable {

    protected AbstractConnection() {
    }

    public List getAccessibleProjects() {
        List accessibleProjects = new ArrayList();
        List projects = getProjects();
        // A null project list gives an empty list, never null, so callers can iterate the result
        // directly.
        if (projects != null) {
            for (Iterator p = projects.iterator(); p.hasNext();) {
                Project project = (Project) p.next();
                if (project.getAccessible()) {
                    accessibleProjects.add(project);
                }
            }
        }
        return accessibleProjects;
    }
}
