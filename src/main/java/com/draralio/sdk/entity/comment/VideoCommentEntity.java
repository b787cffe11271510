package com.draralio.sdk.entity.comment;

import com.draralio.sdk.entity.BaseEntity;

/**
 * One comment on a video (its fields come with the comment pages, #12).
 */
public class VideoCommentEntity extends BaseEntity {
}
