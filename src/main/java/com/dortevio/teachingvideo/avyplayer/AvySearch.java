/*
 * Indexes .avy and .ewf files on external storage into EntityAvy database records and resolves a
 * record's id back to a path. searchDisk starts a thread running searchDiskSync, which clears the
 * table and then scans each given directory one level deep. For each matching file, the id is read
 * from its header by getAvyId, and each directory's batch is saved in a single call. A static flag
 * makes a scan that starts while another is marked running log and return. getPath returns a
 * stored path only while its file still exists.
 */
package com.dortevio.teachingvideo.avyplayer;

import android.os.Environment;

import com.lidroid.xutils.exception.DbException;
import com.dortevio.player.util.DbUtilHolder;
import com.dortevio.teachingvideo.entities.EntityAvy;
import com.dortevio.teachingvideo.utils.PlayerLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AvySearch {
    /**
     * SD_PATH and TF_PATH hold the same external storage root.
     */
    private final static String SD_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    private final static String TF_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * Static, so it is shared by every scan thread; it is true while searchDiskSync is running.
     */
    private static AtomicBoolean isSearching = new AtomicBoolean(false);
    private ArrayList<String> pathList = new ArrayList<String>();

    /**
     * Returns null for a null id, a database error, an unknown id, or a stored file that no longer
     * exists.
     */
    public static String getPath(String avyId){
        if (avyId==null){
            return null;
        }
        EntityAvy entityAvy = null;
        try {
            entityAvy = DbUtilHolder.getInstance().findById(EntityAvy.class,avyId);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (entityAvy!=null){
            String path = entityAvy.getPath();
            if (new File(path).exists()){
                return path;
            }
        }
        return null;
    }

    /**
     * Returns at once with no completion callback, so callers cannot tell when the table has been
     * refilled.
     */
    public static void searchDisk(final List<String> dirs) {
        new Thread(){
            @Override
            public void run() {
                searchDiskSync(dirs);
            }
        }.start();
    }

    /**
     * Because both constants are equal, each of the four directories appears twice, e.g. root +
     * "/中学/" is listed twice.
     */
    public static List<String> getDefaultDirs(){
        List<String> pathList = new ArrayList<>();
        pathList.add(SD_PATH + "/");
        pathList.add(TF_PATH + "/");
        pathList.add(SD_PATH + "/中学/");
        pathList.add(TF_PATH + "/中学/");
        pathList.add(SD_PATH + "/小学/");
        pathList.add(TF_PATH + "/小学/");
        pathList.add(SD_PATH + "/综合/");
        pathList.add(TF_PATH + "/综合/");
        return pathList;
    }
    /**
     * Returns null for a null path, a missing file, an open or read failure, or a header holding
     * no id.
     */
    public static String getAvyId(String path) {
        if (path == null)
            return null;
        File file = new File(path);
        if (!file.exists())
            return null;
        String avy_id = null;
        String fileName = file.getName();
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file.getPath(), "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (raf != null) {
            try {
                // The id is a NUL-terminated gb2312 string starting at offset 12
                byte[] buffer = new byte[256];
                raf.seek(12);
                // A short read leaves the remaining buffer bytes at zero, and these become
                // separators below.
                raf.read(buffer);
                String temp = new String(buffer, "gb2312");
                // One zero byte decodes to the NUL character, which is used as the split
                // separator.
                byte[] nulByte = { 0 };
                String nulText = new String(nulByte, "gb2312");
                String[] parts = temp.split(nulText);
                // split drops trailing empty strings, so an all-zero buffer gives length 0 here;
                // the error is logged and null is returned.
                if (parts == null || parts.length <= 0) {
                    PlayerLog.e("Error format! FILE: " + fileName);
                    return avy_id;
                }
                // Example: the bytes "AB12" followed by NUL give parts[0] = "AB12". A header that
                // starts with NUL gives "".
                avy_id = parts[0];

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // This also runs on the early return above, so an opened file is closed on every
                // path.
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return avy_id;
    }

    private static void searchDiskSync(List<String> dirs) {
        if (isSearching.get()) {
            PlayerLog.e("Error:已经在搜索本地视频，不能重新开始搜索！Already Searching!");
            return;
        }
        List<String> searchDirs = new ArrayList<String>();
        // The loop iterates over its own copy, not the caller's list.
        searchDirs.addAll(dirs);
        isSearching.set(true);
        try {
            // Clears every record before scanning, so entries for files that are gone disappear.
            // Until the saves finish, getPath finds nothing.
            DbUtilHolder.getInstance().deleteAll(EntityAvy.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String path : searchDirs) {
            File searchDir = new File(path);
            // Passing false means only the direct children of each directory are checked;
            // subfolders are not entered.
            search(searchDir, false);
        }
        isSearching.set(false);
    }

    /**
     * Matches are gathered in a local list and saved as one batch at the end. With allSearch true,
     * each recursive call saves its own batch.
     */
    private static void search(File rootfile, boolean allSearch) {
        List<EntityAvy> entityAvies = new ArrayList<EntityAvy>();

        if (rootfile != null && rootfile.exists()) {
            if (rootfile.isDirectory() && allSearch) {
                File[] temps = rootfile.listFiles();
                if (temps != null) {
                    for (File temp : temps) {
                        search(temp, allSearch);
                    }
                }
            } else if (rootfile.isDirectory()) {
                File[] temps = rootfile.listFiles();
                if (temps != null) {
                    for (File temp : temps) {
                        if (temp == null)
                            continue;
                        String name = temp.getName();
                        // A name with no dot yields the whole name here. The match below tests the
                        // name without lowercasing, so "x.AVY" is not matched.
                        String str = name.substring(name.lastIndexOf(".") + 1);

                        str = str.toLowerCase();
                        if (str == null || str.length() <= 0)
                            continue;
                        if (name.endsWith(".avy") || name.endsWith(".ewf")) {
                            addFileToList(temp, entityAvies);
                        }
                    }
                }
            } else {
                String name = rootfile.getName();
                String str = name.substring(name.lastIndexOf(".") + 1);

                str = str.toLowerCase();
                if (str != null && str.length() > 0
                        && (name.endsWith(".avy") || name.endsWith(".ewf"))) {
                    addFileToList(rootfile, entityAvies);
                }
            }
        }
        try {
            // This runs even for an empty list or a missing root.
            DbUtilHolder.getInstance().saveOrUpdateAll(entityAvies);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The record is added even when getAvyId returns null, so its id is then null.
     */
    private static void addFileToList(File file, List<EntityAvy> list) {
        if (file == null)
            return;
        EntityAvy entityAvy = new EntityAvy();
        entityAvy.setAvyId(getAvyId(file.getAbsolutePath()));
        entityAvy.setPath(file.getAbsolutePath());
        list.add(entityAvy);
        PlayerLog.dd("~fileName=" + file.getAbsolutePath() + "; avyId=" + entityAvy.getAvyId() );
    }
}
