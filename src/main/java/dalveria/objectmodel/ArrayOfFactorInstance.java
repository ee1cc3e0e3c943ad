package dalveria.objectmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "ArrayOfFactorInstance",
	propOrder = { "factorInstance" }
)
public class ArrayOfFactorInstance
{
	// Because the element is nillable, an entry written with xsi:nil unmarshals as a null item.
	// Code walking this list may therefore meet null entries.
	@XmlElement(name = "FactorInstance", required = true, nillable = true)
	protected List<FactorInstanceType> factorInstance;

	/**
	 * Gets the value of the factorInstance property.
	 *  
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the factorInstance property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getFactorInstance().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FactorInstanceType }
	 * 
	 * 
	 */
	public List<FactorInstanceType> getFactorInstance()
	{
		// The field stays null until this getter runs. Any code in this package that reads
		// factorInstance directly must check it for null first.
		if (factorInstance == null)
		{
			factorInstance = new ArrayList<FactorInstanceType>();
		}
		return this.factorInstance;
	}
}
