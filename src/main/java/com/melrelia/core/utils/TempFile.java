/*
 * Manages an app-specific picture folder tree and writes JPEG images into its temporary subfolder.
 * The constructor reads three folder names from resources and calls CreateDirs, which builds the
 * main, save and temp paths, creates the folders and deletes files already in the temp folder.
 * SaveFileJpg and saveBitmap record the written path in tf_name and a Uri in tf_uri, and
 * deleteFile removes whatever tf_name last named. The dir_ fields stay null when no base folder is
 * found; saveBitmap and deleteFile check them before touching files.
 */
package com.melrelia.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.melrelia.cards2.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TempFile{

    static final String TAG = "GE TempFile";

    public int  tf_id;
    public int  tf_type;
    /**
     * Full path of the file written last by SaveFileJpg or saveBitmap; deleteFile acts on it.
     */
    public String tf_name;
    public String tf_url;
    /**
     * A file: Uri after SaveFileJpg, a FileProvider content Uri after saveBitmap, and null after
     * deleteFile or a failed saveBitmap.
     */
    public Uri tf_uri;


    public Context  mContext;
    public Resources mResources;

    /**
     * Relative names from string resources; CreateDirs appends them to the base path by plain
     * concatenation, so any separator must be part of the resource strings.
     */
    public String   rdir_main;
    public String   rdir_save;
    public String   rdir_temp;
    /**
     * Absolute paths, null until CreateDirs finds a base folder.
     */
    public String	dir_main;
    public String	dir_save;
    public String	dir_temp;


    /**
     * False when no base folder exists or when one of the three folders could not be created.
     */
    public boolean isDirMain;


    public TempFile(Context context){
        mContext=context;
        mResources=mContext.getResources();

        rdir_main=mResources.getString(R.string.dir_main);
        rdir_save=mResources.getString(R.string.dir_save);
        rdir_temp=mResources.getString(R.string.dir_temp);

        // dir_main is still null in this message when no base folder was found.
        if(!CreateDirs())
            Log.e(TAG, "Problem creating Folders: "+dir_main);
    }


    /**
     * Decodes a drawable resource and stores it as dir_temp/<res_id>.jpg at JPEG quality 80,
     * returning that path or null. tf_name is set first, so it names the target even when null is
     * returned.
     */
    public String SaveFileJpg(Integer res_id){
        boolean isCompressed=false;
        int retry_num=0;
        tf_name=dir_temp+"/"+res_id.toString()+".jpg";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bm = null;
        // retry decoding on OutOfMemoryError, at most 5 attempts
        while (!isCompressed && retry_num < 5) {
            ++retry_num;

            try {
                bm = BitmapFactory.decodeResource(mResources, res_id);
                bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                isCompressed = true;
            }
            catch (OutOfMemoryError e) {
                // Freeing the bitmap and requesting a collection gives the next decode a chance to
                // fit in memory.
                if (bm != null) {
                    bm.recycle();
                    bm = null;
                }
                Log.e(TAG, String.format("Out of memory i=%d", retry_num));
                e.printStackTrace();
                System.gc();
            }
        }
        if(!isCompressed)
            return null;
        File file = new File(tf_name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // try-with-resources closes the stream on both success and failure.
        try (fos) {
            fos.write(baos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A plain file: Uri, unlike the FileProvider Uri that saveBitmap produces.
        tf_uri=Uri.fromFile(file);
        if (bm != null) {
            bm.recycle();
            bm = null;
        }

        System.gc();
        return tf_name;
    }


    /**
     * Same decode and quality-80 compression as SaveFileJpg, but kept in memory only and without
     * retries on OutOfMemoryError.
     */
    public ByteArrayOutputStream getJpgResToStream(Integer res_id){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bm = BitmapFactory.decodeResource(mResources, res_id);
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        if (bm != null) {
            bm.recycle();
            bm = null;
        }
        return baos;
    }



    public void saveBitmap(Bitmap bitmap,String pUri){
        String     mFilePath    = dir_temp +"/"+makeTempFileName(pUri);
        tf_name = mFilePath;

        Log.i(TAG, "mFilePath: "+mFilePath);

        if(dir_main==null || dir_temp==null) {
            tf_uri=null;
            return;
        }
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(mFilePath, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            out.getFD();
            out.close();
            tf_url="file://"+mFilePath;

            File imageFile = new File(mFilePath);

            Log.i(TAG,"File="+imageFile.toString());

            // The authority is the package name plus .provider, which must match a FileProvider
            // the app declares, and the file must lie in a path it exposes; otherwise
            // getUriForFile throws IllegalArgumentException, which these catch blocks do not
            // handle.
            tf_uri = FileProvider.getUriForFile(
                    mContext,
                    mContext.getApplicationContext().getPackageName() + ".provider",
                    imageFile);


        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            tf_uri=null;
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            tf_uri=null;
            return;
        }

    }


    public void deleteFile(){
        // the file that SaveFileJpg or saveBitmap wrote last
        String mFilePath=tf_name;
        if(dir_main!=null && dir_temp!=null && mFilePath!=null) {
            File mfile=new File(mFilePath);
            mfile.delete();
        }
        // tf_name is kept, so a second call targets the same path again.
        tf_uri=null;
    }


    public String makeTempFileName(String in){
        int p0,p1,len;
        len=in.length();
        p0=p1=0;
        // remember the positions of the last two slashes
        for(int i=0;i<len;i++){
            if(in.substring(i,i+1).equals("/")){
                p0=p1;
                p1=i;
            }
        }
        return in.substring(p0+1,p1)+"_"+in.substring(p1+1,len);
    }


    /**
     * Uses the app's external Pictures folder as the base, falling back to internal files storage.
     * Each later step runs only while isDirMain is still true, and the method returns that flag.
     */
    public boolean CreateDirs(){
        File ext = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(ext==null)
            ext=mContext.getFilesDir();
        Log.e(TAG, "Ext: "+ext);
        isDirMain=true;
        if(ext==null)
            isDirMain=false;

        if(isDirMain) {
            dir_main = ext.getAbsolutePath()+rdir_main;
            dir_save = dir_main+rdir_save;
            dir_temp = dir_main+rdir_temp;
            Log.e(TAG, "Main folder: "+dir_main);

            File mdir = new File(dir_main);

            if (!mdir.exists())
                if (!mdir.mkdirs()) {
                    Log.e(TAG, "Problem creating Main folder: " + dir_main);
                    isDirMain = false;
                }
        }

        // clear files in temporary folder:
        if(isDirMain) {
            File tdir = new File(dir_temp);
            if (!tdir.exists()) {
                if (!tdir.mkdirs()) {
                    Log.e(TAG, "Problem creating Temp folder:" + dir_temp);
                    isDirMain = false;
                }
            } else {
                File[] files = tdir.listFiles();
                for (File file : files) file.delete();
            }
        }

        // create save folder:
        if(isDirMain) {
            File sdir = new File(dir_save);
            if (!sdir.exists())
                if (!sdir.mkdirs()) {
                    Log.e(TAG, "Problem creating Save folder:" + dir_save);
                    isDirMain = false;
                }
        }
        return isDirMain;
    }
}
