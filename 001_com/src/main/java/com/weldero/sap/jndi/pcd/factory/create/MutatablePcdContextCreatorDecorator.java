/*
 * Wraps another attributes-based creator and applies a mutator to each attribute set the wrapped
 * creator produces. The inherited createContext(parent, name) therefore gets attributes from the
 * delegate, mutates them, and hands them back to the delegate, which creates the child.
 */
package com.weldero.sap.jndi.pcd.factory.create;

import com.weldero.sap.jndi.pcd.factory.mutate.PcdAttributesMutator;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdContext;

public class MutatablePcdContextCreatorDecorator
    extends AbstractPcdContextWithAttributesCreator
    implements PcdContextWithAttributesCreator {
    
    private PcdContextWithAttributesCreator delegate;
    private PcdAttributesMutator mutator;
    
    protected MutatablePcdContextCreatorDecorator(PcdContextWithAttributesCreator delegate, PcdAttributesMutator mutator) {
        this.delegate = delegate;
        this.mutator = mutator;
    }
    
    /**
     * Mutates in place the instance the delegate just returned, so every new attribute set carries
     * the mutator's changes.
     */
    public IPcdAttributes createAttributes() {
        IPcdAttributes attributes = delegate.createAttributes();
        mutator.mutate(attributes);
        return attributes;
    }

    /**
     * The delegate is the object that places the child, so the position must reach it; the local
     * copy keeps getPosition on the wrapper consistent.
     */
    public PositionalPcdContextCreator setPosition(int position) {
        delegate.setPosition(position);
        return super.setPosition(position);
    }

    public IPcdContext createContext(IPcdContext parentContext, String name,
                                     IPcdAttributes attributes) {
        return delegate.createContext(parentContext, name, attributes);
    }

}
