package com.baidu.tewanyouxi.common;

/**
 * position is the floor being replied to and replyName is the new reply target.
 */
public interface CommentClickListener
{
    /**
     * 在详情中评论回复时，回复者改变
     * @param position 被评论的樓層
     * @param replyName 回复者
     */
    void onReplyAuthorChange(int position, String replyName);
}
