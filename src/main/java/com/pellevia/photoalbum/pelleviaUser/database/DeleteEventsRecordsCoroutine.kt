/*
 * Deletes every local record tied to one event id. Un-downloaded covers go through the DAO on the
 * IO dispatcher, and then rows are removed from albums, invitation_images and durations through
 * DatabaseHelper's database.
 */
package com.pellevia.photoalbum.pelleviaUser.database

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteEventsRecords(albumDao: AlbumDao, id: Int) : Int {
    withContext(Dispatchers.IO) {
        albumDao.deleteUnDownloadedCovers(id) }

    val dbAlbums = DatabaseHelper.getDatabase()
    dbAlbums.delete("albums", "event_id=?",
        arrayOf(id.toString())
    )

    val dbInvitation = DatabaseHelper.getDatabase()
    dbInvitation.delete("invitation_images", "event_id=?",
        arrayOf(id.toString())
    )

    val dbDuration = DatabaseHelper.getDatabase()

      // Only the number of durations rows deleted is returned, and the counts for the other tables
      // are discarded.
      return dbDuration.delete("durations", "event_id=?",
        arrayOf(id.toString())
    )

}
