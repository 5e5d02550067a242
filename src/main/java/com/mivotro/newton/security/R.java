package com.mivotro.newton.security;

/**
 * 模块的R.java，可参考application的R.java
 */
public final class R
{
}
