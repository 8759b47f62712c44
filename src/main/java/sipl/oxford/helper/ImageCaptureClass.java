package sipl.oxford.helper;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names a new file for the camera to write a photo to.
 */
public class ImageCaptureClass {

    // A file: Uri, because the caller reads getPath() back as a file path.
    public Uri getOutputMediaFileUri(int type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "OxfordPOD");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return Uri.fromFile(new File(dir, "IMG_" + timeStamp + ".jpg"));
    }
}
