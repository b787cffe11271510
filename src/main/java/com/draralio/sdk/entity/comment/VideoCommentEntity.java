package com.draralio.sdk.entity.comment;

import com.draralio.sdk.entity.BaseEntity;

import java.util.List;

/**
 * One comment on a video: its text, its writer, and when (ms).
 */
public class VideoCommentEntity extends BaseEntity {

    public String content;
    public String nickname;
    public String avatar;
    /**
     * This is milliseconds, so it needs a long rather than an int.
     */
    public long create_time;

    /**
     * The server's list of a video's comments.
     */
    public static class CommentList extends BaseEntity {
        /**
         * This is null when the answer has no "data" key.
         */
        public List<VideoCommentEntity> data;
    }
}
