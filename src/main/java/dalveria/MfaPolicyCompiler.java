package dalveria;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.bind.UnmarshalException;

import dalveria.common.DalveRiaException;
import dalveria.common.PolicySpecificationFactory;
import dalveria.objectmodel.PolicyPostProcessor;
import dalveria.objectmodel.PolicySpecificationType;
import dalveria.signature.MfaPolicySigner;
import dalveria.signature.MfaSignedData;
import dalveria.signature.MfaSignedDataFactory;

import org.spongycastle.asn1.ASN1Sequence;
import org.xml.sax.SAXParseException;

public class MfaPolicyCompiler {

    /**
     * If this is null, then all output is written to standard out. Otherwise, output should be redirected to the.
     * log file specified by this member.
     */
    private static String logFilePath = null;

    private static void printBanner() {
        System.out.println("Intel(R) MFA Policy Compiler");
        System.out.println("Version: 1.0");
        System.out.println("\nCompress XML policies into DER-encoded ASN.1");
        System.out.println(
                "Usage: MfaPolicyCompiler <command> [-e <logFilePath>] [additional args depending on command]\n");

        System.out.println("Supported commands: compile, package, sign, decompile");
        System.out.println("Compile: -i <inputFilePath> -o <outputFilePath>");
        System.out.println("Package: -i <inputFilePath> -s <signatureFilePath> -p <publickeyFilePath> -o "
                + "<outputFilePath>");
        System.out.println("Sign: -i <inputFilePath> -c <certificateFilePath> -o <outputFilePath>");
        System.out.println("Decompile: -i <inputFilePath> -c <certificateFilePath> -o <outputFilePath>");
    }

    public static void main(String[] argv) {

        printBanner();
        CommandLineArgs args;

        try {
            args = CommandLineArgs.parseCommandLine(argv);
        } catch (IllegalArgumentException e) {
            printMessage("Error parsing command line arguments: " + e.getMessage());
            return;
        } catch (Exception e) {
            printMessage("Unexpected command line input: " + e.getMessage());
            return;
        }

        // Override standard out if an error log is specified
        logFilePath = args.getOnlyValueForArg("e");

        try {
            switch (args.getCommand()) {
                case "compile":
                    executeCompilePolicyCommand(args);
                    break;
                case "package":
                    executePackageCommand(args);
                    break;
                case "merge":
                    executeMergeCommand(args);
                    break;
                case "sign":
                    executeSignCommand(args);
                    break;
                case "decompile":
                    executeDecompileCommand(args);
                    break;
                default:
                    // Reported through the catch below like any other failure.
                    throw new IllegalArgumentException(args.getCommand() + " is an invalid command.");
            }
        } catch (Exception e) {
            printMessage("Unexpected error: " + e.getMessage());
        }
    }

    /**
     * Reads "<-i without extension>.spol", e.g. "policy.xml" becomes "policy.spol". The verified
     * result is printed to standard out, not to the log.
     */
    private static void executeDecompileCommand(CommandLineArgs args) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, Exception {

        // Strip extension and use .spol
        String input = extractArgName(args.getOnlyValueForArg("i"));
        input += ".spol";

        // "TestFile.cer"
        String certFile = args.getOnlyValueForArg("c");

        // Create signer
        MfaPolicySigner signer = new MfaPolicySigner(certFile);

        // Get output
        byte[] signedData = null;
        try {
            signedData  = signer.createVerifiedData(input);
        } catch (SignatureException e) {
            printMessage("Unexpected error: Key doesn't match data");
            return;
        }

        System.out.println(String.format("%0" + signedData.length * 2 + "x", new BigInteger(1, signedData)));

    }

    /**
     * With -o "Out.sig" and -c "Key.pfx", writes the compiled policy to "Out.pol", the signed data
     * to "Out.sig" and the public key to "Key.p7b".
     */
    private static void executeSignCommand(CommandLineArgs args) throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException, Exception {

        // Strip extension and use .pol
        String output = extractArgName(args.getOnlyValueForArg("o"));
        output += ".pol";

        // "TestFile.pol"
        String outputSignedData = args.getOnlyValueForArg("o");

        // replaceArg mutates args in place, so the compile step writes to the .pol path.
        args = replaceArg(args, "o", output);

        // Compile and write errors are printed and the call returns false without throwing; the
        // command then stops, so an older .pol file is not signed.
        if (!executeCompilePolicyCommand(args)) {
            return;
        }

        // "Output" -> "Output.pol"
        byte[] policyFileContents = getBytesFromFile(output);

        // "TestFile.pfx"
        String certFile = args.getOnlyValueForArg("c");

        // Create signer
        MfaPolicySigner signer = new MfaPolicySigner(certFile);

        // Get contents
        byte[] signedData  = signer.createSignedData(policyFileContents);
        byte[] pubKey = signer.getPublicKey();

        // Write to file
        writeBytesToFile(signedData , outputSignedData);

        // "TestFile.pfx" -> "TestFile.p7b"
        String p7b = extractArgName(args.getOnlyValueForArg("c"));
        p7b += ".p7b";

        // Write to file
        writeBytesToFile(pubKey, p7b);
    }

    private static void executePackageCommand(CommandLineArgs args) throws IOException {
        // Names are given without '-' to match the stored keys.
        Set<String> missingArgs = args.getMissingArgs("i", "s", "p", "o");
        if (!missingArgs.isEmpty()) {
            printMessage("Missing arguments: " + missingArgs.toString());
            return;
        }

        MfaSignedData signedData = MfaSignedDataFactory.createMfaSignedData(
                getBytesFromFile(args.getOnlyValueForArg("i")),
                getBytesFromFile(args.getOnlyValueForArg("s")),
                getBytesFromFile(args.getOnlyValueForArg("p")));

        byte[] output = signedData.toASN1Sequence().getEncoded();

        writeBytesToFile(output, args.getOnlyValueForArg("o"));
    }

    private static void executeMergeCommand(CommandLineArgs args) throws IOException {
        Set<String> missingArgs = args.getMissingArgs("i", "o");
        if (!missingArgs.isEmpty()) {
            printMessage("Missing arguments: " + missingArgs.toString());
            return;
        }

        List<MfaSignedData> dataList = new ArrayList<MfaSignedData>();

        // Not null here, because getMissingArgs confirmed "i". Files are merged in command-line
        // order.
        List<String> filePaths = args.getAllValuesForArg("i");

        for (String filePath :filePaths) {
            // Each input must decode to an ASN.1 SEQUENCE, otherwise the cast throws
            // ClassCastException.
            ASN1Sequence asn1Sequence = (ASN1Sequence) ASN1Sequence.fromByteArray(getBytesFromFile(filePath));
            dataList.add(new MfaSignedData(asn1Sequence));
        }

        byte[] output = MfaSignedDataFactory.mergeMfaSignedDataList(dataList);
        writeBytesToFile(output, args.getOnlyValueForArg("o"));
    }

    /**
     * Compiles policy from the given path
     *
     * @param args the parsed command line arguments
     * @return false if the policy did not compile or its output could not be written
     */
    private static boolean executeCompilePolicyCommand(CommandLineArgs args) {
        String inputFileName = args.getOnlyValueForArg("i");
        byte[] outputBytes;
        String outputFileName;

        if (inputFileName == null) {
            // Propagates to main, or through executeSignCommand to main.
            throw new IllegalArgumentException("Must provide an xml policy input source.");
        }

        try {
            outputBytes = compileXmlPolicyFromFile(inputFileName);
            printMessage("Policy compiled successfully.");
        } catch (DalveRiaException e) {
            printMessage("Failed to read/compile policy: " + e.getMessage());
            // The stack trace goes to standard error even when -e is set.
            e.printStackTrace();
            return false;
        }

        outputFileName = args.getOnlyValueForArg("o");
        boolean stdout = outputFileName == null;

        if (stdout) {
            printMessage("Writing output to standard out.");
            // Two digits per byte, leading zeros kept: {0x0F} prints "0f", {0xFF} prints "ff".
            String hexMessage = String.format("%0" + outputBytes.length * 2 + "x", new BigInteger(1, outputBytes));
            System.out.println(hexMessage);
        } else {
            return writeBytesToFile(outputBytes, outputFileName);
        }
        return true;
    }

    /**
     * Wrapper for IO operations to write the given bytes to file. Handles logging of IO errors.
     *
     * @param bytes    The data to write
     * @param fileName The filename for output
     * @return false if the write failed
     */
    private static boolean writeBytesToFile(byte[] bytes, String fileName) {
        // TODO: Validate file name
        Path path = Paths.get(fileName);
        try {
            // An existing file is overwritten from the start.
            Files.write(path, bytes, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            printMessage(String.format("Output written to:\n\t'%s'\n", path));
            return true;
        } catch (IOException e) {
            // Write failures are reported, and the caller learns of them from the result.
            printMessage("IO error occured while writing output file: " + e.getMessage());
            return false;
        }
    }

    /**
     * Wrapper to read the data from the input file.
     *
     * @param fileName The filename
     * @return the bytes read from the input file
     * @throws IOException when an I/O error occurs
     */
    private static byte[] getBytesFromFile(String fileName) throws IOException {
        FileSystem fs = FileSystems.getDefault();
        Path inputPath = fs.getPath(fileName);
        return Files.readAllBytes(inputPath);
    }

    /**
     * This retrieves the XML representation of a policy and compiles it into binary format.
     *
     * @param filePath The filename containing the XML policy
     * @return TLV object compiled from the file contents
     * @throws DalveRiaException if the compilation fails for any reason
     */
    private static byte[] compileXmlPolicyFromFile(String filePath) throws DalveRiaException {
        try {
            FileSystem fs = FileSystems.getDefault();
            Path inputPath = fs.getPath(filePath);
            byte[] inputBytes = Files.readAllBytes(inputPath);
            // Decoded as UTF-8, whatever the platform default charset.
            return compileXmlPolicy(new String(inputBytes, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            throw new DalveRiaException(e.getMessage());
        }
    }

    /**
     * This accepts an XML representation of a policy and compiles it into binary format.
     *
     * @param policyXML The XML string that represents the policy
     * @return TLV object compiled from the input policy
     * @throws DalveRiaException if the policy object to binary conversion failed for any reason.
     */
    public static byte[] compileXmlPolicy(String policyXML) throws DalveRiaException {
        try {
            // Generate and validate the policy object
            PolicySpecificationType policyModel = generatePolicyObject(policyXML);
            validatePolicyObjectModel(policyModel);

            // Compile into TLV format
            PolicySpecificationFactory factory = new PolicySpecificationFactory();
            byte[] tlv = factory.create(policyModel).writeObject();
            // Compiled output longer than Short.MAX_VALUE bytes is rejected.
            if (tlv.length > Short.MAX_VALUE) {
                throw new DalveRiaException("Policy length is too large");
            }
            return tlv;
        } catch (Exception e) {
            // Only the message is kept. The original exception and its stack trace are dropped.
            throw new DalveRiaException(e.getMessage());
        }
    }

    /**
     * This accepts the XML representation a policy and returns a generic policy object representation.
     *
     * @param policyXML The XML string that represents the policy
     * @return A PolicySpecificationType of the input XML
     * @throws DalveRiaException if the XML cannot be parsed or post-processed
     */
    public static PolicySpecificationType generatePolicyObject(String policyXML)
            throws DalveRiaException {
        try {
            PolicySpecificationType policySpecificationType = MfaXmlSerializer.deserialize(policyXML);
            // Post-processing runs before validatePolicyObjectModel in compileXmlPolicy, so
            // validation sees the processed model.
            PolicyPostProcessor.postProcessObjectModel(policySpecificationType);
            return policySpecificationType;
        } catch (UnmarshalException e) {
            // Specific error detail to the XML policy
            Throwable t = e.getLinkedException();
            // Schema and parse errors carry the line and column of the input; they are added to
            // the message.
            if (t != null && t instanceof SAXParseException) {
                SAXParseException spe = (SAXParseException) t;
                throw new DalveRiaException(String
                        .format("Error parsing policy object model from xml input (%d,%d): %s:", spe.getLineNumber(),
                                spe.getColumnNumber(), spe.getMessage()));
            }
            throw new DalveRiaException(
                    String.format("Error parsing policy object model from xml input: %s", e.getMessage()));
        } catch (Exception e) {
            throw new DalveRiaException(
                    String.format("Error generating policy object model from xml input: %s", e.getMessage()));
        }
    }

    /**
     * This accepts a policy object model and then attempts to validate it.
     *
     * @param policyModel the policy object model to validate
     * @throws DalveRiaException when the given model is not a valid policy
     */
    public static void validatePolicyObjectModel(PolicySpecificationType policyModel) throws DalveRiaException {
        try {
            PolicyValidator validator = new PolicyValidator();
            validator.validatePolicySemantics(policyModel);
        } catch (final Exception e) {
            throw new DalveRiaException(String.format("Policy validation error: %s", e.getMessage()));
        }
    }

    /**
     * This accepts a valid policy object and archives it into a TLV byte array.
     *
     * @param policyModel the policy object to archive
     * @return The archived policy
     * @throws DalveRiaException when the archival process fails
     * @throws IOException           when the generation process fails.
     */
    public static byte[] generateTlvPolicy(PolicySpecificationType policyModel)
            throws DalveRiaException, IOException {
        PolicySpecificationFactory factory = new PolicySpecificationFactory();
        try {
            // Unlike compileXmlPolicy, this applies no size limit and drops the cause's message.
            return factory.create(policyModel).writeObject();
        } catch (final Exception e) {
            throw new DalveRiaException("Error generating TLV");
        }
    }

    /**
     * If a log file path was given on the command line, messages are appended to that log rather than written
     * to standard out. If a log is not specified, they are written to standard out
     *
     * @param message the message to output
     */
    private static void printMessage(String message) {
        // In append mode the file is reopened and closed for every message.
        if (logFilePath == null) {
            System.out.println(message);
        } else {
            try (FileWriter fw = new FileWriter(logFilePath, true);
                    BufferedWriter bw = new BufferedWriter(fw)) {
                bw.write(message + "\n");
            } catch (IOException e) {
                System.err.println("Error writing to log file");
            }
        }
    }

    /**
     * Helper to strip the filetype out of the argument value
     *
     * @param value the argument value
     * @return Argument value minus filetype extension
     */
    private static String extractArgName(String value) {
        // Cuts only the last '.' of the file name, so "dir.v2/file.xml" gives "dir.v2/file". A
        // value whose file name has no '.' is returned whole, and null throws NullPointerException.
        return value.replaceFirst("\\.[^./\\\\]*$", "");
    }

    /**
     * Replaces argument in command line
     *
     * @param args the command line args to modify
     * @param key the argument name
     * @param newValue the new single value
     * @return Updated command line args
     */
    private static CommandLineArgs replaceArg(CommandLineArgs args, String key, String newValue) {
        // The same instance is modified and returned. Any earlier values for key are discarded.
        List<String> values = new ArrayList<String>();
        args.getDictionary().put(key, values);
        values.add(newValue);
        return args;
    }
}
