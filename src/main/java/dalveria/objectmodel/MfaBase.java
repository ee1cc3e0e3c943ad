/*
 * Empty abstract supertype shared by the action, factor and continuous model classes.
 */
package dalveria.objectmodel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MfaBase")
public abstract class MfaBase
{

}
