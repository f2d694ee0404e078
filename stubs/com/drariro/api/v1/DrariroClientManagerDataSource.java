// Stand-in for the cast SDK's v1 DrariroClientManagerDataSource, written from its callers in this tree.
package com.drariro.api.v1;

/** Supplies the photos next to the one on show; null means none. */
public interface DrariroClientManagerDataSource {
    String getPrevPhoto(String curPhoto, boolean manual);

    String getNextPhoto(String curPhoto, boolean manual);
}
