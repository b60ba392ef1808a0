/*
 * Exposes the JVM primitive boolean class as a static Java field.
 */
package com.norvinor.video.home.export

object PrimitiveTypes {
    @JvmField
    val booleanType = java.lang.Boolean.TYPE
}
