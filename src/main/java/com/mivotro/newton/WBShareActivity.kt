/*
 * Declares an empty Activity that adds no behavior of its own.
 */
package com.mivotro.newton

import android.app.Activity

class WBShareActivity : Activity()
