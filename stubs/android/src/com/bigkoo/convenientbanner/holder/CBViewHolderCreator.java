// Small replacement for the ConvenientBanner holder factory: makes a new Holder for every page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
