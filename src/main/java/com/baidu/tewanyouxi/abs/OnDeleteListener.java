package com.baidu.tewanyouxi.abs;

/***
 * 删除监听
 * @param <T>
 */
public interface OnDeleteListener<T> {

	/**
	 * Receives the item the user asked to delete.
	 */
	public void onDelete(T t);
}
