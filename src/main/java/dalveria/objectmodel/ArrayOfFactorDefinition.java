package dalveria.objectmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "ArrayOfFactorDefinition",
	propOrder = { "factorDefinition" }
)
public class ArrayOfFactorDefinition
{
	// Marked required only in the schema. Nothing here stops the list from being empty, and an
	// empty list marshals as no FactorDefinition elements.
	@XmlElement(name = "FactorDefinition", required = true)
	protected List<FactorDefinitionType> factorDefinition;

	/**
	 * Gets the value of the factorDefinition property.
	 *  
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the factorDefinition property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getFactorDefinition().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FactorDefinitionType }
	 * 
	 * 
	 */
	public List<FactorDefinitionType> getFactorDefinition()
	{
		// Lazily created, so this getter never returns null. Any code that reads the field
		// directly still sees null until this has run once.
		if (factorDefinition == null)
		{
			factorDefinition = new ArrayList<FactorDefinitionType>();
		}
		return this.factorDefinition;
	}
}
