package com.torlano.addtext.textonpicture.photowatermark.component;

import com.torlano.addtext.textonpicture.photowatermark.provider.ImageItem;
import com.torlano.addtext.textonpicture.photowatermark.provider.Mark;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;

/**
 * What the fragments ask of their host activity. Request codes: 1 album photo to edit, 2 album
 * photo as sticker, 3 camera photo as sticker, 4 camera photo to edit.
 */
public interface EditorCallback {

    void pickPhotos(int requestCode);

    void takePhoto(int requestCode);

    void share();

    void showPhoto(ImageItem album, int requestType);

    /**
     * A photo picked to be edited.
     */
    void pickPhotoUri(String uri);

    /**
     * A photo picked to be put on the edited photo as a sticker.
     */
    void pickPhotoPath(String uri);

    void onMarkSelected(Mark mark);

    void createTextMark(int type);

    void editTextMark(TextMark mark, int type);

    void onMarkEdited(TextMark mark);

    void onTextMarkSaved();

    void onPhotoSaved(String path);
}
