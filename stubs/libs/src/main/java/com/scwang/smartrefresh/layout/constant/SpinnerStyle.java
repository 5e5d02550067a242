// Stand-in for SmartRefreshLayout 1.x (not on Maven Central): how a header or footer moves.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves with the content, sitting just above (header) or below (footer) it. */
    Translate
}
