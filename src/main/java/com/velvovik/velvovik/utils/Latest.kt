/*
 * Mutable holder; videoId and url start empty rather than null, so checks on them need no null
 * handling.
 */
package com.velvovik.velvovik.utils

/**
 * A home thumbnail: a video when videoId is non-empty, otherwise a link to url.
 */
class Latest {
    var title: String? = null
    var description: String? = null
    var videoId: String = ""
    var url: String = ""
    var thumbnailUrl: String? = null
}
