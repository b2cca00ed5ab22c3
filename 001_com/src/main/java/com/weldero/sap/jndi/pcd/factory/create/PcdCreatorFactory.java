/*
 * Singleton entry point that builds configured context creators. Raw, copy and delta-link creators
 * work from attributes: each receives this factory's silent flag and is wrapped in a mutating
 * decorator only when a mutator is given. iView creators instead use descriptors from the PCM
 * iView service, which is resolved once and cached, and they receive no flags from this factory.
 * synchronizeCreator wraps any creator in a locking decorator. Because the instance is shared, its
 * silent flag, session id and sharing flag apply to every later caller, and overloads without a
 * user fall back to PortalUtil.getUser().
 */
package com.weldero.sap.jndi.pcd.factory.create;

import com.weldero.sap.jndi.pcd.factory.AbstractSynchronizedFactory;
import com.weldero.sap.jndi.pcd.factory.mutate.PcdAttributesMutator;
import com.weldero.sap.util.PcdUtil;
import com.weldero.sap.util.PortalUtil;
import com.sap.portal.pcm.iview.IiViews;
import com.sap.security.api.IUser;
import com.sapportals.portal.pcd.gl.IPcdContext;

public class PcdCreatorFactory extends AbstractSynchronizedFactory {

    /**
     * Null until the first iView creator is built, then reused for every later one.
     */
    private IiViews iViewObjectManager;

    /** Lazy loaded initialization holder class idiom for static fields */
    private static final class InstanceHolder {
        /**
         * JVM class initialization guarantees a single instance, even when the first calls to
         * getInstance run concurrently.
         */
        static final PcdCreatorFactory INSTANCE = new PcdCreatorFactory();
    }

    private PcdCreatorFactory() {
    }

    public static PcdCreatorFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public PositionalPcdContextCreator createRawPcdContextCreator() {
        return createRawPcdContextCreator(null);
    }

    /**
     * The creator is configured before it is wrapped, so the decorator's own silent flag stays
     * false; with a null mutator the configured raw creator itself is returned.
     */
    public PositionalPcdContextCreator createRawPcdContextCreator(PcdAttributesMutator mutator) {
        RawPcdContextWithAttributesCreator creator = new RawPcdContextWithAttributesCreator();
        configureFactory(creator);
        PcdContextWithAttributesCreator mutatedCreator = mutateCreator(creator, mutator);
        return mutatedCreator;
    }

    public PositionalPcdContextCreator createDeltaLinkCreator(IPcdContext prototypeContext) {
        return createDeltaLinkCreator(prototypeContext, null);
    }

    /**
     * Passing true makes PrototypicalPcdContextCreator create a delta link to the prototype
     * instead of a plain context.
     */
    public PositionalPcdContextCreator createDeltaLinkCreator(IPcdContext prototypeContext,
                                                              PcdAttributesMutator mutator) {
        PrototypicalPcdContextCreator creator =
            new PrototypicalPcdContextCreator(prototypeContext, true);
        configureFactory(creator);
        PcdContextWithAttributesCreator mutatedCreator = mutateCreator(creator, mutator);
        return mutatedCreator;
    }

    public PositionalPcdContextCreator createCopyCreator(IPcdContext prototypeContext) {
        return createCopyCreator(prototypeContext, null);
    }

    /**
     * Passing false yields a plain context whose attributes are a deep clone of the prototype's
     * attributes.
     */
    public PositionalPcdContextCreator createCopyCreator(IPcdContext prototypeContext,
                                                         PcdAttributesMutator mutator) {
        PrototypicalPcdContextCreator creator =
            new PrototypicalPcdContextCreator(prototypeContext, false);
        configureFactory(creator);
        PcdContextWithAttributesCreator mutatedCreator = mutateCreator(creator, mutator);
        return mutatedCreator;
    }

    public PcdContextCreator synchronizeCreator(PcdContextCreator pcdCreator) {
        return synchronizeCreator(pcdCreator, null);
    }

    public PcdContextCreator synchronizeCreator(PcdContextCreator pcdCreator,
                                                String externalSessionId) {
        return synchronizeCreator(pcdCreator, externalSessionId, null);
    }

    /**
     * The decorator first takes this factory's session id and sharing flag, and a non-null
     * externalSessionId then replaces only the session id; for example, if the factory's id is
     * null and an id is passed, the decorator holds the passed id. The silent flag is not copied.
     */
    public PcdContextCreator synchronizeCreator(PcdContextCreator pcdCreator,
                                                String externalSessionId, IUser user) {

        if (user == null) {
            user = PortalUtil.getUser();
        }

        SynchronizedPcdContextCreatorDecorator synchronizedPcdCreator =
            new SynchronizedPcdContextCreatorDecorator(pcdCreator, user);
        configureSynchronizableFactory(synchronizedPcdCreator);
        if (externalSessionId != null) {
            synchronizedPcdCreator.setExternalSessionId(externalSessionId);
        }
        return synchronizedPcdCreator;

    }

    /**
     * Get a creator to create iViews based on the prototype which has the given
     * <code>iViewPrototypeContextId</code>. This prototype object can either be a
     * sample iView or a preconfigured iView.
     * @param iViewPrototypeContextId
     *            The ID of the prototype object.
     * @return A {@link PcdContextCreator} instance to create iViews.
     */
    public PcdContextCreator createIViewCopyCreator(String iViewPrototypeContextId) {
        return createIViewCopyCreator(iViewPrototypeContextId, null);
    }

    public PcdContextCreator createIViewCopyCreator(IPcdContext iViewPrototypeContext) {
        return createIViewCopyCreator(iViewPrototypeContext, null);
    }

    /**
     * Resolves the prototype to its URL and delegates to the string overload, so the copy always
     * uses CreateMethod.NEW.
     */
    public PcdContextCreator createIViewCopyCreator(IPcdContext iViewPrototypeContext, IUser user) {
        String iViewPrototypeContextId =
            PcdUtil.getInstance().getPcdContextUrl(iViewPrototypeContext, isSilent());
        return createIViewCopyCreator(iViewPrototypeContextId, user);
    }

    /**
     * Neither configured nor wrapped: the returned creator keeps its default silent flag of false,
     * so its failures throw RuntimeException.
     */
    public PcdContextCreator createIViewCopyCreator(String iViewPrototypeContextId, IUser user) {
        if (user == null) {
            user = PortalUtil.getUser();
        }
        DescriptorBasedPcdContextCreator creator =
            new DescriptorBasedPcdContextCreator(getIViewObjectManager(), user,
                                                 iViewPrototypeContextId);
        return creator;
    }

    public PcdContextCreator createIViewDeltaLinkCreator(String iViewPrototypeContextId) {
        return createIViewDeltaLinkCreator(iViewPrototypeContextId, null);
    }

    /**
     * Looks the prototype up by id as the given or current user, then builds a delta-link creator
     * from the context it finds.
     */
    public PcdContextCreator createIViewDeltaLinkCreator(String iViewPrototypeContextId, IUser user) {
        if (user == null) {
            user = PortalUtil.getUser();
        }
        IPcdContext iViewPrototypeContext = PcdUtil.getInstance().lookupPcdContext(user, iViewPrototypeContextId);
        return createIViewDeltaLinkCreator(iViewPrototypeContext, user);
    }

    public PcdContextCreator createIViewDeltaLinkCreator(IPcdContext iViewPrototypeContext) {
        return createIViewDeltaLinkCreator(iViewPrototypeContext, null);
    }

    /**
     * The true argument selects CreateMethod.DELTA_LINK inside DescriptorBasedPcdContextCreator.
     */
    public PcdContextCreator createIViewDeltaLinkCreator(IPcdContext prototypeContext, IUser user) {
        if (user == null) {
            user = PortalUtil.getUser();
        }
        DescriptorBasedPcdContextCreator creator =
            new DescriptorBasedPcdContextCreator(getIViewObjectManager(), user,prototypeContext,true);
        return creator;
    }

    /**
     * Resolves the iView service by name on the first call and keeps it in the singleton; the cast
     * requires the resolved service to implement IiViews.
     */
    private IiViews getIViewObjectManager() {
        if (iViewObjectManager == null) {
            iViewObjectManager =
                (IiViews) PortalUtil
                    .resolveService("com.sap.portal.ivs.iviewservice.iViewsSrv");
        }
        return iViewObjectManager;
    }

    /**
     * Mutation is opt-in: a null mutator returns the creator untouched, and only a non-null one
     * adds a decorator.
     */
    private PcdContextWithAttributesCreator mutateCreator(PcdContextWithAttributesCreator creator,
                                                          PcdAttributesMutator mutator) {
        if (mutator == null) {
            return creator;
        }
        MutatablePcdContextCreatorDecorator mutatablePcdCreatorDecorator =
            new MutatablePcdContextCreatorDecorator(creator, mutator);
        return mutatablePcdCreatorDecorator;
    }
    

}
