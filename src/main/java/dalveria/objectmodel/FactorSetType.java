package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the marshalled child order: FactorInstances first, then Continuous.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "FactorSetType",
	propOrder = { "factorInstances", "continuous" }
)
public class FactorSetType
	extends MfaBase
{
	// Required only in the schema, so getFactorInstances may still return null.
	// FactorSetTypeComparator treats that as an empty set.
	@XmlElement(name = "FactorInstances", required = true)
	protected ArrayOfFactorInstance factorInstances;
	// Nillable, so a Continuous written with xsi:nil unmarshals as null, the same as an absent
	// one.
	@XmlElement(name = "Continuous", required = true, nillable = true)
	protected ContinuousType continuous;

	/**
	 * Gets the value of the factorInstances property.
	 * 
	 * @return possible object is {@link ArrayOfFactorInstance }
	 * 
	 */
	public ArrayOfFactorInstance getFactorInstances()
	{
		return factorInstances;
	}

	/**
	 * Sets the value of the factorInstances property.
	 * 
	 * @param value allowed object is {@link ArrayOfFactorInstance }
	 * 
	 */
	public void setFactorInstances(ArrayOfFactorInstance value)
	{
		this.factorInstances = value;
	}

	/**
	 * Gets the value of the continuous property.
	 * 
	 * @return possible object is {@link ContinuousType }
	 * 
	 */
	public ContinuousType getContinuous()
	{
		return continuous;
	}

	/**
	 * Sets the value of the continuous property.
	 * 
	 * @param value allowed object is {@link ContinuousType }
	 * 
	 */
	public void setContinuous(ContinuousType value)
	{
		this.continuous = value;
	}

}
