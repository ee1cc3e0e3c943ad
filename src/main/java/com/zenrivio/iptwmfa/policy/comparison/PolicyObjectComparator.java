package com.zenrivio.iptwmfa.policy.comparison;

import com.zenrivio.epo.policy.comparison.SimplePolicyObjectComparator;
import com.zenrivio.epo.policy.comparison.exception.PolicyComparisonException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.epo.product.comparison.Section;
import com.zenrivio.epo.product.comparison.handler.SectionHandler;
import com.zenrivio.epo.product.comparison.handler.SimpleSectionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Generic comparison utility for IP Two MFA policy objects.  Allows the user
 * to build lists of settings to suppress in the comparison output.
 */
public class PolicyObjectComparator extends SimplePolicyObjectComparator {

	/**
	 * Keys of sections to remove from results. The default empty list passes results through
	 * unchanged.
	 */
	private List<String> sectionKeys = new ArrayList<String>();

	@Override
	public ComparisonResult comparePolicies(PolicyObject left, PolicyObject right) throws PolicyComparisonException {
		// Filtering removes sections from the result returned by the superclass and returns that
		// same object.
		return filterResults(super.comparePolicies(left, right));
	}

	/**
	 * Attempt to find a localized setting name for the setting key in the list.
	 * We need to find the correct section handler so that we can find the correct
	 * localized setting name, as this depends on the feature that the setting
	 * belongs to.
	 *
	 * Then we need to find the section in the set. Once this has been found, it
	 * can be removed to filter the displayed output.
	 *
	 * @param result originating comparison results
	 * @return filtered comparison results
	 */
	ComparisonResult filterResults(ComparisonResult result) {
		for (String sectionKey : this.sectionKeys) {
			// default to the raw key
			String sectionName = sectionKey;

			// Without both a locale and a resource, the raw key is matched against section names.
			if (getLocale() != null && getResource() != null) {
				for (SectionHandler handler : (List<SectionHandler>) getSectionHandlers()) {
					if (handler.canHandle(sectionKey)) {
						if (handler instanceof SimpleSectionHandler) {
							SimpleSectionHandler simple = (SimpleSectionHandler) handler;
							// For example, handler prefix "p" and key "k" give the resource key
							// "p.k".
							String resourceKey = simple.getPrefix() + "." + sectionKey;
							String resourceVal = getResource().formatString(
									resourceKey, getLocale(), new Object[0]);
							// A result equal to the lookup key counts as untranslated, and the
							// search moves on. The break leaves only the handler loop, at the
							// first handler that translates the key.
							if (resourceVal != null && !resourceVal.equals(resourceKey)) {
								sectionName = resourceVal;
								break;
							}
						}
					}
				}
			}

			Section foundSection = null;
			// If several sections share the name, the last one found is the one removed. Removal
			// happens after the loop, so the set is not changed while it is being iterated.
			for (Section s : (Set<Section>) result.getSections()) {
				if (s.getName().equals(sectionName)) {
					foundSection = s;
				}
			}

			if (foundSection != null) {
				result.removeSection(foundSection);
			}
		}
		return result;
	}

	// Public accessors =======================================================

	public List<String> getSectionsToSuppress() {
		return sectionKeys;
	}

	public void setSectionsToSuppress(List<String> sectionKeys) {
		// The list is stored as passed, with no copy. A null list makes filterResults throw.
		this.sectionKeys = sectionKeys;
	}
}
