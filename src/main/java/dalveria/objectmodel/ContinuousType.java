package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * All three attributes are primitives. An absent attribute reads as false or 0 and cannot be told
 * apart from an explicit false or 0.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContinuousType")
public class ContinuousType
	extends MfaBase
{
	@XmlAttribute(name = "ForceContinuous", required = true)
	protected boolean forceContinuous;
	/**
	 * No range is enforced here. Any int, including zero or a negative number, is stored and
	 * marshalled as given.
	 */
	@XmlAttribute(name = "DisconnectCheck", required = true)
	protected int disconnectCheck;
	@XmlAttribute(name = "ReconnectCheck", required = true)
	protected int reconnectCheck;

	/**
	 * Gets the value of the forceContinuous property.
	 * 
	 */
	public boolean isForceContinuous()
	{
		return forceContinuous;
	}

	/**
	 * Sets the value of the forceContinuous property.
	 * 
	 */
	public void setForceContinuous(boolean value)
	{
		this.forceContinuous = value;
	}

	/**
	 * Gets the value of the disconnectCheck property.
	 * 
	 */
	public int getDisconnectCheck()
	{
		return disconnectCheck;
	}

	/**
	 * Sets the value of the disconnectCheck property.
	 * 
	 */
	public void setDisconnectCheck(int value)
	{
		this.disconnectCheck = value;
	}

	/**
	 * Gets the value of the reconnectCheck property.
	 * 
	 */
	public int getReconnectCheck()
	{
		return reconnectCheck;
	}

	/**
	 * Sets the value of the reconnectCheck property.
	 * 
	 */
	public void setReconnectCheck(int value)
	{
		this.reconnectCheck = value;
	}

}
