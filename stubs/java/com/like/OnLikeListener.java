package com.like;

/**
 * Stand-in for LikeButton's listener (com.like), which is not served for this build.
 */
public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
