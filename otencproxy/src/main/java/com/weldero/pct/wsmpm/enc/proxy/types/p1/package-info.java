/**
 * Places every element of these request and response classes in the p1 types namespace, with
 * qualified local elements.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://weldero.com/pct/wsmpm/enc/NavigationService/types/p1", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package com.weldero.pct.wsmpm.enc.proxy.types.p1;
