package dalveria;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import dalveria.objectmodel.ObjectFactory;
import dalveria.objectmodel.PolicySpecificationType;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Converts policy XML to the JAXB object model and back, validating against the bundled XSD both
 * ways.
 */
public class MfaXmlSerializer {
    /**
     * The package name containing all of the object types that produced from the scheme. If we were to ever migrate
     * the xsd scheme, this would need to be changed to that package name ( "com.acme.*" ) or similar.
     */
    public static final String SCHEME_DERIVED_CLASS_NAME = "dalveria.objectmodel";

    /**
     * Retrieves a StreamSource object representing the MFA Policy XSD contained within the jar package
     */
    private static StreamSource getPolicySchema() {
        // If the resource is missing, getResourceAsStream returns null and newSchema fails.
        ClassLoader loader = MfaPolicyCompiler.class.getClassLoader();
        return new StreamSource(loader.getResourceAsStream("dalveria/MfaPolicy.xsd"));
    }

    /**
     * This accepts an XML string that represents a policy from users and returns a policy object model.
     *
     * @param xmlInput XML text that represents a policy model or a derived type
     * @param <T>      Any type that is a representation of a JAXBElement
     * @return The deserialized XML input as the type specified
     * @throws JAXBException if the serialization fails, the stream source cannot be closed, etc.
     * @throws SAXException  if an exception occurs parsing the XSD
     * @throws IOException   In the event an IO error occurs trying to close the input stream
     */
    public static <T> T deserialize(String xmlInput) throws JAXBException, SAXException, IOException {
        // The schema and JAXB context are rebuilt on every call. Nothing is cached.
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        StreamSource policySchema = getPolicySchema();
        Schema schema = schemaFactory.newSchema(policySchema);

        // The compiler's class loader is passed so JAXB finds the generated classes in the package
        // named above.
        JAXBContext context = JAXBContext.newInstance(MfaXmlSerializer.SCHEME_DERIVED_CLASS_NAME,
                MfaPolicyCompiler.class.getClassLoader());
        Unmarshaller unmarshaller = context.createUnmarshaller();

        // Validate input using schema
        unmarshaller.setSchema(schema);

        // Parse input without resolving external entities
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // Schema validation and JAXB element binding need namespace-aware parsing.
        parserFactory.setNamespaceAware(true);
        XMLReader xmlReader;
        try {
            // Features must be set before newSAXParser. A parser that rejects one throws a
            // SAXException that propagates to the caller.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            xmlReader = parserFactory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }

        try (StringReader stringReader = new StringReader(xmlInput)) {
            SAXSource source = new SAXSource(xmlReader, new InputSource(stringReader));
            // The root must unmarshal to a JAXBElement. The cast to T is unchecked, so a wrong T
            // fails only at the caller.
            return (T) ((JAXBElement) unmarshaller.unmarshal(source)).getValue();
        } finally {
            // The schema stream is closed after each call, so each call fetches a fresh one
            // through getPolicySchema.
            if (policySchema != null && policySchema.getInputStream() != null) {
                policySchema.getInputStream().close();
            }
        }
    }

    /**
     * This accepts a PolicySpecificationType object and returns the serialized object in the form of a String
     *
     * @param policy The object to serialize
     * @return The serialized PolicySpecificationType object
     * @throws JAXBException if the serialization fails, the stream source cannot be closed, etc.
     * @throws SAXException  if an exception occurs parsing the XSD
     * @throws IOException   In the event the schema source cannot close
     */
    public static String serialize(PolicySpecificationType policy) throws JAXBException, SAXException, IOException {
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        StreamSource policySchema = getPolicySchema();
        Schema schema = schemaFactory.newSchema(policySchema);

        JAXBContext context = JAXBContext.newInstance(MfaXmlSerializer.SCHEME_DERIVED_CLASS_NAME);
        Marshaller marshaller = context.createMarshaller();

        try (StringWriter stringWriter = new StringWriter()) {
            marshaller.setSchema(schema);
            // Marshalling validates against the same XSD, so an invalid object model throws
            // instead of producing XML.
            marshaller.marshal(new ObjectFactory().createPolicySpecification(policy), stringWriter);
            return stringWriter.toString();
        } finally {
            if (policySchema != null && policySchema.getInputStream() != null) {
                policySchema.getInputStream().close();
            }
        }
    }

}
