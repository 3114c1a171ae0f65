package com.pellevia.photoalbum.pelleviaUser.view.fragment

/**
 * An item the gallery lists: an album image or a gallery category album.
 */
interface Product
