package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.DownloadedImagesList
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
 * The loads GalleryCurlActivity runs with runBlocking, each handed to the task or query that does
 * it, and the two page-drawing helpers its page builder calls.
 */

suspend fun loadLastUpdatedAt(activity: GalleryCurlActivity): Int? = LastUpdatedLoadTask(activity).run()

suspend fun loadAlbumOnSuccess(activity: GalleryCurlActivity, response: Any) = OnSuccessTask(activity, response).run()

suspend fun fetchOriginalPhotoUrls(activity: GalleryCurlActivity): List<SingleAlbumOriginalPhotoUrl> =
    SetDecodedImageTask(activity).run().orEmpty()

suspend fun fetchCoverImageData(activity: GalleryCurlActivity): SingleAlbumOriginalPhotoUrl = activity.CoverImageLoad()

suspend fun fetchImageNames(activity: GalleryCurlActivity): List<ClickedAlbumImagesList>? = activity.AlbumImagesLoad()

/**
 * One curl page per list_order: the pages are the keys of albumImagesMap.
 */
suspend fun fetchTotalAlbumPaperSize(activity: GalleryCurlActivity): Int =
    activity.AlbumImagesLoad().orEmpty().map { it.list_order }.distinct().size

suspend fun fetchImageUrlList(activity: GalleryCurlActivity): List<AlbumImages2>? = activity.ImageUrlListQuery()

suspend fun saveOriginalUrls(activity: GalleryCurlActivity, photoUrls: List<AlbumImages2>?) {
    val imageUrlList = Ref.ObjectRef<List<AlbumImages2>?>()
    imageUrlList.element = photoUrls
    activity.OriginalUrlLoad(imageUrlList)
}

suspend fun queryDownloadedCursor(activity: GalleryCurlActivity): List<DownloadedImagesList> =
    withContext(Dispatchers.IO) { activity.pelleviaDao!!.findDownloadedImages(activity.albumId!!) }

/**
 * All images of the album: the progress is the downloaded ones out of these.
 */
suspend fun queryUndownloadedCount(activity: GalleryCurlActivity): Int = activity.AlbumImageCountLoad()

/**
 * Shades the page edge next to the book's spine: the left edge when before, the right edge when
 * after.
 */
fun GalleryCurlActivity.getImageWithShadow2(bitmap: Bitmap, before: Boolean, after: Boolean): Bitmap {
    val page = if (bitmap.isMutable) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(page)
    val width = page.width / 20f
    val paint = Paint()
    if (before) {
        paint.shader = LinearGradient(0f, 0f, width, 0f, Color.argb(90, 0, 0, 0), Color.TRANSPARENT, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, width, page.height.toFloat(), paint)
    }
    if (after) {
        val left = page.width - width
        paint.shader = LinearGradient(left, 0f, page.width.toFloat(), 0f, Color.TRANSPARENT, Color.argb(90, 0, 0, 0), Shader.TileMode.CLAMP)
        canvas.drawRect(left, 0f, page.width.toFloat(), page.height.toFloat(), paint)
    }
    return page
}

/**
 * Marks the photo at position (counted over the album from 0) with its number in the page's
 * lower corner.
 */
fun GalleryCurlActivity.getMarker(canvas: Canvas, position: Int, pageName: String, resources: Resources, bitmap: Bitmap): Bitmap {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = Color.WHITE
    paint.textSize = 14 * resources.displayMetrics.density
    paint.setShadowLayer(1f, 0f, 1f, Color.BLACK)
    canvas.drawText((position + 1).toString(), bitmap.width - paint.textSize * 2, bitmap.height - paint.textSize, paint)
    return bitmap
}
