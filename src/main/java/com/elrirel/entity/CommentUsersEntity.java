package com.elrirel.entity;

/**
 * @评论我的, 同微游记评论
 */
public class CommentUsersEntity extends TripReplayEntity {
}
