package dalveria.objectmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "ArrayOfParameterDefinition",
	propOrder = { "parameterDefinition" }
)
public class ArrayOfParameterDefinition
{
	// Not required and nillable. Zero ParameterDefinition elements are valid, and nil elements
	// become null items in the list.
	@XmlElement(name = "ParameterDefinition", nillable = true)
	protected List<ParameterDefinitionType> parameterDefinition;

	/**
	 * Gets the value of the parameterDefinition property.
	 *  
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the parameterDefinition property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getParameterDefinition().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ParameterDefinitionType }
	 * 
	 * 
	 */
	public List<ParameterDefinitionType> getParameterDefinition()
	{
		// The field stays null when no element was read. Creating the list here means callers
		// always get a list, possibly empty.
		if (parameterDefinition == null)
		{
			parameterDefinition = new ArrayList<ParameterDefinitionType>();
		}
		return this.parameterDefinition;
	}
}
