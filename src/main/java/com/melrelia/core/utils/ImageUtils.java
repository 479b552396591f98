/*
 * Downloads one image from a URL given as the task's first parameter and stores it either as a new
 * MediaStore image or as a file in the app's own pictures directory. The constructor resolves and
 * creates that directory before the task runs. doInBackground first opens the destination, then
 * copies the network stream into it while publishing percent progress. Results are left in public
 * fields: urlIntern and uriIntern describe the stored copy and fileName its name. uriIntern is
 * reset to null on each failure path, and a half-made gallery entry is deleted.
 */
package com.melrelia.core.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.melrelia.cards2.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Raw AsyncTask, so parameters, progress values and result are plain Objects; progress arrives as
 * a string holding a percent number.
 */
public class ImageUtils extends AsyncTask {
    static final String TAG = "ImageUtils";
    public String urlExtern = null;
    public String urlIntern = null;
    public Uri uriIntern = null;
    public String fileName;
    public String dirMain;

    public Context mContext;
    public ContentResolver mContentResolver;
    public boolean inGallery = false;

    /**
     * Runs CreateDirs at once, so dirMain is set before doInBackground builds paths from it.
     */
    public ImageUtils(Context context, boolean useGallery) {

        mContext = context;
        mContentResolver = context.getContentResolver();
        inGallery = useGallery;

        CreateDirs();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        OutputStream os = null;
        InputStream is = null;
        String imgUrl;
        int count;
        String ret = "Something went wrong";
        String dir = dirMain;

        try {
            imgUrl = params[0].toString();
            // For ".../img/cat.jpg" this gives "img_cat.jpg", used both as the title and as the
            // file name.
            fileName = makeTempFileName(imgUrl);

            if (inGallery) {  //добавляем в медиаbase, если доступен
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "Card: " + fileName);
                values.put(MediaStore.Images.Media.DESCRIPTION, "Card: " + fileName);
                // The type is chosen from the name's ending alone: "gif" gives image/gif, and
                // anything else gives image/jpeg.
                values.put(MediaStore.Images.Media.MIME_TYPE, fileName.endsWith("gif") ? "image/gif" : "image/jpeg");
                // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, hence the
                // division for one only.
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                try {
                    uriIntern = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    os = mContentResolver.openOutputStream(uriIntern);
                    urlIntern = uriIntern.toString();
                } catch (Exception e) {
                    // If insert succeeded but opening the stream failed, the new row is removed;
                    // os stays null, so the copy below is skipped and uriIntern ends null.
                    if (uriIntern != null) {
                        mContentResolver.delete(uriIntern, null, null);
                        uriIntern = null;
                    }
                }
            } else {  //не для медиабase, создаем файл в своей директории
                File file = new File(dir + "/" + fileName);
                urlIntern = "file://" + dir + "/" + fileName;
                // getUriForFile throws unless a FileProvider with the package name plus
                // ".provider" as authority covers dirMain; the outer catch then leaves uriIntern
                // null.
                uriIntern = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                // false means overwrite, so downloading the same URL again replaces the earlier
                // file.
                os = new FileOutputStream(dir + "/" + fileName, false);
            }

            URL url = new URL(imgUrl);
            URLConnection conection = url.openConnection();
            // This connection is used only for the length; the bytes are read through a second
            // stream from url.openStream().
            conection.connect();
            // getting file length
            int lenghtOfFile = conection.getContentLength();

            // input stream to read file - with 8k buffer
            is = new BufferedInputStream(url.openStream(), 8192);
            // Output stream to write file
            if (os != null) {
                try {
                    byte data[] = new byte[1024];
                    long total = 0;

                    // getContentLength returns -1 when unknown; progress is published only for a
                    // known length.
                    while ((count = is.read(data)) != -1) {
                        // For a 2048-byte image, after 512 bytes this publishes "25"; total is a
                        // long, so total * 100 is computed without int overflow.
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        // writing data to file
                        os.write(data, 0, count);
                    }

                    os.flush();

                    // closing streams
                    os.close();
                    is.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                    // Only gallery rows are deleted here; in the file case uriIntern is just
                    // cleared.
                    if (inGallery) mContentResolver.delete(uriIntern, null, null);
                    uriIntern = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (inGallery) mContentResolver.delete(uriIntern, null, null);
                    uriIntern = null;
                    Log.e(TAG, e.toString());
                }

            } else
                uriIntern = null;

        } catch (Exception e2) {
            // a failed connection leaves no gallery entry and no uri
            if (inGallery && uriIntern != null) mContentResolver.delete(uriIntern, null, null);
            uriIntern = null;
        } finally {
            try {
                // Covers the paths that skipped the closes above; errors while closing are
                // ignored.
                if (os != null) os.close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }

        // This string does not change with the outcome; uriIntern does.
        return ret;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

    public String makeTempFileName(String url) {
        String str;
        int start, stop, i, size;

        size = url.length();
        start = 0;
        stop = 0;
        for (i = 0; i < size; i++) {

            str = url.substring(i, i + 1);
            if (str.equals("/")) {
                start = stop;
                stop = i;
            }
        }
        return url.substring(start + 1, stop) + "_" + url.substring(stop + 1, size);
    }

    public boolean CreateDirs() {

        boolean ok = true;

        // external storage if available, otherwise internal
        File path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (path == null)
            path = mContext.getFilesDir();
        if (path == null)
            return false;
        // The resource string is appended directly after the absolute path, with no separator
        // added.
        dirMain = path.getAbsolutePath() + mContext.getResources().getString(R.string.dir_main);

        File filedir = new File(dirMain);
        // проверяем существует ли каталог/путь
        if (!filedir.exists()) {
            //если нет, то создаем
            if (!filedir.mkdirs()) {
                // Only a failed mkdirs gives false; a directory that already exists counts as
                // success.
                ok = false;
            }
        }

        return (ok);
    }
}
