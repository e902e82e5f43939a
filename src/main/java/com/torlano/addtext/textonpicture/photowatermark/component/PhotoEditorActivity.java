package com.torlano.addtext.textonpicture.photowatermark.component;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.AlbumFragment;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.AlbumPhotosFragment;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.EditPhotoFragment;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.ShareDialogFragment;
import com.torlano.addtext.textonpicture.photowatermark.component.fragment.TextMarkEditFragment;
import com.torlano.addtext.textonpicture.photowatermark.provider.BitmapMark;
import com.torlano.addtext.textonpicture.photowatermark.provider.ImageItem;
import com.torlano.addtext.textonpicture.photowatermark.provider.Mark;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;
import com.torlano.addtext.textonpicture.photowatermark.util.FileUtils;
import com.torlano.addtext.textonpicture.photowatermark.util.StringUtils;

import java.io.File;

/**
 * Carries out the fragments' requests. Pickers are added on top in container2; the photo being
 * edited is the fragment tagged "EditFragment". Request codes: 1 album photo to edit, 2 album
 * photo as sticker, 3 camera photo as sticker, 4 camera photo to edit, 6 colour picker result,
 * 9 storage permission.
 */
public abstract class PhotoEditorActivity extends BaseActivity implements EditorCallback {

    /**
     * The file the camera writes to. The name is always the same temp name, so each capture
     * overwrites the last.
     */
    private File captureFile;

    public void showMarkFragment(int markType) {
    }

    public void showAlbum(int requestCode) {
        addFragment(R.id.container2, AlbumFragment.newInstance(requestCode), "AlbumFragment");
    }

    /**
     * Opens the editor with the photo, a file uri or path.
     */
    public void showEditPhoto(String data) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Asks the camera for a photo written to captureFile. The result comes to onActivityResult
     * under requestCode.
     */
    public void requestCapture(int requestCode) {
        captureFile = new File(FileUtils.getStorageDir(this, "photos"), StringUtils.createFileName(true));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 4) {
            showEditPhoto(Uri.fromFile(captureFile).toString());
        } else if (requestCode == 3) {
            pickPhotoPath(Uri.fromFile(captureFile).toString());
        } else if (requestCode == 6) {
            TextMarkEditFragment fragment = (TextMarkEditFragment) findFragment("TextMarkEditFragment");
            if (fragment != null) {
                fragment.setTextColor(data.getIntExtra("_color", Color.BLACK));
            }
        }
    }

    /**
     * The storage permission asked by AlbumFragment. Once granted, the open album list loads.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Found by class, since EditActivity tags it "sub#AlbumFragment".
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AlbumFragment) {
                    ((AlbumFragment) fragment).loadAlbums();
                }
            }
        }
    }

    @Override
    public void pickPhotos(int requestCode) {
        showAlbum(requestCode);
    }

    @Override
    public void takePhoto(int requestCode) {
        requestCapture(requestCode);
    }

    @Override
    public void share() {
        ShareDialogFragment.newInstance().show(getSupportFragmentManager(), "ShareDialogFragment");
    }

    @Override
    public void showPhoto(ImageItem album, int requestType) {
        addFragment(R.id.container2, AlbumPhotosFragment.newInstance(album, requestType), "AlbumPhotosFragment");
    }

    @Override
    public void pickPhotoUri(String uri) {
        showEditPhoto(uri);
    }

    /**
     * The sticker has no bitmap yet: EditPhotoFragment decodes it from the name.
     */
    @Override
    public void pickPhotoPath(String uri) {
        BitmapMark mark = new BitmapMark();
        mark.setName(uri);
        onMarkSelected(mark);
    }

    /**
     * Closes every picker, then puts the mark on the edited photo.
     */
    @Override
    public void onMarkSelected(Mark mark) {
        clearBackStack();
        EditPhotoFragment fragment = (EditPhotoFragment) findFragment("EditFragment");
        if (fragment != null) {
            fragment.loadStickerItem(mark);
        }
    }

    @Override
    public void createTextMark(int type) {
        addFragment(R.id.container2, TextMarkEditFragment.newInstance(null, type), "TextMarkEditFragment");
    }

    @Override
    public void editTextMark(TextMark mark, int type) {
        addFragment(R.id.container2, TextMarkEditFragment.newInstance(mark, type), "TextMarkEditFragment");
    }

    /**
     * Redraws the edited sticker and closes the text editor.
     */
    @Override
    public void onMarkEdited(TextMark mark) {
        EditPhotoFragment fragment = (EditPhotoFragment) findFragment("EditFragment");
        if (fragment != null) {
            fragment.updateSticker(mark);
        }
        closeFragment();
    }

    @Override
    public void onTextMarkSaved() {
        closeFragment();
    }

    @Override
    public void onPhotoSaved(String path) {
        showEditPhoto(path);
    }
}
