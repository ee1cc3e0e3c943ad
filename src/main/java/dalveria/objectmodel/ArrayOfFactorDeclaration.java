package dalveria.objectmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "ArrayOfFactorDeclaration",
	propOrder = { "factorDeclaration" }
)
public class ArrayOfFactorDeclaration
{
	// Marked required only in the schema. An empty list is still held here, and it marshals as no
	// FactorDeclaration elements.
	@XmlElement(name = "FactorDeclaration", required = true)
	protected List<FactorDeclarationType> factorDeclaration;

	/**
	 * Gets the value of the factorDeclaration property.
	 *  
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the factorDeclaration property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getFactorDeclaration().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link FactorDeclarationType }
	 * 
	 * 
	 */
	public List<FactorDeclarationType> getFactorDeclaration()
	{
		// The field stays null until first read. Creating it here keeps callers free of null
		// checks, but even a read leaves an empty list in place.
		if (factorDeclaration == null)
		{
			factorDeclaration = new ArrayList<FactorDeclarationType>();
		}
		return this.factorDeclaration;
	}
}
