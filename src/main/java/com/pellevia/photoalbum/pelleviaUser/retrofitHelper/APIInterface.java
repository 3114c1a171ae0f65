package com.pellevia.photoalbum.pelleviaUser.retrofitHelper;

import androidx.annotation.Keep;

import e.a.h_2;

import h.d0;

import java.util.Map;

import k.r;
import k.x.m;
import k.x.v;

@Keep
public interface APIInterface {

    /**
     * Form-encoded POST to a URL given per call; fields come from the map.
     */
    @k.x.e_2
    @m
    h_2<r<d0>> postRequest(@v String url, @k.x.d_2 Map<String, String> hashMap);

    /**
     * POST with the JSON object as the request body, to a URL given per call.
     */
    @m
    h_2<r<d0>> postJson(@v String url, @k.x.a_2 c.b.c.m jsonObject);
}
