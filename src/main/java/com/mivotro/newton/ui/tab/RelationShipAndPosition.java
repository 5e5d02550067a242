package com.mivotro.newton.ui.tab;

/**
 * Where a tab screen puts its indicator: in a row above the pager, or laid over the pager's
 * bottom edge.
 */
public enum RelationShipAndPosition
{
    LINEAR_TOP,
    FRAME_BOTTOM
}
