/*
 * Adapts a plain (Int) -> Unit function to AppContext.IntListener, forwarding each received state
 * to it unchanged.
 */
package com.norvinor.video

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.AppContext

class IntCallbackAdapter(
  private val callback: (Int) -> Unit
) : AppContext.IntListener {

  override fun onIntChanged(state: Int) {

    AppMethodBeat.i(14723);
    callback(state)
    AppMethodBeat.o(14723);

  }
}
