package dalveria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contains the unique command for the command line as well as the key-value dictionary for the other args
 *          'merge -i file1 -i file2 -o out'
 * Command: 'merge'
 * i: List{'file1', 'file2'}
 * o: List{'out'}
 */
public class CommandLineArgs {
    /**
     * Keys are argument names lowercased and without the leading '-'. Each list keeps its values
     * in command-line order.
     */
    private Map<String, List<String>> argDictionary;
    private final String command;

    private static final Set<String> validArgs = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("-i", "-o", "-e", "-s", "-p", "-c")));

    private CommandLineArgs(String command) {
        this.command = command;
        this.argDictionary = new HashMap<>();
    }

    /**
     * Parses the following command line syntax into a data structure:
     * 'command -argName argValue -argName argValue'
     *
     * @param argv The command line input
     * @return A CommandLineArgs object containing the parsed command line arguments
     */
    public static CommandLineArgs parseCommandLine(String[] argv) {

        // The command name comes first
        if (argv.length == 0) {
            throw new IllegalArgumentException("No command line arguments provided");
        }
        // The command is lowercased, so the switch in main matches it case-insensitively.
        CommandLineArgs newArgs = new CommandLineArgs(argv[0].toLowerCase());

        // Parse argument pairs
        for (int i = 1; i < argv.length; i += 2) {
            // Argument name should begin with '-'
            if (!argv[i].startsWith("-")) {
                throw new IllegalArgumentException(String.format("Malformed command line argument: '%s'.",
                        argv[i].toLowerCase()));
            }

            // Every arg name must be paired with a value
            if (i + 1 == argv.length) {
                throw new IllegalArgumentException(String.format("Missing value for argument '%s'.",
                        argv[i].toLowerCase()));
            }

            String valueStr = argv[i + 1];

            // Reject argument values that begin with '-'
            if (valueStr.startsWith("-")) {
                throw new IllegalArgumentException(String.format("Arg value '%s' cannot begin with '-'.",
                        valueStr.toLowerCase()));
            }

            // Runs after the structural checks, so a malformed pair is reported before an unknown
            // name.
            if (!CommandLineArgs.validArgs.contains(argv[i].toLowerCase())) {
                throw new IllegalArgumentException(String.format("Unrecognized argument '%s'.",
                        argv[i].toLowerCase()));
            }
            // "-I" and "-i" collect into the same list. Values keep their case.
            newArgs.putArg(argv[i].substring(1).toLowerCase(), valueStr);
        }

        return newArgs;
    }

    /**
     * This helper adds the value to a list in the dictionary, or creates a new list if one does not exist
     *
     * @param argName - The name of the argument
     * @param argVal - The value of the argument
     */
    private void putArg(String argName, String argVal) {
        // Repeated arguments accumulate, e.g. "-i a -i b" gives i: [a, b].
        List<String> value = this.argDictionary.get(argName);
        if (value == null) {
            value = new ArrayList<>();
            this.argDictionary.put(argName, value);
        }
        value.add(argVal);
    }

    /**
     * Retrieves the value for the input argument name as a singular value. For single-value args, call this method.
     *
     * @param argName The single-value to retrieve
     * @return Null if the value is not present, the singular value for the provided argument name or throws
     *         IllegalArgumentException if multiple values for the given argName
     */
    public String getOnlyValueForArg(String argName) {
        // A stored list is never empty, because a list is only stored together with a value.
        List<String> values = this.argDictionary.get(argName);
        if (values == null) {
            return null;
        } else if (values.size() > 1) {
            throw new IllegalArgumentException("Multiple values for argumet " + argName + " when one is expected");
        } else {
            return values.get(0);
        }
    }

    /**
     * Retrieves the singular value or the list of values for the input argument name
     *
     * @param argName The list of values to retrieve
     * @return Null if a list is not present, or a List containing the values for the provided argument name
     */
    public List<String> getAllValuesForArg(String argName) {
        // Returns the live list, so changes to it alter this object.
        return this.argDictionary.get(argName);
    }

    /**
     * Get the argDictionary directly
     *
     * @return The instance arg dictionary
     */
    public Map<String, List<String>> getDictionary() {
        // Returns the live map. MfaPolicyCompiler.replaceArg edits arguments through it.
        return this.argDictionary;
    }

    public String getCommand() {
        return this.command;
    }

    /**
     * Counts distinct argument names, not values.
     */
    public int count() {
        return this.argDictionary.size();
    }

    /**
     * This accepts a list of strings as input and outputs any elements that are not contained within the this dictionary.
     * If all elements are contained in this dictionary, it returns an empty set.
     *
     * @param argNames Keys to check for
     * @return Set of arg names that were not present in this dictionary
     */
    public Set<String> getMissingArgs(String ... argNames) {
        // Names must be given without '-' and in lower case to match the stored keys. The result
        // is always a new, modifiable set.
        Set<String> expectedArgSet = new HashSet<>(Arrays.asList(argNames));

        // All expected args are present
        if (this.argDictionary.keySet().containsAll(expectedArgSet)) {
            return new HashSet<>();
        }

        // If a single or some of the input args was not present in the dictionary, return set difference
        expectedArgSet.removeAll(this.argDictionary.keySet());

        return expectedArgSet;
    }
}
