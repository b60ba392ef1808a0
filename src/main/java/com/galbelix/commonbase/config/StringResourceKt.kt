/*
 * Looks up an app string resource by its name at runtime, returning null when no such resource
 * exists or reading it fails.
 */
package com.galbelix.commonbase.config

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.ApplicationStatus

private var quickRedirect: ChangeQuickRedirect? = null

@Suppress("unused")
fun getStringByName(idName: String): String? {
    AppMethodBeat.i(17271)
    val proxy = PatchProxy.proxy(arrayOf(idName), null, quickRedirect, true, 2243,
            arrayOf(String::class.java), String::class.java)
    if (proxy.isSupported) {
        val string = proxy.result as String?
        AppMethodBeat.o(17271)
        return string
    }
    val resources = ApplicationStatus.getApplicationContext().resources
    // getIdentifier searches the app's own package and returns 0 when no string resource has that
    // name, for example a misspelled one.
    val id = resources.getIdentifier(idName, "string", ApplicationStatus.getApplicationContext().packageName)
    if (id == 0) {
        AppMethodBeat.o(17271)
        return null
    }
    // Any exception from getString also yields null; every exit path closes the trace with
    // AppMethodBeat.o.
    return try {
        val string = resources.getString(id)
        AppMethodBeat.o(17271)
        string
    } catch (e: Exception) {
        AppMethodBeat.o(17271)
        null
    }
}
