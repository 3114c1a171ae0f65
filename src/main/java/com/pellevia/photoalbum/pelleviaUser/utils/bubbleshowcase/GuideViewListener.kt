/*
 * Gives GuideListener, the default tour tap behaviour, a second name.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.bubbleshowcase

typealias GuideViewListener = GuideListener
