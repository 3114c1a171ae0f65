/*
 * Declares no members, so implementing it adds nothing to a class's contract.
 */
package com.pellevia.photoalbum.pelleviaUser.contract;

public interface PlaceholderPresenterContract {
}
