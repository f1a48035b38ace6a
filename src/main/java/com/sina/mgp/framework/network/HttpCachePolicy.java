/*
 * With the second value, HttpCore saves each parsed response and reuses the saved body when
 * fetching fails.
 */
package com.sina.mgp.framework.network;

/**
 * 缓存策略: 不用缓存, 或请求失败时用上一次成功的返回
 */
public enum HttpCachePolicy {
	Cache_Policy_NeverUseCache, Cache_Policy_UseCacheWhenFailed
}
