/*
 * Collects JNDI Binding objects in insertion order and turns all of them, or a range of them, into
 * a NamingEnumeration. Bindings can be appended by chained calls, found by index or name, and
 * removed. build wraps an iterator over a subList view in NamingEnumerationIteratorAdapter. The
 * enumeration therefore reads the builder's own list rather than a copy, and the builder must not
 * be changed structurally while an enumeration is still being read.
 */
package com.weldero.sap.jndi;

import java.util.LinkedList;
import java.util.List;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;

/**
 * Convenience class to build a {@link NamingEnumeration NamingEnumeration}.
 */
public class BindingNamingEnumerationBuilder {
    
    
    private List bindings;
    
    public BindingNamingEnumerationBuilder() {
        this.bindings = new LinkedList();
    }
    
    public BindingNamingEnumerationBuilder(String name, Object object) {
        this();
        appendBinding(name, object);
    }
    
    /**
     * Returns this builder so that calls can be chained; repeated names are kept as separate
     * bindings.
     */
    public BindingNamingEnumerationBuilder appendBinding(String name, Object object) {
        Binding binding = new Binding(name, object);
        this.bindings.add(binding);
        return this;
    }
    
    public int size() {
        return this.bindings.size();
    }
    
    public NamingEnumeration build() {
        return this.build(0);
    }
    
    public NamingEnumeration build(int fromIndex) {
        return this.build(fromIndex, this.size());
    }
    
    /**
     * fromIndex is inclusive and toIndex exclusive, as in List.subList; with five bindings,
     * build(2) covers indexes 2 to 4, and indexes out of range throw IndexOutOfBoundsException.
     */
    public NamingEnumeration build(int fromIndex, int toIndex) {
        List bindings = this.bindings.subList(fromIndex, toIndex);
        NamingEnumeration ne = this.createNamingEnumeration(bindings);
        return ne;
    }
    
    public Binding getBinding(int index) {
        return (Binding)this.bindings.get(index);
    }
    
    /**
     * Scans the bindings in order and returns the object of the first binding whose name matches,
     * or null if none matches.
     */
    public Object getObject(String name) {
        Object object = null;
        for (int i = 0; i < bindings.size(); i++) {
            Binding binding = (Binding)bindings.get(i);
            if (binding.getName().equals(name)) {
                object = binding.getObject();
                break;
            }
        }
        return object;
    }

    /**
     * On an empty builder this returns null instead of throwing.
     */
    public Binding removeLastBinding() {
        Binding removedBinding = null;
        int size = this.size();
        if (size > 0) {
            removedBinding = this.removeBinding(size - 1);
        }
        return removedBinding;
    }
    
    public Binding removeBinding(int index) throws IndexOutOfBoundsException {
        return (Binding)(this.bindings.remove(index));
    }
    
    private NamingEnumeration createNamingEnumeration(List bindings) {
        return new NamingEnumerationIteratorAdapter(bindings.iterator());
    }
    
}
