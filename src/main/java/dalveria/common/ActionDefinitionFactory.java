package dalveria.common;

import javax.xml.datatype.XMLGregorianCalendar;

import dalveria.objectmodel.ActionDefinitionType;
import dalveria.serialization.TlvDictionary;

public class ActionDefinitionFactory {

    /**
     * Name and id are always written. Every later field is written only when its source value is
     * non-null, so a reader must treat tags 31672 to 31680 as optional.
     */
    public TlvDictionary create(ActionDefinitionType src){

        TlvDictionary target=new TlvDictionary();

        target.add((short) 31634, src.getName());
        target.add((short) 31635, src.getId());


        XMLGregorianCalendar cachingTime = src.getAuthenticationCachingTime();
        if (cachingTime != null) {
            // Stored as whole seconds of the time of day, not as a calendar value.
            target.add((short) 31672, authenticationCachingSecs(cachingTime));
        }

        String name = src.getCertificateTemplateName();
        if (name != null) {
            target.add((short) 31673, name);
        }

        String oid = src.getOid();
        if (oid != null) {
            target.add((short) 31674, oid);
        }

        String caUrl = src.getCaUrl();
        if (caUrl != null) {
            target.add((short) 31675, caUrl);
        }

        Boolean isMana = src.isAttendedEnrollment();
        if (isMana != null) {
            target.add((short) 31676, isMana.booleanValue());
        }

        String desc = src.getDescription();
        if (desc != null) {
            target.add((short) 31677, desc);
        }

        String displayName = src.getDisplayName();
        if (displayName != null) {
            target.add((short) 31678, displayName);
        }

        Boolean isManaged = src.isIsManaged();
        if (isManaged != null) {
            target.add((short) 31679, isManaged.booleanValue());
        }

        String server = src.getWebServer();
        if (server != null) {
            target.add((short) 31680, server);
        }

        return target;
    }

    /**
     * Converts XMLGregorianCalendar to time in seconds
     * @param cal time
     * @return time in seconds.
     */
    private int authenticationCachingSecs(XMLGregorianCalendar cal){


        // Only hour, minute and second are used, and any date part is ignored. For example,
        // 01:30:15 gives 15 + 60 * (30 + 60 * 1) = 5415.
        int result=cal.getSecond();
        result+=60*(cal.getMinute() + (60*cal.getHour() ) );

        return result;

    }

}
