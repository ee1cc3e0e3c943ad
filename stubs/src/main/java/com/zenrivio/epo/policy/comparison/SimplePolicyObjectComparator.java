/* Stand-in for the management server's API (the host cannot be had here): compares the settings of two policies section by section. A section is named by the
 * section handler that can handle it, a setting by the setting handler that lists it, and its values
 * go through that handler's formatter or the formatter configured for "Section.Setting". */
package com.zenrivio.epo.policy.comparison;

import com.zenrivio.epo.policy.comparison.exception.PolicyComparisonException;
import com.zenrivio.epo.policy.model.PolicyObject;
import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.epo.product.comparison.ComparisonResult;
import com.zenrivio.epo.product.comparison.Section;
import com.zenrivio.epo.product.comparison.formatter.ComparisonFormatterBase;
import com.zenrivio.epo.product.comparison.handler.SectionHandler;
import com.zenrivio.epo.product.comparison.handler.SimpleSectionHandler;
import com.zenrivio.epo.product.comparison.handler.SimpleSettingHandler;
import com.zenrivio.orion.core.util.resource.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SimplePolicyObjectComparator {
    private Resource mResource;
    private final Locale mLocale = Locale.getDefault();
    private String mProductId;
    private List<SectionHandler> mSectionHandlers = new ArrayList<SectionHandler>();
    private List<SimpleSettingHandler> mSettingHandlers = new ArrayList<SimpleSettingHandler>();
    private Map<String, ComparisonFormatterBase> mFormatters = new HashMap<String, ComparisonFormatterBase>();

    public ComparisonResult comparePolicies(PolicyObject left, PolicyObject right) throws PolicyComparisonException {
        PolicySettings l = settingsOf(left);
        PolicySettings r = settingsOf(right);
        Map<SimpleSettingHandler, Set<String>> handled = new LinkedHashMap<SimpleSettingHandler, Set<String>>();
        for (SimpleSettingHandler handler : mSettingHandlers) {
            handled.put(handler, new HashSet<String>(handler.getSettingKeys()));
        }
        ComparisonResult result = new ComparisonResult();
        Set<String> sections = new TreeSet<String>(l.getSectionNameSet());
        sections.addAll(r.getSectionNameSet());
        for (String sectionKey : sections) {
            Section section = new Section(sectionName(sectionKey));
            Set<String> names = new TreeSet<String>(l.getSettingNamesForSection(sectionKey));
            names.addAll(r.getSettingNamesForSection(sectionKey));
            for (String name : names) {
                String key = sectionKey + "." + name;
                String display = name;
                ComparisonFormatterBase formatter = mFormatters.get(key);
                for (Map.Entry<SimpleSettingHandler, Set<String>> handler : handled.entrySet()) {
                    if (handler.getValue().contains(key)) {
                        display = handler.getKey().getDisplayName(mProductId, name, mLocale);
                        if (handler.getKey().getFormatter() != null) {
                            formatter = handler.getKey().getFormatter();
                        }
                        break;
                    }
                }
                section.addSetting(display, format(formatter, l.getSetting(sectionKey, name)),
                        format(formatter, r.getSetting(sectionKey, name)));
            }
            result.getSections().add(section);
        }
        return result;
    }

    private PolicySettings settingsOf(PolicyObject policy) throws PolicyComparisonException {
        if (policy == null || policy.getPolicySettingsList().isEmpty()) {
            throw new PolicyComparisonException("no policy settings to compare");
        }
        return policy.getPolicySettingsList().iterator().next();
    }

    private String sectionName(String sectionKey) {
        for (SectionHandler handler : mSectionHandlers) {
            if (handler.canHandle(sectionKey) && handler instanceof SimpleSectionHandler) {
                String key = ((SimpleSectionHandler) handler).getPrefix() + "." + sectionKey;
                return mResource.formatString(key, mLocale, new Object[0]);
            }
        }
        return sectionKey;
    }

    private String format(ComparisonFormatterBase formatter, String value) {
        return formatter == null || value == null ? value : formatter.formatValue(value, mLocale);
    }

    public Resource getResource() {
        return mResource;
    }

    public void setResource(Resource resource) {
        mResource = resource;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public List getSectionHandlers() {
        return mSectionHandlers;
    }

    public void setSectionHandlers(List<SectionHandler> sectionHandlers) {
        mSectionHandlers = sectionHandlers;
    }

    public void setSettingHandlers(List<SimpleSettingHandler> settingHandlers) {
        mSettingHandlers = settingHandlers;
    }

    public void setFormatters(Map<String, ComparisonFormatterBase> formatters) {
        mFormatters = formatters;
    }
}
