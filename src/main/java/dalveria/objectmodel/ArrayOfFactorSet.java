package dalveria.objectmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "ArrayOfFactorSet",
	propOrder = { "factorSet" }
)
public class ArrayOfFactorSet
{
	// Nillable, so a FactorSet written with xsi:nil becomes a null item in the list rather than
	// being dropped.
	@XmlElement(name = "FactorSet", required = true, nillable = true)
	protected List<FactorSetType> factorSet;

	/**
	 * Gets the value of the factorSet property.
	 *  
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the factorSet property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getFactorSet().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FactorSetType }
	 * 
	 * 
	 */
	public List<FactorSetType> getFactorSet()
	{
		// Created on first access, so this getter never returns null. An empty list marshals as no
		// FactorSet elements.
		if (factorSet == null)
		{
			factorSet = new ArrayList<FactorSetType>();
		}
		return this.factorSet;
	}
}
