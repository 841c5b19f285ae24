package com.baidu.tewanyouxi.abs;

import android.content.Context;
import android.view.View;

import com.baidu.tewanyouxi.R;

/**
 * ListView以及GridView的ItemController接口 <br>
 * 所有子项实现该接口,并与Adapter绑定
 */
public interface ListItemController<T> {
	/** 默认图片 */
	int defImageResId = R.drawable.iconloading;

	/**
	 * 绑定
	 * 
	 * @param Context
	 *            上下文
	 * @param T
	 *            泛型对象
	 * @param View
	 *            对应视图
	 */
	void bind(Context context, T object, View view);

	/**
	 * 加载项目视图
	 * 
	 * @param Context
	 *            上下文
	 * @return 视图
	 */
	View inflate(Context context);

	/**
	 * 去绑定
	 * 
	 * @param Context
	 *            上下文
	 * @param View
	 *            对应视图
	 */
	void unbind(Context context, View view);

}
