package com.baidu.tewanyouxi.abs;

import android.content.Context;
import android.view.View;

/**
 * List的item控制基类:<br>
 * 需要实现该类:加载以及绑定
 * 
 * @param <T>
 *            : 数据类
 * @param <V>
 *            ：缓存对象
 */
public abstract class PageLoadItemController<T, V> {

	/**
	 * 初始化加载
	 * 
	 * @param Context
	 * @return
	 */
	public abstract View inflate(Context context);

	/**
	 * 数据绑定
	 * 
	 * @param Context
	 * @param T
	 *            t
	 * @param View
	 *            itemView
	 * @param V
	 *            cacheObject
	 */
	public abstract void bind(Context context, T t, View itemView, V cacheObject);

	/**
	 * 去绑定
	 * 
	 * @param Context
	 * @param View
	 *            itemView
	 */
	public abstract void unbind(Context context, View itemView);

	/** 缓存对象 */
	private V mCacheObject;

	/**
	 * One cache slot per controller. It is null until saveCacheObject is called and again after
	 * clearCache; each save overwrites the previous object.
	 */
	protected V getCachedObject() {
		return mCacheObject;
	}

	/**
	 * 清空当前缓存对象
	 */
	protected void clearCache() {
		mCacheObject = null;
	}

	/**
	 * 保存缓存对象
	 * 
	 * @param mCacheObject
	 */
	protected void saveCacheObject(V mCacheObject) {
		this.mCacheObject = mCacheObject;
	}
}
