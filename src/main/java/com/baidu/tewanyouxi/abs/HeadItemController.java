package com.baidu.tewanyouxi.abs;

import android.content.Context;
import android.view.View;

/**
 * Call inflate() once, then bind() with the returned view for each new content.
 */
public interface HeadItemController<T> {
    public View inflate(Context context);

    /**
     * 将数据和view绑定
     *
     * @param content 新数据
     * @param context 上下文句柄
     * @param rootView inflate时产生的rootView, 即调用本类的inflate()返回的值
     */
    public void bind(Context context, T content, View rootView);
}
