package com.pellevia.photoalbum.pelleviaUser.view.activity

/**
 * EventBus message posted by the album viewer's buttons: what happened, and which screen sent it.
 */
class AlbumActivityMessage(val message: String) {
    var fromClassName: String = ""
}
