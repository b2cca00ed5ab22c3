/*
 * Builds a BindingNamingEnumerationBuilder from three name and object pairs. It checks full and
 * ranged enumerations, lookup by name, removal of the last binding, and the shared empty
 * enumeration.
 */
package com.weldero.sap.jndi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;

import org.junit.Test;

public class BindingNamingEnumerationBuilderTest {

	@Test
	public void buildsEnumerationsOverRanges() throws Exception {
		BindingNamingEnumerationBuilder builder = new BindingNamingEnumerationBuilder("a", "1")
				.appendBinding("b", "2").appendBinding("c", "3");

		NamingEnumeration all = builder.build();
		StringBuffer names = new StringBuffer();
		while (all.hasMore()) {
			names.append(((Binding) all.next()).getName());
		}
		assertEquals("abc", names.toString());

		// The range 1 to 2 yields only the second binding, so the end index is exclusive.
		NamingEnumeration middle = builder.build(1, 2);
		assertEquals("2", ((Binding) middle.nextElement()).getObject());
		assertFalse(middle.hasMoreElements());

		assertEquals("3", builder.getObject("c"));
		// An unknown name gives null rather than an exception.
		assertNull(builder.getObject("d"));
		// removeLastBinding returns the removed binding and shrinks the builder from three
		// bindings to two.
		assertEquals("c", builder.removeLastBinding().getName());
		assertEquals(2, builder.size());
		assertFalse(NamingEnumerationIteratorAdapter.EMPTY.hasMore());
	}
}
