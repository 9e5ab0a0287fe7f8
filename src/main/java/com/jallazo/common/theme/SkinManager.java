/*
 * Maintains a downloadable app skin: an archive skin.zip and its extracted images under a skin
 * folder in the app's files directory, with the expected uppercase MD5 and top color kept in
 * ConfigManager. updateFromConfig reads the first appmeta entry, then either starts a download
 * when the expected MD5 changes or clears the record when the skin is off. The download callback
 * verifies the archive, records its MD5 and color, and may unzip at once. loadSkin checks the
 * archive against the recorded MD5, re-extracts it and marks the skin applied only if every
 * required image is present.
 */
package com.jallazo.common.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.common.download.ResourceDownloader;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.ijk.zip.ZipUtils;
import com.jallazo.business.util.Md5Utils;
import com.jallazo.lib.common.download.DownloadListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinManager {

    /**
     * Root folder holding both skin.zip and the extracted skin subfolder.
     */
    private String skinDir;
    /**
     * True once loadSkin found a complete extracted skin; it also decides whether a finished
     * download is unzipped at once.
     */
    private boolean skinApplied;
    /**
     * Set by updateFromConfig when the first entry is on and has both url and url_md5; resetSkin
     * acts only while it is false, including before any config update.
     */
    private boolean skinEnabled;
    /**
     * In-memory copy of the recorded MD5, uppercase or empty; isZipValid compares the archive
     * against it.
     */
    private String skinMd5;
    private static SkinManager instance;

    private int padding = 0;

    private SkinManager() {
        skinDir = AppContext.getContext().getFilesDir().getAbsolutePath() + "/skin";
    }

    public static SkinManager getInstance(){
        if (instance == null){
            instance = new SkinManager();
        }
        return instance;
    }

    public boolean isSkinApplied() {
        return skinApplied;
    }

    public void loadSkin() {
        try {
            // Refreshes the recorded MD5 first because isZipValid compares against it.
            skinMd5 = ConfigManager.getInstance().getString("polling_app_skin_md5", "");
            if (isZipValid()) {
                File file = new File(skinDir + File.separator + "skin");
                if (file.isDirectory()) {
                    // Removes the previous extraction so stale images from an older skin cannot
                    // satisfy isSkinComplete.
                    clearDir(file.getAbsolutePath());
                }
                ZipUtils.unzip(new File(skinDir + File.separator + "skin.zip").getAbsolutePath(), skinDir + File.separator + "skin");
                // Rechecks the folder after unzipping; if extraction produced nothing, the whole
                // skin folder, archive included, is deleted.
                if (file.isDirectory()) {
                    skinApplied = isSkinComplete();
                } else {
                    skinApplied = false;
                    clearDir(skinDir);
                }
            } else {
                // An invalid or missing archive marks the skin unapplied but leaves any extracted
                // folder on disk.
                skinApplied = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFromConfig(JSONArray appmeta) {
        try {
            skinMd5 = ConfigManager.getInstance().getString("polling_app_skin_md5", "");
            String topColor = ConfigManager.getInstance().getString("polling_app_skin_top_color", "");
            // Starts false so every path that finds no usable entry falls through to the cleanup
            // below.
            skinEnabled = false;
            if (appmeta != null && appmeta.length() > 0) {
                // Only the first entry is read; it must have onoff true and an info object with
                // non-empty url and url_md5.
                JSONObject skinObj = appmeta.optJSONObject(0);
                if(skinObj.optBoolean("onoff")){
                    JSONObject info = skinObj.optJSONObject("info");
                    String url = info.optString("url");
                    String url_md5 = info.optString("url_md5");
                    String color = info.optString("color");
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url_md5)) {
                        skinEnabled = true;
                        // Uppercased to match the stored value, so a lowercase url_md5 equal to
                        // the recorded MD5 does not start a download.
                        String md5 = url_md5.toUpperCase();
                        // If the archive on disk no longer matches the recorded MD5, the record is
                        // cleared so the comparison below forces a fresh download.
                        if (!isZipValid()) {
                            ConfigManager.getInstance().putString("polling_app_skin_md5", "");
                            skinMd5 = "";
                        }
                        // The color is stored right away; a successful download stores it again
                        // along with its MD5.
                        if (!TextUtils.equals(topColor, color)) {
                            ConfigManager.getInstance().putString("polling_app_skin_top_color", color);
                        }
                        // A changed MD5 replaces the archive: the old zip is removed before the
                        // download writes to the same path.
                        if (!TextUtils.equals(md5, skinMd5)) {
                            deleteZip();
                            downloadSkin(url, new File(skinDir + File.separator + "skin.zip"), md5, color);
                        }
                    }
                }
            }
            // With no usable entry the recorded MD5 and the archive are dropped; extracted images
            // stay until resetSkin runs.
            if (!skinEnabled) {
                ConfigManager.getInstance().putString("polling_app_skin_md5", "");
                skinMd5 = "";
                deleteZip();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetSkin() {
        if (!skinEnabled) {
            clearSkin();
            skinApplied = false;
        }
    }

    public String getSkinPath() {
        // Ends with a separator so callers can append an image file name directly.
        return skinDir + File.separator + "skin" + File.separator;
    }

    private boolean isSkinComplete() {
        boolean complete = false;
        File file = new File(skinDir + File.separator + "skin");
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                List<String> nameList = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        String name = files[i].getName();
                        if (name != null) {
                            // Keeps the part before the first dot, so skin_tab1_normal.png becomes
                            // skin_tab1_normal and any extension is accepted.
                            String[] names = name.split("\\.");
                            if (names != null && names.length > 0) {
                                nameList.add(names[0]);
                            }
                        }
                    }
                }
                // All 13 names are required: the bottom tab background, two top backgrounds, and a
                // normal and selected image for each of five tabs.
                complete = nameList.contains("skin_bottom_tab_bg") && nameList.contains("skin_main_top_bg") && nameList.contains("skin_mine_top_bg")
                        && nameList.contains("skin_tab1_normal") && nameList.contains("skin_tab1_selected")
                        && nameList.contains("skin_tab2_normal") && nameList.contains("skin_tab2_selected")
                        && nameList.contains("skin_tab3_normal") && nameList.contains("skin_tab3_selected")
                        && nameList.contains("skin_tab4_normal") && nameList.contains("skin_tab4_selected")
                        && nameList.contains("skin_tab5_normal") && nameList.contains("skin_tab5_selected");
             }
        }
        return complete;
    }

    private boolean isZipValid() {
        File file = new File(skinDir + File.separator + "skin.zip");
        boolean valid = false;
        // Without an archive or a recorded MD5 the result is false; a hashing error also leaves it
        // false.
        if (file.exists() && !TextUtils.isEmpty(skinMd5)) {
            try {
                String md5 = Md5Utils.getFileMd5(file);
                if (md5 != null) {
                    md5 = md5.toUpperCase();
                }
                valid = TextUtils.equals(md5, skinMd5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return valid;
    }

    private void downloadSkin(String downer, final File file, final String md5, final String topColor) {
        if (!file.exists()) {
            // The archive may have just been deleted, so its folder is created before the download
            // writes into it.
            file.getParentFile().mkdirs();
        }
        ResourceDownloader.download(downer, file, new DownloadListener() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                // getFileMd5 returns uppercase or null, so a hashing error counts as a mismatch;
                // the bad file is deleted and nothing is recorded, so the next updateFromConfig
                // downloads again.
                if (!TextUtils.equals(getFileMd5(file), md5)) {
                    if (file.isFile()) {
                        file.delete();
                    }
                    return;
                }
                // The MD5 is recorded only after verification, which is what later lets isZipValid
                // accept this archive.
                ConfigManager.getInstance().putString("polling_app_skin_md5", md5);
                ConfigManager.getInstance().putString("polling_app_skin_top_color", topColor);
                skinMd5 = md5;
                // skinApplied is not changed here; when a skin is already applied, the new archive
                // is extracted by the next loadSkin.
                if (!skinApplied) {
                    //下载完成立即换肤
                    ZipUtils.unzip(file.getAbsolutePath(), skinDir + File.separator + "skin");
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private String getFileMd5(File file) {
        try {
            String md5 = Md5Utils.getFileMd5(file);
            return md5 != null ? md5.toUpperCase() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes only the archive; the extracted folder is left in place.
     */
    private void deleteZip() {
        File file = new File(skinDir + File.separator + "skin.zip");
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Drops the recorded MD5 and color and deletes the whole skin folder, archive and extracted
     * images alike.
     */
    private void clearSkin() {
        skinMd5 = "";
        ConfigManager.getInstance().putString("polling_app_skin_md5", "");
        clearDir(skinDir);
        ConfigManager.getInstance().putString("polling_app_skin_top_color", "");
    }

    private void clearDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            deleteRecursively(new File(dir));
        }
    }

    private void deleteRecursively(File file) {
        // Depth-first: files are deleted, subfolders are emptied recursively, then the folder
        // itself is removed; a null, missing or plain-file argument is ignored.
        if (file != null && file.exists() && file.isDirectory()) {
            for (File child : file.listFiles()) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
    }

    /**
     * 加载drawable
     */
    public BitmapDrawable loadDrawable(String id) {
        // The argument is used as a file path; an empty or missing path returns null.
        BitmapDrawable drawable = null;
        if (TextUtils.isEmpty(id)) {
            return drawable;
        }
        File file = new File(id);
        if (!file.exists()) {
            return drawable;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int len = 0;
            byte[] buff = new byte[1024];
            fis = new FileInputStream(file);
            // Reads the whole file into memory in 1 KB chunks before decoding.
            while ((len = fis.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }
            byte[] data = baos.toByteArray();
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            drawable = new BitmapDrawable(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even when reading fails; close errors are only logged.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }
}
