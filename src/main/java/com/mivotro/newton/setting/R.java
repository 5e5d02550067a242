package com.mivotro.newton.setting;

public final class R
{
}
