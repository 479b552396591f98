/*
 * Downloads one image from a URL in the background and stores it either as a new MediaStore image
 * or as a file in the app's pictures folder. The constructor chooses the target and prepares the
 * folder, and execute takes the URL as its first argument. Results are left in public fields:
 * fileName, urlIntern and uriIntern, where a null uriIntern after the task means the download
 * failed. When the size is known, progress is published as percent text.
 */
package com.melrelia.cards2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtils extends AsyncTask<Object, String, Object>
{
    public String fileName;
    public String urlExtern = null;
    public String urlIntern = null;
    /**
     * Set by CreateDirs; the folder used for downloads that do not go to the gallery.
     */
    public String dirMain;
    /**
     * Result for callers: a MediaStore, FileProvider or file URI on success, and null after any
     * failure.
     */
    public Uri uriIntern = null;
    static final String TAG = "ImageUtils";
    boolean inGallery = false;

    Context mContext;
    ContentResolver mContentResolver;

public ImageUtils(Context ctxt, boolean useGallery){
    mContext = ctxt;
    mContentResolver = mContext.getContentResolver();
    inGallery = useGallery;
    // The folder is prepared at construction; if no folder is available, dirMain stays null.
    CreateDirs();
}
///////////////////////////////////////////////////////////////////////////////////
@Override
protected void onPreExecute() {
    super.onPreExecute();
}
///////////////////////////////////////////////////////////////////////////////////
@Override
protected Object doInBackground(Object... args) {
// download the file
    String tdir = dirMain;

    try {
        String urlSource = args[0].toString();
        fileName = makeTempFileName(urlSource);
        OutputStream output = null;
        if (inGallery) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "Card: " + fileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "Card: " + fileName);
            // The MIME type comes from the name alone: a name ending in gif is stored as GIF, and
            // any other name as JPEG.
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, fileName.endsWith("gif") ? "image/gif" : "image/jpeg");
            // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds, as MediaStore expects.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            try {
                uriIntern = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                output = mContentResolver.openOutputStream(uriIntern);
                urlIntern = uriIntern.toString();
            } catch (Exception e) {
                if (uriIntern != null) {
                    mContentResolver.delete(uriIntern, null, null);
                    uriIntern = null;
                }
            }
        } else {
            String filename = tdir + '/' + fileName;
            urlIntern = "file://" + filename;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                File file=new File(filename);
                // The authority must match a FileProvider declared in the manifest as the package
                // name plus ".provider".
                uriIntern = FileProvider.getUriForFile(mContext,    mContext.getApplicationContext().getPackageName() + ".provider",  file);
            }
            else {
                uriIntern = Uri.parse(urlIntern);
            }
            // Any existing file of the same name is overwritten.
            output = new FileOutputStream(filename, false);
        };
        URL url = new URL(urlSource);
        // The length comes from this connection, while the bytes are read from a second connection
        // that openStream opens.
        URLConnection connection = url.openConnection();
        connection.connect();
// used to publish a 0-100% download progress
        int fileLength = connection.getContentLength();

        InputStream input = new BufferedInputStream(url.openStream(), 8192);
// Output stream
        if (output != null){
            byte data[] = new byte[1024];

            long total = 0;
            int count;
            try {
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Example: 512 of 2048 bytes publishes "25". total is a long, so total*100
                    // does not overflow on large files, and an unknown length of -1 publishes
                    // nothing.
                    if (fileLength > 0) publishProgress("" + (int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (FileNotFoundException e ) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                // A read or write error leaves the partial output in place but clears uriIntern to
                // mark the failure.
                uriIntern = null;
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                uriIntern = null;
            }
        } else uriIntern = null;
    } catch (Exception e) {
        // a failed download leaves no gallery entry, no file and no address behind
        if (uriIntern != null) {
            if (inGallery) mContentResolver.delete(uriIntern, null, null);
            else new File(tdir + '/' + fileName).delete();
        }
        uriIntern = null;
        urlIntern = null;
        return "Something went wrong";
    };
    // The failure path and the normal path return the same string, so callers judge success by
    // uriIntern rather than by the result.
    return "Something went wrong";
}
///////////////////////////////////////////////////////////////////////////////////
@Override
protected void onPostExecute(Object s) {
    super.onPostExecute(s);
}
///////////////////////////////////////////////////////////////////////////////////
public String makeTempFileName(String inFile) {
    // Joins the last two path segments with an underscore. Example: a/cards/b.jpg has slashes at 1
    // and 7 and gives cards_b.jpg. With a single slash at index 1, as in x/y.gif, the first part
    // is empty and the result is _y.gif. The input needs at least one slash, or the substring call
    // throws.
    int last1 = 0;
    int last2 = 0;
    int lens = inFile.length();
    for (int i = 0; i < lens; i++) {
        String sd = inFile.substring(i, i + 1);
        if (sd.equals("/")) {
            last1 = last2;
            last2 = i;
        }
    }
    String fname = inFile.substring(last1 + 1, last2);
    fname += "_";
    fname += inFile.substring(last2 + 1, lens);
    return fname;
}
///////////////////////////////////////////////////////////////////////////////////
public boolean CreateDirs() {
    // Prefers the app-specific external Pictures folder and falls back to internal storage when
    // external storage is unavailable.
    File ext_files_dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    if (ext_files_dir == null) {
        ext_files_dir = mContext.getFilesDir();
    }
    boolean ext_answer = ext_files_dir != null;
    if (ext_answer) {
        // The dir_main resource is appended directly to the path, with no separator added.
        dirMain = ext_files_dir.getAbsolutePath() + mContext.getResources().getString(R.string.dir_main);
        File dir = new File(dirMain);
        if (dir != null)  {
            if (!dir.exists()) {
                // Returns false only when the folder is missing and cannot be created.
                if (!dir.mkdirs())
                    // что-то не получилось создать ...
                    return false;
            }
        }
        return true;
    };
    return false;
}
///////////////////////////////////////////////////////////////////////////////////
}
