/*
 * Stores server event data locally and keeps each image record in step with its file on disk.
 * insertEvent writes one event's cover image row and event row from JSON. syncEventDetails applies
 * an incremental update where each item's update_status picks the action: 1 or 2 write, 3 deletes.
 * The image helpers share one rule: a record's download flags are 1 only if the file named image
 * plus extension already exists in the folder. Updates delete that file first and store flags 0.
 * Every file removal goes through deleteImageFile, which only deletes paths resolving inside the
 * given folder.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.cover;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Album;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumAndVideosResult;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumImage;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.CoverAlbumImage;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.DataXXXX;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.DataXXXXX;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Duration;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.EventsData;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Invitation;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.InvitationAlbumImages;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Video;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumDao;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImages2;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class EventRepository {
  /**
   * Single shared instance with no state; INSTANCE refers to the same object, so either name
   * reaches the same methods.
   */
  public static final EventRepository instance = new EventRepository();
  public static final EventRepository INSTANCE = instance;

  private EventRepository() {}

  /**
   * Maps a file name to the extension stored with its image record, always with a leading dot.
   * Example: "abc.PNG" gives the text "PNG", which the case-insensitive check matches as png and
   * returns ".png".
   */
  public final String getImageExtension(String coverImage1) {
    AppUtils.INSTANCE.logMessage("InsertEvents :", "getExtension : " + coverImage1);
    // Takes the text after the position StringsKt.indexOf returns, plus one, up to the end of the name.
    String extension = coverImage1.substring(StringsKt.indexOf(coverImage1, ".", 0, false) + 1, coverImage1.length());
    String imageExtension;
    // Checks ignore case and test the end of the text after the first dot, so "photo.final.jpg"
    // gives "final.jpg" and still maps to ".jpeg". A name with no dot is tested whole, since the
    // search result -1 plus one is 0.
    if (StringsKt.endsWith(extension, "jpg", false)) {
      imageExtension = ".jpeg";
    } else if (StringsKt.endsWith(extension, "jpeg", false)) {
      imageExtension = ".jpeg";
    } else if (StringsKt.endsWith(extension, "png", false)) {
      imageExtension = ".png";
    } else if (StringsKt.endsWith(extension, "webp", false)) {
      imageExtension = ".webp";
    } else {
      // Any other ending, including an empty name, falls back to ".jpeg".
      imageExtension = ".jpeg";
    }

    return imageExtension;
  }

  /**
   * Removes the file named imageUrl plus imageExtension from projectFolder, but only if it exists
   * and resolves inside that folder. The result of delete is not read.
   */
  public final void deleteImageFile(String imageUrl, String imageExtension, File projectFolder) {
    File imageFile = new File(projectFolder, imageUrl + imageExtension);
    // A name such as "../x" resolves outside the folder, and then nothing is deleted.
    if (!isInsideFolder(projectFolder, imageFile)) {
      return;
    }
    if (imageFile.exists()) {
      imageFile.delete();
    }

  }

  /**
   * True only when the file's canonical path lies under the folder's canonical path. A null folder
   * is taken as the current working directory through new File("").
   */
  private static boolean isInsideFolder(File folder, File file) {
    try {
      String base = (folder != null ? folder : new File("")).getCanonicalPath();
      String target = file.getCanonicalPath();
      // The trailing separator stops a sibling with a shared prefix from passing. With base
      // "/data/album", "/data/album2/x.png" fails while "/data/album/x.png" passes.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.startsWith(prefix);
    } catch (IOException e) {
      // If either canonical path cannot be resolved, the file counts as outside, so no delete
      // happens.
      return false;
    }
  }

  /**
   * Parses one event JSON with Gson, then writes its cover image row and its event row. The cover
   * file is looked up in the main folder under the app's external files directory. The event keeps
   * its earlier visible status if a row for it already exists.
   */
  public final void insertEvent(String eventInString, int userId, int eventFlag, DatabaseHelper dbHelper, Context context) {
    AppUtils.INSTANCE.logMessage("InsertEvents :", "Events : " + eventInString);
    PelleviaEvent event = (new Gson()).fromJson(eventInString, PelleviaEvent.class);
    AppUtils.INSTANCE.logMessage("InsertEvents :", "Events : " + event);
    // getExternalFilesDir can return null, for example when shared storage is unavailable.
    // basePath is then null, and new File(null, child) resolves the folder name as a relative
    // path.
    File externalFilesDir = context.getExternalFilesDir((String)null);
    String basePath;
    if (externalFilesDir != null) {
      basePath = externalFilesDir.getAbsolutePath();
    } else {
      basePath = null;
    }

    File myDir = new File(basePath, context.getString(R.string.main_folder_name));
    // This decides the last argument of insertEventReplacingDemo below: 1 when logged in, 0
    // otherwise.
    boolean isUserLogin = PrefsHelper.Companion.getPreference(context, "isUserLogin", false);
    int coverImageId;
    // With no cover image, a placeholder row is stored with id 0, image "default", empty name and
    // extension, and both flags 1. The event then points at cover id 0.
    if (event.getCover_image().isEmpty()) {
      dbHelper.insertAlbumImage(0, event.getId(), "", "default", "", 1, 1, 0);
      coverImageId = 0;
    } else {
      coverImageId = event.getCover_image().get(0).getId();
      // Only the first cover image is used. Both flag arguments become 1 when its file is already
      // present in myDir, else 0.
      if ((new File(myDir, event.getCover_image().get(0).getImage() + this.getImageExtension(event.getCover_image().get(0).getImage()))).exists()) {
        dbHelper.insertAlbumImage(event.getCover_image().get(0).getId(), event.getId(), event.getCover_image().get(0).getName(), event.getCover_image().get(0).getImage(), this.getImageExtension(event.getCover_image().get(0).getImage()), 1, 1, 0);
      } else {
        dbHelper.insertAlbumImage(event.getCover_image().get(0).getId(), event.getId(), event.getCover_image().get(0).getName(), event.getCover_image().get(0).getImage(), this.getImageExtension(event.getCover_image().get(0).getImage()), 0, 0, 0);
      }

      AppUtils.INSTANCE.logMessage("InsertEvents() :", "complete insert event cover image");
    }

    // Reads the existing visible status before the event row is replaced, so a re-insert keeps it;
    // a new event starts at 0.
    Cursor cursor = dbHelper.getEventVisibleStatus(event.getId());
    int visibleStatus;
    if (cursor.getCount() != 0) {
      cursor.moveToFirst();
      visibleStatus = cursor.getInt(cursor.getColumnIndex("events_visible_status"));
      AppUtils.INSTANCE.logMessage("InsertEvents: ", "VISIBILITY STATUS: " + visibleStatus + " if");
    } else {
      AppUtils.INSTANCE.logMessage("InsertEvents: ", "VISIBILITY STATUS: " + 0 + " if else");
      visibleStatus = 0;
    }
    // Closed before the insert runs, whether or not a row was found.
    cursor.close();

    // The two branches differ only in that final argument.
    if (isUserLogin) {
      AppUtils.INSTANCE.logMessage("InsertEvents :", "Events : " + event.getStudio().getStudio_random_id());
      dbHelper.insertEventReplacingDemo(event.getId(), event.getName(), event.getEvent_category_name(), coverImageId, userId, event.getUrl_protection().getPellevia_event_random_id(), event.getUrl_protection().getPasscode(), event.getUrl_protection().getUrl(), eventFlag, event.getStudio().getStudio_random_id(), "", "", "", "", event.getLogin_required(), event.getVisibility_count(), visibleStatus, 1);
      AppUtils.INSTANCE.logMessage("InsertEvents() :", "step 3");
    } else {
      dbHelper.insertEventReplacingDemo(event.getId(), event.getName(), event.getEvent_category_name(), coverImageId, userId, event.getUrl_protection().getPellevia_event_random_id(), event.getUrl_protection().getPasscode(), event.getUrl_protection().getUrl(), eventFlag, event.getStudio().getStudio_random_id(), "", "", "", "", event.getLogin_required(), event.getVisibility_count(), visibleStatus, 0);
      AppUtils.INSTANCE.logMessage("InsertEvents() :", "step 4");
    }

    AppUtils.INSTANCE.logMessage("InsertEvents() :", "complete insert event details");
  }

  /**
   * Applies an incremental update for one event. Status 1 or 2 writes a row through the insert
   * methods, 3 deletes it, and any other value is skipped. Albums, durations, videos and
   * invitation images are handled in that order. Then come the event name and cover, and last the
   * stored last-updated time.
   */
  public final void syncEventDetails(String response, DatabaseHelper dbHelper, File projectFolder, Context context) {
    AlbumAndVideosResult albumVideosData = (new Gson()).fromJson(response, AlbumAndVideosResult.class);
    EventsData eventsData = albumVideosData.getData().getPellevia_event().getData();
    Invitation invitation = eventsData.getInvitation();
    List<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.CoverImage> coverImages = eventsData.getCover_image();

    for (Album album : eventsData.getAlbums()) {
      // Album statuses 1 and 2 fall to the else branch, 3 deletes the album, and anything else
      // does nothing.
      if (album.getUpdate_status() != 1 && album.getUpdate_status() != 2) {
        if (album.getUpdate_status() == 3) {
          dbHelper.deleteAlbum(album.getId());
        }
      } else {
        CoverAlbumImage image = album.getData().getCover_image();
        AppUtils.INSTANCE.logMessage("StatusValue", album.getUpdate_status() + "  -- " + image.getUpdate_status() + "  -- " + invitation.getUpdate_status());
        // The album row is written first, linked to the event id and to its cover image id. Then
        // that cover image is handled by its own update_status.
        dbHelper.insertAlbum(album.getId(), eventsData.getDetail().getId(), album.getData().getName(), image.getId(), album.getData().getAlbum_type(), album.getData().getMusic(), 0, album.getData().getAlbum_size().getType(), album.getData().getAlbum_size().getSize());
        // Status 1 stores the record with flags taken from whether the file exists. Status 2
        // deletes the old file and stores flags 0. Status 3 removes the record and its file
        // through InsertAlbums.
        if (image.getUpdate_status() == 1) {
          this.saveImage(image.getId(), album.getId(), image.getData().getName(), image.getData().getImage(), InsertAlbums.INSTANCE.getImageExtension(image.getData().getImage()), 0, 0, projectFolder, dbHelper, image.getData().getImage_order());
        } else if (image.getUpdate_status() == 2) {
          this.updateImage(image.getId(), album.getId(), image.getData().getName(), image.getData().getImage(), InsertAlbums.INSTANCE.getImageExtension(image.getData().getImage()), 0, 0, projectFolder, dbHelper, image.getData().getImage_order());
        } else if (image.getUpdate_status() == 3) {
          InsertAlbums.INSTANCE.deleteImageRecord(image.getId(), dbHelper, projectFolder);
        }
      }
    }

    for (Duration durationData : eventsData.getDurations()) {
      if (durationData.getUpdate_status() == 1 || durationData.getUpdate_status() == 2) {
        DataXXXXX durationDetails = durationData.getData();
        // Only the first location is stored. With none, the six text location fields are empty
        // strings and the last argument is 0.
        if (durationDetails.getLocation().isEmpty()) {
          dbHelper.insertDuration(durationDetails.getId(), eventsData.getDetail().getId(), durationDetails.getName(), durationDetails.getDate(), durationDetails.getStart_time(), durationDetails.getEnd_time(), "", "", "", "", "", "", 0);
        } else {
          dbHelper.insertDuration(durationDetails.getId(), eventsData.getDetail().getId(), durationDetails.getName(), durationDetails.getDate(), durationDetails.getStart_time(), durationDetails.getEnd_time(),
              durationDetails.getLocation().get(0).getStreet(),
              durationDetails.getLocation().get(0).getLocality(),
              durationDetails.getLocation().get(0).getCity(),
              durationDetails.getLocation().get(0).getDistrict(),
              durationDetails.getLocation().get(0).getState(),
              durationDetails.getLocation().get(0).getCountry(),
              durationDetails.getLocation().get(0).getPincode());
        }
      } else if (durationData.getUpdate_status() == 3) {
        dbHelper.deleteDuration(durationData.getId());
      }
    }

    for (Video video : eventsData.getVideos()) {
      if (video.getUpdate_status() == 1 || video.getUpdate_status() == 2) {
        dbHelper.insertVideo(video.getId(), eventsData.getDetail().getId(), video.getData().getName(), video.getData().getUrl());
      } else if (video.getUpdate_status() == 3) {
        dbHelper.deleteVideo(video.getId());
      }
    }

    // The invitation name is updated and its images processed only when the invitation itself has
    // status 1 or 2. Image changes under an invitation with any other status are skipped.
    if (invitation.getUpdate_status() == 1 || invitation.getUpdate_status() == 2) {
      dbHelper.updateInvitationName(invitation.getId(), invitation.getData().getName());
      DataXXXX invitationData = invitation.getData();

      for (InvitationAlbumImages invitationAlbumImages : invitationData.getAlbum_images()) {
        AppUtils.INSTANCE.logMessage("EventDetailsActivity :", "step 41 " + invitationAlbumImages);
        if (invitationAlbumImages.getUpdate_status() == 1) {
          this.saveInvitationImage(invitation.getId(), eventsData.getDetail().getId(), invitationData.getName(), invitationAlbumImages.getId(), invitationAlbumImages.getData().getName(), invitationAlbumImages.getData().getImage(), InsertAlbums.INSTANCE.getImageExtension(invitationAlbumImages.getData().getImage()), 0, 0, projectFolder, dbHelper);
        } else if (invitationAlbumImages.getUpdate_status() == 2) {
          this.updateInvitationImage(invitation.getId(), eventsData.getDetail().getId(), invitationData.getName(), invitationAlbumImages.getId(), invitationAlbumImages.getData().getName(), invitationAlbumImages.getData().getImage(), InsertAlbums.INSTANCE.getImageExtension(invitationAlbumImages.getData().getImage()), 0, 0, projectFolder, dbHelper);
        } else if (invitationAlbumImages.getUpdate_status() == 3) {
          // Removal is keyed by the image id, not by the invitation id.
          this.removeInvitationImage(invitationAlbumImages.getId(), dbHelper, projectFolder);
        }
      }
    }

    AppUtils.INSTANCE.logMessage("EventDetailsActivity :", "step 5");
    if (eventsData.getDetail().getUpdate_status() == 1 || eventsData.getDetail().getUpdate_status() == 2) {
      dbHelper.updateEventName(eventsData.getDetail().getId(), eventsData.getDetail().getName());
    }

    // Only the first cover image counts, and only with status 2. It goes through updateImage with
    // the event id in the album id position, so the cover file is deleted and its record rewritten
    // with flags 0.
    if (!coverImages.isEmpty() && coverImages.get(0).getUpdate_status() == 2) {
      AlbumImage coverImageData = coverImages.get(0).getData();
      this.updateImage(coverImageData.getId(), eventsData.getDetail().getId(), coverImageData.getName(), coverImageData.getImage(), InsertAlbums.INSTANCE.getImageExtension(coverImageData.getImage()), 0, 0, projectFolder, dbHelper, coverImageData.getImage_order());
    }

    AppUtils.INSTANCE.logMessage("EventDetailsActivity :", "step 6");
    // Stores the response's last updated time on the event, after all the changes above.
    dbHelper.updateEventLastUpdatedAt(eventsData.getDetail().getId(), albumVideosData.getData().getLast_updated_at());
  }

  /**
   * Inserts an image row whose two flags are 1 when image_url plus imageExtension already exists
   * in projectFolder, and 0 otherwise.
   */
  public final void saveImage(int photoShootId, int albumId, String name, String image_url, String imageExtension, int thumbFlag, int originalFlag, File projectFolder, DatabaseHelper dbHelper, int imageOrder) {
    if ((new File(projectFolder, image_url + imageExtension)).exists()) {
      dbHelper.insertAlbumImage(photoShootId, albumId, name, image_url, imageExtension, 1, 1, imageOrder);
    } else {
      dbHelper.insertAlbumImage(photoShootId, albumId, name, image_url, imageExtension, 0, 0, imageOrder);
    }

  }

  /**
   * Deletes the current file for this image, then rewrites the row with both flags 0. The record
   * then matches what saveImage would store for an image whose file is absent.
   */
  public final void updateImage(int photoShootId, int albumId, String name, String image_url, String imageExtension, int thumbFlag, int originalFlag, File projectFolder, DatabaseHelper dbHelper, int imageOrder) {
    AppUtils.INSTANCE.logMessage("InsertEvents: ", "update(): step 1");
    this.deleteImageFile(image_url, imageExtension, projectFolder);
    AppUtils.INSTANCE.logMessage("InsertEvents: ", "update(): step 2");
    dbHelper.insertAlbumImage(photoShootId, albumId, name, image_url, imageExtension, 0, 0, imageOrder);
    AppUtils.INSTANCE.logMessage("InsertEvents: ", "update(): step 3");
  }

  /**
   * Room counterpart of saveImage. It builds one AlbumImages2 with the original image URL from
   * AppUtils and the given timestamp. Its ninth constructor argument is 1 when the file already
   * exists in projectFolder and 0 otherwise.
   */
  public final void saveImageRecord(int photoShootId, int albumId, String name, String image_url, String imageExtension, int thumbFlag, int originalFlag, File projectFolder, AlbumDao pelleviaDao, int imageOrder, long timestamp) {
    if ((new File(projectFolder, image_url + imageExtension)).exists()) {
      pelleviaDao.insertAlbumImages(new AlbumImages2[]{new AlbumImages2(photoShootId, albumId, name, image_url, imageExtension, AppUtils.INSTANCE.buildOriginalImageUrl(albumId, image_url), "", 0, 1, 0, timestamp)});
    } else {
      pelleviaDao.insertAlbumImages(new AlbumImages2[]{new AlbumImages2(photoShootId, albumId, name, image_url, imageExtension, AppUtils.INSTANCE.buildOriginalImageUrl(albumId, image_url), "", 0, 0, 0, timestamp)});
    }

  }

  /**
   * Looks up the record first, because the file name and extension are known only from it. With no
   * record, neither the file nor the row is touched; otherwise the file is deleted before the row.
   */
  public final void deleteImageRecord(int photoShootId, AlbumDao pelleviaDao, File projectFolder) {
    AlbumImages2 albumImage = pelleviaDao.findAlbumImage(photoShootId);
    if (albumImage != null) {
      this.deleteImageFile(albumImage.getImage(), albumImage.getImageExtension(), projectFolder);
      pelleviaDao.deleteAlbumImage(photoShootId);
    }

  }

  /**
   * Deletes the existing file, then saves again. The re-check in saveImageRecord finds no file and
   * stores 0, unless the delete was skipped or failed.
   */
  public final void updateImageRecord(int photoShootId, int albumId, String name, String image_url, String imageExtension, int thumbFlag, int originalFlag, File projectFolder, AlbumDao pelleviaDao, int imageOrder, long timestamp) {
    this.deleteImageFile(image_url, imageExtension, projectFolder);
    this.saveImageRecord(photoShootId, albumId, name, image_url, imageExtension, thumbFlag, originalFlag, projectFolder, pelleviaDao, imageOrder, timestamp);
  }

  /**
   * Same file check as saveImage, but it writes an invitation image row carrying the invitation
   * id, event id and invitation name.
   */
  public final void saveInvitationImage(int invitationId, int eventId, String invitationName, int photoShootId, String imageName, String imageUrl, String imageExtension, int thumbFlag, int originalFlag, File projectFolder, DatabaseHelper dbHelper) {
    if ((new File(projectFolder, imageUrl + imageExtension)).exists()) {
      dbHelper.insertInvitationImage(invitationId, eventId, invitationName, photoShootId, imageName, imageUrl, imageExtension, 1, 1);
    } else {
      dbHelper.insertInvitationImage(invitationId, eventId, invitationName, photoShootId, imageName, imageUrl, imageExtension, 0, 0);
    }

  }

  /**
   * Deletes the file, then rewrites the invitation image row with both flags 0, whatever existed
   * before.
   */
  public final void updateInvitationImage(int invitationId, int eventId, String invitationName, int photoShootId, String imageName, String imageUrl, String imageExtension, int thumbFlag, int originalFlag, File projectFolder, DatabaseHelper dbHelper) {
    this.deleteImageFile(imageUrl, imageExtension, projectFolder);
    dbHelper.insertInvitationImage(invitationId, eventId, invitationName, photoShootId, imageName, imageUrl, imageExtension, 0, 0);
  }

  /**
   * Reads the stored image name and extension for the given id, deletes that file, then deletes
   * the row. A null or empty cursor leaves both alone, and a non-null cursor is closed either way.
   */
  public final void removeInvitationImage(int invitationId, DatabaseHelper dbHelper, File projectFolder) {
    Cursor image = dbHelper.getInvitationImageDetails(invitationId);
    if (image != null && image.moveToFirst()) {
      String imageUrl = image.getString(image.getColumnIndex("image"));
      String imageExtension = image.getString(image.getColumnIndex("image_extension"));
      this.deleteImageFile(imageUrl, imageExtension, projectFolder);
      dbHelper.deleteInvitationImage(invitationId);
    }
    if (image != null) {
      image.close();
    }

  }
}
