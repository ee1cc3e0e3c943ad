/*
 * Checks a parsed policy specification for semantic consistency and throws, mostly
 * DalveRiaException, at the first problem found. validatePolicySemantics checks definitions first:
 * action definitions, then factor definitions with their parameter definitions. It then checks
 * declarations, where each factor declaration and policy instance is resolved against those
 * definitions through linear lookups by name or ID. checkItemsUniqueAndValid is the shared gate
 * for lists of policy objects. It checks each item's name or OID format by runtime type, then
 * rejects duplicate names within the list. Parameter defaults and overrides have their type and
 * min/max bounds checked by validateParameterValue, and the class keeps no mutable state.
 */
package dalveria;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dalveria.common.DalveRiaException;
import dalveria.objectmodel.ActionDefinitionType;
import dalveria.objectmodel.ArrayOfParameterDefinition;
import dalveria.objectmodel.FactorDeclarationType;
import dalveria.objectmodel.FactorDefinitionType;
import dalveria.objectmodel.FactorInstanceType;
import dalveria.objectmodel.FactorSetType;
import dalveria.objectmodel.MfaTypes;
import dalveria.objectmodel.ParameterDefinitionType;
import dalveria.objectmodel.ParameterInstanceType;
import dalveria.objectmodel.ParameterType;
import dalveria.objectmodel.PolicyDeclarationType;
import dalveria.objectmodel.PolicyDefinitionType;
import dalveria.objectmodel.PolicyInstanceType;
import dalveria.objectmodel.PolicySpecificationType;
import dalveria.objectmodel.PolicySystemSettingsType;

public class PolicyValidator {
    /**
     * checkItemsUniqueAndValid caps action names at 32 characters. OIDs and every other name it
     * checks are capped at MAX_LENGTH_POLICYSTRING.
     */
    public static final int MAX_LENGTH_ACTIONNAME = 32;
    public static final int MAX_LENGTH_POLICYSTRING = 128;

    /**
     * Lowest pinMinLength accepted for the PtdFactor. It is enforced on the parameter definition's
     * min and default and on declaration overrides, so 3 is rejected and 4 passes.
     */
    private static final int PTD_FACTOR_PIN_MIN_LENGTH = 4;
    private static final String PTD_FACTOR_NAME = "PtdFactor";
    private static final String PTD_FACTOR_PIN_MIN_NAME = "pinMinLength";

    /**
     * Definition-level errors are reported before declaration checks, which look up action, factor
     * and parameter definitions by name or ID.
     */
    public void validatePolicySemantics(PolicySpecificationType policySpecification) throws DalveRiaException {
        validatePolicySystemSettings(policySpecification.getSystemSettings());
        validatePolicyDefinitions(policySpecification.getDefinitions());
        validatePolicyDeclarations(policySpecification.getDeclarations(), policySpecification.getDefinitions());
    }

    private void validatePolicySystemSettings(PolicySystemSettingsType ss) throws DalveRiaException {
        // currently nothing to validate
    }

    private void validatePolicyDeclarations(PolicyDeclarationType declarations, PolicyDefinitionType definitions) throws DalveRiaException {
        // Factor declarations are checked before policy instances, because each factor instance
        // inside a policy instance is resolved through these declarations.
        validateFactorDeclarations(declarations.getFactorDeclarations().getFactorDeclaration(), definitions.getFactorDefinitions().getFactorDefinition());
        validatePolicyInstances(declarations.getPolicyInstances().getPolicyInstance(), declarations.getFactorDeclarations().getFactorDeclaration(), definitions);
    }

    private void validatePolicyInstances(List<PolicyInstanceType> policyInstances, List<FactorDeclarationType> factorDeclarations, PolicyDefinitionType definitions) throws DalveRiaException {
        // Policy IDs must be well-formed dotted OIDs (see checkValidOid) and unique across all
        // policy instances.
        checkItemsUniqueAndValid(policyInstances);
        checkItemsUniqueAndValid(definitions.getActionDefinitions().getActionDefinition());

        for(PolicyInstanceType pi : policyInstances) {
            String policyId = pi.getPolicyId();
            // The instance's policy ID must equal the ID, not the name, of some action definition.
            // For example, an instance with ID 1.2.3 needs an action whose getId() is 1.2.3.
            ActionDefinitionType action = this.getActionDefById(definitions.getActionDefinitions().getActionDefinition(), policyId);
            if(action == null) {
                throw new DalveRiaException("Policy has undefined policy ID: " + policyId);
            }

            validateFactorSets(pi.getFactorSets().getFactorSet(), factorDeclarations, definitions);
        }
    }

    private void validateFactorSets(List<FactorSetType> factorSets, List<FactorDeclarationType> factorDeclarations, PolicyDefinitionType definitions)
    throws DalveRiaException {
        for(FactorSetType fs : factorSets) {
            validateFactorSet(fs, factorDeclarations, definitions);
        }
    }

    private void validateFactorSet(FactorSetType fs, List<FactorDeclarationType> factorDeclarations, PolicyDefinitionType definitions)
    throws DalveRiaException {
        // Factor instances are keyed by the declaration they reference, so one declaration cannot
        // appear twice in the same set. The same declaration may still appear in different sets.
        checkItemsUniqueAndValid(fs.getFactorInstances().getFactorInstance());

        // The set-level flag is read once and applied to every factor instance below.
        // getContinuous() must be non-null, or this call throws NullPointerException.
        boolean forceContinuous = fs.getContinuous().isForceContinuous();

        for(FactorInstanceType fi : fs.getFactorInstances().getFactorInstance()) {
            validateFactorInstance(fi, factorDeclarations, definitions, forceContinuous);
        }
    }

    private void validateFactorInstance(FactorInstanceType factorInstance, List<FactorDeclarationType> factorDeclarations, PolicyDefinitionType definitions, boolean forceContinuous)
    throws DalveRiaException {
        // Avoid null pointer for 'checkItemsUniqueAndValid' for that list
        if(factorInstance.getParameterInstances() != null && factorInstance.getParameterInstances().getParameterInstance() != null) {
            // Parameter overrides within one factor instance must have well-formed, unique
            // definition names.
            checkItemsUniqueAndValid(factorInstance.getParameterInstances().getParameterInstance());
        }

        // Resolution runs from instance to declaration (by declaration name) to definition (by the
        // declaration's definition name). A missing link at either step rejects the instance.
        FactorDeclarationType fd = this.getFactorDecByName(factorDeclarations, factorInstance.getDeclarationName());
        if(fd == null) {
            throw new DalveRiaException("Factor instance is not declared: " + factorInstance.getDeclarationName());
        }

        FactorDefinitionType factorDef = this.getFactorDefByName(definitions.getFactorDefinitions().getFactorDefinition(), fd.getDefinitionName());
        if(factorDef == null) {
            throw new DalveRiaException("Factor instance declaration not defined: " + factorInstance.getDeclarationName());
        }

        // With forceContinuous set, one factor whose definition is not continuous rejects the
        // whole set.
        if(forceContinuous && !factorDef.isIsContinuous()) {
            throw new DalveRiaException("ForceContinuous cannot be true in a FactorSet that that contains factors whose definitions has IsContinuous == false");
        }

        if(factorInstance.getParameterInstances() != null) {
            for(ParameterInstanceType pi : factorInstance.getParameterInstances().getParameterInstance()) {
                // false marks these as instance-level overrides, which may only set non-enrollment
                // parameters of the definition resolved above.
                validateParameterInstance(pi, fd, factorDef, false);
            }
        }
    }

    /**
     * Validates min/max, type, enrollment parameter
     * @param pi
     * @param fd - used to report errors
     * @param factorDef
     * @param isDeclaration - is this a declaration or instance
     * @throws DalveRiaException
     */
    private void validateParameterInstance(ParameterInstanceType pi, FactorDeclarationType fd, FactorDefinitionType factorDef, boolean isDeclaration)
    throws DalveRiaException {
        // .. Parameter is defined
        ParameterDefinitionType parameterDef = factorDef.getParameterDefinitions() == null ? null
                : this.getParameterDefByName(factorDef.getParameterDefinitions().getParameterDefinition(), pi.getDefinitionName());
        // A factor definition without parameter definitions leaves parameterDef null, so any
        // override on such a factor is rejected as undefined.
        if(parameterDef == null) {
            String err = String.format("Using undefined factor parameter instance in policy, factor declaration (%s), parameter instance name: %s",
                    fd.getName(), pi.getDefinitionName());
            throw new DalveRiaException(err);
        }

        // .. Declarations may only override enrollment parameters, instances may not override them
        if(isDeclaration) {
            // In this class this method is only called with false. Factor declarations validate
            // their overrides through the two-argument overload, which does not read
            // isIsEnrollment.
            if(!parameterDef.isIsEnrollment()) {
                String err = String.format("Overriding non-enrollment parameter in a factor declaration. Declaration: %s, param: %s",
                        fd.getName(), pi.getDefinitionName());
                throw new DalveRiaException(err);
            }
        } else {
            if(parameterDef.isIsEnrollment()) {
                String err = String.format("Overriding enrollment parameter in a factor instance. Instance: %s, param: %s",
                        fd.getName(), pi.getDefinitionName());
                throw new DalveRiaException(err);
            }
        }

        // .. Check min/max and type
        validateParameterValue(parameterDef, pi.getValue());
    }

    private void validateFactorDeclarations(List<FactorDeclarationType> factorDeclarations, List<FactorDefinitionType> factorDefinitions) throws DalveRiaException {
        // Declaration names must pass checkValidName and be unique before each declaration is
        // matched to its factor definition.
        checkItemsUniqueAndValid(factorDeclarations);
        for(FactorDeclarationType fd : factorDeclarations) {
            validateFactorDeclaration(fd, factorDefinitions);
        }
    }

    public void validateFactorDeclaration(FactorDeclarationType fd, List<FactorDefinitionType> factorDefinitions) throws DalveRiaException {
        String name = fd.getName();
        String defName = fd.getDefinitionName();
        // Both the declaration's own name and the definition name it points to are required. An
        // empty string counts as missing.
        if(name == null || name.isEmpty() || defName == null || defName.isEmpty()) {
            throw new DalveRiaException("factor declaration missing name.");
        }

        FactorDefinitionType def = this.getFactorDefByName(factorDefinitions, fd.getDefinitionName());
        if(def == null) {
            throw new DalveRiaException("Factor declared but not defined: " + fd.getName());
        }

        if(fd.getParameterInstances() != null) {
            // When the factor definition has no parameter definitions, null is passed on. The
            // overrides then still get the uniqueness and PtdFactor checks, but no per-parameter
            // lookup or value check.
            ArrayOfParameterDefinition defaults = def.getParameterDefinitions();
            if(defaults != null) {
                validateParameterInstances(fd, defaults.getParameterDefinition(), fd.getParameterInstances().getParameterInstance());
            } else {
                validateParameterInstances(fd, null, fd.getParameterInstances().getParameterInstance());
            }
        }
    }

    private void validateParameterInstances(FactorDeclarationType fd, List<ParameterDefinitionType> definitions, List<ParameterInstanceType> instances) throws DalveRiaException {
        // Uniqueness is by definition name, so a declaration cannot override the same parameter
        // twice.
        checkItemsUniqueAndValid(instances);

        if(definitions != null) {
            for(ParameterInstanceType i : instances) {
                validateParameterInstance(definitions, i);
            }
        }

        // When definitions were supplied, each override has already passed its definition's type
        // and range check before this runs.
        validateParameterInstancesLogic(fd, instances);
    }

    /**
     * Validates that param instances match definitions, also validate during declarations
     * verifies type/overflow, min/max, defalt values.
     * @param definitions - the parameter definitions for the factor
     * @param i - declaration or instance parameter to validate
     */
    private void validateParameterInstance(List<ParameterDefinitionType> definitions, ParameterInstanceType i) throws DalveRiaException {
        // An override that names no parameter of the factor is rejected before its value is looked
        // at.
        String name = i.getDefinitionName();
        ParameterDefinitionType pd = this.getParameterDefByName(definitions, name);
        if(pd == null) {
            throw new DalveRiaException("Undefined parameter instantiated: " + name);
        }
        validateParameterValue(pd, i.getValue());
    }

    /**
     * Enforces the PtdFactor pin floor on declaration overrides; other factors return at once. For
     * example, pinMinLength overridden to "3" throws and "6" passes. Integer.parseInt is not
     * wrapped here, so non-numeric text surfaces as NumberFormatException.
     */
    private void validateParameterInstancesLogic(FactorDeclarationType fd, List<ParameterInstanceType> instances) throws DalveRiaException {
        // TODO resolve hardcoded tests for Factor/pinMinLength with DER flow

        if(!fd.getDefinitionName().equals(PTD_FACTOR_NAME)) {
            return;
        }

        // Currently, min pin lenght is instantiated only in the PtdFactor
        for(ParameterInstanceType i : instances) {
            if(i.getDefinitionName().equals(PTD_FACTOR_PIN_MIN_NAME)) {
                int value = Integer.parseInt(i.getValue());
                if(value < PTD_FACTOR_PIN_MIN_LENGTH) {
                    throw new DalveRiaException("PtdFactor pinMinLength must be less than " +
                            PTD_FACTOR_PIN_MIN_LENGTH + " but is " + i.getValue());
                }
            }
        }
    }

    private void validatePolicyDefinitions(PolicyDefinitionType definitions) throws DalveRiaException {
        // Neither step reads the other's list, so the order only decides which error is reported
        // first.
        validateActionDefinitions(definitions.getActionDefinitions().getActionDefinition());
        validateFactorDefinitions(definitions.getFactorDefinitions().getFactorDefinition());
    }

    private void validateActionDefinitions(List<ActionDefinitionType> actions) throws DalveRiaException {
        // checkItemsUniqueAndValid already requires unique action names of at most 32 characters
        // starting with a letter. The loop below separately requires unique IDs.
        checkItemsUniqueAndValid(actions);

        // Check Id's are unique
        HashSet<String> ids = new HashSet<>();

        for(ActionDefinitionType a : actions) {
            // HashSet.add returns false when the ID was seen before, so the second action carrying
            // an ID triggers the error. A null ID is stored too, so two null IDs also collide.
            if (ids.add(a.getId()) == false) {
                String err = String.format("ActionDefinition %s.%s error. ID not unique. ActionDefinition count: %s.", a.getName(), a.getId(), actions.size());
                throw new DalveRiaException(err);
            }

            // if managed, there must be a certificate template name
            if (a.isIsManaged() != null && a.isIsManaged())
            {
                // isIsManaged is a Boolean, and null counts as not managed. Only a null template
                // name is rejected; an empty one passes.
                if (a.getCertificateTemplateName() == null) {
                    String err = String.format("ActionDefinition %s.%s error. Managed action without Certificate template", a.getName(), a.getId());
                    throw new DalveRiaException(err);
                }
            }
        }
    }

    private void validateFactorDefinitions(List<FactorDefinitionType> factors) throws DalveRiaException {
        // Factor definition names must be unique and well formed. Factors without parameter
        // definitions skip the parameter checks.
        checkItemsUniqueAndValid(factors);

        for(FactorDefinitionType factor : factors) {
            if(factor.getParameterDefinitions() != null) {
                validateParameterDefinitions(factor, factor.getParameterDefinitions().getParameterDefinition());
            }
        }
    }

    private void validateParameterDefinitions(FactorDefinitionType factor, List<ParameterDefinitionType> parameterDefinitions) throws DalveRiaException {
        // Each parameter definition goes through validateParameterDefinition here, which rejects a
        // null min or max. That is why the logic step below can call getMin().intValue() without a
        // null check.
        checkItemsUniqueAndValid(parameterDefinitions);

        validateParameterDefinitionsLogic(factor, parameterDefinitions);
    }

    /**
     * Applies the pin floor to the PtdFactor's own pinMinLength definition: its min and its parsed
     * default must both be at least 4. For example, min 4 with default "3" fails on the default
     * check.
     */
    private void validateParameterDefinitionsLogic(FactorDefinitionType factor, List<ParameterDefinitionType> parameterDefinitions) throws DalveRiaException {
        // TODO resolve hardcoded tests for Factor/pinMinLength with DER flow

        if(!factor.getName().equals(PTD_FACTOR_NAME)) {
            return;
        }

        // Currently, min pin lenght is instantiated only in the PtdFactor
        for(ParameterDefinitionType i : parameterDefinitions) {
            if(i.getName().equals(PTD_FACTOR_PIN_MIN_NAME)) {
                if(i.getMin().intValue() < PTD_FACTOR_PIN_MIN_LENGTH) {
                    throw new DalveRiaException("PtdFactor " + PTD_FACTOR_PIN_MIN_NAME + " minimum length must be less than " +
                            PTD_FACTOR_PIN_MIN_LENGTH + " but is " + i.getMin());
                }
                if(Integer.parseInt(i.getDefault()) < PTD_FACTOR_PIN_MIN_LENGTH) {
                    throw new DalveRiaException("PtdFactor " + PTD_FACTOR_PIN_MIN_NAME + " default length must be less than " +
                            PTD_FACTOR_PIN_MIN_LENGTH + " but is " + i.getDefault());
                }
            }
        }
    }

    /**
     * Validates parameter instance value is in range, and type correct.
     * verifies type/overflow, min/max, defalt values.
     * @param pd
     * @param value - instance value to validate
     * @throws DalveRiaException
     */
    private void validateParameterValue(ParameterDefinitionType pd, String value) throws DalveRiaException {
        try {

            // Bounds are required for every parameter type, including BOOL and LEVEL_3. This
            // IllegalArgumentException is not one of the caught types below, so it leaves the
            // method unwrapped.
            if (pd.getMax() == null || pd.getMin() == null)
            {
                throw new IllegalArgumentException(String.format("Parameter Definition has null min/max. Parameter definition name: %s. ", pd.getName()));
            }

            // Verify type
            switch (pd.getType())
            {
                case BOOL:
                    // The comparison ignores case, so "TRUE" and "False" both pass. A null value
                    // throws NullPointerException here.
                    if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
                    {
                        throw new DalveRiaException("Not a bool");
                    }

                    break;
                case LEVEL_3:
                    // For this call, the catches below turn NumberFormatException and
                    // ArithmeticException into DalveRiaException. Other exceptions pass
                    // through.
                    MfaTypes.tryMake(value);
                    break;
                case NAME:
                    // NAME values are only length-checked against min and max; no characters are
                    // restricted.
                    validateParameterDefinitionStringLength(pd, value);
                    break;
                case TEXT:
                    // TEXT adds an ASCII check before the same length check. Length counts UTF-16
                    // chars, so min 1 and max 5 accept "abcde" and reject "abcdef".
                    if (!isAllAscii(value))
                    {
                        throw new DalveRiaException("Not ASCII String.");
                    }
                    validateParameterDefinitionStringLength(pd, value);
                    break;
                case NUMERIC:
                    // parseInt throws NumberFormatException for text such as "12a" and for values
                    // outside the int range such as "3000000000", and the catch turns both into
                    // the mismatched-value error. Bounds are inclusive: with min 4 and max 8, "4"
                    // and "8" pass and "9" fails.
                    int valueInt = Integer.parseInt(value);
                    boolean validRange = valueInt <= pd.getMax().intValue() && valueInt >= pd.getMin().intValue();

                    if (!validRange)
                    {
                        String err = String.format("Parameter instance (%s) value (%s) out of range defined in parameter definition (%s : %s).", pd.getName(), value, pd.getMin(), pd.getMax());
                        throw new DalveRiaException(err);
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("Should never happen");
            }
        }
        catch (NumberFormatException e)
        {
            String err = String.format("Parameter error. Parameter %s defined as %s but assigned mismatched value %s", pd.getName(), pd.getType(), value);
            throw new DalveRiaException(err);
        }
        catch (ArithmeticException e)
        {
            // Integer.parseInt reports int overflow as NumberFormatException, so an overflowing
            // NUMERIC value lands in the mismatched-value branch above, not here.
            String err = String.format("Parameter error. Parameter %s, value overflow %s.", pd.getName(), value);
            throw new DalveRiaException(err);
        }
    }

    private void validateParameterDefinitionStringLength(ParameterDefinitionType pd, String value) throws DalveRiaException {
        // Inclusive bounds on the length. min and max are known to be non-null, because
        // validateParameterValue checks them before calling.
        if (value.length() > pd.getMax().intValue() || value.length() < pd.getMin().intValue())
        {
            String err = String.format("Parameter instance (%s) string value (%s) incorrect length (%s), must be between %s and %s.", pd.getName(), value, value.length(), pd.getMin(), pd.getMax());
            throw new DalveRiaException(err);
        }
    }

    /**
     * Linear scan that returns the first exact, case-sensitive name match, or null when none
     * matches. The callers turn null into a DalveRiaException.
     */
    private ParameterDefinitionType getParameterDefByName(Iterable<ParameterDefinitionType> defs, String name) {
        for(ParameterDefinitionType p : defs) {
            if(p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /* Utilities to get objects by name */

    public FactorDefinitionType getFactorDefByName(Iterable<FactorDefinitionType> defs, String name) {
        // Same first-match, case-sensitive scan; null means the factor definition was not found.
        for(FactorDefinitionType f : defs) {
            if(f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Matches on the action's ID rather than its name, which is how policy instances refer to
     * actions.
     */
    public ActionDefinitionType getActionDefById(Iterable<ActionDefinitionType> defs, String id) {
        for(ActionDefinitionType a : defs) {
            if(a.getId().equals(id)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Same first-match scan over factor declarations. Callers treat null as an undeclared factor.
     */
    public FactorDeclarationType getFactorDecByName(Iterable<FactorDeclarationType> defs, String name) {
        for(FactorDeclarationType f : defs) {
            if(f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    public void checkValidOid(String oid) throws DalveRiaException
    {
        // Dotted OID strings, first arc 0 or 1 with a second arc up to 39, or first arc 2
        String regPattern = "(([0-1]\\.[0-3]{0,1}[0-9](\\.\\d+)*)|(2(\\.\\d+)+))";
        if (oid == null || oid.isEmpty() || oid.length() > MAX_LENGTH_POLICYSTRING)
        {
            String err = String.format("%s : Name doesn't meet format rules. Name is null, empty or too long.", oid);
            throw new DalveRiaException(err);
        }

        // The pattern is compiled on every call. matches() anchors it to the entire input, unlike
        // find().
        Pattern regex = Pattern.compile(regPattern);
        Matcher matcher = regex.matcher(oid);
        boolean isValidOid = matcher.matches();

        if (!isValidOid)
        {
            String err = String.format("%s : Name doesn't meet format rules.", oid);
            throw new DalveRiaException(err);
        }
    }

    public void checkValidName(String name, int length) throws DalveRiaException
    {
        // Only the length and the first character are checked. The name must start with an ASCII
        // letter and later characters are unrestricted, so "a-b c" passes and "1abc" fails.
        if (name == null || name.isEmpty() || name.length() > length)
        {
            String err = String.format("%s : Name doesn't meet format rules. Name is null, empty or too long.", name);
            throw new DalveRiaException(err);
        }

        Pattern regex = Pattern.compile("[a-zA-Z]");
        Matcher matcher = regex.matcher(Character.toString(name.charAt(0)));
        boolean isFirstCharAlpha = matcher.matches();

        if (!isFirstCharAlpha)
        {
            String err = String.format("%s : Name doesn't meet format rules.", name);
            throw new DalveRiaException(err);
        }
    }

    public void validateParameterDefinition(ParameterDefinitionType pd) throws DalveRiaException
    {
        if (ParameterDefinitionType.class.isInstance(pd))
        {
            // Parameter definition names follow the general 128-character name rule.
            checkValidName(pd.getName(), MAX_LENGTH_POLICYSTRING);

            // min <= max is checked only for string types. For NUMERIC, a reversed range makes
            // every value fail, so the default check below rejects it anyway; for example, min 8,
            // max 4 and default "6" fail.
            if (pd.getType() == ParameterType.NAME || pd.getType() == ParameterType.TEXT )
            {
                if (pd.getMax() == null || pd.getMin() == null)
                {
                    throw new IllegalArgumentException(String.format("Parameter Definition has null min/max. Parameter definition name: %s. ", pd.getName()));
                }

                // Check that min <= max
                if (pd.getMin().intValue() > pd.getMax().intValue())
                {
                    throw new DalveRiaException(String.format("Parameter Definition (%s) has min %s greater max %s.", pd.getName(), pd.getMin(), pd.getMax()));
                }
            }

            // The default must meet the definition's own type and bounds, so a definition with an
            // out-of-range default is rejected when its list is checked.
            validateParameterValue(pd, pd.getDefault());

        }
        else
        {
            throw new java.security.InvalidParameterException("ValidateParameterDefinition expects a ParameterDefinition, but " + pd.getName() + " is " + pd.getClass().getName());
        }

    }

    private boolean areUniqueNames(List<String> names) {
        // Duplicates make the set smaller, so [a, b, a] gives sizes 3 and 2 and returns false.
        // HashSet stores null, so two null names also count as duplicates.
        Set<String> set = new HashSet<>(names);

        if(names.size() == set.size()) {
            return true;
        }

        return false;
    }

    /**
     * Check all names are unique, in list.
     * Also do format verification for certain objects.
     * @param items
     * @throws DalveRiaException if names are not unique or object has invalid name.
     */
    public void checkItemsUniqueAndValid(Iterable<? extends Object> items) throws DalveRiaException {
        // Names are collected while each item is format-checked, so a malformed name is reported
        // before any duplicate. An empty iterable passes.
        List<String> names = new ArrayList<>();
        for(Object d : items) {

            // The policy ID is used as the name for policy instances and gets the OID check.
            // Parameter and factor instances use the name of the definition or declaration they
            // reference.
            if(PolicyInstanceType.class.isInstance(d)) {
                PolicyInstanceType pd = (PolicyInstanceType)d;
                String oid = pd.getPolicyId();
                names.add(oid);

                checkValidOid(oid);
            } else if (ParameterDefinitionType.class.isInstance(d)) {
                ParameterDefinitionType pd = (ParameterDefinitionType)d;
                names.add(pd.getName());

                validateParameterDefinition(pd);
            } else if (FactorDefinitionType.class.isInstance(d)) {
                FactorDefinitionType fd = (FactorDefinitionType)d;
                String name = fd.getName();
                names.add(name);

                checkValidName(name, MAX_LENGTH_POLICYSTRING);
            } else if (ActionDefinitionType.class.isInstance(d)) {
                ActionDefinitionType ad = (ActionDefinitionType)d;
                String name = ad.getName();
                names.add(name);

                checkValidName(name, MAX_LENGTH_ACTIONNAME);
            } else if (FactorDeclarationType.class.isInstance(d)) {
                FactorDeclarationType fd = (FactorDeclarationType)d;
                String name = fd.getName();
                names.add(name);

                checkValidName(name, MAX_LENGTH_POLICYSTRING);
            } else if (ParameterInstanceType.class.isInstance(d)) {
                ParameterInstanceType pi = (ParameterInstanceType)d;
                String name = pi.getDefinitionName();
                names.add(name);

                checkValidName(name, MAX_LENGTH_POLICYSTRING);
            } else if (FactorInstanceType.class.isInstance(d)) {
                FactorInstanceType pi = (FactorInstanceType)d;
                String name = pi.getDeclarationName();
                names.add(name);

                checkValidName(name, MAX_LENGTH_POLICYSTRING);
            } else {
                // Any other element type throws, so only lists of the seven types handled above
                // can be passed in.
                throw new IllegalArgumentException("Unexpected/unrecognized mfa object type");
            }
        }

        if(areUniqueNames(names) == false) {
            throw new DalveRiaException("names not unique.");
        }
    }

    public boolean isAllAscii(String value)
    {
        // Null is rejected with IllegalArgumentException, which validateParameterValue does not
        // catch.
        if (value == null)
        {
            throw new IllegalArgumentException("input string is null");
        }

        for (int i = 0; i < value.length(); i++)
        {
            // Any char above 127 fails. An empty string passes because the loop never runs.
            if (value.charAt(i) > 127)
            {
                return false;
            }
        }

        return true;
    }
}
