/*
 * Declares no methods, so implementing it adds nothing to a class.
 */
package com.pellevia.photoalbum.pelleviaUser.contract;

public interface OtpContract {
}
