/*
 * Holds a serializable copy of one content node's metadata, taken from a ContentInfo proxy object:
 * name, project, path, standard URL, constraints, type and named multi-valued attributes. The
 * public constructor turns the proxy's lists into arrays. It wraps each proxy attribute in the
 * nested Attribute type and stores it in a map keyed by attribute name. createDummy builds an
 * instance from name, project and path alone, with empty values for everything else.
 */
package com.weldero.sap.facade;

import com.weldero.pct.wsmpm.enc.proxy.types.ContentAttribute;
import com.weldero.pct.wsmpm.enc.proxy.types.p1.ContentInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class DSContentInfo implements Serializable {

    /**
     * Pairs an attribute name with its values array, which is stored exactly as passed in.
     */
    public static class Attribute implements Serializable {
        
        private String name;
        private String[] values;
        
        public Attribute(String name, String[] values) {
            this.name = name;
            this.values = values;
        }
        
        public String getName() {
            return name;
        }
    
        public String[] getValues() {
            return values;
        }
    
        /**
         * Returns the first value, or null when the array is null or empty; for example, values
         * {"a","b"} give "a".
         */
        public String getValue() {
            String result = null;
            if (values != null && values.length != 0) {
                result = values[0];
            }
            return result;
        }
        
        /**
         * Writes the name, then "=", then the values joined by '|'; for example, "color" with
         * {"red","blue"} gives "color=red|blue".
         */
        public String toString() {
            StringBuffer sb = new StringBuffer(this.name).append("=");
            for(int i = 0; i < this.values.length; i++) {
                if (i > 0) sb.append('|');
                sb.append(this.values[i]);
            }
            return sb.toString();
        }

    }

    private String name;
	private String project;
	private String path;
	private String standardUrl;
	private String[] constraints;
	private String type;

	/**
	 * Maps each attribute name to its Attribute; it is a raw Map, so the class-level unchecked
	 * suppression covers its uses.
	 */
	private Map attributes;
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("project="+this.project+", ");
		sb.append("path="+this.path+", ");
		sb.append("type="+this.type+", ");
		sb.append("standardUrl="+this.standardUrl+", ");
		// Prints the map's values, so each Attribute appears through its own toString; name and
		// constraints are not printed.
		sb.append("attributes="+((this.attributes==null)?"null":this.attributes.values().toString()));
		return sb.toString();
	}

	/**
	 * Constructor to create a new instance from a ContentInfo object.
	 */
	public DSContentInfo(ContentInfo contentInfo) {
		this.name = contentInfo.getName();
		this.project = contentInfo.getProject();
		this.path = contentInfo.getPath();
		this.standardUrl = contentInfo.getStandardUrl();
		
		List<String> constraintsAsList = contentInfo.getConstraints();
		// The array is sized from the list, so an empty list gives a zero-length array.
		this.constraints = constraintsAsList.toArray(new String[constraintsAsList.size()]);
		
		this.type = contentInfo.getType();

		this.attributes = new HashMap();
		List<ContentAttribute> contentAttributesAsList = contentInfo.getAttributes();
		ContentAttribute[] contentAttributes = contentAttributesAsList.toArray(new ContentAttribute[contentAttributesAsList.size()]);
		if (contentAttributes != null) {
			for (int i = 0; i < contentAttributes.length; i++) {
				List<String> valuesAsList = contentAttributes[i].getValues();
				String[] values = valuesAsList.toArray(new String[valuesAsList.size()]);
				Attribute attr = new Attribute(contentAttributes[i].getName(), values); 
				// A later attribute with the same name replaces the earlier one, because put
				// overwrites the existing key.
				this.attributes.put(attr.getName(), attr);
			}
		}
	}
	
	/**
	 * Private constructor to create a dummy instance.
	 * @param name
	 * @param project
	 * @param path
	 */
	private DSContentInfo(String name, String project, String path) {
		this.name = name;
		this.project = project;
		this.path = path;
		// The dummy gets empty strings, an empty constraints array and an empty map, so these
		// getters return empty values rather than null.
		this.standardUrl = "";
		this.constraints = new String[0];
		this.type = "";
		this.attributes = new HashMap();
	}
	
    public static DSContentInfo createDummy(String name, String project, String path) {
        return new DSContentInfo(name, project, path);
    }
	
	public String getName() {
		return name;
	}
	
	public String getProject() {
		return project;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getStandardUrl() {
		return standardUrl;
	}
	
	public String[] getConstraints() {
		return constraints;
	}
	
	public String getType() {
		return type;
	}
	
	public Map getAttributes() {
		return attributes;
	}
	
	/**
	 * Returns null when no attribute with this name was stored.
	 */
	public Attribute getAttribute(String name) {
		return (Attribute) this.attributes.get(name);
	}
}
