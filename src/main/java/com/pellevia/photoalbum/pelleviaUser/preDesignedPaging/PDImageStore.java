/*
 * Keeps one process-wide list of PDImageResponse.Image in a static field, and getImages returns
 * that same mutable list. Every caller therefore shares and edits one list.
 */
package com.pellevia.photoalbum.pelleviaUser.preDesignedPaging;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.pdPagingModel.PDImageResponse;

import java.util.ArrayList;

public final class PDImageStore {

    public final static PDImageStore instance = new PDImageStore();

    private static ArrayList<PDImageResponse.Image> images = new ArrayList<>();

    private PDImageStore() {
    }

    public static ArrayList<PDImageResponse.Image> getImages() {
        return images;
    }


}
