/*
 * Mutable holder for one pre-designed album image: a row id, its album id, the image file name and
 * extension, a selection status and a size kept as a long. The two text fields start as empty
 * strings rather than null and the numbers start at zero, so a getter called before its setter
 * returns those defaults; the setters store whatever they are given, null included.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

/**
 * A p_album_images row filled field by field before it is stored through
 * AlbumDao.insertPredesignedAlbumImage.
 */
public final class AddPredesignedAlbum {
    private int id;
    private int album;
    private String image = "";
    private String imageExtension = "";
    private int selectedStatus;
    private long size;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getAlbum() {
        return album;
    }

    public final void setAlbum(int album) {
        this.album = album;
    }

    public final String getImage() {
        return image;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final String getImageExtension() {
        return imageExtension;
    }

    public final void setImageExtension(String imageExtension) {
        this.imageExtension = imageExtension;
    }

    public final int getSelectedStatus() {
        return selectedStatus;
    }

    public final void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public final long getSize() {
        return size;
    }

    public final void setSize(long size) {
        this.size = size;
    }
}
