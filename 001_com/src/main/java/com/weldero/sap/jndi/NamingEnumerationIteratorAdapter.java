/*
 * Presents a java.util.Iterator as a NamingEnumeration. The JNDI methods hasMore and next and the
 * Enumeration methods hasMoreElements and nextElement all forward to the same wrapped iterator, so
 * both styles advance one shared position. The shared EMPTY instance wraps an iterator that never
 * reports an element.
 */
package com.weldero.sap.jndi;

import java.util.Iterator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>Simple Adapter for a {@link NamingEnumeration} reading values from an {@link java.util.Iterator}.</p> 
 */
public class NamingEnumerationIteratorAdapter implements NamingEnumeration {

    public static final NamingEnumerationIteratorAdapter EMPTY = new NamingEnumerationIteratorAdapter();
    
    private Iterator adaptee;

    /**
     * Used only for EMPTY; its iterator's next returns null rather than throwing, and its remove
     * throws UnsupportedOperationException.
     */
    private NamingEnumerationIteratorAdapter() {
        this.adaptee = new Iterator() {

            public void remove() {
                throw new UnsupportedOperationException();
            }

            public boolean hasNext() {
                return false;
            }

            public Object next() {
                return null;
            }
            
        };
    }
    
    public NamingEnumerationIteratorAdapter(Iterator adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * Closing is not supported: this always throws UnsupportedOperationException, so callers
     * should not call close.
     */
    public void close() throws NamingException {
        throw new UnsupportedOperationException();
    }

    public boolean hasMore() throws NamingException {
        boolean hasNext = this.adaptee.hasNext();
        return hasNext;
    }

    public Object next() throws NamingException {
        Object next = this.adaptee.next();
        return next;
    }

    public boolean hasMoreElements() {
        boolean hasNext = this.adaptee.hasNext();
        return hasNext;
    }

    public Object nextElement() {
        Object next = this.adaptee.next();
        return next;
    }
    
    /**
     * Returns a String representation of this object.<br>
     * @see org.apache.commons.lang.builder.ToStringBuilder#reflectionToString
     * @see java.lang.Object#toString
     */
    public String toString() {
        // Describes the wrapped iterator by reflection, listing its fields after this class's
        // name.
        return NamingEnumerationIteratorAdapter.class.getName() + " adapting " + ToStringBuilder.reflectionToString(this.adaptee);
    }
    
}
