/**
 * Places the shared types package's elements in the NavigationService types namespace, with
 * qualified local elements.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.weldero.pct.wsmpm.enc.proxy.types;
