/*
 * Declares the data-access contract for events, albums, album images, predesigned album images and
 * related gallery rows, with abstract lookups, counts, updates, deletes and varargs inserts keyed
 * mostly by an int id. The default methods add no storage logic of their own. Each one ends in a
 * call to an abstract member, directly or through another default. Along the way a default may fix
 * an argument value, wrap a single result in a list, build a PreDesignedAlbumImages row from loose
 * values, or turn a fetched list into a count by its size. Several defaults share one abstract
 * target, so changing that target changes all of them together.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GalleryVideos;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.DownloadedImagesList;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.OriginalImagesCount;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.PhotoselectionImageUrl;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl;
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.UnDownloadedCoverImages;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.AlbumImageDataModel;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryChildAlbumListModel;
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.GalleryParentCatagoryAlbumList;

import java.util.ArrayList;
import java.util.List;

public interface AlbumDao {

    List<ClickedAlbumImagesList> findClickedAlbumImages(int id);

    int countAlbumsByEvent(int id);

    int countAlbumImages(int id);

    PreDesignedAlbumImages findPreDesignedAlbumImage(int id);

    /**
     * Unlike findGalleryVideos, this returns LiveData, so callers observe it for updated lists
     * instead of reading one snapshot.
     */
    LiveData<List<GalleryVideos>> observeGalleryVideos(int id);

    int countEvents(int id);

    List<AlbumImages2> findAlbumImages(int id);

    String getAlbumName(int id);

    List<Events2> findEvents(int id);

    List<OriginalImagesCount> findOriginalImagesCounts(int id);

    List<GalleryParentCatagoryAlbumList> findGalleryParentCategoryAlbums(int id);

    List<SingleAlbumOriginalPhotoUrl> findSingleAlbumOriginalPhotoUrls(int id);

    List<AlbumImageDataModel> getAlbumImages(int id);

    List<String> getPendingDownloadImages(int id);

    void deleteAlbumImagesByAlbum(int id);

    void deletePreDesignedAlbum(int id);

    List<GalleryVideos> findGalleryVideos(int id);

    List<PhotoselectionImageUrl> findEventImageUrls(int id);

    void deleteAlbum(int id);

    SingleAlbumOriginalPhotoUrl findSingleAlbumOriginalPhotoUrl(int id);

    List<Video2> findPreDesignedAlbumList(int id);

    void deleteEvent(int id);

    int getAlbumFlag(int id);

    void deleteAlbumImages(int id);

    void deleteAlbumImagesById(int id);

    int isRecordLocked(int id);

    String findAlbumNameByKey(String key);

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesPaged(int id, int value);

    List<PreDesignedAlbum> findAlbumsByTriple(int first, int second, int third);

    void deleteGalleryAlbums();

    void deleteAlbumById(int id);

    void updateEventName(int id, String value);

    void updateImageTemporaryUrl(int id, String value, int number);

    void updateAlbumImageSize(int id, String name, int type, long size);

    void updateImageNameAndExtension(int id, String first, String second);

    /**
     * The varargs insert methods accept any number of rows of their type in one call, including
     * none.
     */
    void insertAlbumImages(AlbumImages2... albumImages);

    void insertAlbums(Albums2... albums);

    void insertEvents(Events2... events);

    void insertPreDesignedAlbumImages(PreDesignedAlbumImages... preDesignedAlbumImages);

    void insertAlbumGroups(PreDesignedAlbum... albumGroups);

    void insertCategories(RecentEditedPdImage... categories);

    void insertPreDesignedAlbums(Video2... preDesignedAlbums);

    List<UnDownloadedCoverImages> getUnDownloadedPageItemsImages(int id);

    int countGalleryVideos(int id);

    /**
     * Returns a paging DataSource.Factory rather than a list, so rows are loaded page by page by
     * whatever paged list is built from it; findPreDesignedAlbumImagesPaged takes the same
     * parameter types but returns a plain list.
     */
    DataSource.Factory<Integer, PreDesignedAlbumImages> findPagedPreDesignedAlbumImages(int id, int value);

    String findAlbumIdByName(String key);

    List<AlbumImages2> getAlbumImages();

    void updateAlbumName(int id, String value);

    List<RecentEditedPdImage> findCategories(int id);

    List<Albums2> findAlbums(int id);

    /**
     * getUnDownloadedPdImages passes 0 and getDownloadedPdImages passes 1 as the second argument
     * here; no other value is used by the defaults.
     */
    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByRange(int id, int value);

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByName(String name);

    void flush();

    void updatePdImageUrl(String value, int id);

    PreDesignedAlbum findAlbumById(int id);

    List<GalleryChildAlbumListModel> findGalleryChildAlbums(int id);

    void deleteEventAlbums(int id);

    void updateEventPasscode(int id, String value);

    void updateEventStatus(int id, String value);

    int countEventAlbums(int id);

    List<PreDesignedAlbum> findAllAlbumGroups();

    List<Integer> findImageIds(int id);

    void updateAlbumOrder(int id, int value);

    List<AlbumImages2> findAllImages();

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByAlbum(int id);

    void updateImageStatus(int id, int value);

    void deleteAllAlbums();

    void deleteAlbumImagesByEvent(int id);

    void updateEventFlag(int id, int value);

    AlbumImages2 findAlbumImage(int id);

    List<AlbumImages2> findAllAlbumImages();

    void updateAlbumCoverImage(int id, int value);

    List<PreDesignedAlbum> findAlbumGroups(int id);

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByPaging(int id, int value);

    void deleteAllAlbumImages();

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByEvent(int id);

    /**
     * The count and list defaults below fix the second argument to 0, 1 or 2 and pass the id
     * unchanged, so the same id and value always go to the same call.
     */
    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByPair(int id, int value);

    /**
     * Clears without taking an id. Its scope is set by the query bound to it, as is the case for
     * deleteGalleryAlbums, deleteAllAlbums, cleanUp and clearAll.
     */
    void deleteAll();

    List<PreDesignedAlbumImages> findAllPreDesignedAlbumImages();

    List<Integer> findImageIdsByAlbum(int id);

    int countTypes(int id);

    void cleanUp();

    List<DownloadedImagesList> findDownloadedImages(int id);

    void clearAll();

    List<PreDesignedAlbumImages> findAllPreDesignedAlbumImagesList();

    void deleteEventAlbumImages(int id);

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByStatus(int id);

    void deleteUnDownloadedCovers(int id);

    int countImages(int id);

    /**
     * LiveData counterpart of findGalleryParentCategoryAlbums, for callers that observe changes
     * rather than reading once.
     */
    LiveData<List<GalleryParentCatagoryAlbumList>> observeGalleryParentCategoryAlbums(int id);

    int countAlbumsByType(int id);

    boolean isAlbumExists(int id);

    int getUndownloadedImagesCount(int id);

    String getAlbumImageName(int id);

    List<UnDownloadedCoverImages> findUnDownloadedCovers(int id);

    void updateAlbumVisibility(int id, int value);

    List<UnDownloadedCoverImages> getUnDownloadedCoverImages(int id);

    void updateImageFailedStatus(int id);

    void updateAlbumNameAndType(int id, String name, int lastUpdatedAt);

    void deletePreDesignedAlbumImages(int id);

    void updatePredesignedAlbum(String image, String name, long size, int albumId, int imageId);

    /**
     * Builds one row from an AddPredesignedAlbum: getId() becomes the image id, getAlbum() the
     * album id, the name is the empty string and both URLs are null. The two int flags follow the
     * image string: for getImage() equal to "" both are 0, for any other value such as "a.jpg"
     * both are 1. getImage() must not return null, because isEmpty() is called on it before the
     * row exists.
     */
    default void insertPredesignedAlbumImage(AddPredesignedAlbum album) {
        insertPreDesignedAlbumImages(new PreDesignedAlbumImages(album.getId(), album.getAlbum(), "", album.getImage(),
                album.getImageExtension(), album.getSelectedStatus(), null, null,
                album.getImage().isEmpty() ? 0 : 1, album.getImage().isEmpty() ? 0 : 1, album.getSize()));
    }

    /**
     * Turns the single result of findAlbumById into a list so callers can iterate without a null
     * check: a missing album gives an empty list and a found one a list of exactly one. A new list
     * is built on each call.
     */
    default List<PreDesignedAlbum> getPredesignedAlbumById(int id) {
        List<PreDesignedAlbum> albums = new ArrayList<>();
        PreDesignedAlbum album = findAlbumById(id);
        if (album != null) albums.add(album);
        return albums;
    }

    /**
     * albumId comes first in this signature but the row constructor takes imageId first, and the
     * call passes them in the constructor's order. The row gets null URLs and both flags set to 1.
     */
    default void insertEventAlbumImage(int albumId, int imageId, String name, String image, String extension, int status, long size) {
        insertPreDesignedAlbumImages(new PreDesignedAlbumImages(imageId, albumId, name, image, extension, status, null, null, 1, 1, size));
    }

    /**
     * Same mapping as insertEventAlbumImage, except that the URLs are empty strings instead of
     * null and both flags are 0. Because of that, the two rows are never equal under
     * PreDesignedAlbumImages.equals, even for identical ids.
     */
    default void insertEventAlbumImageFromRemote(int albumId, int imageId, String name, String image, String extension, int status, long size) {
        insertPreDesignedAlbumImages(new PreDesignedAlbumImages(imageId, albumId, name, image, extension, status, "", "", 0, 0, size));
    }

    /**
     * No separate update path: it writes through insertEventAlbumImageFromRemote, so the written
     * row always carries empty URLs and 0 flags, and what happens to an existing row with that id
     * rests on insertPreDesignedAlbumImages.
     */
    default void updateEventAlbumImage(int albumId, int imageId, String name, String image, String extension, int status, long size) {
        insertEventAlbumImageFromRemote(albumId, imageId, name, image, extension, status, size);
    }

    /**
     * Routes an update through the varargs insert with a single row.
     */
    default void updatePreDesignedAlbumImages(PreDesignedAlbumImages image) { insertPreDesignedAlbumImages(image); }

    /**
     * The three gallery getters here all pass the same fixed value 2 as the id argument to their
     * finders.
     */
    default List<Events2> getGalleryEvents() { return findEvents(2); }

    default List<GalleryParentCatagoryAlbumList> getGalleryEventAlbumList() { return findGalleryParentCategoryAlbums(2); }

    default List<GalleryVideos> getGalleryVideos() { return findGalleryVideos(2); }

    /**
     * deleteAlbumImages() and refresh() both reduce to deleteAllAlbumImages; refresh does nothing
     * beyond that delete.
     */
    default void deleteAlbumImages() { deleteAllAlbumImages(); }

    default void deleteGalleryEvents() { deleteAll(); }

    default void deleteGalleryVideos() { clearAll(); }

    default void refresh() { deleteAllAlbumImages(); }

    default void resetAll() { deleteGalleryAlbums(); }

    default void deleteAlbumImage(int id) { deleteAlbumImagesByAlbum(id); }

    /**
     * getAlbumImagesCount and countAlbumImagesByEvent both pass the id unchanged to
     * countAlbumImages, so for the same id they return the same count.
     */
    default int getAlbumImagesCount(int id) { return countAlbumImages(id); }

    default int countAlbumImagesByEvent(int id) { return countAlbumImages(id); }

    default List<OriginalImagesCount> getOriginalImagesCount(int id) { return findOriginalImagesCounts(id); }

    default void updateImageNameAndExtension(int id, String originalUrl) { updateAlbumName(id, originalUrl); }

    /**
     * getAlbumMovedStatus and getAlbumStatus both return countTypes(id), a count, and so always
     * agree for the same id.
     */
    default int getAlbumMovedStatus(int id) { return countTypes(id); }

    default int getAlbumStatus(int id) { return countTypes(id); }

    /**
     * Sets the status through updateImageStatus with the fixed value 1.
     */
    default void markAlbumMoved(int id) { updateImageStatus(id, 1); }

    default int getLastUpdatedAt(int id) { return getAlbumFlag(id); }

    default List<PreDesignedAlbumImages> getUnDownloadedPdImages(int id) { return findPreDesignedAlbumImagesByRange(id, 0); }

    default List<PreDesignedAlbumImages> getDownloadedPdImages(int id) { return findPreDesignedAlbumImagesByRange(id, 1); }

    /**
     * The user list filters through findAlbumsByTriple with the fixed values 1, 0, 0, while the
     * guest list below takes findAllAlbumGroups with no arguments.
     */
    default List<PreDesignedAlbum> getAllAlbumsForUser() { return findAlbumsByTriple(1, 0, 0); }

    default List<PreDesignedAlbum> getAllAlbumsForGuest() { return findAllAlbumGroups(); }

    default List<String> findImageNames(int id) { return getPendingDownloadImages(id); }

    /**
     * getPdImageById, getDownloadImage and getDownloadedPDAlbumImage are three names for the same
     * single-row lookup by id.
     */
    default PreDesignedAlbumImages getPdImageById(int id) { return findPreDesignedAlbumImage(id); }

    default PreDesignedAlbumImages getDownloadImage(int id) { return findPreDesignedAlbumImage(id); }

    default PreDesignedAlbumImages getDownloadedPDAlbumImage(int id) { return findPreDesignedAlbumImage(id); }

    /**
     * Forwards to deletePreDesignedAlbum, not to deletePreDesignedAlbumImages.
     */
    default void deletePdImage(int id) { deletePreDesignedAlbum(id); }

    default List<PreDesignedAlbumImages> getPdImagesForAlbum(int id) { return findPreDesignedAlbumImagesByAlbum(id); }

    /**
     * getUnsentImages and getImageStatusList both return findCategories(id) unchanged.
     */
    default List<RecentEditedPdImage> getUnsentImages(int id) { return findCategories(id); }

    default List<RecentEditedPdImage> getImageStatusList(int id) { return findCategories(id); }

    /**
     * resetImageStatus and clearEditedImageStatus both end in deleteAlbumImagesById with the same
     * id.
     */
    default void resetImageStatus(int id) { deleteAlbumImagesById(id); }

    default void clearEditedImageStatus(int id) { deleteAlbumImagesById(id); }

    /**
     * Counts by fetching the whole matching list and taking its size, so each call loads every row
     * for that pair; if findPreDesignedAlbumImagesByPair(id, 1) returns three rows, this returns
     * 3.
     */
    default int getSelectedImageCount(int id) { return findPreDesignedAlbumImagesByPair(id, 1).size(); }

    default int getWaitImageCount(int id) { return findPreDesignedAlbumImagesByPair(id, 0).size(); }

    default int getRejectImageCount(int id) { return findPreDesignedAlbumImagesByPair(id, 2).size(); }

    /**
     * Makes the same call as getWaitImageCount, so the two return the same number for the same id
     * at the same moment.
     */
    default int getTotalWaitCount(int id) { return findPreDesignedAlbumImagesByPair(id, 0).size(); }

    /**
     * Returns the list whose size getSelectedImageCount reports; getRejectedAlbumImages pairs the
     * same way with getRejectImageCount, both using value 2.
     */
    default List<PreDesignedAlbumImages> getImages(int id) { return findPreDesignedAlbumImagesByPair(id, 1); }

    default List<PreDesignedAlbumImages> getRejectedAlbumImages(int id) { return findPreDesignedAlbumImagesByPair(id, 2); }

    /**
     * Passes the fixed value 1 as the second argument of findPreDesignedAlbumImagesPaged.
     */
    default List<PreDesignedAlbumImages> getImageIDToRefreshURL(int id) { return findPreDesignedAlbumImagesPaged(id, 1); }

    default List<PreDesignedAlbumImages> getAllPreDesignedAlbumImages() { return findAllPreDesignedAlbumImages(); }

    default List<PreDesignedAlbumImages> getPreDesignedAlbumImagesByStatus(int id) { return findPreDesignedAlbumImagesByStatus(id); }

    /**
     * originalUrl and thumbUrl are passed as the first and second string arguments of the
     * three-argument updateImageNameAndExtension, so a change to that parameter order must be made
     * here too.
     */
    default void updatePreDesignedImageUrls(int id, String originalUrl, String thumbUrl) { updateImageNameAndExtension(id, originalUrl, thumbUrl); }
}
