package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binding for a FactorDefinition element. Its only child is the ParameterDefinitions wrapper, and
 * the rest are attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "FactorDefinitionType",
	propOrder = { "parameterDefinitions" }
)
public class FactorDefinitionType
	extends MfaBase
{
	// Optional child that stays null when absent. Callers must check it before reaching the list.
	@XmlElement(name = "ParameterDefinitions")
	protected ArrayOfParameterDefinition parameterDefinitions;
	// Unlike the other named types here, Name is optional, so getName may return null even for
	// well-formed input.
	@XmlAttribute(name = "Name")
	protected String name;
	// Ui and FactorType bind to enum attributes. Which spellings are accepted is decided by
	// UiSettingType and FactorTypes.
	@XmlAttribute(name = "Ui", required = true)
	protected UiSettingType ui;
	// Both flags are primitives, so a missing attribute reads as false.
	@XmlAttribute(name = "IsContinuous", required = true)
	protected boolean isContinuous;
	@XmlAttribute(name = "IsHardened", required = true)
	protected boolean isHardened;
	@XmlAttribute(name = "FactorType", required = true)
	protected FactorTypes factorType;

	/**
	 * Gets the value of the parameterDefinitions property.
	 * 
	 * @return possible object is {@link ArrayOfParameterDefinition }
	 * 
	 */
	public ArrayOfParameterDefinition getParameterDefinitions()
	{
		return parameterDefinitions;
	}

	/**
	 * Sets the value of the parameterDefinitions property.
	 * 
	 * @param value allowed object is {@link ArrayOfParameterDefinition }
	 * 
	 */
	public void setParameterDefinitions(ArrayOfParameterDefinition value)
	{
		this.parameterDefinitions = value;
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
	 * Gets the value of the ui property.
	 * 
	 * @return possible object is {@link UiSettingType }
	 * 
	 */
	public UiSettingType getUi()
	{
		return ui;
	}

	/**
	 * Sets the value of the ui property.
	 * 
	 * @param value allowed object is {@link UiSettingType }
	 * 
	 */
	public void setUi(UiSettingType value)
	{
		this.ui = value;
	}

	/**
	 * Gets the value of the isContinuous property.
	 * 
	 */
	public boolean isIsContinuous()
	{
		return isContinuous;
	}

	/**
	 * Sets the value of the isContinuous property.
	 * 
	 */
	public void setIsContinuous(boolean value)
	{
		this.isContinuous = value;
	}

	/**
	 * Gets the value of the isHardened property.
	 * 
	 */
	public boolean isIsHardened()
	{
		return isHardened;
	}

	/**
	 * Sets the value of the isHardened property.
	 * 
	 */
	public void setIsHardened(boolean value)
	{
		this.isHardened = value;
	}

	/**
	 * Gets the value of the factorType property.
	 * 
	 * @return possible object is {@link FactorTypes }
	 * 
	 */
	public FactorTypes getFactorType()
	{
		return factorType;
	}

	/**
	 * Sets the value of the factorType property.
	 * 
	 * @param value allowed object is {@link FactorTypes }
	 * 
	 */
	public void setFactorType(FactorTypes value)
	{
		this.factorType = value;
	}

}
