package com.weldero.sap;

import com.weldero.sap.util.NavigationUtil;
import com.sapportals.portal.navigation.INavigationNode;

import de.elvotec.sap.lsconfiguration.model.Connection;
import de.elvotec.sap.lsconfiguration.model.Project;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Holds only the keys under which portal and navigation values are stored, plus typed readers for
 * them, and cannot be instantiated. Changing any key string breaks lookups of values already
 * stored under the old key.
 */
public final class ComponentContract {

  // ****************************************************
  // Constructors
  // ****************************************************

  /**
   * Hidden constructor.
   */
  private ComponentContract() {
  }

  // ****************************************************
  // Public static final nested classes
  // ****************************************************

  /**
   * A contract for the SmartViewIView that acts as content getter for the portal for all encateva desktop
   * extensions.
   */
  public static final class SmartViewContract {

    // ****************************************************
    // Constants
    // ****************************************************

    /**
     * The technical unique name of the SmartViewIView that acts as content getter for the portal for all
     * encateva desktop extension. Directly identifies an object in the portal.
     */
    public static final String IVIEW_NAME = "com.weldero.sap.pcd.iview.smartview";

    private static final String KEY_SMART_EDIT_URL = "smart";
    private static final String KEY_CONTENT_URL = "url";
    private static final String KEY_CONFIGURATION_KEY = "config";
    private static final String KEY_CONFIGURATION_NAME = "configuration";
    private static final String KEY_CONFIGURATION_PROJECT = "project";
    private static final String KEY_URL_PARAMLIST = "paramlist";
    private static final String KEY_FILTER_CHAIN = "filterchain";
    private static final String KEY_VERSION_INFO = "versioninfo";
    private static final String KEY_PROPERTY_EDITOR =
        "com.sap.portal.reserved.iview.EditorURL";
    private static final String PREFIX_PRODUCT = "com.weldero.pct.otpm.";
    private static final String PREFIX_ATTRIBUTE = "attr";
    private static final String PREFIX_PARAMETER = "para";

    /**
     * Name of variable into which errors in the service call getSmartEditUrl can be determined and read.
     */
    public static final String ERROR_PAGE_TEST_FIELD = "errorPageTest";
    /**
     * Name of variable into which the filter chain ID of the error page can be determined and read.
     */
    public static final String ERROR_PAGE_FILTER_CHAIN_ID_FIELD = "errorPageFilterChainId";

    /**
     * Name of variable into which the ALWAYS URL for the default error page can be determined and read.
     */
    public static final String ERROR_PAGE_URL_FIELD = "errorPageUrl";

    /**
     * The technical name of the portal object (project) which has the default error page assigned to it.
     */
    public static final String ERROR_PAGE_PROJECT = "errorPageProject";

    // ****************************************************
    // Public static methods
    // ****************************************************

    /**
     * Returns the key for the Smart Edit URL property or attribute.
     * 
     * @param parameter <code>true</code> to extract a parameter key, <code>false</code> for an attribute key.
     * @return the property/attribute key.
     */
    public static final String getSmartEditUrlKey(final boolean parameter) {
      // Gives "parasmart" for a parameter key and "attrsmart" for an attribute key.
      return prependIdentifier(parameter, KEY_SMART_EDIT_URL);
    }

    /**
     * Returns the key for the URL property or attribute of the content getter.
     * 
     * @param parameter <code>true</code> to extract a parameter key, <code>false</code> for an attribute key.
     * @return the property/attribute key.
     */
    public static final String getContentUrlKey(final boolean parameter) {
      return prependIdentifier(parameter, KEY_CONTENT_URL);
    }

    /**
     * Returns the key for the configuration key property or attribute of the content getter.
     * 
     * @param parameter <code>true</code> to extract a parameter key, <code>false</code> for an attribute key.
     * @return the property/attribute key.
     */
    public static final String getConfigurationKey(final boolean parameter) {
      return prependIdentifier(parameter, KEY_CONFIGURATION_KEY);
    }

    /**
     * Returns the key for the configuration name property or attribute of the content getter.
     * 
     * @return the property/attribute key.
     */
    public static final String getConfigurationNameKey() {
      // The product prefix is joined with no separator, giving
      // "com.weldero.pct.otpm.configuration". Unlike the three keys above, this key and those
      // below have no parameter or attribute variant.
      String key = PREFIX_PRODUCT;
      key += KEY_CONFIGURATION_NAME;
      return key;
    }

    /**
     * Returns the key for the configuration project property or attribute of the content getter.
     * 
     * @return the property/attribute key.
     */
    public static final String getConfigurationProjectKey() {
      String key = PREFIX_PRODUCT;
      key += KEY_CONFIGURATION_PROJECT;
      return key;
    }

    /**
     * Returns the key for the newline separated list of URL parameters.
     * 
     * @return the property/attribute key.
     */
    public static final String getUrlParamListKey() {
      // Gives "com.weldero.pct.otpm.paramlist".
      String key = PREFIX_PRODUCT;
      key += KEY_URL_PARAMLIST;
      return key;
    }

    /**
     * Returns the key for the filterchain property or attribute of the content getter.
     * 
     * @return the property/attribute key.
     */
    public static final String getFilterChainKey() {
      String key = PREFIX_PRODUCT;
      key += KEY_FILTER_CHAIN;
      return key;
    }

    /**
     * Returns the key for the version info property or attribute of the content getter.
     * 
     * @return the property/attribute key.
     */
    public static final String getVersionInfoKey() {
      String key = PREFIX_PRODUCT;
      key += KEY_VERSION_INFO;
      return key;
    }

    /**
     * Returns the key for the Editor URL of the ObjectInspector.
     * 
     * @return the property/attribute key for the Editor URL of the ObjectInspector.
     */
    public static final String getPropertyEditorKey() {
      // Returned as is, without the product prefix or the parameter/attribute prefix.
      return KEY_PROPERTY_EDITOR;
    }

    // ****************************************************
    // Private static methods
    // ****************************************************

    private static final String prependIdentifier(final boolean parameter,
        final String key) {
      // The prefix is joined with no separator. For example, "para" + "url" gives "paraurl" and
      // "attr" + "config" gives "attrconfig".
      String answer;
      if (parameter) {
        answer = PREFIX_PARAMETER + key;
      } else {
        answer = PREFIX_ATTRIBUTE + key;
      }
      return answer;
    }
  }

  /**
   * A contract for the enhanced navigation.
   */
  public static final class EncContract {

    // ****************************************************
    // Public constants
    // ****************************************************

    /**
     * The key of the SAP NW navigation link service (CMS mount).
     */
    public static final String KEY_FILE = "REDDOT_EXTERNAL_FILE";

    /**
     * The key of the SAP NW navigation link service (WS mount).
     */
    public static final String KEY_WS = "OPENTEXT_EXTERNAL";

    /**
     * The key for accessing the URL with directory listing from the navigation object.
     */
    public static final String ATTRIBUTE_EXTERNAL_URL =
        "de.elvotec.sap.navigation.service.NavigationNode"
            + "#ATTRIBUTE_EXTERNAL_URL";

    /**
     * The key for accessing the external URL from the navigation object.
     */
    public static final String ATTRIBUTE_STANDARD_URL =
        "de.elvotec.sap.navigation.service.NavigationNode"
            + "#ATTRIBUTE_STANDARD_URL";

    /**
     * The key for the attribute for the project.
     */
    public static final String ATTRIBUTE_PROJECT =
        "de.elvotec.sap.navigation.service.NavigationNode#ATTRIBUTE_PROJECT";

    /**
     * The key for the attribute for the WS connection.
     */
    public static final String ATTRIBUTE_CONNECTION =
        "de.elvotec.sap.navigation.service.NavigationNode#ATTRIBUTE_CONNECTION";

    /**
     * The key for accessing the smart edit URL from the navigation object.
     */
    public static final String ATTRIBUTE_SMART_EDIT_URL =
        "de.elvotec.sap.navigation.service.NavigationNode"
            + "#ATTRIBUTE_SMART_EDIT_URL";

    /**
     * The key for accessing a configuration key from the navigation object.
     */
    public static final String ATTRIBUTE_CONFIGURATION_KEY =
        "de.elvotec.sap.navigation.service.NavigationNode"
            + "#ATTRIBUTE_CONFIGURATION_KEY";

    /**
     * The key for accessing a persistence strategy from the navigation object.
     */
    public static final String ATTRIBUTE_PERSISTENCE_STRATEGY =
        "de.elvotec.sap.navigation.service.NavigationNode"
            + "#ATTRIBUTE_PERSISTENCE_STRATEGY";

    /**
     * The key for accessing an attribute in the navigation object that states if the node itself is
     * persisted. The node itself is not necessarily persistent even it has an ATTRIBUTE_GUID.
     */
    public static final String ATTRIBUTE_PERSISTED =
        "de.elvotec.sap.navigation.service.NavigationNode"
            + "#ATTRIBUTE_PERSISTED";

    /**
     * The key for accessing an object GUID from the navigation object.
     */
    public static final String ATTRIBUTE_GUID =
        "de.elvotec.sap.navigation.service.NavigationNode#GUID";

    /**
     * The key for accessing a launch URL from the navigation object.
     */
    public static final String ATTRIBUTE_LAUNCH_URL =
        "de.elvotec.sap.navigation.service.NavigationNode#LAUNCH_URL";

    /**
     * The key for accessing an attribute that states which node type an EnC node has (folder, WS link...)
     * from the navigation object.
     */
    public static final String ATTRIBUTE_NODE_TYPE =
        "de.elvotec.sap.navigation.service.NavigationNode#NODE_TYPE";

    /**
     * The key to read a merge ID from a {@link INavigationNode}. A merge ID is required together with a
     * Mergibility flag.
     * 
     * @see #ATTRIBUTE_MERGIBLE
     */
    public static final String ATTRIBUTE_MERGE_ID =
        "com.sap.portal.navigation.MergeId";

    /**
     * The key to read a Mergibility flag from a {@link INavigationNode}. A merge priority is optional and only
     * used if the flag is set to the value <code>true</code>.
     * 
     * @see #ATTRIBUTE_MERGE_ID
     */
    public static final String ATTRIBUTE_MERGIBLE =
        "com.sap.portal.navigation.Mergible";

    /**
     * The key to read a merge priority from a {@link INavigationNode}. A merge priority is optional and only
     * used if the Mergibility flag is set to the value <code>true</code>. The priority determines in which way
     * duplicate nodes are merged, i.e. which attribute (of the sort priority) result in which node being the
     * master node, where the merge results contribute to the master node attributes.
     * 
     * @see #ATTRIBUTE_MERGE_ID
     * @see #ATTRIBUTE_MERGIBLE
     */
    public static final String ATTRIBUTE_MERGE_PRIORITY =
        "com.sap.portal.navigation.MergePriority";

    /**
     * The key to read the sort priority of a {@link INavigationNode}. The sort priority determines the order of
     * a node in a the list of all children of the node's parent, where siblings are sorted by intervals of the
     * value, where the lowest value defines the topmost position.
     */
    public static final String ATTRIBUTE_SORT_PRIORITY =
        "com.sap.portal.navigation.Priority";

    // ****************************************************
    // Public static methods
    // ****************************************************

    /**
     * Returns the external URL for the given navigation node.
     * 
     * @param node the navigation node, not <code>null</code>.
     * @param locale the language for which to preferred path will be used. If set to <code>null</code> the
     *        default locale of the Java runtime environment will be used.
     * @return the external URL for the given navigation node or <code>null</code> if no external URL can be
     *         calculated.
     */
    public static String getExternalUrl(final INavigationNode node,
        final Locale locale) {
      // The locale is passed on unchanged, null included. A stored value that is not a String
      // fails the cast with ClassCastException.
      String answer =
          (String) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_EXTERNAL_URL,
              locale);
      return answer;
    }

    /**
     * Returns the standard URL for the given navigation node.
     * 
     * @param node the navigation node, not <code>null</code>.
     * @param locale the language for which to preferred path will be used. If set to <code>null</code> the
     *        default locale of the Java runtime environment will be used.
     * @return the standard URL for the given navigation node or <code>null</code> if no standard URL can be
     *         calculated.
     */
    public static String getStandardUrl(final INavigationNode node,
        final Locale locale) {
      String answer =
          (String) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_STANDARD_URL,
              locale);
      return answer;
    }

    /**
     * Returns the project for the given navigation node.
     * 
     * @param node the navigation node, not <code>null</code>.
     * @return the project for the given navigation node or <code>null</code> if no project is set.
     */
    public static Project getProject(final INavigationNode node) {
      // Read without a locale. A stored value of another type fails the cast with
      // ClassCastException.
      Project answer =
          (Project) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_PROJECT);
      return answer;
    }

    /**
     * Returns the WS connection for the given navigation node.
     * 
     * @param node the navigation node, not <code>null</code>.
     * @return the WS connection for the given navigation node.
     */
    public static Connection getConnection(final INavigationNode node) {
      // Read without a locale, with the same cast rule as getProject.
      Connection answer =
          (Connection) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_CONNECTION);
      return answer;
    }

    /**
     * Returns the smart view edit URL for the given navigation node.
     * 
     * @param node the navigation node, not <code>null</code>.
     * @param locale the language for which to preferred path will be used. If set to <code>null</code> the
     *        default locale of the Java runtime environment will be used.
     * @return the smart view edit URL for the given navigation node or <code>null</code> if no smart view
     *         edit URL can be calculated.
     */
    public static String getSmartEditUrl(final INavigationNode node,
        final Locale locale) {
      String answer =
          (String) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_SMART_EDIT_URL,
              locale);
      return answer;
    }

    /**
     * Returns a persistence strategy from the given navigation node.
     * 
     * @param node the navigation node, not <code>null</code>.
     * @return a persistence strategy or <code>null</code> if no persistence strategy is contained in the
     *         navigation node.
     */
    public static PersistenceStrategy getPersistenceStrategy(
        final INavigationNode node) {
      // Accepts either a strategy instance or its string key, because the attribute may hold
      // either form. An unknown key or a value of any other type yields null rather than an
      // exception, which differs from getNodeType.
      Object attributeValue =
          NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_PERSISTENCE_STRATEGY);
      PersistenceStrategy answer = null;
      if (attributeValue instanceof PersistenceStrategy) {
        answer = (PersistenceStrategy) attributeValue;
      } else if (attributeValue instanceof String) {
        // A String that matches neither LINK nor COPY yields null.
        answer =
            PersistenceStrategy.getForKey((String) attributeValue);
      }
      return answer;
    }

    /**
     * Returns a flag that states if the node itself is persisted or not. A node itself is not necessarily
     * persistent even it has an ATTRIBUTE_GUID.
     * 
     * @param node the navigation node, not <code>null</code>.
     * @return <code>true</code> if the node itself is persisted or the flag is not set.
     */
    public static boolean isPersisted(final INavigationNode node) {
      // A missing flag counts as persisted, so nodes that never set the attribute are treated as
      // persistent. A non-Boolean value throws ClassCastException.
      Boolean value =
          (Boolean) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_PERSISTED);
      if (value == null) {
        value = Boolean.TRUE;
      }
      return value.booleanValue();
    }

    /**
     * Returns the object GUID for the given navigation node.
     * 
     * @param node the navigation node, not <code>null</code>.
     * @return the WS object GUID for the given navigation node.
     */
    public static String getGuid(final INavigationNode node) {
      String answer =
          (String) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_GUID);
      return answer;
    }

    /**
     * Returns the launch URL for the given navigation node.
     * 
     * @param node the navigation node, not <code>null</code>.
     * @param locale the language for which to preferred path will be used. If set to <code>null</code> the
     *        default locale of the Java runtime environment will be used.
     * @return the launch URL for the given navigation node or <code>null</code> if no launch URL can be
     *         calculated.
     */
    public static String getLaunchUrl(final INavigationNode node, 
        final Locale locale) {
      String answer =
          (String) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_LAUNCH_URL,
              locale);
      return answer;
    }

    /**
     * Returns a node type for the given navigation node.
     * 
     * @param node the navigation node, not <code>null</code>.
     * @return the node type for the given navigation node or <code>null</code> if no node type can be
     *         determined.
     * @throws IllegalArgumentException if the node type attribute value cannot be casted into a node type
     *         instance.
     */
    public static NodeType getNodeType(final INavigationNode node) {
      // Takes the same two forms as getPersistenceStrategy. An unknown string key yields null, but
      // a non-null value of any other type throws IllegalArgumentException.
      Object attributeValue =
          NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_NODE_TYPE);
      NodeType answer = null;
      if (attributeValue instanceof NodeType) {
        answer = (NodeType) attributeValue;
      } else if (attributeValue instanceof String) {
        String key = (String) attributeValue;
        answer = NodeType.getForKey(key);
      } else if (attributeValue != null) {
        throw new IllegalArgumentException("invalid attribute value for "
            + ATTRIBUTE_NODE_TYPE + " on node " + node.getName() + ", expected "
            + String.class.getName() + "or " + NodeType.class.getName()
            + " but got " + attributeValue.getClass().getName());
      }
      return answer;
    }

    /**
     * Returns the merge ID for the given node.
     * 
     * @param node the node to return the merge ID for.
     * @return the merge ID of the node, or <code>null</code> if the node has no merge ID set.
     */
    public static final String getMergeId(final INavigationNode node) {
      String mergeId =
          (String) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_MERGE_ID);
      return mergeId;
    }

    /**
     * Returns the merge priority for the given node.
     * 
     * @param node the node to return the merge priority for.
     * @return the merge priority of the node, or <code>null</code> if the node has no merge priority set.
     */
    public static final Double getMergePriority(final INavigationNode node) {
      // The cast is strict, so a priority stored as an Integer or a String throws
      // ClassCastException instead of being converted.
      Double mergePriority =
          (Double) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_MERGE_PRIORITY);
      return mergePriority;
    }

    /**
     * Returns the sort priority for the given tree node type.
     * 
     * @param node the tree node type to return the sort priority for.
     * @return the sort priority of the node type or <code>null</code> if the sort priority is not set.
     */
    public static final Double getSortPriority(final INavigationNode node) {
      // Same strict Double cast as getMergePriority.
      Double sortPriority =
          (Double) NavigationUtil.getInstance().getAttributeValue(
              node,
              ATTRIBUTE_SORT_PRIORITY);
      return sortPriority;
    }

    /**
     * Tests if the given navigation tree node is an OpenText node or not.
     * 
     * @param node the node to check.
     * @return <code>true</code> if the node is linked to OpenText, otherwise <code>false</code>.
     */
    public static boolean isOpenTextNode(final INavigationNode node) {
      // Any recognised node type counts as an OpenText node. An unrecognised string key gives
      // false, while a value of the wrong type propagates the IllegalArgumentException from
      // getNodeType.
      NodeType nodeType = getNodeType(node);
      return nodeType != null;
    }

    /**
     * Tests if the given navigation tree node is an anchor node in the <i>link to existing content</i>
     * scenario. Anchor nodes are the points for inserting children from an external node (i.e. the result of
     * a navigation service query).
     * <p>
     * Special tree relationships like merged child nodes, live below a single child node of such an anchor
     * node, while possible siblings of the anchor node remain of other type, e.g. pure EnC nodes.
     * </p>
     * 
     * @param node the node to check.
     * @return <code>true</code> if the node has an external connector key set, otherwise <code>false</code>.
     */
    public static boolean isAnchorNode(final INavigationNode node) {
      // This key is used only here and is not one of the constants above.
      String externalConnectorKey =
          (String) NavigationUtil.getInstance().getAttributeValue(
              node,
              "com.sap.portal.navigation.externalConnectorKey");
      boolean answer = false;
      // An empty string is treated the same as an absent key, so a node needs a non-empty
      // connector key to count as an anchor.
      if (StringUtils.isNotEmpty(externalConnectorKey)) {
        answer = true;
      }
      return answer;
    }

    // ****************************************************
    // Public static nested classes
    // ****************************************************

    /**
     * A navigation type.
     */
    public static final class NodeType {

      // ****************************************************
      // Public static final fields
      // ****************************************************

      /**
       * A navigation type for the OpenText WebServices mount case.
       */
      public static final NodeType WS =
          new NodeType("com.weldero.sap.navigation.NodeType#WS");

      // ****************************************************
      // Private fields
      // ****************************************************

      private String key;

      // ****************************************************
      // Constructors
      // ****************************************************

      /**
       * Hidden constructor.
       */
      private NodeType(final String key) {
        // Only the WS constant is ever created, so getForKey always returns that shared instance.
        // The class does not override equals, so two node types match only when they are the same
        // instance.
        this.key = key;
      }

      // ****************************************************
      // Public instance methods
      // ****************************************************

      /**
       * Returns the key that will be used to retrieve this node type in unqualified lists.
       * 
       * @return the key that will be used to retrieve the node type in unqualified lists.
       */
      public String getKey() {
        return this.key;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public String toString() {
        return this.key;
      }

      // ****************************************************
      // Public static methods
      // ****************************************************

      /**
       * Returns a node type instance which corresponds to the given key.
       * 
       * @param key the key for which to return the corresponding node type instance.
       * @return a node type instance which corresponds to the given key or <code>null</code> if no
       *         node type key matches.
       */
      public static NodeType getForKey(final String key) {
        NodeType answer = null;
        // Calling equals on the constant's key makes this null-safe: a null key yields null. WS is
        // the only key recognised.
        if (WS.key.equals(key)) {
          answer = WS;
        }
        return answer;
      }
    }

    /**
     * A persistence strategy with two values.
     */
    public static final class PersistenceStrategy {

      // ****************************************************
      // Public static final fields
      // ****************************************************

      /**
       * A persistence strategy that means that for creating a EnC node from a WS node a link from the WS node
       * in the WS tree into the EnC tree is set up.
       */
      public static final PersistenceStrategy LINK =
          new PersistenceStrategy("de.elvotec.sap.navigation.service"
              + ".PersistenceStrategy#LINK");

      /**
       * A persistence strategy that means that for creating a EnC node from a WS node a attributed copy of the
       * WS node will be created in the EnC tree.
       */
      public static final PersistenceStrategy COPY =
          new PersistenceStrategy("de.elvotec.sap.navigation.service"
              + ".PersistenceStrategy#COPY");

      // ****************************************************
      // Private fields
      // ****************************************************

      private String key;

      // ****************************************************
      // Constructors
      // ****************************************************

      /**
       * Hidden constructor.
       * 
       * @param key the key for the persistence strategy, e.g. used for mapping.
       */
      private PersistenceStrategy(final String key) {
        // LINK and COPY are the only instances. getForKey returns them, so identity comparison
        // holds for strategies it returns.
        this.key = key;
      }

      // ****************************************************
      // Public instance methods
      // ****************************************************

      /**
       * Returns the key that will be used to retrieve this strategy in unqualified lists.
       * 
       * @return the key that will be used to retrieve this strategy in unqualified lists.
       */
      public String getKey() {
        return this.key;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public String toString() {
        return this.key;
      }

      // ****************************************************
      // Public static methods
      // ****************************************************

      /**
       * Returns a persistence strategy instance which corresponds to the given key.
       * 
       * @param key the key for which to return the corresponding persistence strategy instance.
       * @return a persistence strategy instance which corresponds to the given key or <code>null</code> if no
       *         persistence strategy key matches.
       */
      public static PersistenceStrategy getForKey(final String key) {
        PersistenceStrategy answer = null;
        // These are two independent checks, not else-if. Because the LINK and COPY keys differ, at
        // most one of them matches. A null key yields null.
        if (LINK.key.equals(key)) {
          answer = LINK;
        }
        if (COPY.key.equals(key)) {
          answer = COPY;
        }
        return answer;
      }
    }
  }
}
