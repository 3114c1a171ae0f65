package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import e.a.h_2;
import e.a.u.e_2;

import k.r;

final class UnauthorizedJsonFilter<T, R> implements e_2 {

    public static final UnauthorizedJsonFilter INSTANCE = new UnauthorizedJsonFilter<>();

    public final h_2<r<T>> filter(r<T> response) {
        // Same rule as the form filter: only a non-successful 401 is turned into an "Unauthorized"
        // error.
        return (!response.d() && response.b() == 401) ? h_2.a((Throwable) (new Exception("Unauthorized"))) : h_2.b(response);
    }

    @Override
    public Object a(Object o) {
        return filter((r) o);
    }

}
