// Stand-in for EasyImage, an image picker (the library is not served here). openChooserWithGallery
// starts the system chooser with the gallery (ACTION_GET_CONTENT) and the camera
// (ACTION_IMAGE_CAPTURE, writing into a file of the app's cache through the FileProvider that the
// manifest declares for <package>.easyimage.fileprovider). handleActivityResult copies the picked
// content into files of the app's cache (the camera's photo is already there), copies them to the
// public Pictures/<folder> when configured so, and reports them to the DefaultCallback.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the members the app calls are here. The library also has openCamera, openGallery and
 * openDocuments.
 */
public class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    private static final int REQUEST_PICK = 0x3a71;
    private static final String PREFS = "easy_image_stand_in";
    private static final String KEY_FOLDER = "folder";
    private static final String KEY_COPY_TAKEN = "copy_taken";
    private static final String KEY_COPY_PICKED = "copy_picked";
    private static final String KEY_MULTIPLE = "allow_multiple";
    private static final String KEY_CAMERA_FILE = "camera_file";
    private static final String KEY_TYPE = "type";
    private static final String DEFAULT_FOLDER = "EasyImage";

    private EasyImage() {
    }

    public static Configuration configuration(Context context) {
        return new Configuration(prefs(context));
    }

    public static void clearConfiguration(Context context) {
        prefs(context).edit()
                .remove(KEY_FOLDER).remove(KEY_COPY_TAKEN).remove(KEY_COPY_PICKED).remove(KEY_MULTIPLE)
                .apply();
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        activity.startActivityForResult(chooserIntent(activity, chooserTitle, type), REQUEST_PICK);
    }

    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        fragment.startActivityForResult(chooserIntent(fragment.getActivity(), chooserTitle, type), REQUEST_PICK);
    }

    /** The camera's file of the last chooser when a photo was taken but not returned; else null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_CAMERA_FILE, null);
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /** Handles the result of openChooserWithGallery; results of other requests are left alone. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callbacks) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(KEY_TYPE, 0);
        String cameraPath = prefs.getString(KEY_CAMERA_FILE, null);
        File cameraFile = cameraPath == null ? null : new File(cameraPath);
        boolean fromCamera = cameraFile != null && cameraFile.length() > 0;
        ImageSource source = fromCamera ? ImageSource.CAMERA : ImageSource.GALLERY;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        String folder = prefs.getString(KEY_FOLDER, DEFAULT_FOLDER);
        List<File> files = new ArrayList<>();
        try {
            if (fromCamera) {
                prefs.edit().remove(KEY_CAMERA_FILE).apply();
                files.add(cameraFile);
            } else {
                List<Uri> uris = pickedUris(data);
                if (uris.isEmpty()) {
                    throw new IOException("the picker returned no image");
                }
                ContentResolver resolver = activity.getContentResolver();
                for (int i = 0; i < uris.size(); i++) {
                    String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uris.get(i)));
                    File file = new File(imagesDir(activity, folder),
                            "picked_" + System.currentTimeMillis() + "_" + i + "." + (extension == null ? "jpg" : extension));
                    InputStream in = resolver.openInputStream(uris.get(i));
                    if (in == null) {
                        throw new IOException("cannot read " + uris.get(i));
                    }
                    copy(in, file);
                    files.add(file);
                }
            }
            if (prefs.getBoolean(fromCamera ? KEY_COPY_TAKEN : KEY_COPY_PICKED, false)) {
                copyToPublicGallery(activity, folder, files);
            }
        } catch (IOException | SecurityException e) {
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        callbacks.onImagesPicked(files, source, type);
    }

    private static Intent chooserIntent(Context context, String title, int type) {
        SharedPreferences prefs = prefs(context);
        File photo = new File(imagesDir(context, prefs.getString(KEY_FOLDER, DEFAULT_FOLDER)),
                "camera_" + System.currentTimeMillis() + ".jpg");
        prefs.edit().putString(KEY_CAMERA_FILE, photo.getPath()).putInt(KEY_TYPE, type).apply();
        Uri photoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".easyimage.fileprovider", photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, prefs.getBoolean(KEY_MULTIPLE, false));
        Intent chooser = Intent.createChooser(gallery, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private static void copyToPublicGallery(Context context, String folder, List<File> files) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        String[] paths = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            File copy = new File(dir, files.get(i).getName());
            copy(new FileInputStream(files.get(i)), copy);
            paths[i] = copy.getPath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static File imagesDir(Context context, String folder) {
        File dir = new File(new File(context.getCacheDir(), "easy_image"), folder);
        dir.mkdirs();
        return dir;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static class Configuration {

        private final SharedPreferences prefs;

        Configuration(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** The folder, in the app's cache and in the public Pictures, that the images go to. */
        public Configuration setImagesFolderName(String folderName) {
            prefs.edit().putString(KEY_FOLDER, folderName).apply();
            return this;
        }

        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            prefs.edit().putBoolean(KEY_COPY_TAKEN, copy).apply();
            return this;
        }

        public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
            prefs.edit().putBoolean(KEY_COPY_PICKED, copy).apply();
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            prefs.edit().putBoolean(KEY_MULTIPLE, allow).apply();
            return this;
        }
    }
}
