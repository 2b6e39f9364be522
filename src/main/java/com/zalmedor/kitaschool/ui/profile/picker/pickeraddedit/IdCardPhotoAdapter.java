package com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * The picked id card photo; a list of photo files like PersonalPhotoAdapter.
 */
public class IdCardPhotoAdapter extends PersonalPhotoAdapter {

    public IdCardPhotoAdapter(Context context, List<File> photos) {
        super(context, photos);
    }
}
