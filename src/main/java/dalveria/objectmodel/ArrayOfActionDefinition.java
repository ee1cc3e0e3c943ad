package dalveria.objectmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper whose only content is the repeated ActionDefinition element. The list is its whole
 * state, which is why no setter exists.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "ArrayOfActionDefinition",
	propOrder = { "actionDefinition" }
)
public class ArrayOfActionDefinition
{
	@XmlElement(name = "ActionDefinition", required = true)
	protected List<ActionDefinitionType> actionDefinition;

	/**
	 * Gets the value of the actionDefinition property.
	 *  
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the actionDefinition property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getActionDefinition().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ActionDefinitionType }
	 * 
	 * 
	 */
	public List<ActionDefinitionType> getActionDefinition()
	{
		// An element with no children leaves this field null after unmarshalling. Creating the
		// list here means the getter never returns null, and an empty list marshals as no child
		// elements.
		if (actionDefinition == null)
		{
			actionDefinition = new ArrayList<ActionDefinitionType>();
		}
		return this.actionDefinition;
	}
}
