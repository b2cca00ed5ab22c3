/*
 * Wraps the PCD generic-layer JNDI interfaces in a lazily created singleton that looks up,
 * creates, moves and removes contexts, reads and rewrites their attributes, manages unit locks and
 * checks or sets ACL permissions. Most operations start from an IPcdContext obtained through
 * lookupPcdContext, which opens a short-lived InitialContext for a given principal, and then chain
 * the smaller getters defined here. Failures are turned into messages and passed with the caller's
 * silent flag to handleException or handleIllegalState from the base class; when those return, the
 * method goes on with its null, -1 or false default. Locking and permission helpers build on the
 * unit, lock and ACL handles that the same getters fetch.
 */
package com.weldero.sap.util;

import com.weldero.sap.ComponentContract;
import com.weldero.sap.exception.NamingRuntimeException;
import com.weldero.sap.jndi.AbstractJNDIUtil;
import com.weldero.sap.ume.UmeUtil;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserFactory;
import com.sap.security.api.UMException;
import com.sap.security.api.UMFactory;
import com.sapportals.portal.pcd.gl.IAcl;
import com.sapportals.portal.pcd.gl.IAclEntry;
import com.sapportals.portal.pcd.gl.IAclHandle;
import com.sapportals.portal.pcd.gl.IDeltaLink;
import com.sapportals.portal.pcd.gl.IDlModificationState;
import com.sapportals.portal.pcd.gl.ILocaleTextPair;
import com.sapportals.portal.pcd.gl.ILock;
import com.sapportals.portal.pcd.gl.ILockHandle;
import com.sapportals.portal.pcd.gl.IPcdAttribute;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;
import com.sapportals.portal.pcd.gl.IUnit;
import com.sapportals.portal.pcd.gl.LockState;
import com.sapportals.portal.pcd.gl.LockingException;
import com.sapportals.portal.pcd.gl.PcdAttributeValueType;

import java.security.Principal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class PcdUtil extends AbstractJNDIUtil {

    /**
     * Shared logger for the class; getLog hands it to the base class so inherited error handling
     * logs under PcdUtil.
     */
    private static final Log LOG = LogFactory.getLog(PcdUtil.class);

    /**
     * Holder-class idiom: the JVM initialises InstanceHolder only on the first getInstance call,
     * and class initialisation runs once and is thread-safe, so there is no explicit locking.
     */
    private static final class InstanceHolder {
        static final PcdUtil INSTANCE = new PcdUtil();
    }

    /**
     * Private so the only instance is the one created by InstanceHolder.
     */
    private PcdUtil() {
        // prevent instantiation of singleton
    }

    public static PcdUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Joins prefix, PATH_SEPARATOR and name as given; neither argument is trimmed or checked, so a
     * prefix that already ends in the separator yields a doubled separator.
     */
    public String composePcdPath(String parentContextPathPrefix, String childContextName) {
        String childContextPcdPath = parentContextPathPrefix + PATH_SEPARATOR + childContextName;
        return childContextPcdPath;
    }

    /**
     * Corrects position in case the suggested position is smaller than 0 or bigger than the
     * parent context's children size. In both cases the position is corrected to the children size,
     * or to Integer.MAX_VALUE if the children size could not be determined.
     */
    public int correctPosition(IPcdContext parentContext, int suggestedPosition, boolean silent)
        throws NamingRuntimeException {
        // Starts from the suggestion and only replaces it when it is out of range.
        int correctedPosition = suggestedPosition;
        // A return of -1 means the size lookup failed and the error handler returned; the checks
        // below treat any negative size as unknown.
        int childrenSize = getChildrenSize(parentContext, silent);
        // Examples: with 3 children, -1 and 5 both become 3 while 2 stays 2; with an unknown size,
        // -1 becomes Integer.MAX_VALUE and 7 is kept as 7, since the upper bound cannot be
        // checked.
        if (suggestedPosition < 0 || (childrenSize >= 0 && suggestedPosition > childrenSize)) {
            if (childrenSize >= 0) {
                correctedPosition = childrenSize;
            } else {
                correctedPosition = Integer.MAX_VALUE;
            }
        }
        return correctedPosition;
    }

    /**
     * Creates an IPcdAttribute instance for the given attributeId, value and locale; if the locale is
     * not null then a text attribute is generated, else the attribute's value type is determined by the
     * value's class type.
     */
    public IPcdAttribute createAttribute(String id, Object value, Locale locale, boolean silent)
        throws NamingRuntimeException {
        // Fails through handleIllegalState if a locale is given for a non-String value; otherwise
        // a locale maps a String value to the TEXT type.
        PcdAttributeValueType type = getAttributeType(value, locale, silent);
        IPcdAttribute attribute = getFactory().createPcdAttribute(type, id);
        // The cast to String is only reached for TEXT attributes, which getAttributeType creates
        // only from String values when a locale is present.
        if ((null != locale) && isLocalized(attribute)) {
            attribute.set(locale, (String) value);
        } else {
            attribute.add(value);
        }
        return attribute;
    }

    public IPcdAttributes createAttributes() {
        return getFactory().createPcdAttributes();
    }

    public IPcdContext createContext(IPcdContext parentContext, String name, IPcdAttributes attributes, int position,
        boolean silent) throws NamingRuntimeException {
        // The position is clamped before creation so the generic layer receives a value between 0
        // and the child count where the count is known.
        position = correctPosition(parentContext, position, silent);
        if (null == attributes) {
            // An empty attribute set is passed rather than null, so the subcontext is created
            // without attributes.
            attributes = createAttributes();
        }
        IPcdContext createdContext = null;
        try {
            createdContext = (IPcdContext) parentContext.createSubcontext(name, attributes, position);
        } catch (NamingException e) {
            // The URL is read with silent=true so a second failure while building the message does
            // not mask the original exception.
            String pcdContextId = getPcdContextUrl(parentContext, true);
            handleException("could not create context " + name + " under context " + pcdContextId, silent, e);
        }
        return createdContext;
    }

    public IDeltaLink createDeltaLink(IPcdContext parentContext, String name, IPcdContext targetContext,
        IPcdAttributes targetContextAttributes, int position, boolean silent) throws NamingRuntimeException {
        // The position is clamped against the new parent's child count, as for createContext.
        position = correctPosition(parentContext, position, silent);
        if (null == targetContextAttributes) {
            // By default the delta link carries a copy of the target's own attributes, read
            // through getAttributes.
            targetContextAttributes = getAttributes(targetContext, true, silent);
        }
        // The target is addressed by its name in namespace, not by its access URL.
        String targetContextId = getPcdContextId(targetContext, silent);
        IDeltaLink deltaLink = null;
        try {
            deltaLink = parentContext.createDeltaLink(name, targetContextAttributes, targetContextId, position);
        } catch (NamingException e) {
            String pcdContextId = getPcdContextUrl(parentContext, true);
            handleException("could not create delta link with name " + name + " under " + pcdContextId
                + " with target " + targetContextId, silent, e);
        }
        return deltaLink;
    }

    /**
     * Creates a lock for the specified pcdContext using the provided user and sessionId. If a lock already exists
     * and is owned by the same user, it is refreshed if it belongs to the same session, or taken over if overtake
     * is true.
     */
    public ILock createOrTakeLock(IPcdContext pcdContext, String userId, String sessionId, String description,
        boolean overtake, boolean silent) throws NamingRuntimeException {
        ILock lock = null;
        boolean created = false;
        // Read up front only for the info log below, where it is shown when it differs from the
        // unit id.
        String pcdContextId = getPcdContextUrl(pcdContext, true);
        // Locks live on units; a context that is not part of a unit yields null here and the
        // method returns null without trying to lock.
        IUnit unit = getPcdUnit(pcdContext, silent);
        if (null == unit) {
            return null;
        }
        ILockHandle lockHandle = getLockHandle(unit, silent);
        if (null == lockHandle) {
            return null;
        }
        try {
            // First attempt: create a fresh lock; a LockingException here usually means a lock is
            // already held, which the catch block inspects.
            lock = lockHandle.create(userId, sessionId, description);
            created = true;
        } catch (LockingException e) {
            // Examines the existing lock; a lock held by a different user is left alone and lock
            // stays null.
            ILock externalLock = getLock(unit, silent);
            if (null != externalLock) {
                String externalLockUserId = getLockUserId(externalLock, silent);
                if (userId.equals(externalLockUserId)) {
                    String externalLockSessionId = getLockSessionId(externalLock, silent);
                    // Same user and same session: the existing lock is refreshed and reused; the
                    // refresh result is not checked.
                    if (sessionId.equals(externalLockSessionId)) {
                        refreshLock(externalLock, silent);
                        lock = externalLock;
                    } else if (overtake) {
                        try {
                            lock = externalLock.take(userId, sessionId, description, true);
                        } catch (LockingException e1) {
                            String pcdUnitId = getPcdUnitId(unit, true);
                            handleException("could not take existing lock for the same user (userId=" + userId
                                + ") for unit " + pcdUnitId, silent, e1);
                        }
                    }
                }
            }
            // Reached when no branch above produced a lock, reporting the original create failure
            // rather than the take failure.
            if (null == lock) {
                String pcdUnitId = getPcdUnitId(unit, true);
                handleException("could not create lock for unit " + pcdUnitId, silent, e);
            }
        }
        // The message is assembled only when info logging is on, to avoid the unit id lookup and
        // string building otherwise.
        if (LOG.isInfoEnabled()) {
            String pcdUnitId = getPcdUnitId(unit, true);
            StringBuffer sb = new StringBuffer();
            if (null == lock) {
                sb.append("could not create or take");
            } else {
                // created distinguishes a new lock from one that was refreshed or taken over; both
                // of the latter are logged as "took".
                if (created) {
                    sb.append("created");
                } else {
                    sb.append("took");
                }
            }
            sb.append(" lock for unit ");
            if (null != pcdUnitId) {
                sb.append(pcdUnitId);
            }
            sb.append("[");
            if (null != pcdUnitId) {
                // The context URL is added only when it differs from the unit id, which happens
                // when the context sits inside a larger unit.
                if (!pcdUnitId.equals(pcdContextId)) {
                    sb.append("pcdContext: ");
                    sb.append(pcdContextId);
                    sb.append(", ");
                }
            }
            sb.append("userId: ");
            sb.append(userId);
            sb.append(", sessionId: ");
            sb.append(sessionId);
            sb.append(", description: ");
            sb.append(description);
            sb.append("]");
            LOG.info(sb.toString());
        }
        return lock;
    }

    /**
     * Creates PCD generic layer environment using the provided principal to be used for
     * initial context instantiation.
     *
     * @see InitialContext#InitialContext(java.util.Hashtable)
     *
     */
    public Hashtable createPcdGenericLayerEnvironment(Principal principal) {
        // A raw Hashtable, as required by the InitialContext(Hashtable) constructor this
        // environment is built for.
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, JAVA_NAMING_FACTORY_INITIAL_PCD_GL_CONTEXT);
        // The principal becomes the security principal of the JNDI environment, so later lookups
        // run with that principal's rights.
        env.put(Context.SECURITY_PRINCIPAL, principal);
        return env;
    }

    public boolean exists(Principal principal, String pcdUrl) {
        // Looked up with silent=true, so a failed lookup is expected to yield null and thus false
        // instead of an error.
        IPcdContext pcdContext = lookupPcdContext(principal, pcdUrl, true);
        boolean valid = pcdContext != null;
        return valid;
    }

    public String filterAtomicName(String pcdId) {
        String atomicName = pcdId;
        // Takes the part after the last separator; an id without a separator is returned
        // unchanged.
        int pathSeparatorIndex = pcdId.lastIndexOf(PATH_SEPARATOR);
        if (pathSeparatorIndex != -1) {
            // The length check always holds for a found index, so an id ending in the separator
            // yields an empty string.
            if (atomicName.length() > pathSeparatorIndex) {
                atomicName = atomicName.substring(pathSeparatorIndex + 1);
            }
        }
        return atomicName;
    }

    public IPcdAttribute getAttribute(IPcdContext pcdContext, String attributeId, boolean silent)
        throws NamingRuntimeException {
        IPcdAttribute attribute = null;
        try {
            // The empty name asks the context for its own attributes rather than those of a child.
            Attributes attributes = pcdContext.getAttributes("");
            attribute = (IPcdAttribute) attributes.get(attributeId);
            // A missing attribute is not a naming error, so it is reported via handleIllegalState
            // with a message listing every attribute id the context does have.
            if (null == attribute) {
                StringBuffer sb = new StringBuffer();
                sb.append("unknown attribute ");
                sb.append(attributeId);
                String pcdContextName = getPcdContextUrl(pcdContext, silent);
                if (null != pcdContextName) {
                    sb.append(" for pcdContext ");
                    sb.append(pcdContextName);
                }
                sb.append(", allowed attributes are: ");
                NamingEnumeration ne = attributes.getIDs();
                // Appends ", " only when another id follows, so the list has no trailing
                // separator.
                while (ne.hasMore()) {
                    String otherAttributeId = (String) ne.next();
                    sb.append(otherAttributeId);
                    if (ne.hasMore()) {
                        sb.append(", ");
                    }
                }
                handleIllegalState(sb.toString(), silent);
            }
        } catch (NamingException e) {
            String description = "could not retrieve attribute for " + attributeId + " attribute";
            String pcdContextId = getPcdContextUrl(pcdContext, true);
            if (null != pcdContextId) {
                description = description + " for pcdContext " + pcdContextId;
            }
            handleException(description, silent, e);
        }
        return attribute;
    }

    public IPcdAttributes getAttributes(IPcdContext pcdContext, boolean readOnly, boolean silent)
        throws NamingRuntimeException {
        IPcdAttributes attributes = null;
        try {
            // The readOnly parameter is not used here; the attributes come straight from
            // getAttributes on the empty name.
            attributes = (IPcdAttributes) pcdContext.getAttributes("");
        } catch (NamingException e) {
            // Unlike the other error paths here, the URL lookup for the message uses silent=false,
            // so a failing URL lookup can raise its own error first.
            String pcdContextId = getPcdContextUrl(pcdContext, false);
            handleException("could not retrieve attributes for " + pcdContextId, silent, e);
        }
        return attributes;
    }

    public Object getAttributeValue(IPcdContext pcdContext, String attributeId, boolean silent) {
        // Locale-free variant; a null locale makes the lookup take the plain get() branch.
        return getAttributeValue(pcdContext, attributeId, null, silent);
    }

    public Object getAttributeValue(IPcdContext pcdContext, String attributeId, Locale locale, boolean silent) {
        // When the attribute is missing and the handler returns, attribute is null and the method
        // returns null without reading a value.
        IPcdAttribute attribute = getAttribute(pcdContext, attributeId, silent);
        Object attributeValue = null;
        if (null != attribute) {
            try {
                // Only TEXT attributes are read per locale; for any other type the locale is
                // ignored and the first value is returned.
                if ((null != locale) && isLocalized(attribute)) {
                    attributeValue = attribute.get(locale);
                } else {
                    attributeValue = attribute.get();
                }
            } catch (Exception e) {
                StringBuffer sb = new StringBuffer();
                sb.append("could not retrieve value for attribute ");
                sb.append(attributeId);
                String pcdContextName = getPcdContextUrl(pcdContext, silent);
                if (null != pcdContextName) {
                    sb.append(" for pcdContext ");
                    sb.append(pcdContextName);
                }
                handleException(sb.toString(), silent, e);
            }
        }
        return attributeValue;
    }

    public int getChildPosition(IPcdContext parentContext, String childName, boolean silent)
        throws NamingRuntimeException {
        // -1 stays the result if the generic layer call fails and the handler returns.
        int childPosition = -1;
        try {
            childPosition = parentContext.getChildPosition(childName);
        } catch (NamingException e) {
            String parentContextUrl = getPcdContextUrl(parentContext, true);
            handleException("could not acquire childPosition for parentContext " + parentContextUrl
                + " and childName " + childName, silent, e);
        }
        return childPosition;
    }

    public int getChildrenSize(IPcdContext parentContext, boolean silent) throws NamingRuntimeException {
        // -1 marks an unknown size, which correctPosition treats specially.
        int size = -1;
        try {
            // listSize on the empty name counts the direct children of this context.
            size = parentContext.listSize("");
        } catch (NamingException e) {
            String pcdContextId = getPcdContextUrl(parentContext, true);
            handleException("could retrieve children size for " + pcdContextId, silent, e);
        }
        return size;
    }

    public ILock getLock(IUnit unit, boolean silent) throws NamingRuntimeException {
        // Returns null without an error when no handle could be obtained.
        ILockHandle lockHandle = getLockHandle(unit, silent);
        if (lockHandle == null) {
            return null;
        }
        ILock lock = null;
        try {
            // May yield null when the unit has no lock, which createOrTakeLock and releaseLock
            // check for.
            lock = lockHandle.get();
        } catch (LockingException e1) {
            handleException("could not retrieve lock for unit " + getPcdUnitId(unit, true), silent, e1);
        }
        return lock;
    }

    public ILockHandle getLockHandle(IUnit unit, boolean silent) throws NamingRuntimeException {
        ILockHandle handle = null;
        try {
            handle = unit.getLockHandle();
        } catch (NamingException e) {
            String pcdUnitId = getPcdUnitId(unit, true);
            handleException("could not acquire lock handle for unit " + pcdUnitId, silent, e);
        }
        return handle;
    }

    public String getLockSessionId(ILock lock, boolean silent) throws NamingRuntimeException {
        String sessionId = null;
        try {
            sessionId = lock.getSessionId();
        } catch (LockingException e) {
            // The LockingException is not passed on; only a message naming the lock reaches
            // handleIllegalState, and null is returned if it returns.
            handleIllegalState("could not retrieve sessionId from lock " + lock, silent);
        }
        return sessionId;
    }

    public String getLockUserId(ILock lock, boolean silent) throws NamingRuntimeException {
        String userId = null;
        try {
            userId = lock.getUserId();
        } catch (LockingException e) {
            // Same handling as getLockSessionId: the cause is dropped and null returned if the
            // handler returns.
            handleIllegalState("could not retrieve userId from lock " + lock, silent);
        }
        return userId;
    }

    /**
     * Retrieves the object class of the provided pcdContext.
     * 
     * @param pcdContext
     *            the pcdContext to evaluate
     * @return the object class of the pcdContext
     */
    public String getObjectClass(IPcdContext pcdContext) {
        // Reads silently, so a context without an object class attribute yields null instead of an
        // error.
        String objectClass = (String) getAttributeValue(pcdContext, PCD_GL_ATTRIBUTE_OBJECTCLASS, true);
        return objectClass;
    }

    public String getPcdContextId(IPcdContext pcdContext, boolean silent) throws NamingRuntimeException {
        String pcdContextId = null;
        try {
            // The name in namespace is the identifier used as delta-link target id and in ACL log
            // messages.
            pcdContextId = pcdContext.getNameInNamespace();
        } catch (NamingException e) {
            handleException("could not retrieve nameInNamespace for pcdContext " + pcdContext, silent, e);
        }
        return pcdContextId;
    }

    public String getPcdContextName(IPcdContext pcdContext, boolean silent) throws NamingRuntimeException {
        String atomicName = null;
        try {
            // The atomic name is the last name component, used for unbinding and destroying under
            // the parent.
            atomicName = pcdContext.getAtomicName();
        } catch (NamingException e) {
            handleException("could not retrieve atomic name for pcdContext " + pcdContext, silent, e);
        }
        return atomicName;
    }

    public String getPcdContextName(IUser user, String pcdId, boolean silent) throws NamingRuntimeException {
        // Resolves the id as the given user; null is returned if the context cannot be found.
        IPcdContext pcdContext = lookupPcdContext(user, pcdId, silent);
        String persistedAtomicName = null;
        if (pcdContext != null) {
            persistedAtomicName = getPcdContextName(pcdContext, silent);
        }
        return persistedAtomicName;
    }

    public String getPcdContextUrl(IPcdContext pcdContext, boolean silent) throws NamingRuntimeException {
        String pcdContextUrl = null;
        try {
            // The access URL is the form used for log messages and for the path arithmetic in
            // moveContext and getRelativePath.
            pcdContextUrl = pcdContext.getAccessUrl();
        } catch (NamingException e) {
            handleException("could not retrieve accessUrl for pcdContext " + pcdContext, silent, e);
        }
        return pcdContextUrl;
    }

    public IUnit getPcdUnit(IPcdContext pcdContext, boolean silent) throws NamingRuntimeException {
        boolean partOfUnit = false;
        try {
            // partOfUnit stays false if this check fails and the handler returns, so the method
            // then returns null.
            partOfUnit = pcdContext.isPartOfUnit("");
        } catch (NamingException e) {
            String pcdContextId = getPcdContextUrl(pcdContext, true);
            handleException("could not acquire unit information for pcdContext " + pcdContextId, silent, e);
        }
        IUnit pcdUnit = null;
        // A context outside any unit yields null without an error; callers treat that as "nothing
        // to lock".
        if (partOfUnit) {
            try {
                pcdUnit = pcdContext.getUnit("");
            } catch (NamingException e) {
                String pcdContextId = getPcdContextUrl(pcdContext, true);
                handleException("could not acquire unit for pcdContext " + pcdContextId, silent, e);
                // Explicit return after the handler so no half-initialised unit escapes.
                return null;
            }
        }
        return pcdUnit;
    }

    public String getPcdUnitId(IUnit unit, boolean silent) throws NamingRuntimeException {
        String unitId = null;
        try {
            unitId = unit.getNameInNamespace();
        } catch (NamingException e) {
            handleException("could not retrieve nameInNamespace for unit " + unit, silent, e);
        }
        return unitId;
    }

    public String getRelativeUrl(String url) {
        int schemeSeparatorIndex = url.indexOf("://");
        String relativeUrl = url;
        if (schemeSeparatorIndex != -1) {
            relativeUrl = url.substring(schemeSeparatorIndex + "://".length());
        }
        return relativeUrl;
    }

    public String getTitle(IPcdContext pcdContext, Locale locale, boolean silent) {
        Object value = getAttributeValue(pcdContext, "com.sap.portal.pcm.Title", locale, silent);
        String title = null;
        if (value instanceof ILocaleTextPair) {
            title = ((ILocaleTextPair) value).getText();
        } else if (value != null) {
            title = value.toString();
        }
        return title;
    }

    public String getUrlScheme(String url) throws NamingRuntimeException {
        return getUrlScheme(url, false);
    }

    public String getUrlScheme(String url, boolean silent) throws NamingRuntimeException {
        int prefixSeparatorIndex = url.indexOf("://");
        String pathPrefix = null;
        if (prefixSeparatorIndex > 0) {
            pathPrefix = url.substring(0, prefixSeparatorIndex);
        } else {
            handleIllegalState("nodePath " + url + " did not contain a path prefix denoted by ://", silent);
        }
        return pathPrefix;
    }

    public IPcdContext identifyClosestCommonParentContext(IPcdContext childContext1, IPcdContext childContext2, IUser user, boolean silent)
        throws NamingRuntimeException {
        StringBuffer sb = new StringBuffer();
        // Both URLs are read silently; the tokenizers below assume they are not null.
        String childContext1Url = getPcdContextUrl(childContext1, true);
        String childContext2Url = getPcdContextUrl(childContext2, true);
        // StringTokenizer treats PATH_SEPARATOR as delimiter characters and skips empty tokens, so
        // repeated separators do not create empty segments.
        StringTokenizer childContext1Tokenizer = new StringTokenizer(childContext1Url, PATH_SEPARATOR);
        StringTokenizer childContext2Tokenizer = new StringTokenizer(childContext2Url, PATH_SEPARATOR);
        // Collects the leading segments the two URLs share; for URLs with segments a, b, c and a,
        // b, d the common path is a, b joined by the separator, and the first differing segment
        // ends the loop.
        while (childContext1Tokenizer.hasMoreTokens() && childContext2Tokenizer.hasMoreTokens()) {
            String childContext1Token = childContext1Tokenizer.nextToken();
            String childContext2Token = childContext2Tokenizer.nextToken();
            if (childContext1Token.equals(childContext2Token)) {
                if (sb.length() > 0) {
                    sb.append(PATH_SEPARATOR);
                }
                sb.append(childContext1Token);
            } else {
                break;
            }
        }
        // The common path is looked up afresh as the given user; if no segment matches, the empty
        // string is looked up.
        IPcdContext commonParentContext = lookupPcdContext(user, sb.toString(), silent);
        return commonParentContext;
    }

    /**
     * Checks whether the provided lock is active (has a LockState with value ACTIVE).
     */
    public boolean isLockActive(ILock lock, boolean silent) throws NamingRuntimeException {
        boolean activeLock = false;
        // A null lock counts as not active rather than raising an error.
        if (null != lock) {
            try {
                LockState state = lock.getState();
                // Compares with ACTIVE via equals, so a null state also counts as inactive.
                if (LockState.ACTIVE.equals(state)) {
                    activeLock = true;
                }
            } catch (LockingException e) {
                handleException("could not acquire state for lock " + lock, silent, e);
            }
        }
        return activeLock;
    }

    /**
     * Checks whether the provided lock is owned by the provided user.
     * 
     * @return true if is owning user, false else
     */
    public boolean isLockOwnedByUser(IUser user, ILock lock, boolean silent) throws NamingRuntimeException {
        boolean lockOwnedByUser = false;
        // The user's unique ID is compared with the user id stored in the lock; createOrTakeLock
        // is passed a plain userId string instead.
        String userId = user.getUniqueID();
        try {
            String lockUserId = lock.getUserId();
            if (userId.equals(lockUserId)) {
                lockOwnedByUser = true;
            }
        } catch (LockingException e) {
            handleException("could not retrieve userId for lock " + lock, silent, e);
        }
        return lockOwnedByUser;
    }

    /**
     * Determines whether the given user has the specified permission for the PCD context with the specified pcdId.
     *
     * @param user
     *          the user to query
     * @param permissionId
     *          the permission id to check
     * @param pcdId
     *          the pcdId as String of the context to perform the check against
     * @return boolean <code>true</code> if the given user has the appropriate permission
     */
    public boolean isPermitted(IUser user, String permissionId, String pcdId) {
        // Silent lookup: an id that cannot be resolved for this user counts as not permitted.
        IPcdContext pcdContext = lookupPcdContext(user, pcdId, true);
        boolean permitted = false;
        if (pcdContext != null) {
            permitted = isPermitted(user, permissionId, pcdContext);
        } else if (LOG.isDebugEnabled()) {
            // Logged only at debug level, since an unresolvable id is an ordinary "not permitted"
            // outcome here.
            LOG.debug("Could not resolve PCD context with PCD id \""+pcdId+"\" for " +
                UmeUtil.getInstance().createUserStringRepresentation(user)+".");
        }
        return permitted;
    }

    /**
     * Determines whether the given user has the specified permission for the specified PCD context
     *
     * @param user
     *          the user
     * @param permissionId
     *          the permissionId to check
     * @param pcdContext
     *          the PCD context to perform the check against
     *
     * @return boolean <code>true</code> if the given user has the appropriate permission
     */
    public boolean isPermitted(IUser user, String permissionId, IPcdContext pcdContext) {
        boolean permitted = false;
        try {
            IAclHandle aclHandle = pcdContext.getAclHandle();
            // The ACL check is made for the given user against the context's effective ACL handle.
            if (aclHandle.isAllowed(user, permissionId)) {
                permitted = true;
            } else if (LOG.isDebugEnabled()) {
                String pcdId = getPcdContextId(pcdContext, true);
                LOG.debug("The " + UmeUtil.getInstance().createUserStringRepresentation(user)
                    + " doesn't have the permission \"" + permissionId + "\" for the PCD context with id \""
                    + pcdId + "\".");
            }
        } catch (NamingException ne) {
            // A failure to read the ACL is logged as a warning and reported as not permitted
            // instead of being thrown.
            if (LOG.isWarnEnabled()) {
                String pcdId = getPcdContextId(pcdContext, true);
                LOG.warn("Caught exception while retrieving the ACL handle from PCD context with id \""
                    + pcdId + "\".", ne);
            }
        }
        return permitted;
    }

    public boolean setPermission(IUser user, String pcdId, String forUserLogonId, String permissionId) {
        // Resolves the logon id through the UME user factory, then delegates to the IUser variant.
        IUserFactory userFactory = UMFactory.getUserFactory();
        try {
            IUser forUser = userFactory.getUserByLogonID(forUserLogonId);
            return setPermission(user, pcdId, forUser, permissionId);
        } catch (UMException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("exception retrieving user for logon id " + forUserLogonId, e);
            }
            return false;
        }
    }

    public boolean setPermission(IUser user, String pcdId, IUser forUser, String permissionId) {
        // Non-silent lookup: a failing lookup can raise a NamingRuntimeException before the null
        // check below.
        IPcdContext pcdContext = lookupPcdContext(user, pcdId);
        boolean permissionSet = false;
        if (pcdContext == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("could not resolve pcd context with pcd id " + pcdId + " for user " + user.getUniqueName());
            }
            return permissionSet;
        }
        try {
            IAclHandle aclHandle = pcdContext.getAclHandle();
            IAcl acl = null;
            // An inherited ACL cannot be edited in place, so the context gets its own ACL created
            // on behalf of user; otherwise its own ACL is edited directly.
            if (aclHandle.isInheritedAcl()) {
                acl = aclHandle.createAcl(user);
            } else {
                acl = aclHandle.getOwnAcl();
            }

            // remove existing permissions of user
            List entriesForUser = acl.getAclEntries(forUser);
            Iterator userEntries = entriesForUser.iterator();
            while (userEntries.hasNext()) {
                IAclEntry ace = (IAclEntry) userEntries.next();
                acl.removeAclEntry(user, ace);
            }

            // set new permission for user
            if (permissionId != null) {
                acl.createAclEntry(user, forUser, permissionId);
            }
            // Set only after every ACL call returned without a NamingException.
            permissionSet = true;
        } catch (NamingException ne) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("exception retrieving acl handle from role with id " + pcdId, ne);
            }
        }
        return permissionSet;
    }

    public boolean isRoleOrRoleFolder(IPcdContext pcdContext) {
        String objectClass = getObjectClass(pcdContext);
        // Compares the object class read through getObjectClass; a missing class yields false.
        return PCD_GL_ATTRIBUTE_OBJECTCLASS_ROLE.equals(objectClass)
            || PCD_GL_ATTRIBUTE_OBJECTCLASS_ROLEFOLDER.equals(objectClass);
    }

    public boolean isWorkset(IPcdContext pcdContext) {
        String objectClass = getObjectClass(pcdContext);
        return PCD_GL_ATTRIBUTE_OBJECTCLASS_WORKSET.equals(objectClass);
    }

    public IPcdContext lookupParentPcdContext(IUser user, String childPcdContextUrl, boolean silent)
        throws NamingRuntimeException {
    	IPcdContext parentPcdContext = null;
    	// The parent id comes from string handling on the URL, not from the context tree.
    	String parentPcdId = getParentPath(childPcdContextUrl, silent);
    	// A URL without parent gives null and the method returns null without a lookup.
    	if (null == parentPcdId) {
    	    return parentPcdContext;
    	}
        parentPcdContext = lookupPcdContext(user, parentPcdId, silent);
        return parentPcdContext;
    }

    /**
     * Looks up PCD context with the provided pcdId and returns it for the given user.
     *
     * @param user
     *          the user for which to look up the pcd context
     * @param pcdId
     *          the pcdId as String of the pcd context to look up
     * @return IPcdContext the PCD context of the user
     * @throws NamingRuntimeException
     *            in case of a problem looking up the PCD context for the provided pcdId, e.g. the
     *            if the user does not have the required permission for the pcd object of the pcdId.
     * @see #lookupPcdContext(Principal, String, boolean)
     * @see #isPermitted(IUser, String, IPcdContext)
     */
    public IPcdContext lookupPcdContext(IUser user, String pcdId) throws NamingRuntimeException {
        return lookupPcdContext(user, pcdId, false);
    }

    public IPcdContext lookupPcdContext(Principal principal, String pcdId, boolean silent)
        throws NamingRuntimeException {
        pcdId = getRelativeUrl(pcdId);
        Hashtable env = createPcdGenericLayerEnvironment(principal);
        // Requests the persistency aspect of the generic layer, so the lookup returns the stored
        // object.
        env.put(JNDI_REQUESTED_ASPECT, JNDI_REQUESTED_ASPECT_PCD_GL_PERSISTENCY);
        IPcdContext pcdContext = null;
        try {
            InitialContext iCtx = new InitialContext(env);
            try {
                // The InitialContext is closed in finally even when the lookup fails; the returned
                // context is used after close by all callers here.
                pcdContext = (IPcdContext) iCtx.lookup(pcdId);
            } finally {
                iCtx.close();
            }
        } catch (NamingException e) {
            // principal.getName() is called for the message, so the principal must not be null
            // when the lookup fails.
            handleException("could not retrieve context for id " + pcdId + " and principal " + principal.getName(),
                silent, e);
        }
        return pcdContext;
    }

    /**
     * Moves the pcdContext designated by the source context to the specified target parent context at the given
     * position (and using the provided targetContextName).
     *
     *
     * @param sourceContext
     *              the source pcdcontext to be moved
     * @param targetParentContext
     *              the target parent to move the source pcdcontext to
     * @param targetContextPosition
     *              the targetContextPosition for the new pcdContext
     * @param targetContextName
     *              the targetContextName to set for the moved pcdContext
     * @param user
     *             the user to perform the modification operation
     * @param silent
     *              whether to handle the operation silently
     * @return
     *              the IPcdContext which was moved under
     * @throws NamingRuntimeException
     *              in case of problems accessing or storing the PCD context
     */
    public IPcdContext moveContext(IPcdContext sourceContext, IPcdContext targetParentContext, int targetContextPosition,
        String targetContextName, IUser user, boolean silent) throws NamingRuntimeException {
        // Gathers the source URL, parent and name up front; the parent is needed later to unbind
        // the original after copying.
        String sourceContextUrl = getPcdContextUrl(sourceContext, silent);
        IPcdContext sourceParentContext = lookupParentPcdContext(user, sourceContextUrl, silent);
        String sourceContextName = getPcdContextName(sourceContext, silent);
        // An empty or unchanged target name means the moved context keeps its source name.
        if (StringUtils.isEmpty(targetContextName) || sourceContextName.equals(targetContextName)) {
            targetContextName = sourceContextName;
        }
        // Returned unchanged if the copy fails and the error handler returns.
        IPcdContext targetContext = sourceContext;
        // compute common parent
        IPcdContext commonParentContext = identifyClosestCommonParentContext(targetParentContext, sourceContext, user, silent);
        // compute path from common parent to target
        String targetContextRelativePath = getRelativePath(commonParentContext, targetParentContext, silent) + PATH_SEPARATOR + targetContextName;
        // compute path from common parent to source
        String sourceContextRelativePath = getRelativePath(commonParentContext, sourceContext, silent);
        //TODO: check what to do if the targetContextName already exists for an object other than the source
        // correct positions, within 0 ... size of target folder
        targetContextPosition = correctPosition(targetParentContext, targetContextPosition, silent);
        // compute target context url
        String targetParentContextUrl = getPcdContextUrl(targetParentContext, true);
        String targetContextUrl;
        // execute copy source context to targetContextRelativePath, targetParentContextRelativePath
        try {
            // Copy first, then unbind, so a failing copy leaves the source in place.
            commonParentContext.copy(sourceContextRelativePath, targetContextRelativePath, true, targetContextPosition);
            // if no exception occured:
            // remove source context from parent, unless it was copied onto itself
            try {
	            targetContextUrl = composePcdPath(targetParentContextUrl, targetContextName);
	            // When the target URL equals the source URL the copy landed on the source itself,
	            // and unbinding would delete the moved context.
	            if (!targetContextUrl.equals(sourceContextUrl)) {
	                sourceParentContext.unbind(sourceContextName, false);
	            }
            	// The moved context is looked up at its new URL so the caller gets a live context
            	// instead of the old one.
            	targetContext = lookupPcdContext(user, targetContextUrl, silent);
            } catch (NamingException e) {
                handleException("could not unbind context " + sourceContextUrl, silent, e);
            }
        } catch (NamingException e) {
            handleException("could not copy context " + sourceContextUrl +
                " under target parent context " + targetParentContextUrl + " with name " + targetContextName +
                " and position " + targetContextPosition, silent, e);
        }
        return targetContext;
    }

    public boolean refreshLock(ILock lock, boolean silent) throws NamingRuntimeException {
        boolean lockRefreshed = false;
        if (null != lock) {
            // The user and session are read from the lock itself, so the refresh is made in the
            // name of the lock's current owner.
            String userId = getLockUserId(lock, silent);
            String sessionId = getLockSessionId(lock, silent);
            // If either id could not be read, nothing is attempted and false is returned.
            if ((null != userId) && (null != sessionId)) {
                try {
                    lock.refresh(userId, sessionId);
                    lockRefreshed = true;
                } catch (LockingException e) {
                    handleException("could not refresh lock " + lock + " for user " + userId + " and session "
                        + sessionId, silent, e);
                }
            }
        }
        return lockRefreshed;
    }

    public boolean releaseLock(ILock lock, boolean silent) throws NamingRuntimeException {
        boolean lockReleased = false;
        if (lock != null) {
            // Releases in the name of the user and session stored in the lock, like refreshLock.
            String userId = getLockUserId(lock, silent);
            String sessionId = getLockSessionId(lock, silent);
            if ((null != userId) && (null != sessionId)) {
                try {
                    lock.release(userId, sessionId);
                    lockReleased = true;
                } catch (LockingException e) {
                    handleException("could not release lock " + lock + " for user " + userId + " and session "
                        + sessionId, silent, e);
                }
            }
        }
        return lockReleased;
    }

    public boolean releaseLock(IPcdContext pcdContext, IUser user, String sessionId, boolean silent)
        throws NamingRuntimeException {
        // A context outside any unit has no lock to release, so false is returned.
        IUnit pcdUnit = getPcdUnit(pcdContext, silent);
        if (null == pcdUnit) {
            return false;
        }
        ILock lock = getLock(pcdUnit, silent);
        boolean released = false;
        // Releases only a lock owned by this user in the same session; a lock held in another
        // session stays in place.
        if ((null != lock) && isLockOwnedByUser(user, lock, silent)) {
            String lockSessionId = getLockSessionId(lock, silent);
            // sessionId must not be null, since equals is called on it.
            if (sessionId.equals(lockSessionId)) {
                released = releaseLock(lock, silent);
            }
        }
        return released;
    }

    /**
     * Removes the PCD Context with the given url under its parent.
     * 
     * @param user
     *              the user to perform the operation.
     * @param pcdContextUrl
     *              the url of the context to remove.
     * @param silent
     *              if set to true, errors will happen silently.
     * @return boolean
     *               if removed, returns true.
     */
    public boolean removePcdContext(IUser user, String pcdContextUrl, boolean silent) throws NamingRuntimeException {
        boolean removed = false;
        // The context and its parent are both resolved as the given user; either missing yields
        // false.
        IPcdContext pcdContext = lookupPcdContext(user, pcdContextUrl, silent);
        if (null == pcdContext) {
            return removed;
        }
        // The parent is found from the URL string via getParentPath, not through the context tree.
        IPcdContext parentPcdContext = lookupParentPcdContext(user, pcdContextUrl, silent);
        if (null == parentPcdContext) {
            return removed;
        }
        // The atomic name is what destroySubcontext needs on the parent.
        String pcdContextAtomicName = getPcdContextName(pcdContext, silent);
        if (null == pcdContextAtomicName) {
            return removed;
        }
        try {
            parentPcdContext.destroySubcontext(pcdContextAtomicName, true);
            removed = true;
        } catch (NamingException e) {
            handleException("could not remove subcontext " + pcdContextAtomicName + " under " + pcdContext,
                silent, e);
        }
        return removed;
    }

    public boolean replaceOrAddAttributes(IPcdContext pcdContext, IPcdAttributes modifiedAttributes, boolean silent)
        throws NamingRuntimeException {
        boolean modified = false;
        // Validates every value of every attribute before anything is written, so a bad value
        // leaves the context untouched.
        NamingEnumeration allModifiedAttributes = modifiedAttributes.getAll();
        try {
            while (allModifiedAttributes.hasMore()) {
                IPcdAttribute attribute = (IPcdAttribute) allModifiedAttributes.next();
                for (int i = 0; i < attribute.size(); i++) {
                    Object attributeValue = attribute.get(i);
                    // Localized values arrive as locale-text pairs; the text is unpacked so the
                    // null check below covers it too.
                    if (attributeValue instanceof ILocaleTextPair) {
                        ILocaleTextPair localeTextPair = (ILocaleTextPair) attributeValue;
                        Locale locale = localeTextPair.getLocale();
                        attributeValue = localeTextPair.getText();
                        if (null == locale) {
                            // IllegalArgumentException is not a NamingException, so it escapes
                            // this method regardless of silent.
                            throw new IllegalArgumentException("locale for attribute " + attribute.getID()
                                + " and value " + attributeValue + "  at position " + i + " is null");
                        }
                    }
                    if (null == attributeValue) {
                        throw new IllegalArgumentException("value for attribute " + attribute.getID() + " at position "
                            + i + " is null");
                    }
                }
            }
            // REPLACE_ATTRIBUTE writes each given attribute in full, creating it if the context
            // does not have it yet.
            pcdContext.modifyAttributes("", IPcdContext.REPLACE_ATTRIBUTE, modifiedAttributes);
            modified = true;
        } catch (NamingException e) {
            String pcdContextId = getPcdContextUrl(pcdContext, true);
            handleException("could not replace attributes on pcdContext " + pcdContextId, silent, e);
        }
        return modified;
    }

    /**
     * Removes the specified removableAttributes from the provided pcdContext. Values held by the provided
     * attributes are cleared before the removal is performed.
     * 
     * @return true if modification was successful (no exception occured), false else.
     */
    public boolean removeAttributes(IPcdContext pcdContext, IPcdAttributes removableAttributes, boolean silent) {
        boolean modified = false;
        try {
            // The caller's attribute objects are emptied in place, so they no longer hold their
            // values after this call.
            NamingEnumeration ne = removableAttributes.getAll();
            while (ne.hasMore()) {
                IPcdAttribute removableAttribute = (IPcdAttribute) ne.next();
                // Removes from the highest index down so each removal leaves the lower indices
                // valid; for 3 values the order is 2, 1, 0.
                for (int i = removableAttribute.size() - 1; i >= 0; i--) {
                    removableAttribute.remove(i);
                }
            }
            // Only the ids matter for the removal, which is why the values were cleared first.
            pcdContext.modifyAttributes("", IPcdContext.REMOVE_ATTRIBUTE, removableAttributes);
            // everything went fine if no exception occured up to here
            modified = true;
        } catch (NamingException e) {
            String pcdContextId = getPcdContextUrl(pcdContext, true);
            handleException("could not remove attributes on pcdContext " + pcdContextId, silent, e);
        }
        return modified;
    }

    /**
     * Exchanges the attributes of the pcd context with the provided attributes by replacing or adding the
     * provided attributes and then removing the current attributes that are not among the provided ones.
     *
     * @param attributes
     *      the attributes to be set on the pcd context
     * @return boolean
     *      <code>true</code> if exchanged successfully
     */
    public boolean exchangeAttributes(IPcdContext pcdContext, IPcdAttributes attributes, boolean silent) {
        boolean modified = false;
        try {
            // Snapshot of the attributes the context has now; read with readOnly=true, which
            // getAttributes does not use.
            IPcdAttributes currentAttributes = getAttributes(pcdContext, true, silent);
            IPcdAttributes removableAttributes = getFactory().createPcdAttributes();
            NamingEnumeration ne = currentAttributes.getAll();
            while (ne.hasMore()) {
                IPcdAttribute currentAttribute = (IPcdAttribute) ne.next();
                // An attribute is marked for removal when the new set has no attribute with its
                // id.
                if (attributes.get(currentAttribute.getID()) == null) {
                    removableAttributes.put(currentAttribute);
                }
            }
            // Replace runs before remove; the removal list holds only ids absent from the new set,
            // so the two steps do not touch the same attribute.
            boolean replaced = replaceOrAddAttributes(pcdContext, attributes, silent);
            // This empties the values of the current attribute objects collected above.
            boolean removed = removeAttributes(pcdContext, removableAttributes, silent);
            // everything went fine if both steps succeeded
            modified = replaced && removed;
        } catch (NamingException e) {
            String pcdContextId = getPcdContextUrl(pcdContext, true);
            handleException("could not exchange attributes on pcdContext " + pcdContextId, silent, e);
        }
        return modified;
    }

    public boolean setSingleAttributeValue(IPcdAttribute attribute, Object value, Locale locale, boolean silent)
        throws NamingRuntimeException {
        boolean attributeSet = false;
        // Derived as in createAttribute: String plus locale gives TEXT, otherwise the value's own
        // type.
        PcdAttributeValueType valueType = getAttributeType(value, locale, silent);
        PcdAttributeValueType attributeType = attribute.getType();
        // The value type must equal the attribute's declared type; for example an Integer cannot
        // go into a String attribute.
        if (!attributeType.equals(valueType)) {
            handleIllegalState("attributeType " + attributeType + " does not equal valueType " + valueType
                + " for attribute " + attribute.getID() + ", value " + value + " and locale " + locale, silent);
        } else if (attribute.isReadOnly()) {
            handleIllegalState("could not set value " + value + " to attribute " + attribute.getID()
                + " since it is read-only", silent);
        } else {
            // For TEXT with a locale only that locale's text is set; other locales keep their
            // values.
            if ((null != locale) && isLocalized(attribute)) {
                attribute.set(locale, (String) value);
            } else {
                // replace all existing values by the given value
                for (int i = attribute.size() - 1; i >= 0; i--) {
                    attribute.remove(i);
                }
                attribute.add(value);
            }
            // Only set on the branch that wrote; the two rejection branches return false if their
            // handler returns.
            attributeSet = true;
        }
        return attributeSet;
    }

    private PcdAttributeValueType getAttributeType(Object value, Locale locale, boolean silent) {
        // The generic layer maps the Java class of the value to a value type.
        PcdAttributeValueType type = PcdAttributeValueType.getType(value);
        if (null != locale) {
            // A locale only makes sense for text, so only a String value may carry one; it is then
            // promoted to TEXT.
            if (!PcdAttributeValueType.STRING.equals(type)) {
                handleIllegalState("expected type to be " + PcdAttributeValueType.STRING + " but was " + type
                    + " for value " + value + " and locale " + locale, silent);
            } else {
                type = PcdAttributeValueType.TEXT;
            }
        }
        return type;
    }

    /**
     * Retrieves parent pcd id as String which is the portion before the last "/", e.g. for pathSegment=
     * "pcd:portal_content/myFolder/role" will return "pcd:portal_content/myFolder".
     * <p>
     * If the pcdPath does not have a parent (no "/" after the first character), null will be returned.
     * 
     * @param pcdPath
     *            the path, e.g. .../myFolder/role
     * @param silent
     *            whether to handle the operation silently (i.e. to ignore the case when no parent is part of the
     *            pcdPath).
     * @return the parent path as String, e.g. .../myFolder
     */
    private String getParentPath(String pcdPath, boolean silent) throws NamingRuntimeException {
        int index = pcdPath.lastIndexOf(PATH_SEPARATOR);
        String parentPcdId = null;
        // index > 0 rather than >= 0, so a path whose only separator is its first character also
        // counts as having no parent.
        if (index > 0) {
            parentPcdId = pcdPath.substring(0, index);
        } else {
            // Silent callers get null without the handler even being called.
            if (!silent) {
                handleIllegalState("pcdPath " + pcdPath + " has no parent", silent);
            }
        }
        return parentPcdId;
    }

    private String getRelativePath(IPcdContext parentContext, IPcdContext distantChild, boolean silent) {
        String parentContextUrl = getPcdContextUrl(parentContext, silent);
        String distantChildUrl = getPcdContextUrl(distantChild, silent);
        // TODO: throw exception if distantChild is not a descendant of parentContext
        String relativePath = null;
        // Equal URLs give an empty relative path, which moveContext uses when source or target is
        // the common parent itself.
        if (parentContextUrl.equals(distantChildUrl)) {
            relativePath = "";
        } else {
            // Cuts off the parent URL as a prefix and then one leading separator; for a parent URL
            // P and child URL P+separator+"x/y", the result is "x/y".
            relativePath = distantChildUrl.substring(parentContextUrl.length());
            if (PATH_SEPARATOR.equals("" + relativePath.charAt(0))) {
                relativePath = relativePath.substring(1);
            }
        }
        return relativePath;
    }

    @Override
    protected Log getLog() {
        return LOG;
    }

    public IPcdContext retrieveSmartView(IPcdContext context) {
        IPcdContext result = null;
        NamingEnumeration names = null;
        String contextName = null;
        try {
            // The name is fetched only for log messages; a failure is logged at debug level and
            // does not stop the search.
            contextName = context.getNameInNamespace();
        } catch (NamingException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("cannot get context's name", e);
            }
        }
        try {
            names = context.list("");
        } catch (NamingException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("cannot list children of context: " + contextName, e);
            }
        }
        // A context whose children cannot be listed yields null.
        if (names != null) {
            String name = null;
            try {
                while (names.hasMoreElements()) {
                    NameClassPair ncp = (NameClassPair) names.nextElement();
                    name = ncp.getName();
                    // Only the child at position 0 is followed, so the search walks down the chain
                    // of first children.
                    int pos = context.getChildPosition(name);
                    if (pos == 0) {
                        IPcdContext currentContext = (IPcdContext) context.lookup(name);
                        // A first child named IVIEW_NAME ends the search at once and is returned.
                        if (ComponentContract.SmartViewContract.IVIEW_NAME.equals(ncp.getName())) {
                            result = currentContext;
                            return result;
                        } else {
                            // Otherwise the search descends into the first child, and its result,
                            // possibly null, becomes this level's result.
                            result = retrieveSmartView(currentContext);
                        }
                    }
                }
            } catch (NamingException e) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("cannot lookup subcontext with name '" + name + "'", e);
                }
            }
        }
        return result;
    }

    /**
     * Determine the effetive source context for the current DL source context.
     * The effective source is the delta link's source context if its unit is a workset, else the given context.
     *
     * @param user
     *      the user
     * @param context
     *      the current DL source
     */
    public IPcdContext getWorksetsDeltaLinkSourceContext(IUser user, IPcdContext context, boolean silent) {
        IPcdContext effectiveContext = context;
        String ctxName = null;
        try {
            ctxName = context.getNameInNamespace();
            // A context that is not a delta link is expected to give a null state, in which case
            // the given context is returned unchanged.
            IDlModificationState dlState = context.getDlModificationState("");
            if (dlState != null) {
                // The singleton is fetched again though this already runs on it; it is the same
                // instance.
                PcdUtil pcdUtil = PcdUtil.getInstance();
                String sourceUrl = dlState.getSourceUrl();
                // Each step below is silent and null-guarded, so any missing source, unit or unit
                // context leaves the given context as the result.
                IPcdContext sourceContext = pcdUtil.lookupPcdContext(user, sourceUrl, true);
                IUnit unit = (null == sourceContext) ? null : pcdUtil.getPcdUnit(sourceContext, true);
                // The unit's name in namespace is looked up again to get a context whose object
                // class can be checked.
                String unitUrl = (null == unit) ? null : pcdUtil.getPcdUnitId(unit, true);
                IPcdContext unitContext = (null == unitUrl) ? null : pcdUtil.lookupPcdContext(user, unitUrl, true);
                // The source replaces the given context only when the source's unit is a workset.
                if (null != unitContext && pcdUtil.isWorkset(unitContext)) {
                    effectiveContext = sourceContext;
                }
            }
        } catch (NamingException e) {
            handleException("could not determine DeltaLink source context for " + ctxName, silent, e);
        }
        return effectiveContext;
    }

    /**
     * Check if an attribute is localized (has the text value type).
     */
    public boolean isLocalized(IPcdAttribute attribute) {
        // A null attribute is treated as not localized rather than raising an error.
        if (attribute != null && PcdAttributeValueType.TEXT.equals(attribute.getType())) {
            return true;
        }
        return false;
    }
}
