package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.PhotoselectionImageUrl
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Objeto singleton que se encarga de eliminar archivos (imágenes) relacionados con eventos,
 * tanto en almacenamiento local como en la base de datos.
 */
object PhotoFileCleaner {

    /**
     * Elimina todas las imágenes relacionadas con un evento específico,
     * incluyendo miniaturas, originales, portada y opcionalmente todas las imágenes del evento.
     *
     * @param dbHelper Instancia de DatabaseHelper para acceder a las bases de datos.
     * @param eventId ID del evento a eliminar.
     * @param context Contexto de la aplicación.
     * @param pelleviaDao DAO para acceder a las imágenes de la base Room.
     * @param deleteFiles Indica si se deben borrar los archivos (true).
     * @param deleteFromLocal Indica si se deben borrar todas las imágenes del evento (true).
     */
    fun deleteEvent(
        dbHelper: DatabaseHelper,
        eventId: Int,
        context: Context,
        pelleviaDao: AlbumDao,
        deleteFiles: Boolean,
        deleteFromLocal: Boolean
    ) {
        // Obtener imágenes marcadas como eliminadas del evento
        val tobeDeletedImages = dbHelper.getTobeDeletedImages(eventId)

        // Obtener imágenes de invitación asociadas al evento
        val invitationImages = dbHelper.getInvitationImages(eventId)

        // Eliminar imagen de portada del evento
        val coverImage = dbHelper.getEventCoverImage(eventId)
        // The cover file is removed before any cursor is walked, so it is deleted even if one of
        // the loops below throws.
        deleteImageFile(coverImage, context)

        // Log de control para verificar contenido
        AppUtils.logMessage("getAllDeletedValues", "${tobeDeletedImages.count}  --${invitationImages}")

        try {
            // Eliminar todas las imágenes de invitación
            if (invitationImages.count > 0 && invitationImages.moveToFirst()) {
                // The count check skips empty cursors; moveToFirst guards against a cursor that cannot
                // be positioned.
                do {
                    // The file name is the "image" column joined directly to "image_extension", with
                    // no separator added, so the extension column must hold its own dot if the file
                    // name has one.
                    val imageWithExt = invitationImages.getString(invitationImages.getColumnIndex("image")) +
                            invitationImages.getString(invitationImages.getColumnIndex("image_extension"))
                    deleteImageFile(imageWithExt, context)
                } while (invitationImages.moveToNext())
            }

            // Eliminar miniaturas y originales de imágenes marcadas como eliminadas
            if (tobeDeletedImages.count > 0 && tobeDeletedImages.moveToFirst()) {
                // Each marked image has two files: the original in the main folder and a copy under
                // its "thumb" subfolder.
                do {
                    // Imagen original
                    val imageWithExt = tobeDeletedImages.getString(tobeDeletedImages.getColumnIndex("image")) +
                            tobeDeletedImages.getString(tobeDeletedImages.getColumnIndex("image_extension"))
                    deleteImageFile(imageWithExt, context)

                    // Miniatura (thumbnail)
                    val thumbPhotoPath = context.getExternalFilesDir(null)!!.toString() + "/" +
                            context.getString(R.string.main_folder_name) + "/thumb/"
                    val thumbFileName = tobeDeletedImages.getString(tobeDeletedImages.getColumnIndex("image")) +
                            tobeDeletedImages.getString(tobeDeletedImages.getColumnIndex("image_extension"))

                    // A thumbnail that does not exist is skipped silently.
                    val file = File(thumbPhotoPath, thumbFileName)
                    if (file.exists()) {
                        // Deletes through the canonical path, so a symlinked or relative path resolves
                        // to the real file.
                        file.canonicalFile.delete()
                        // If the file survives, context.deleteFile is tried with the bare name, which
                        // only reaches the app's private files directory.
                        if (file.exists()) {
                            context.deleteFile(file.name)
                            AppUtils.logMessage("SettingsFragment completed b:", " : $file original deleted")
                        }
                    }

                } while (tobeDeletedImages.moveToNext())
            }
        } finally {
            invitationImages.close()
            tobeDeletedImages.close()
        }

        // Si se solicitó eliminar todas las imágenes del evento desde la base local
        if (deleteFiles && deleteFromLocal) {
            // runBlocking holds the calling thread until the Room query returns on the IO
            // dispatcher, so the file loop below sees the full list.
            val eventDataList: List<PhotoselectionImageUrl> = runBlocking {
                withContext(Dispatchers.IO) {
                    pelleviaDao.findEventImageUrls(eventId)
                }
            }

            AppUtils.logMessage("deleteFromLocal", "$eventId -- $eventDataList")

            // Runs only when both flags are true; an empty list deletes nothing.
            for (eventData in eventDataList) {
                deleteImageFile(eventData.p_image + eventData.p_image_extension, context)
            }
        }

        // Eliminar registros en BD relacionados con el evento
        dbHelper.deleteEventImagesAsync(eventId, pelleviaDao)
    }

    /**
     * Elimina el evento de la base de datos local.
     *
     * @param b Valor no utilizado.
     * @param pelleviaDao DAO para acceder a la base Room.
     * @param it ID del evento.
     * @param dbHelper Instancia de DatabaseHelper.
     */
    fun removeEventRecord(
        b: Boolean,
        pelleviaDao: AlbumDao,
        it: Int,
        dbHelper: DatabaseHelper
    ) {
        // Only the event row is removed here; the flag and DAO arguments are not read.
        dbHelper.deleteEvent(it)
    }

    /**
     * Elimina físicamente un archivo de imagen del almacenamiento.
     *
     * @param imageUrlWithExtention Nombre del archivo con extensión.
     * @param context Contexto de la aplicación.
     */
    fun deleteImageFile(imageUrlWithExtention: String, context: Context) {
        // Every image is looked up directly under the app's external main folder.
        val path1 = context.getExternalFilesDir(null)?.toString() + "/" +
                context.getString(R.string.main_folder_name)

        val file = File(path1, imageUrlWithExtention)

        // A missing file is ignored, so deleting an already removed image twice is harmless.
        if (file.exists()) {
            file.canonicalFile.delete()
            if (file.exists()) {
                context.deleteFile(file.name)
                AppUtils.logMessage("SettingsFragment completed b:", " : $file original deleted")
            }
        }
    }

}
