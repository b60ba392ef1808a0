// Stand-in for WMRouter's IFactory; no registry serves WMRouter.
package com.sankuai.waimai.router.service;

/** Builds a service instance for Router.getService(Class, String, IFactory). */
public interface IFactory {
    <T> T create(Class<T> clazz) throws Exception;
}
