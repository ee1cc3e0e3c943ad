/*
 * Turns one ActionDefinitionType into a TlvDictionary. Tags are added in a fixed order: name, id,
 * then the optional fields. The authentication caching time is stored as a count of seconds rather
 * than as a calendar value, using the private helper below.
 */
package dalveria.common;

import javax.xml.datatype.XMLGregorianCalendar;

import dalveria.TlvTags;
import dalveria.objectmodel.ActionDefinitionType;
import dalveria.serialization.TlvDictionary;

public class ActionDefinitionFactory {

    /**
     * Name and id are always written. Every later field is written only when its source value is
     * non-null, so a reader must treat tags
     * ACTION_DEFINITION_AUTHENTICATION_CACHING_TIME to ACTION_DEFINITION_WEB_SERVER as optional.
     */
    public TlvDictionary create(ActionDefinitionType src){

        TlvDictionary target=new TlvDictionary();

        target.add(TlvTags.ACTION_DEFINITION_NAME, src.getName());
        target.add(TlvTags.ACTION_DEFINITION_ID, src.getId());


        // The caching time is read as a time of day. It is written as a plain int of seconds, so
        // readers of this tag get a duration and never a calendar.
        XMLGregorianCalendar cachingTime = src.getAuthenticationCachingTime();
        if (cachingTime != null) {
            target.add(TlvTags.ACTION_DEFINITION_AUTHENTICATION_CACHING_TIME, authenticationCachingSecs(cachingTime));
        }

        String name = src.getCertificateTemplateName();
        if (name != null) {
            target.add(TlvTags.ACTION_DEFINITION_CERTIFICATE_TEMPLATE_NAME, name);
        }

        String oid = src.getOid();
        if (oid != null) {
            target.add(TlvTags.ACTION_DEFINITION_OID, oid);
        }

        String caUrl = src.getCaUrl();
        if (caUrl != null) {
            target.add(TlvTags.ACTION_DEFINITION_CA_URL, caUrl);
        }

        Boolean attendedEnrollment = src.isAttendedEnrollment();
        if (attendedEnrollment != null) {
            // Both Boolean fields are unboxed only after the null check, because booleanValue() on
            // a null would throw.
            target.add(TlvTags.ACTION_DEFINITION_ATTENDED_ENROLLMENT, attendedEnrollment.booleanValue());
        }

        String desc = src.getDescription();
        if (desc != null) {
            target.add(TlvTags.ACTION_DEFINITION_DESCRIPTION, desc);
        }

        String displayName = src.getDisplayName();
        if (displayName != null) {
            target.add(TlvTags.ACTION_DEFINITION_DISPLAY_NAME, displayName);
        }

        Boolean isManaged = src.isIsManaged();
        if (isManaged != null) {
            target.add(TlvTags.ACTION_DEFINITION_IS_MANAGED, isManaged.booleanValue());
        }

        String server = src.getWebServer();
        if (server != null) {
            target.add(TlvTags.ACTION_DEFINITION_WEB_SERVER, server);
        }

        return target;
    }

    /**
     * Converts XMLGregorianCalendar to time in seconds
     * @param cal time
     * @return time in seconds.
     */
    private int authenticationCachingSecs(XMLGregorianCalendar cal){


        // Only the hour, minute and second fields are used, so any date part and fractional
        // seconds are dropped. For example, 01:02:03 gives 3 + 60*(2 + 60*1) = 3723.
        int result=cal.getSecond();
        result+=60*(cal.getMinute() + (60*cal.getHour() ) );

        return result;

    }

}
