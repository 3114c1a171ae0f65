/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.pellevia.photoalbum.pelleviaUser.listener;

public interface ShareMarker {
}
