package com.baidu.tewanyouxi.common;

/**
 * Listening for forum actions.
 */
public interface ForumClickListener {

    /**
     * @category 点赞
     */
    void onDoLike();

    /**
     * @category 点击论坛或者礼包
     * @param isGift
     *            boolean
     */
    void onForumClick(boolean isGift);

}
