/*
 * Replacement of the banner library com.bigkoo.convenientbanner (its 1.x API; not served by any
 * registry): makes one Holder per banner page.
 */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
	Holder createHolder();
}
