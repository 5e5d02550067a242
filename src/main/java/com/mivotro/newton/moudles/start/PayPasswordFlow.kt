package com.mivotro.newton.moudles.start

/**
 * A step that asks for the pay password; its parent is the booking it belongs to.
 */
interface PayPasswordFlow {
    val parent: OtherProjectStep
}
