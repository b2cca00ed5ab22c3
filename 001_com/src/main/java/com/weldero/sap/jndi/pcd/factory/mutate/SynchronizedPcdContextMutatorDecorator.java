/*
 * Wraps another context mutator so that its mutateContext runs inside a SynchronizationTemplate
 * bound to the given user. The template is set up with this factory's configuration before
 * executeSynchronized is called. The delegate works on the context that the template hands to
 * execute, not directly on the caller's context. Its boolean result travels back through the
 * template as a Boolean object.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.jndi.pcd.factory.AbstractSynchronizedFactory;
import com.weldero.sap.jndi.pcd.factory.SynchronizationTemplate;
import com.sap.security.api.IUser;
import com.sapportals.portal.pcd.gl.IPcdContext;

public class SynchronizedPcdContextMutatorDecorator
   extends AbstractSynchronizedFactory
   implements PcdContextMutator
{

   private PcdContextMutator delegate;
   private IUser user;
   
   public SynchronizedPcdContextMutatorDecorator(PcdContextMutator delegate, IUser user) {
      this.delegate = delegate;
      this.user = user;
   }
   
   public boolean mutateContext(IPcdContext pcdContext) {
      SynchronizationTemplate template = new SynchronizationTemplate(this.user) {

         protected Object execute(IPcdContext lockedContext) {
            boolean mutated = SynchronizedPcdContextMutatorDecorator.this.delegate.mutateContext(lockedContext);
            // Boxed because execute returns Object; mutateContext unboxes it again after
            // executeSynchronized.
            return mutated ? Boolean.TRUE : Boolean.FALSE;
         }
         
      };
      configureFactory(template);
      configureSynchronizableFactory(template);
      boolean mutated = (Boolean) template.executeSynchronized(pcdContext);
      return mutated;
   }

}
