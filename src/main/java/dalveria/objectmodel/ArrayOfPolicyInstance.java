package dalveria.objectmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "ArrayOfPolicyInstance",
	propOrder = { "policyInstance" }
)
public class ArrayOfPolicyInstance
{
	// Required only in the schema. An empty list is kept as is and marshals as no PolicyInstance
	// elements.
	@XmlElement(name = "PolicyInstance", required = true)
	protected List<PolicyInstanceType> policyInstance;

	/**
	 * Gets the value of the policyInstance property.
	 *  
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the policyInstance property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getPolicyInstance().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link PolicyInstanceType }
	 * 
	 * 
	 */
	public List<PolicyInstanceType> getPolicyInstance()
	{
		// Created on first access, so callers always receive a list. Changes made to it are
		// changes to this object.
		if (policyInstance == null)
		{
			policyInstance = new ArrayList<PolicyInstanceType>();
		}
		return this.policyInstance;
	}
}
