// Stand-in for Google's flexbox (its support-library flavour is not on Maven Central): where the
// items of a row sit along it.
package com.google.android.flexbox;

public interface JustifyContent {
    /** Items are packed against the start of the row. */
    int FLEX_START = 0;
}
