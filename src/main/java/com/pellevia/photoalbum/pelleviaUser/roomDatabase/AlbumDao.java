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

import java.util.List;

/**
 * Data access for events, albums, album images and the pre-designed tables. Every method takes a
 * plain id or key, and what that id refers to depends on the method.
 */
public interface AlbumDao {

    List<ClickedAlbumImagesList> findClickedAlbumImages(int id);

    int countAlbumsByEvent(int id);

    int countAlbumImages(int id);

    PreDesignedAlbumImages findPreDesignedAlbumImage(int id);

    /**
     * Returns LiveData, so observers are updated when the underlying rows change. Use the list
     * variant of this query for a one-off read.
     */
    LiveData<List<GalleryVideos>> observeGalleryVideos(int id);

    int countEvents(int id);

    List<AlbumImages2> findAlbumImages(int id);

    String getAlbumName(int id);

    List<Events2> findEvents(int id);

    List<OriginalImagesCount> findOriginalImagesCounts(int id);

    List<GalleryParentCatagoryAlbumList> findGalleryParentCategoryAlbums(int id);

    List<SingleAlbumOriginalPhotoUrl> findSingleAlbumOriginalPhotoUrls(int id);

    List<AlbumImageDataModel> findAlbumImageModels(int id);

    List<String> findFileUri(int id);

    void deleteAlbumImagesByAlbum(int id);

    void deletePreDesignedAlbum(int id);

    List<GalleryVideos> findGalleryVideos(int id);

    List<PhotoselectionImageUrl> findPhotoselectionImageUrls(int id);

    void deleteAlbum(int id);

    SingleAlbumOriginalPhotoUrl findSingleAlbumOriginalPhotoUrl(int id);

    List<Video2> findPreDesignedAlbumList(int id);

    void deleteEvent(int id);

    int getAlbumFlag(int id);

    void deleteAlbumImages(int id);

    void deleteAlbumImagesById(int id);

    int countPreDesignedAlbums(int id);

    String findAlbumNameByKey(String key);

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesPaged(int id, int value);

    /**
     * The three int arguments are passed in this order. Swapping them changes which rows match.
     */
    List<PreDesignedAlbum> findAlbumsByTriple(int first, int second, int third);

    void deleteAlbums();

    void deleteAlbumById(int id);

    void updateEventName(int id, String value);

    void updateEventDetails(int id, String value, int number);

    /**
     * size is a long, matching the long size fields on the row classes.
     */
    void updateAlbumNameAndType(int id, String name, int type, long size);

    void updateImageNameAndExtension(int id, String first, String second);

    /**
     * Takes varargs, so a single call can insert zero, one or many rows.
     */
    void insertAlbumImages(AlbumImages2... albumImages);

    void insertAlbums(Albums2... albums);

    void insertEvents(Events2... events);

    void insertPreDesignedAlbumImages(PreDesignedAlbumImages... preDesignedAlbumImages);

    void insertAlbumGroups(PreDesignedAlbum... albumGroups);

    void insertCategories(RecentEditedPdImage... categories);

    void insertPreDesignedAlbums(Video2... preDesignedAlbums);

    List<UnDownloadedCoverImages> findUnDownloadedCoverImages(int id);

    int countGalleryVideos(int id);

    /**
     * Returns a factory rather than a list, so rows load page by page through the paging library
     * instead of all at once.
     */
    DataSource.Factory<Integer, PreDesignedAlbumImages> findPagedPreDesignedAlbumImages(int id, int value);

    String findImageNameByKey(String key);

    List<AlbumImages2> findAllAlbumImagesOrdered();

    void updateAlbumName(int id, String value);

    List<RecentEditedPdImage> findCategories(int id);

    List<Albums2> findAlbums(int id);

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByRange(int id, int value);

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByName(String name);

    void deleteLeftRightAlbums();

    void updateAlbumImagesColId(int id, String value);

    PreDesignedAlbum findAlbumById(int id);

    List<GalleryChildAlbumListModel> findAlbumImageData(int id);

    void deleteEventAlbums();

    void updateEventPasscode(int id, int value);

    void updateEventUrl(int id, String value);

    int countEventAlbums(int id);

    List<PreDesignedAlbum> findAllAlbumGroups();

    List<Integer> findImageIds(int id);

    void updateAlbumOrder(int id, int value);

    List<AlbumImages2> findAllImages();

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByAlbum(int id);

    void updateImageStatus(int id, int value);

    void deleteAllAlbums();

    void deleteAlbumImagesByEvent(int id);

    void updateAlbumImagesStatus(int id, int value);

    AlbumImages2 findAlbumImage(int id);

    List<AlbumImages2> findAllAlbumImages();

    void updateEventAlbumImagesStatus(int id, int value);

    List<PreDesignedAlbum> findAlbumGroups(int id);

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByPaging(int id, int value);

    void deleteAllAlbumImages();

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByEvent(int id);

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesByPair(int id, int value);

    /**
     * Clears without taking an id. Its scope is set by the query bound to it, as is the case for
     * deleteAlbums, deleteAllAlbums, cleanUp and clearAll.
     */
    void deleteAll();

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesList();

    List<Integer> findAlbumIds(int id);

    int countTypes(int id);

    void cleanUp();

    List<DownloadedImagesList> findDownloadedImages(int id);

    void clearAll();

    List<PreDesignedAlbumImages> findAllPreDesignedAlbumImagesList();

    void deleteEventAlbumImages(int id);

    List<PreDesignedAlbumImages> findPreDesignedAlbumImagesById(int id);

    void deleteUnDownloadedCovers(int id);

    int countImages(int id);

    /**
     * Observable counterpart of findGalleryParentCategoryAlbums.
     */
    LiveData<List<GalleryParentCatagoryAlbumList>> observeGalleryParentCategoryAlbums(int id);

    int countCategories(int id);

    /**
     * Returns a boolean, so it can answer a presence check without a count query.
     */
    boolean exists(int id);

    int countOriginalImages(int id);

    String getAlbumImageName(int id);

    List<UnDownloadedCoverImages> findUnDownloadedCovers(int id);

    void updateEventAlbumVisibility(int id);

    List<UnDownloadedCoverImages> findUnDownloadedCoverImagesByEvent(int id);

    void updateAlbumImagesList(int id);
}
