// Stand-in for Google's flexbox (its support-library flavour is not on Maven Central): whether
// items that do not fit go on to a new row.
package com.google.android.flexbox;

public interface FlexWrap {
    /** An item that does not fit in what is left of the row starts the next row. */
    int WRAP = 1;
}
