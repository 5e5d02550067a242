package com.mivotro.newton.ui.pullable;

/**
 * DOWN refreshes from the first page; UP loads the next page.
 */
public enum PullType
{
    DOWN,
    UP
}
