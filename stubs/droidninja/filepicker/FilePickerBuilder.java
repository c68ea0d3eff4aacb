// Stand-in for FilePicker's FilePickerBuilder: opens FilePickerActivity, which lets the user pick
// photos from the device's image picker and returns their paths to the caller's onActivityResult
// (request code 233, extra "SELECTED_PHOTOS").
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

public class FilePickerBuilder {
    private final Intent mIntent = new Intent();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        mIntent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        mIntent.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        return this;
    }

    /** The device's image picker offers no camera here, so this changes nothing. */
    public FilePickerBuilder enableCameraSupport(boolean enable) {
        return this;
    }

    public FilePickerBuilder showGifs(boolean show) {
        mIntent.putExtra(FilePickerActivity.EXTRA_SHOW_GIFS, show);
        return this;
    }

    public void pickPhoto(Activity context) {
        mIntent.setClass(context, FilePickerActivity.class);
        context.startActivityForResult(mIntent, FilePickerActivity.REQUEST_CODE_PHOTO);
    }
}
