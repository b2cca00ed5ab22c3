/*
 * Holds a copy of a configuration that can be edited. The constructor wraps each license key,
 * connection, cache and navigation object of the source in a new LicenseData, ConnectionData,
 * CacheData or NavigationData. The license key list and the connection list are never null.
 * setLicenseKeys and setConnections clear their list and refill it by passing each element through
 * setLicenseKey or setConnection. Those two methods merge entries by product and by connection
 * key, so the refilled lists have no duplicates. Cache and navigation may be null, and their
 * setters store the given object as is.
 */
package de.elvotec.sap.lsconfiguration.model.dto;

import de.elvotec.sap.lsconfiguration.model.Cache;
import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.model.LSConfigurationData;
import de.elvotec.sap.lsconfiguration.model.License;
import de.elvotec.sap.lsconfiguration.model.Navigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigurationData implements LSConfigurationData, Serializable {

    /**
     * Set to a list in the constructor and afterwards only cleared and refilled, so it is never
     * null. After setLicenseKeys it holds at most one entry per product.
     */
    private List licenseKeys;
    private List connections;
    private Cache cache;
    private Navigation navigation;

    /**
     * Constructs a new configuration based on the given configuration data
     */
    public ConfigurationData(LSConfigurationData configurationData) {
        // A null source list becomes an empty list, so later calls to clear() and iterator()
        // cannot fail on null.
        List l = configurationData.getLicenseKeys();
        if (l != null) {
            licenseKeys = new ArrayList(l.size());
            for (Iterator i = l.iterator(); i.hasNext();) {
                licenseKeys.add(new LicenseData((License) i.next()));
            }
        } else {
            licenseKeys = new ArrayList(0);
        }
        List c = configurationData.getConnections();
        if (c != null) {
            connections = new ArrayList(c.size());
            Iterator i = c.iterator();
            while (i.hasNext()) {
                connections.add(new ConnectionData((Connection) i.next()));
            }
        } else {
            connections = new ArrayList(0);
        }
        // Cache and navigation are copied only when present. Otherwise these fields stay null.
        if (configurationData.getCache() != null) {
            cache = new CacheData(configurationData.getCache());
        }
        if (configurationData.getNavigation() != null) {
            navigation = new NavigationData(configurationData.getNavigation());
        }
    }

    /**
     * Returns the live list, so any change a caller makes to it changes this configuration.
     */
    public List getLicenseKeys() {
        return licenseKeys;
    }

    public void setLicenseKeys(List licenseKeys) {
        // Clearing first means the result holds only the given licenses. Entries with the same
        // product collapse into one, and the key of the later entry wins.
        this.licenseKeys.clear();
        if (licenseKeys != null) {
            for (Iterator i = licenseKeys.iterator(); i.hasNext();) {
                setLicenseKey((License) i.next());
            }
        }
    }

    /**
     * Merges by product. If the list holds product "A" with key "1", passing product "A" with key
     * "2" changes that stored entry to key "2" and adds nothing. An unknown product is appended as
     * a new LicenseData.
     */
    public void setLicenseKey(License license) {
        if (license != null) {
            for (Iterator i = licenseKeys.iterator(); i.hasNext();) {
                License l = (License) i.next();
                if (l.getProduct().equals(license.getProduct())) {
                    l.setKey(license.getKey());
                    return;
                }
            }
            this.licenseKeys.add(new LicenseData(license));
        }
    }

    public List getConnections() {
        return connections;
    }

    public void setConnections(List connections) {
        // The argument is copied before clearing, so passing this object's own list from
        // getConnections still works. Without the copy, clear() would empty that list before the
        // loop reads it.
        connections = (connections == null) ? null : new ArrayList(connections);
        this.connections.clear();
        if (connections != null) {
            for (Iterator i = connections.iterator(); i.hasNext();) {
                setConnection((Connection) i.next());
            }
        }
    }

    public void setConnection(Connection connection) {
        if (connection != null) {
            // Deleting first turns this into replace-by-key. With keys "a" and "b" stored, setting
            // a new "a" leaves the order "b", "a", so a replaced connection moves to the end.
            deleteConnection(connection.getKey());
            connections.add(new ConnectionData(connection));
        }
    }

    public void deleteConnection(String connectionKey) {
        // A null key or an empty list leaves the list unchanged.
        if (connectionKey != null && connections != null && connections.size() > 0) {
            Connection connection = null;
            // The loop stops at the first connection whose key matches, so only that one entry is
            // removed.
            for (Iterator i = connections.iterator(); i.hasNext() && connection == null;) {
                connection = (Connection) i.next();
                if (!connectionKey.equals(connection.getKey())) {
                    connection = null;
                }
            }
            if (connection != null) {
                connections.remove(connection);
            }
        }
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * Stored as given, unlike the constructor, which wraps the source cache in a new CacheData.
     */
    public void setCache(Cache cache) {
        this.cache = cache;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    public License getLicenseKey() {
        // Not supported, always null
        return null;
    }

    public Connection getConnection() {
        // Not supported, always null
        return null;
    }
}
