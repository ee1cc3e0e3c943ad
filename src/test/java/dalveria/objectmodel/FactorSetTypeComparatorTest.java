/*
 * Checks the order FactorSetTypeComparator gives to factor sets. set() builds a set holding one
 * factor instance per declaration name, and names() renders a set's names as a bracketed list. One
 * test sorts ten sets and compares their rendered order with a fixed expectation.
 */
package dalveria.objectmodel;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class FactorSetTypeComparatorTest {

    static FactorSetType set(String... factors) {
        FactorSetType set = new FactorSetType();
        set.setFactorInstances(new ArrayOfFactorInstance());
        List<FactorInstanceType> instances = set.getFactorInstances().getFactorInstance();
        for (String factor : factors) {
            FactorInstanceType instance = new FactorInstanceType();
            instance.setDeclarationName(factor);
            instances.add(instance);
        }
        return set;
    }

    static String names(FactorSetType set) {
        List<String> names = new ArrayList<String>();
        for (FactorInstanceType instance : set.getFactorInstances().getFactorInstance()) {
            names.add(instance.getDeclarationName());
        }
        return names.toString();
    }

    @Test
    public void ordersSetsByTheirFactors() {
        List<FactorSetType> sets = new ArrayList<FactorSetType>(Arrays.asList(
                set(), set("PtdFactor_Decl"), set("Face", "SoftBT"), set("SecureFP"), set("AMTLocation", "SecureBT"),
                set("SecureBT"), set("AMTLocation"), set("Face"), set("SoftBT"), set("Face", "X")));
        Collections.sort(sets, new FactorSetTypeComparator());
        List<String> order = new ArrayList<String>();
        for (FactorSetType set : sets) {
            order.add(names(set));
        }
        // The expected order is not alphabetical on the rendered text. [Face, X] follows [Face]
        // directly, but [Face, SoftBT] comes after [SoftBT], and the empty set sorts last.
        assertEquals(Arrays.asList("[AMTLocation]", "[AMTLocation, SecureBT]", "[Face]", "[Face, X]", "[SoftBT]",
                "[Face, SoftBT]", "[SecureBT]", "[SecureFP]", "[PtdFactor_Decl]", "[]"), order);
    }
}
