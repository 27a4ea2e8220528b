// Stand-in for AndEngine: reads SAX attributes.
package org.andengine.util;

import org.xml.sax.Attributes;

public class SAXUtils {

	public static String getAttribute(Attributes pAttributes, String pAttributeName, String pDefaultValue) {
		String value = pAttributes.getValue("", pAttributeName);
		return value != null ? value : pDefaultValue;
	}

	public static int getIntAttributeOrThrow(Attributes pAttributes, String pAttributeName) {
		String value = pAttributes.getValue("", pAttributeName);
		if (value == null) {
			throw new IllegalArgumentException("No value found for attribute '" + pAttributeName + "'");
		}
		return Integer.parseInt(value);
	}
}
