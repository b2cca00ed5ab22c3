package com.weldero.sap.util;

import java.util.StringTokenizer;

/**
 * Utility class for dealing with external keys provided by SAPs navigation framework.
 *
 */
public class ExternalKeyUtil {

    public static final char NODE_SEPARATOR = '/';

    private static final String META_ATTRIBUTE_RECURSION = "--recursion=";
    private static final String CONFIGURATION_KEY_INDICATOR = "_";

    /**
     * Parses an external key into a data object.
     *
     * @param rawExternalNavKey external navigation key, optionally ending with a recursion meta attribute
     * @param hierarchyPath hierarchy node path used to determine the current recursion depth
     * @return Object holding the parsed external nav key.
     */
    public static ExternalKeyData parseExternalKey(final String rawExternalNavKey, final String hierarchyPath) {
        // These defaults hold when the key is null: no configuration key, recursion 0 and a null
        // nav key. A non-null key whose configuration key cannot be found throws
        // IllegalArgumentException from getConfigurationKey.
        String configurationKey = null;
        int recursion = 0;
        int currentRecursion = 0;
        String externalNavKey = rawExternalNavKey;

        if (rawExternalNavKey != null) {
            // Parse the external navigation key for an eventual configuration identifier
            configurationKey = getConfigurationKey(hierarchyPath, rawExternalNavKey);

            // Parse the external navigation key - looks like "<key><meta attribute><value>"
            int lastEqualIndex = rawExternalNavKey.lastIndexOf('=');
            if (lastEqualIndex != -1) {
                // "--recursion=" has 12 chars, so the suffix starts 11 chars before the last '='.
                // Example: in "_c1_p/n--recursion=2" the '=' is at 18, so beginIndex is 7, the nav
                // key is "_c1_p/n" and recursion is 2.
                int beginIndex = lastEqualIndex - META_ATTRIBUTE_RECURSION.length() + 1;
                // beginIndex must be above zero, so a key made only of the suffix is left
                // unparsed.
                if (beginIndex > 0) {
                    String metaAttribute = rawExternalNavKey.substring(beginIndex, lastEqualIndex + 1);
                    if (META_ATTRIBUTE_RECURSION.equals(metaAttribute)) {
                        String recursionString = rawExternalNavKey.substring(lastEqualIndex + 1);
                        externalNavKey = rawExternalNavKey.substring(0, beginIndex);
                        // A non-numeric or empty value after the suffix throws
                        // NumberFormatException.
                        recursion = Integer.valueOf(recursionString);
                    }
                }
            }
        }
        // Depth is the count of non-empty path segments, so "/a//b/" gives 2. It stays 0 when the
        // path equals the stripped nav key. With a null nav key any non-null path is counted.
        if (hierarchyPath != null && !hierarchyPath.equals(externalNavKey)) {
            StringTokenizer st = new StringTokenizer(hierarchyPath, String.valueOf(NODE_SEPARATOR));
            currentRecursion = st.countTokens();
        }

        String[] connectionKeyAndProject = null;
        if (configurationKey != null) {
            // String.split drops trailing empty parts, so "c1_" yields connection key "c1" and no
            // project id.
            connectionKeyAndProject = configurationKey.split(CONFIGURATION_KEY_INDICATOR);
        }

        // Create and return inner data class
        ExternalKeyData data = new ExternalKeyData();
        data.setConfigurationKey(configurationKey);
        data.setExternalNavKey(externalNavKey);
        data.setRecursion(recursion);
        data.setCurrentRecursion(currentRecursion);
        if (connectionKeyAndProject != null) {
            if (connectionKeyAndProject.length > 0) {
                data.setConnectionKey(connectionKeyAndProject[0]);
            }
            if (connectionKeyAndProject.length > 1) {
                String projectName = connectionKeyAndProject[1];
                // Everything after the first "_" is rejoined as project id: "c1_my_proj" gives
                // connection "c1" and project "my_proj".
                for (int i = 2; i < connectionKeyAndProject.length; i++) {
                    projectName = projectName + CONFIGURATION_KEY_INDICATOR + connectionKeyAndProject[i];
                }
                data.setProjectId(projectName);
            }
        }
        return data;
    }

    /**
     * Retrieves the configuration key from the external navigation key, falling back to the hierarchy node path.
     * A configuration key is the first segment (separated by {@link #NODE_SEPARATOR}) of a key starting with the
     * configuration key indicator {@link #CONFIGURATION_KEY_INDICATOR}; it identifies a Delivery Server and
     * Content Server connection.
     *
     * @param hierarchyPath path of the portal hierarchy element used as fallback, may be null
     * @param externalNavKey external navigation key which is parsed at first
     *
     * @return configuration key often used to identify corresponding Delivery Server and Content Server connection
     * @throws IllegalArgumentException if no configuration key could be parsed
     */
    private static String getConfigurationKey(final String hierarchyPath, final String externalNavKey) {
        // The hierarchy path is consulted only when the nav key holds no configuration key. The
        // two exceptions separate a null path from a path that holds no key either.
        String configurationKey = parseConfigurationKey(externalNavKey);
        if (configurationKey == null && hierarchyPath != null) {
            configurationKey = parseConfigurationKey(hierarchyPath);
        }
        else if (configurationKey == null) {
            String exceptionMessage = "Could not parse configuration key from \"" + externalNavKey
                    + "\", environment key is \""
                    + "com.sap.portal.navigation.externalConnectorKey" + "\".";
            throw new IllegalArgumentException(exceptionMessage);
        }

        if (configurationKey == null) {
            String exceptionMessage = "Could not parse configuration key from node Path \"" + hierarchyPath + "\".";
            throw new IllegalArgumentException(exceptionMessage);
        }

        return configurationKey;
    }

    /**
     * Parses a configuration key out of an external navigation key or a hierarchy node path.
     *
     * @param key external navigation key or hierarchy node path
     * @return the configuration key or null if none could be found
     */
    private static String parseConfigurationKey(final String key) {
        String configKey = null;
        if (key != null) {
            // Only keys starting with "_" qualify. The key is the first segment without that "_",
            // so "_abc/x/y" gives "abc".
            if (key.startsWith(CONFIGURATION_KEY_INDICATOR)) {
                configKey = ((key.indexOf(NODE_SEPARATOR) == -1) ? key : key.substring(0, key.indexOf(NODE_SEPARATOR)))
                        .substring(1);
            }
        }
        return configKey;
    }

    /**
     * A data class for holding information of a parsed external key.
     */
    public static class ExternalKeyData {

        private String configurationKey;
        private String externalNavKey;
        private int recursion;
        private int currentRecursion;
        private String connectionKey;
        private String projectId;

        /**
         * Private constructor and setters, so only the enclosing class fills instances;
         * setConfigurationKey alone is public.
         */
        private ExternalKeyData() {
        }

        public void setConfigurationKey(String configurationKey) {
            this.configurationKey = configurationKey;
        }

        private void setExternalNavKey(String externalNavKey) {
            this.externalNavKey = externalNavKey;
        }

        private void setRecursion(int recursion) {
            this.recursion = recursion;
        }

        private void setCurrentRecursion(int currentRecursion) {
            this.currentRecursion = currentRecursion;
        }

        public String getConfigurationKey() {
            return configurationKey;
        }

        public String getExternalNavKey() {
            return externalNavKey;
        }

        public int getRecursion() {
            return recursion;
        }

        public int getCurrentRecursion() {
            return currentRecursion;
        }

        public String getConnectionKey() {
            return connectionKey;
        }

        private void setConnectionKey(String connectionKey) {
            this.connectionKey = connectionKey;
        }

        public String getProjectId() {
            return projectId;
        }

        private void setProjectId(String projectId) {
            this.projectId = projectId;

        }

    }

}
