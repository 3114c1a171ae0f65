/*
 * Runs initialDataListQuery on the Default dispatcher, passing this fragment as its argument.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GalleryFragment.getInitialDataList() = withContext(Dispatchers.Default) {
    initialDataListQuery(this@getInitialDataList)
}
