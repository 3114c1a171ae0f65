package com.pellevia.photoalbum.pelleviaUser.marker;

/**
 * Declares no methods; it only tags implementing classes as this type.
 */
public interface PhotoMarker {
}
