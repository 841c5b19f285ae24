package com.baidu.tewanyouxi.abs;

/**
 * 可删除接口
 * 
 * @param  <T>
 */
public interface IDeletable<T> {
	/**
	 * 设置控件删除监听
	 * 
	 * @param listener
	 */
	public void setOnDeleteListener(OnDeleteListener<T> listener);

	/***
	 * 设置删除模式
	 * 
	 * @param isDeleteMode
	 */
	public void setDeleteMode(boolean isDeleteMode);
}
