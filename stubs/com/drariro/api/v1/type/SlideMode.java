// Stand-in for the cast SDK's v1 SlideMode, written from its callers in this tree.
package com.drariro.api.v1.type;

/** How a slideshow runs. */
public enum SlideMode {
    Recyle
}
