package com.zalmedor.kitaschool.ui.profile.editprofile;

import android.content.Context;

import com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit.PersonalPhotoAdapter;

import java.io.File;
import java.util.List;

/**
 * A list of picked photo files, as PersonalPhotoAdapter shows them.
 */
public class ImagesAdapter extends PersonalPhotoAdapter {

    public ImagesAdapter(Context context, List<File> photos) {
        super(context, photos);
    }
}
