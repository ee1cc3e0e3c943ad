package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only the ParameterInstances child. Name and DefinitionName are attributes, and
 * attributes are not ordered.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "FactorDeclarationType",
	propOrder = { "parameterInstances" }
)
public class FactorDeclarationType
	extends MfaBase
{
	// Optional child, so getParameterInstances returns null when the element is absent. This
	// differs from the list getter inside ArrayOfParameterInstances, which never returns null.
	@XmlElement(name = "ParameterInstances")
	protected ArrayOfParameterInstances parameterInstances;
	// Name and DefinitionName are required only in the schema. No check in this class stops either
	// from being null.
	@XmlAttribute(name = "Name", required = true)
	protected String name;
	@XmlAttribute(name = "DefinitionName", required = true)
	protected String definitionName;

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
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setName(String value)
	{
		this.name = value;
	}

	/**
	 * Gets the value of the definitionName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefinitionName()
	{
		return definitionName;
	}

	/**
	 * Sets the value of the definitionName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDefinitionName(String value)
	{
		this.definitionName = value;
	}

}
