package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * JAXB binding for an ActionDefinition element. FIELD access means unmarshalling writes the fields
 * directly, so any logic added to the setters is skipped when XML is read. Every value maps to an
 * attribute and none to a child element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActionDefinitionType")
public class ActionDefinitionType
	extends MfaBase
{
	/**
	 * Name and Id are required only in the schema. Nothing in this class rejects a null, so
	 * callers still have to check after unmarshalling and before marshalling.
	 */
	@XmlAttribute(name = "Name", required = true)
	protected String name;
	@XmlAttribute(name = "Id", required = true)
	protected String id;
	/**
	 * Bound to xs:time, so only the time-of-day fields of the calendar carry meaning. A missing
	 * attribute leaves this null.
	 */
	@XmlAttribute(name = "AuthenticationCachingTime")
	@XmlSchemaType(name = "time")
	protected XMLGregorianCalendar authenticationCachingTime;
	@XmlAttribute(name = "CertificateTemplateName")
	protected String certificateTemplateName;
	@XmlAttribute(name = "Oid")
	protected String oid;
	@XmlAttribute(name = "CaUrl")
	protected String caUrl;
	/**
	 * Boolean wrappers stay null when the attribute is absent. Unboxing the result of
	 * isAttendedEnrollment or isIsManaged without a null check can therefore throw.
	 */
	@XmlAttribute(name = "AttendedEnrollment")
	protected Boolean attendedEnrollment;
	@XmlAttribute(name = "Description")
	protected String description;
	@XmlAttribute(name = "DisplayName")
	protected String displayName;
	/**
	 * Because the field is named isManaged, the accessors come out as isIsManaged and
	 * setIsManaged. The XML attribute name is fixed by the annotation, so renaming the field does
	 * not change the XML.
	 */
	@XmlAttribute(name = "IsManaged")
	protected Boolean isManaged;
	@XmlAttribute(name = "WebServer")
	protected String webServer;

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
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setId(String value)
	{
		this.id = value;
	}

	/**
	 * Gets the value of the authenticationCachingTime property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getAuthenticationCachingTime()
	{
		return authenticationCachingTime;
	}

	/**
	 * Sets the value of the authenticationCachingTime property.
	 * 
	 * @param value allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setAuthenticationCachingTime(XMLGregorianCalendar value)
	{
		this.authenticationCachingTime = value;
	}

	/**
	 * Gets the value of the certificateTemplateName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCertificateTemplateName()
	{
		return certificateTemplateName;
	}

	/**
	 * Sets the value of the certificateTemplateName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCertificateTemplateName(String value)
	{
		this.certificateTemplateName = value;
	}

	/**
	 * Gets the value of the oid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOid()
	{
		return oid;
	}

	/**
	 * Sets the value of the oid property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOid(String value)
	{
		this.oid = value;
	}

	/**
	 * Gets the value of the caUrl property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCaUrl()
	{
		return caUrl;
	}

	/**
	 * Sets the value of the caUrl property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCaUrl(String value)
	{
		this.caUrl = value;
	}

	/**
	 * Gets the value of the attendedEnrollment property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isAttendedEnrollment()
	{
		return attendedEnrollment;
	}

	/**
	 * Sets the value of the attendedEnrollment property.
	 * 
	 * @param value allowed object is {@link Boolean }
	 * 
	 */
	public void setAttendedEnrollment(Boolean value)
	{
		this.attendedEnrollment = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value)
	{
		this.description = value;
	}

	/**
	 * Gets the value of the displayName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Sets the value of the displayName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDisplayName(String value)
	{
		this.displayName = value;
	}

	/**
	 * Gets the value of the isManaged property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsManaged()
	{
		return isManaged;
	}

	/**
	 * Sets the value of the isManaged property.
	 * 
	 * @param value allowed object is {@link Boolean }
	 * 
	 */
	public void setIsManaged(Boolean value)
	{
		this.isManaged = value;
	}

	/**
	 * Gets the value of the webServer property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getWebServer()
	{
		return webServer;
	}

	/**
	 * Sets the value of the webServer property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setWebServer(String value)
	{
		this.webServer = value;
	}

}
