package com.elrirel.entity;

/**
 * @黑名单用户, 同关注用户
 */
public class BlackListEntity extends AttentionUserEntity {
}
