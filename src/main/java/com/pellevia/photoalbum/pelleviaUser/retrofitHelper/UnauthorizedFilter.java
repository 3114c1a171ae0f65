package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import e.a.h_2;
import e.a.u.e_2;

import k.r;

final class UnauthorizedFilter<T, R> implements e_2 {

    public static final UnauthorizedFilter INSTANCE = new UnauthorizedFilter<>();

    public final h_2<r<T>> filter(r<T> response) {
        // Only a response that is not successful and has code 401 becomes an error; any other
        // failure code is still emitted as a normal response.
        return (!response.d() && response.b() == 401) ? h_2.a((Throwable) (new Exception("Unauthorized"))) : h_2.b(response);
    }

    @Override
    public Object a(Object o) {
        return filter((r) o);
    }

}
