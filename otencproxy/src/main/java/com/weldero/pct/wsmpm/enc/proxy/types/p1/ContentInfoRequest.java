package com.weldero.pct.wsmpm.enc.proxy.types.p1;

import com.weldero.pct.wsmpm.enc.proxy.types.AttributeNames;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;


/**
 * <p>Java class for anonymous complex type of element {@code contentInfoRequest}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sessionId",
    "url",
    "locale",
    "attributeNames",
    "localePolicy"
})
@XmlRootElement(name = "contentInfoRequest")
public class ContentInfoRequest {
    protected String sessionId;
    protected String url;
    protected String locale;
    protected AttributeNames attributeNames;
    protected String localePolicy;

    /**
     * Gets the value of the sessionId property.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Sets the value of the sessionId property.
     */
    public void setSessionId(String value) {
        this.sessionId = value;
    }

    /**
     * Gets the value of the url property.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     */
    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * Gets the value of the locale property.
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Sets the value of the locale property.
     */
    public void setLocale(String value) {
        this.locale = value;
    }

    /**
     * Gets the value of the attributeNames property.
     */
    public AttributeNames getAttributeNames() {
        return attributeNames;
    }

    /**
     * Sets the value of the attributeNames property.
     */
    public void setAttributeNames(AttributeNames value) {
        this.attributeNames = value;
    }

    /**
     * Gets the value of the localePolicy property.
     */
    public String getLocalePolicy() {
        return localePolicy;
    }

    /**
     * Sets the value of the localePolicy property.
     */
    public void setLocalePolicy(String value) {
        this.localePolicy = value;
    }

}
