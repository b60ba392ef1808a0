/*
 * Holds the context given by setContext; getContext returns null until setContext is called.
 */
package com.galbelix.ad.reward

import android.content.Context

abstract class BaseAdService : AdService {

  private var context: Context? = null

  fun getContext(): Context? {
    return context
  }

  override fun setContext(context: Context) {
    this.context = context
  }
}
