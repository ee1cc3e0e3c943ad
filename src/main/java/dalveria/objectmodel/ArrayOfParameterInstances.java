package dalveria.objectmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "ArrayOfParameterInstances",
	propOrder = { "parameterInstance" }
)
public class ArrayOfParameterInstances
{
	// Not required and nillable. The wrapper may hold no ParameterInstance at all, and nil entries
	// show up as null items.
	@XmlElement(name = "ParameterInstance", nillable = true)
	protected List<ParameterInstanceType> parameterInstance;

	/**
	 * Gets the value of the parameterInstance property.
	 *  
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the parameterInstance property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getParameterInstance().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ParameterInstanceType }
	 * 
	 * 
	 */
	public List<ParameterInstanceType> getParameterInstance()
	{
		// Lazily created, so this getter never returns null. Code that reads the field directly
		// sees null until this has run.
		if (parameterInstance == null)
		{
			parameterInstance = new ArrayList<ParameterInstanceType>();
		}
		return this.parameterInstance;
	}
}
