package com.pellevia.photoalbum.pelleviaUser.contract;

/**
 * Declares no methods; implementers take on no required behaviour from it.
 */
public interface ContactUsView {
}
