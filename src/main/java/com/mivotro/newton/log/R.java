package com.mivotro.newton.log;

public final class R {
}
