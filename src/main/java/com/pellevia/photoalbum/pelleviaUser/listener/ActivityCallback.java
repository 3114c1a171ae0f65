package com.pellevia.photoalbum.pelleviaUser.listener;

/**
 * Declares no methods; it only tags implementing classes as this type.
 */
public interface ActivityCallback {
}
