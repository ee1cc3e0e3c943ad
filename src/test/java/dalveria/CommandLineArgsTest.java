/*
 * Checks how CommandLineArgs parses a command followed by dash-prefixed arguments: the command is
 * lowercased, argument names match case-insensitively, values keep their case, and malformed input
 * throws IllegalArgumentException with an exact message.
 */
package dalveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class CommandLineArgsTest {

    @Test
    public void parsesCommandAndRepeatedArguments() {
        CommandLineArgs args = CommandLineArgs.parseCommandLine(
                new String[] {"MERGE", "-i", "a", "-I", "B", "-o", "out"});
        // "MERGE" is lowercased to "merge", and -I is counted together with -i while its value "B"
        // keeps its case.
        assertEquals("merge", args.getCommand());
        assertEquals(Arrays.asList("a", "B"), args.getAllValuesForArg("i"));
        assertEquals("out", args.getOnlyValueForArg("o"));
        assertNull(args.getOnlyValueForArg("e"));
        // count gives distinct argument names, here i and o, not the three values.
        assertEquals(2, args.count());
        assertTrue(args.getMissingArgs("i", "o").isEmpty());
        // Only the names that were not given come back, as a set.
        assertEquals(new HashSet<>(Arrays.asList("s", "p")), args.getMissingArgs("i", "s", "p"));
        try {
            args.getOnlyValueForArg("i");
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("Multiple values"));
        }
    }

    @Test
    public void rejectsMalformedCommandLines() {
        assertRejected("No command line arguments provided");
        // In order: a token without a dash, a trailing flag with no value, a value that begins
        // with '-', and a name the parser does not know.
        assertRejected("Malformed command line argument: 'i'.", "compile", "i", "x");
        assertRejected("Missing value for argument '-o'.", "compile", "-i", "x", "-o");
        assertRejected("Arg value '-x' cannot begin with '-'.", "compile", "-i", "-x");
        assertRejected("Unrecognized argument '-z'.", "compile", "-z", "x");
        assertEquals(Collections.singletonList("x"),
                CommandLineArgs.parseCommandLine(new String[] {"compile", "-c", "x"}).getAllValuesForArg("c"));
    }

    private static void assertRejected(String message, String... argv) {
        try {
            CommandLineArgs.parseCommandLine(argv);
            fail("accepted " + Arrays.toString(argv));
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
