/* Stand-in for the management server's API (the host cannot be had here): names the sections of a product's policies. */
package com.zenrivio.epo.product.comparison.handler;

public interface SectionHandler {
    boolean canHandle(String sectionKey);
}
