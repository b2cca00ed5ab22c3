/*
 * Runs every added mutator, in insertion order, over the same attributes and reports whether any
 * of them changed something.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.sapportals.portal.pcd.gl.IPcdAttributes;

import java.util.LinkedList;
import java.util.List;

public class CompositePcdAttributesMutator implements PcdAttributesMutator {
	private List mutators;

	public CompositePcdAttributesMutator() {
		super();
		this.mutators = new LinkedList();
	}

	public void addMutator(PcdAttributesMutator mutator) {
		this.mutators.add(mutator);
	}

	@Override
	public boolean mutate(IPcdAttributes attributes) {
		boolean mutatedComposite = false;
		// Later mutators still run after one reports a change. The flag only moves from false to
		// true, so results false, true, false give true. An empty list gives false.
		for (int i = 0; i < mutators.size(); i++) {
			PcdAttributesMutator mutator = (PcdAttributesMutator) mutators.get(i);
			boolean mutated = mutator.mutate(attributes);
			if (!mutatedComposite) {
				mutatedComposite = mutated;
			}
		}
		return mutatedComposite;
	}
}
