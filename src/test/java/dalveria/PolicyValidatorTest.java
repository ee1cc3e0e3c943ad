/*
 * Tests PolicyValidator.validatePolicySemantics and PolicyPostProcessor against the example policy
 * file named by MfaPolicyCompilerTest. example() compiles that file into a
 * PolicySpecificationType, and the small getters reach into fixed positions of it. assertRefused
 * applies one change to a fresh copy and expects a DalveRiaException whose message contains the
 * given text. The unchanged example must pass, so each refusal can be traced to its one change.
 * The getters rely on the example's element order, so reordering that file breaks these tests.
 */
package dalveria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import dalveria.common.DalveRiaException;
import dalveria.objectmodel.ActionDefinitionType;
import dalveria.objectmodel.FactorDeclarationType;
import dalveria.objectmodel.FactorDefinitionType;
import dalveria.objectmodel.FactorSetType;
import dalveria.objectmodel.ParameterDefinitionType;
import dalveria.objectmodel.ParameterInstanceType;
import dalveria.objectmodel.ParameterType;
import dalveria.objectmodel.PolicyPostProcessor;
import dalveria.objectmodel.PolicySpecificationType;

import org.junit.Test;

public class PolicyValidatorTest {

    /**
     * Reads the file as UTF-8 and compiles it again on every call, so a change made by one case
     * does not carry into the next.
     */
    static PolicySpecificationType example() throws Exception {
        return MfaPolicyCompiler.generatePolicyObject(
                new String(Files.readAllBytes(Paths.get(MfaPolicyCompilerTest.EXAMPLE)), "UTF-8"));
    }

    /**
     * First factor definition of the example; the expected messages below show it is PtdFactor,
     * whose first parameter definition is pinMinLength.
     */
    static FactorDefinitionType pin(PolicySpecificationType p) {
        return p.getDefinitions().getFactorDefinitions().getFactorDefinition().get(0);
    }

    /**
     * First factor declaration, PtdFactor_Decl in the example; its first parameter instance holds
     * a numeric value whose range is 4 to 10.
     */
    static FactorDeclarationType pinDeclaration(PolicySpecificationType p) {
        return p.getDeclarations().getFactorDeclarations().getFactorDeclaration().get(0);
    }

    /**
     * First factor set of the first policy instance; its first factor instance is PtdFactor_Decl
     * and its second carries a Level3 parameter.
     */
    static FactorSetType firstSet(PolicySpecificationType p) {
        return p.getDeclarations().getPolicyInstances().getPolicyInstance().get(0).getFactorSets().getFactorSet().get(0);
    }

    /**
     * First action definition; the OID case below changes its id together with the first policy id
     * so that the reference still resolves.
     */
    static ActionDefinitionType action(PolicySpecificationType p) {
        return p.getDefinitions().getActionDefinitions().getActionDefinition().get(0);
    }

    static ParameterInstanceType instance(String name, String value) {
        ParameterInstanceType i = new ParameterInstanceType();
        i.setDefinitionName(name);
        i.setValue(value);
        return i;
    }

    /**
     * Every definition built here is marked as enrollment; min and max may be null so the post
     * processor can fill them.
     */
    static ParameterDefinitionType definition(String name, ParameterType type, String def, Integer min, Integer max) {
        ParameterDefinitionType d = new ParameterDefinitionType();
        d.setName(name);
        d.setType(type);
        d.setDefault(def);
        d.setIsEnrollment(true);
        d.setMin(min);
        d.setMax(max);
        return d;
    }

    /**
     * fail() throws an AssertionError, which this catch does not take, so an accepted policy fails
     * the test; any exception other than DalveRiaException also escapes and fails it.
     */
    static void assertRefused(String message, Consumer<PolicySpecificationType> change) throws Exception {
        PolicySpecificationType p = example();
        change.accept(p);
        try {
            new PolicyValidator().validatePolicySemantics(p);
            fail("accepted, expected: " + message);
        } catch (DalveRiaException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void acceptsTheExample() throws Exception {
        new PolicyValidator().validatePolicySemantics(example());
    }

    @Test
    public void refusesNamesAndReferencesThatDoNotResolve() throws Exception {
        // SecureBT is another name already in the example, so renaming PtdFactor to it duplicates
        // a name.
        assertRefused("names not unique.", p -> pin(p).setName("SecureBT"));
        // Gives the set's second instance the same declaration name as its first one.
        assertRefused("names not unique.", p -> firstSet(p).getFactorInstances().getFactorInstance().get(1)
                .setDeclarationName("PtdFactor_Decl"));
        // The twin gets its own name, so only its id clashes.
        assertRefused("ID not unique", p -> {
            ActionDefinitionType twin = new ActionDefinitionType();
            twin.setName("Other");
            twin.setId(action(p).getId());
            p.getDefinitions().getActionDefinitions().getActionDefinition().add(twin);
        });
        // The message names the declaration whose definition is missing, not the missing name
        // Nothing.
        assertRefused("Factor declared but not defined: PtdFactor_Decl", p -> pinDeclaration(p).setDefinitionName("Nothing"));
        assertRefused("Factor instance is not declared: Ghost", p -> firstSet(p).getFactorInstances().getFactorInstance()
                .get(0).setDeclarationName("Ghost"));
        assertRefused("Policy has undefined policy ID: 1.2.3", p -> p.getDeclarations().getPolicyInstances()
                .getPolicyInstance().get(0).setPolicyId("1.2.3"));
        assertRefused("Undefined parameter instantiated: nothing", p -> pinDeclaration(p).getParameterInstances()
                .getParameterInstance().add(instance("nothing", "1")));
    }

    @Test
    public void checksNameAndOidFormats() throws Exception {
        assertRefused("9Login : Name doesn't meet format rules.", p -> action(p).setName("9Login"));
        // A 34-character name is refused as too long.
        assertRefused("Name is null, empty or too long.", p -> action(p).setName("A123456789012345678901234567890123"));
        // Under root 1 the second arc may be at most 39, so 1.40 fails while 1.39.7 and 2.5 below
        // pass.
        assertRefused("1.40 : Name doesn't meet format rules.", p -> {
            action(p).setId("1.40");
            p.getDeclarations().getPolicyInstances().getPolicyInstance().get(0).setPolicyId("1.40");
        });
        // These direct calls must not throw; each one marks an accepted form.
        PolicyValidator v = new PolicyValidator();
        v.checkValidOid("2.5");
        v.checkValidOid("1.39.7");
        v.checkValidName("a-9", 3);
    }

    @Test
    public void checksParameterValuesAgainstTheirDefinitions() throws Exception {
        assertRefused("value (11) out of range defined in parameter definition (4 : 10)",
                p -> pinDeclaration(p).getParameterInstances().getParameterInstance().get(0).setValue("11"));
        assertRefused("defined as NUMERIC but assigned mismatched value six",
                p -> pinDeclaration(p).getParameterInstances().getParameterInstance().get(0).setValue("six"));
        assertRefused("Invalid value for Level3 type.", p -> firstSet(p).getFactorInstances().getFactorInstance().get(1)
                .getParameterInstances().getParameterInstance().get(0).setValue("Extreme"));
        // No instance of replay exists, so the refusal comes from the default value yes alone;
        // defaults are checked against the type as well.
        assertRefused("Not a bool", p -> pin(p).getParameterDefinitions().getParameterDefinition()
                .add(definition("replay", ParameterType.BOOL, "yes", 0, 0)));
        // The value has non-ASCII characters and is refused even though its length of 3 is within
        // 1 to 4.
        assertRefused("Not ASCII String.", p -> {
            pin(p).getParameterDefinitions().getParameterDefinition().add(definition("label", ParameterType.TEXT, "ab", 1, 4));
            pinDeclaration(p).getParameterInstances().getParameterInstance().add(instance("label", "\u00e9t\u00e9"));
        });
        // abcde has 5 characters, outside the 1 to 4 range of the added definition.
        assertRefused("string value (abcde) incorrect length (5), must be between 1 and 4", p -> {
            pin(p).getParameterDefinitions().getParameterDefinition().add(definition("label", ParameterType.TEXT, "ab", 1, 4));
            pinDeclaration(p).getParameterInstances().getParameterInstance().add(instance("label", "abcde"));
        });
        // The definition itself is refused when its min of 5 is above its max of 4, with no
        // instance involved.
        assertRefused("has min 5 greater max 4", p -> pin(p).getParameterDefinitions().getParameterDefinition()
                .add(definition("label", ParameterType.NAME, "abcd", 5, 4)));
        // Puts the declaration's parameter list, which includes the enrollment parameter
        // pinMinLength, on the set's first instance. The unchanged example shows such parameters
        // are allowed on declarations, but factor instances may not override them.
        assertRefused("Overriding enrollment parameter in a factor instance. Instance: PtdFactor_Decl, param: pinMinLength",
                p -> firstSet(p).getFactorInstances().getFactorInstance().get(0).setParameterInstances(
                        pinDeclaration(p).getParameterInstances()));
    }

    @Test
    public void enforcesPinLengthManagedActionsAndContinuity() throws Exception {
        // Setting the minimum of pinMinLength's definition to 3 is refused.
        assertRefused("PtdFactor pinMinLength minimum length must be less than 4 but is 3",
                p -> pin(p).getParameterDefinitions().getParameterDefinition().get(0).setMin(3));
        assertRefused("Managed action without Certificate template", p -> action(p).setIsManaged(true));
        assertRefused("ForceContinuous cannot be true", p -> firstSet(p).getContinuous().setForceContinuous(true));
        // This is the positive counterpart: a managed action passes once it names a certificate
        // template.
        PolicySpecificationType managed = example();
        action(managed).setIsManaged(true);
        action(managed).setCertificateTemplateName("Template");
        new PolicyValidator().validatePolicySemantics(managed);
    }

    @Test
    public void postProcessorFillsMissingBounds() throws Exception {
        PolicySpecificationType p = example();
        // This is the first parameter of the example's second factor definition, which already has
        // min and max 0 straight after compiling.
        ParameterDefinitionType proximity = p.getDefinitions().getFactorDefinitions().getFactorDefinition().get(1)
                .getParameterDefinitions().getParameterDefinition().get(0);
        assertEquals(Integer.valueOf(0), proximity.getMin());
        assertEquals(Integer.valueOf(0), proximity.getMax());

        // After post processing, null bounds on a TEXT definition become 0 and 1032, while an
        // explicit max of 7 is kept.
        ParameterDefinitionType text = definition("label", ParameterType.TEXT, "", null, null);
        ParameterDefinitionType explicit = definition("other", ParameterType.TEXT, "", 2, 7);
        pin(p).getParameterDefinitions().getParameterDefinition().add(text);
        pin(p).getParameterDefinitions().getParameterDefinition().add(explicit);
        PolicyPostProcessor.postProcessObjectModel(p);
        assertEquals(Integer.valueOf(0), text.getMin());
        assertEquals(Integer.valueOf(1032), text.getMax());
        assertEquals(Integer.valueOf(7), explicit.getMax());
    }
}
