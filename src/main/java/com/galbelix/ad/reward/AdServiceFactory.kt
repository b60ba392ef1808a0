/*
 * Caches one AdService per class, creating it by reflection on the first request and giving it
 * that request's context.
 */
package com.galbelix.ad.reward

import android.content.Context

object AdServiceFactory {
  private val services = hashMapOf<Class<out AdService>, AdService>()

  fun getService(context: Context, clazz: Class<out AdService>): AdService {
    return if (services.containsKey(clazz)) {
      services[clazz]!!
    } else {
      // Needs a public no-argument constructor; later calls for the same class return the cached
      // instance and ignore their context.
      val service = clazz.newInstance()
      service.setContext(context)
      services[clazz] = service
      service
    }
  }

  fun clear() {
    services.clear()
  }
}
