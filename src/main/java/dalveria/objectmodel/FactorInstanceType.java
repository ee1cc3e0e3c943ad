package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "FactorInstanceType",
	propOrder = { "parameterInstances" }
)
public class FactorInstanceType
	extends MfaBase
{
	// Optional child. It is null when the element is absent, not an empty wrapper.
	@XmlElement(name = "ParameterInstances")
	protected ArrayOfParameterInstances parameterInstances;
	// DeclarationName is the key both comparators in this package match on, such as "AMTLocation"
	// or "SecureFP". FactorInstanceTypeComparator calls equals on it, so it must not be null when
	// sorting.
	@XmlAttribute(name = "DeclarationName", required = true)
	protected String declarationName;
	// A primitive, so an absent attribute reads as false.
	@XmlAttribute(name = "Condition", required = true)
	protected boolean condition;

	/**
	 * Gets the value of the parameterInstances property.
	 * 
	 * @return possible object is {@link ArrayOfParameterInstances }
	 * 
	 */
	public ArrayOfParameterInstances getParameterInstances()
	{
		return parameterInstances;
	}

	/**
	 * Sets the value of the parameterInstances property.
	 * 
	 * @param value allowed object is {@link ArrayOfParameterInstances }
	 * 
	 */
	public void setParameterInstances(ArrayOfParameterInstances value)
	{
		this.parameterInstances = value;
	}

	/**
	 * Gets the value of the declarationName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDeclarationName()
	{
		return declarationName;
	}

	/**
	 * Sets the value of the declarationName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDeclarationName(String value)
	{
		this.declarationName = value;
	}

	/**
	 * Gets the value of the condition property.
	 * 
	 */
	public boolean isCondition()
	{
		return condition;
	}

	/**
	 * Sets the value of the condition property.
	 * 
	 */
	public void setCondition(boolean value)
	{
		this.condition = value;
	}

}
