package de.elvotec.sap.lsconfiguration.model.dto;

import de.elvotec.sap.lsconfiguration.model.Cache;

import java.io.Serializable;

public class CacheData implements Cache, Serializable {

    private long timeout;

    /** Protected constructor for an empty cache configuration */
    protected CacheData() {
    }

    /**
     * Constructs a new cache configuration based on the given cache configuration
     * 
     * @param cache The cache configuration the new cache configuration will be based on
     */
    public CacheData(Cache cache) {
        if (cache != null) {
            timeout = cache.getTimeout();
        }
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
