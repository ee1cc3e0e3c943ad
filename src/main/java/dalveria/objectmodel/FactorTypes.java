/*
 * Lists the factor categories, each paired with its XML string. fromValue maps a string back to
 * its constant.
 */
package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "FactorTypes")
@XmlEnum
public enum FactorTypes
{
	@XmlEnumValue("Undefined")
	UNDEFINED("Undefined"),
	INTERNAL("INTERNAL"),
	SECURE("SECURE"),
	TRUSTED("TRUSTED"),
	TRUSTED_CERT("TRUSTED_CERT"),
	SOFT("SOFT"),
	OPEN("OPEN");
	private final String value;

	FactorTypes(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static FactorTypes fromValue(String v)
	{
		for (FactorTypes c: FactorTypes.values())
		{
			if ( c.value.equals(v) )
			{
				return c;
			}
		}
		// Matching is exact and case-sensitive. An unknown string, or null, throws with that
		// string as the message.
		throw new IllegalArgumentException(v);
	}

}
