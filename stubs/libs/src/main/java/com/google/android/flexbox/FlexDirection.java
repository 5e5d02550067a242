// Stand-in for Google's flexbox (its support-library flavour is not on Maven Central): the main
// axis of a FlexboxLayoutManager.
package com.google.android.flexbox;

public interface FlexDirection {
    /** Items run from the start edge to the end edge, rows stack downwards. */
    int ROW = 0;
}
