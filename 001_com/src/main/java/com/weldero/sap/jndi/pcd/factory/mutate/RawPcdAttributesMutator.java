/*
 * Collects an ordered list of attribute changes and later applies them to a PCD attribute set.
 * Setter calls build an entry (key, value, locale) and wrap it in a mutation with a type and a
 * position. The mutation is validated and appended to the mutations list. mutate then walks that
 * list in insertion order: for each mutation it first creates a missing attribute where the type
 * allows, then removes, replaces or adds values. The value type fixed when a mutation is created
 * decides the type of any attribute created for it, and a locale forces TEXT. Subclasses can
 * rewrite string values before they are queued by overriding isAttributeValueFiltered and
 * escapeStringValue.
 */
package com.weldero.sap.jndi.pcd.factory.mutate;

import com.weldero.sap.jndi.pcd.domain.RawPcdAttributes;
import com.weldero.sap.jndi.pcd.factory.AbstractSilentFactory;
import com.weldero.sap.util.PcdUtil;
import com.sapportals.portal.pcd.gl.IPcdAttribute;
import com.sapportals.portal.pcd.gl.IPcdAttributes;
import com.sapportals.portal.pcd.gl.IPcdUtils;
import com.sapportals.portal.pcd.gl.PcdAccess;
import com.sapportals.portal.pcd.gl.PcdAttributeValueType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.naming.NamingException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RawPcdAttributesMutator extends AbstractSilentFactory implements PcdAttributesMutator, RawPcdAttributes {

   /**
    * When set, an existing value is only kept if it is the very same
    * object as the supplied value.
    */
   private boolean sameObjectMandatory; 
   /**
    * addMutation rejects any mutation whose type is not in this array with an
    * IllegalStateException.
    */
   public static final PcdAttributeMutationType[] supportedMutationTypes = new PcdAttributeMutationType[] {
      PcdAttributeMutationType.ADD,
      PcdAttributeMutationType.CREATE,
      PcdAttributeMutationType.REMOVE,
      PcdAttributeMutationType.REPLACE,
      PcdAttributeMutationType.CREATE_OR_ADD,
      PcdAttributeMutationType.CREATE_OR_REPLACE,
      PcdAttributeMutationType.CREATE_OR_ADD_OR_REPLACE,
   };
   
   /**
    * filterLocale substitutes this empty-language locale for null, so a value passed without a
    * locale is still stored as localized TEXT under this locale.
    */
   protected static final Locale DEFAULT_LOCALE = new Locale("");
   
   /**
    * Plain holder for one attribute value; createEntry fills its public fields directly.
    */
   public class PcdAttributeEntryImpl implements PcdAttributeEntry {
      
      public String key;
      public Object value;
      public Locale locale;
      
      @Override
      public String getKey() {
         return this.key;
      }
      
      @Override
      public Locale getLocale() {
         return this.locale;
      }
      
      @Override
      public Object getValue() {
         return this.value;
      }
      
      @Override
      public String toString() {
         return new ToStringBuilder(this)
            .append("key", this.key)
            .append("value", this.value)
            .append("locale", this.locale)
            .toString();
      }
   }
   
   /**
    * Holder for one queued change; createMutation derives valueType from the entry instead of
    * taking it from the caller.
    */
   public class PcdAttributeMutationImpl implements PcdAttributeMutation {

      public PcdAttributeMutationType mutationType;
      public PcdAttributeEntry entry;
      public PcdAttributeValueType valueType;
      public int position;

      @Override
      public PcdAttributeEntry getEntry() {
         return this.entry;
      }

      @Override
      public PcdAttributeMutationType getMutationType() {
         return this.mutationType;
      }

      @Override
      public PcdAttributeValueType getValueType() {
         return this.valueType;
      }

      @Override
      public int getPosition() {
         return this.position;
      }

      @Override
      public String toString() {
         return new ToStringBuilder(this)
            .append("entry", this.entry)
            .append("mutationType", this.mutationType)
            .append("valueType", this.valueType)
            .append("position", this.position)
            .toString();
      }
   }
   
   /**
    * Replayed in insertion order by mutate; nothing in this class clears it, so calling mutate
    * again reapplies every queued mutation.
    */
   public List<PcdAttributeMutation> mutations = new LinkedList<PcdAttributeMutation>();

   public void addMutation(PcdAttributeMutation mutation) {
      // Validation runs here as well as in createMutation, so mutations built outside this class
      // are checked too.
      checkMutation(mutation);
      PcdAttributeMutationType mutationType = mutation.getMutationType();
      if (!ArrayUtils.contains(supportedMutationTypes, mutationType)) {
         throw new IllegalStateException("Mutation type "+mutationType+" is not supported.");
      }
      this.mutations.add(mutation);
   }

   public PcdAttributeEntry createEntry(String key, Object value, Locale locale) {
      PcdAttributeEntryImpl entry = new PcdAttributeEntryImpl();
      entry.key = key;
      entry.value = value;
      entry.locale = locale;
      return entry;
   }

   /**
    * Position -1 means "unpositioned": later it appends, or targets the last element when
    * replacing. checkMutation runs before the value type is derived, so a blank key or a null
    * value fails before getPcdAttributeValueType sees it.
    */
   public PcdAttributeMutation createMutation(
      PcdAttributeMutationType type, PcdAttributeEntry entry, int position
      ) 
   {
      PcdAttributeMutationImpl mutation = new PcdAttributeMutationImpl();
      mutation.entry = entry;
      mutation.mutationType = type;
      mutation.position = position;
      checkMutation(mutation);
      PcdAttributeValueType valueType = getPcdAttributeValueType(entry.getKey(), entry.getValue(), entry.getLocale());
      mutation.valueType = valueType;
      return mutation;
   }

   public PcdAttributeMutation removeAttribute(String key) {
      // A null value is what makes applyMutation drop the whole attribute; checkMutation allows
      // null only for REMOVE.
      PcdAttributeEntry entry = createEntry(key, null, null);
      PcdAttributeMutation mutation = createMutation(PcdAttributeMutationType.REMOVE, entry, -1);
      addMutation(mutation);
      return mutation;
   }

   public PcdAttributeMutation setAttributeValue(String key, Object value) {
      return setAttributeValue(key, value, null);
   }
   
   /**
    * Uses CREATE_OR_ADD_OR_REPLACE, so a missing attribute is created, and otherwise the last
    * element (or the value for the locale) is replaced unless it already equals the new value. A
    * null value throws IllegalArgumentException from checkMutation.
    */
   public PcdAttributeMutation setAttributeValue(String key, Object value, Locale locale) {
      value = filterAttributeValue(key, value, locale);
      PcdAttributeEntry entry = createEntry(key, value, locale);
      PcdAttributeMutation mutation = createMutation(PcdAttributeMutationType.CREATE_OR_ADD_OR_REPLACE, entry, -1);
      addMutation(mutation);
      return mutation;
   }

   /**
    * Should string values been converted to use ShortNames?
    * @param key the PCD attribute key
    * @param value the attribute value (will be a {@link String} if this
    *        method is called from {@link #filterAttributeValue(String, Object, Locale)})
    * @param locale the attribute locale (<code>null</code> if no Locale is supplied)
    */
   protected boolean isAttributeValueFiltered(String key, Object value, Locale locale) {
      // Default: no value is escaped; subclasses override this to choose keys whose strings should
      // be escaped.
      return false;
   }

   /**
    * Only a String whose PCD type is STRING and for which isAttributeValueFiltered returns true is
    * escaped. The escaped form is used only when it differs from the input; null and non-string
    * values pass through unchanged.
    */
   private Object filterAttributeValue(String key, Object value, Locale locale) {
      Object returnValue = value;
      if (value != null) {
         PcdAttributeValueType pcdAttributeValueType = PcdAttributeValueType.getType(value);
         if (value instanceof String) {
            String stringValue = (String) value;
            if (PcdAttributeValueType.STRING.equals(pcdAttributeValueType)) {
               boolean escapeToShortName = isAttributeValueFiltered(key, value, locale);
               if (escapeToShortName) {
                  String escapedStringValue = escapeStringValue(stringValue);
                  if (!stringValue.equals(escapedStringValue)) {
                     returnValue = escapedStringValue;
                  }
               }
            }
         }
      }
      return returnValue;
   }
   
   protected String escapeStringValue(String stringValue) {
      String escapedStringValue = PcdUtil
         .getInstance()
         .getFactory()
         .escapeShortName(stringValue);
      return escapedStringValue;
   }
   
   /**
    * For each mutation, getOrCreateAttribute runs and then applyMutation runs. The result is true
    * if any mutation created or modified an attribute. An exception stops the loop but leaves
    * earlier mutations already applied to attributes.
    */
   @SuppressWarnings("unchecked")
   public boolean mutate(IPcdAttributes attributes) {
      boolean mutated = false;
      for (
         Iterator<PcdAttributeMutation> it = this.mutations.iterator();
         it.hasNext();
      ) {
         PcdAttributeMutation mutation = it.next();
         boolean created = getOrCreateAttribute(attributes, mutation);
         boolean modified = applyMutation(attributes, mutation);
         // This guard only keeps an earlier true result; both calls above still run for every
         // mutation.
         if (!mutated) {
            mutated = created || modified;
         }
      }
      return mutated;
   }
   
   /**
    * getOrCreateAttribute has already thrown for a missing attribute unless the type creates one,
    * so attribute is non-null here. REMOVE always reports a modification, whatever it removed.
    */
   @SuppressWarnings("unchecked")
   private boolean applyMutation(IPcdAttributes attributes, PcdAttributeMutation mutation) {
      boolean modified = false;
      PcdAttributeMutationType mutationType = mutation.getMutationType();
      PcdAttributeEntry entry = mutation.getEntry();
      String key = entry.getKey();
      Object value = entry.getValue();
      Locale locale = entry.getLocale();
      int position = mutation.getPosition();
      IPcdAttribute attribute = (IPcdAttribute) attributes.get(key);

      if (PcdAttributeMutationType.REMOVE == mutationType) {
         if (value == null) {
            // A null value means the whole attribute is removed. Otherwise one locale's value is
            // removed, or a value is removed by equality (position < 0) or by index.
            attributes.remove(key);
         }
         else if (locale != null && PcdUtil.getInstance().isLocalized(attribute)) {
            attribute.remove(locale);
         }
         else if (position < 0) {
            attribute.remove(value);
         }
         else {
            attribute.remove(position);
         }
         modified = true;
      }
      else if (
         PcdAttributeMutationType.ADD       == mutationType ||
         PcdAttributeMutationType.CREATE    == mutationType ||
         PcdAttributeMutationType.CREATE_OR_ADD == mutationType ||
         PcdAttributeMutationType.REPLACE   == mutationType ||
         PcdAttributeMutationType.CREATE_OR_REPLACE == mutationType ||
         PcdAttributeMutationType.CREATE_OR_ADD_OR_REPLACE == mutationType
      ) {

         boolean additionSkipped = false;
         
         if (
            PcdAttributeMutationType.REPLACE == mutationType ||
            PcdAttributeMutationType.CREATE_OR_REPLACE == mutationType ||
            PcdAttributeMutationType.CREATE_OR_ADD_OR_REPLACE == mutationType
         ) {

            // Position -1 passes this test for any size, including 0. On an empty attribute the
            // CREATE_OR_* types fall through with additionSkipped false, so the value is simply
            // added below; plain REPLACE throws.
            if (position<attribute.size()) {

               if (attribute.size()==0) {
                  if (PcdAttributeMutationType.CREATE_OR_ADD_OR_REPLACE == mutationType ||
                      PcdAttributeMutationType.CREATE_OR_REPLACE == mutationType) {
                     // ignore
                  }
                  else {
                     throw new IllegalArgumentException(
                        "Mutation "+mutation+" tries to replace value on empty attribute."
                     );
                  }
               }
               else {

                  if (position<0) {
                     // Unpositioned replace targets the last element: size 3 gives index 2.
                     position = attribute.size()-1;
                  }
                  try {
                     Object compareValue = null;
                     if (locale != null && PcdUtil.getInstance().isLocalized(attribute)) {
                        // compare against the value stored for the entry's own locale
                        compareValue = attribute.get(locale);
                     }
                     else {
                        compareValue = attribute.get(position);
                     }

                     // An identical reference or an equal value both count as unchanged; the new
                     // value is then not added.
                     if (this.sameObjectMandatory && value==compareValue) {
                        additionSkipped = true;
                     }
                     else if (compareValue.equals(value)) {
                        additionSkipped = true;
                     }

                     // For an unchanged value, the stored value is written back in place and
                     // modified stays false.
                     if (additionSkipped) {

                        if (locale != null && PcdUtil.getInstance().isLocalized(attribute)) {
                           attribute.set(locale, (String) compareValue);
                        }
                        else {
                           attribute.set(position, compareValue);
                        }
                     }
                     else if (locale == null || !PcdUtil.getInstance().isLocalized(attribute)) {
                        attribute.remove(position);
                     }
                  }
                  catch (NamingException e) {
                     // The NamingException from reading the current value is rethrown unchecked,
                     // with the original kept as the cause.
                     IllegalStateException ise = new IllegalStateException();
                     ise.initCause(e);
                     throw ise;
                  }
               }
            }
            else {
               // A position at or beyond the current size is accepted only for
               // CREATE_OR_ADD_OR_REPLACE, which goes on to add; the other replace types throw.
               if (PcdAttributeMutationType.CREATE_OR_ADD_OR_REPLACE != mutationType) {
                  throw new IllegalArgumentException(
                     "Mutation "+mutation+" tries to replace value on non-existing position, " +
                        "attribute size is "+attribute.size()+"."
                  );
               }
            }
         }

         // ADD and CREATE_OR_ADD always add. CREATE also adds, because it never enters the replace
         // branch and so additionSkipped stays false. The replace types add only when the current
         // value differed.
         if (
            PcdAttributeMutationType.ADD == mutationType ||
            PcdAttributeMutationType.CREATE_OR_ADD == mutationType ||
            !additionSkipped
         ) {

            if (locale != null && PcdUtil.getInstance().isLocalized(attribute)) {
               // checkMutation guarantees that the value is a String whenever a locale is set.
               attribute.set(locale, (String) value);
            }
            else if (position<0) {
               attribute.add(value);
            }
            else {
               attribute.add(position, value);
            }
            modified = true;
         }
      }
      return modified;
   }

   
   /**
    * A locale forces TEXT regardless of the value's own type. Protected so that subclasses can map
    * particular keys to another type.
    */
   protected PcdAttributeValueType getPcdAttributeValueType(String key, Object value, Locale locale) {
      PcdAttributeValueType type = PcdAttributeValueType.getType(value);
      if (locale!=null) {
         type = PcdAttributeValueType.TEXT;
      }
      return type;
   }


   
   
   /**
    * The CREATE types create a missing attribute, using the value type stored on the mutation, and
    * put it into attributes. ADD, REPLACE and REMOVE throw on a missing attribute, and CREATE
    * throws on an existing one. Returns whether an attribute was created.
    */
   private boolean getOrCreateAttribute(IPcdAttributes attributes, PcdAttributeMutation mutation) {

      PcdAttributeMutationType mutationType = mutation.getMutationType();
      PcdAttributeEntry entry = mutation.getEntry();
      String key = entry.getKey();
      IPcdUtils factory = PcdAccess.getPcdUtils();

      IPcdAttribute attribute = (IPcdAttribute) attributes.get(key);
      boolean created = false;

      if (attribute == null) {
         if (PcdAttributeMutationType.CREATE == mutationType || 
             PcdAttributeMutationType.CREATE_OR_ADD == mutationType || 
             PcdAttributeMutationType.CREATE_OR_REPLACE == mutationType || 
             PcdAttributeMutationType.CREATE_OR_ADD_OR_REPLACE == mutationType
         ) {
            PcdAttributeValueType valueType = mutation.getValueType();
            attribute = factory.createPcdAttribute(valueType, key);
            attributes.put(attribute);
            created = true;
         }
         else {
            throw new IllegalArgumentException(
               "Attribute has to exist before "+mutation+" can be applied."
            );
         }
      }
      else {
         if (PcdAttributeMutationType.CREATE == mutationType) {
            throw new IllegalArgumentException(
               "Mutation "+mutation+" wants to create an existing attribute."
            );
         }
      }
      return created;
   }
   
   /**
    * @param primitive input primitive boolean value
    * @return corresponding complex Boolean object
    */
   protected Boolean getBooleanComplex(boolean primitive) {
      // Returns the shared Boolean constants rather than new instances.
      return (primitive) ? Boolean.TRUE : Boolean.FALSE;
   }

   /**
    * Enforces the following rules: a non-blank key; a non-null value unless the type is REMOVE;
    * and, when a locale is set, a String value and a negative position.
    */
   public void checkMutation(PcdAttributeMutation mutation) {
      PcdAttributeEntry entry = mutation.getEntry();
      String key = entry.getKey();
      Object value = entry.getValue();
      Locale locale = entry.getLocale();
      int position = mutation.getPosition();
      if (StringUtils.isBlank(key)) {
         throw new IllegalArgumentException(
            "key is blank"
         );
      }
      if (value==null && PcdAttributeMutationType.REMOVE != mutation.getMutationType()) {
         throw new IllegalArgumentException(
            "null value not allowed for key "+key
         );
      }
      if (locale!=null) {
         if (!(value instanceof String)) {
            throw new IllegalArgumentException(
               "Value of mutation "+mutation+" has to be of type "+String.class.getName()+" if locale is set."
            );
         }
         if (position>=0) {
            throw new IllegalArgumentException(
               "Value of mutation "+mutation+" has to be unpositioned (position<0)" +
               " if locale is set."
            );
         }
      }
   }

   /**
    * Converts <code>null</code> to DEFAULT_LOCALE.
    * @param locale input locale
    * @return in case of <code>null</code>, return {@link #DEFAULT_LOCALE},
    *         else (any) input locale
    */
   protected Locale filterLocale(Locale locale) {
      if (locale==null) {
         locale = DEFAULT_LOCALE;
      }
      return locale;
   }

}
