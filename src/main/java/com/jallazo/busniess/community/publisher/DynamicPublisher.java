/*
 * Uploads the media the user selected and then sends the post through PublishApi, all inside a
 * ThreadUtils2 task. When no item has type 1, every item is compressed and uploaded, the returned
 * ids are gathered by index in uploadedPaths, and the last success builds a type-1 PublishInfo.
 * Otherwise only the first item is used: prepareVideo transcodes it with ffmpeg, processVideo
 * falls back to the original on failure, makes sure a cover and a nonzero size exist, and uploads
 * cover and video together, and publishIfReady sends once both ids are in. uploadedPaths,
 * hasTempVideo and hasTempCover are instance state that each run resets, so overlapping publishes
 * on one instance share them.
 */
package com.jallazo.busniess.community.publisher;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.community.bean.publish.PublishInfo;
import com.jallazo.busniess.community.request.PublishApi;
import com.jallazo.common.upload.FileUploader;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.lib.common.utils.HashUtil;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.ThreadUtils2;
import com.jallazo.xiachufang.utils.video.FFmpegUtils;
import com.jallazo.xiachufang.utils.video.VideoCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DynamicPublisher {

    /**
     * 已上传图片的返回地址，按序号存放
     */
    ConcurrentHashMap<Integer, String> uploadedPaths = new ConcurrentHashMap<>();

    /**
     * 是否有生成的视频文件
     */
    boolean hasTempVideo;

    /**
     * 是否有生成的视频封面
     */
    boolean hasTempCover;

    /**
     * Returns right after showing the in-progress toast, because compression and uploads run in a
     * ThreadUtils2 task; the later outcome shows only through toasts, analytics reports and the
     * stored prefs value.
     */
    public void publish(Context context, List<MediaFile> selectedList, String content, final String cover, final String topic){
        MessageToast.showMessage("动态发布中");
        // A single item of type 1 anywhere in the list sends the whole publish down the video
        // branch, which then uses only the first item.
        if(!containsVideo(selectedList)) {
            ThreadUtils2.execute(new Runnable() {

                // Any image upload failure sets this flag, and the loop tests it before starting
                // the next upload; uploads already started are not cancelled here.
                boolean failed = false;

                @Override
                public void run() {
                    // Clears state left by an earlier publish on this instance; with an empty list
                    // the loop never runs and nothing is published.
                    hasTempVideo = false;
                    uploadedPaths.clear();
                    for (int i = 0; i < selectedList.size() && !failed; i++) {
                        final int index = i;
                        MediaFile mediaFile = selectedList.get(i);
                        // When compression yields null, the original file path is uploaded
                        // instead.
                        final File file = ImageCompressUtils.compress(mediaFile.getPath());
                        final String upImagePath = file != null ? file.getAbsolutePath() : mediaFile.getPath();
                        FileUploader.getInstance().upload(upImagePath, 4, new FileUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String id) {
                                // Completion is detected by count, not by arrival order. With
                                // three images whose successes arrive for indices 2, 0 and 1, only
                                // the third callback sees size 3, and the rebuild below reads keys
                                // 0, 1 and 2, so the ids keep the selection order.
                                uploadedPaths.put(index, id);
                                if (uploadedPaths.size() == selectedList.size()) {
                                    List<String> imagePaths = new ArrayList<>();
                                    for (int i = 0; i < uploadedPaths.size(); i++) {
                                        imagePaths.add(i, uploadedPaths.get(i));
                                    }
                                    PublishInfo publishInfo = new PublishInfo();
                                    // Type 1 marks the image post, and only content, image ids,
                                    // cover and topic are filled, so the video fields keep their
                                    // defaults.
                                    publishInfo.setType(1);
                                    publishInfo.setContent(content);
                                    publishInfo.setImagePaths(imagePaths);
                                    publishInfo.setCover(cover);
                                    publishInfo.setTopic(topic);
                                    requestPublish(publishInfo);
                                }
                            }

                            @Override
                            public void onFailure() {
                                // Clearing the map means the uploads that still succeed cannot
                                // bring it back to the full count while the failed index stays
                                // missing, so this run does not publish; each failure shows its
                                // own toast.
                                failed = true;
                                uploadedPaths.clear();
                                reportError("图片上传失败", "upImagePath:"+upImagePath+", compressed:"+ (file != null));
                            }
                        });

                    }
                }
            });
        }else {
            ThreadUtils2.execute(new Runnable() {
                @Override
                public void run() {

                    // Both temp flags start false, so the upload callbacks delete nothing unless
                    // this run created the files.
                    hasTempCover = false;
                    hasTempVideo = false;
                    // Only the first selected item is used, whether or not it is the one with type
                    // 1.
                    final MediaFile mediaFile = selectedList.get(0);
                    prepareVideo(context, mediaFile, new PrepareCallback() {
                        @Override
                        public void onReady(final MediaFile compressed) {
                            // Marks the transcoded copy as temporary so the video upload callbacks
                            // delete it afterwards.
                            hasTempVideo = true;
                            processVideo(context, content, compressed, true);
                        }

                        @Override
                        public void onFailed() {
                            AnalyticsReporter.report(34,
                                    "sub_type_video_params",
                                    "视频压缩失败", "");
                            // prepareVideo may already have set this flag after saving its
                            // thumbnail; resetting it stops the cover callbacks from deleting the
                            // original item's thumbnail unless processVideo writes a new cover.
                            hasTempCover = false;
                            processVideo(context, content, mediaFile, false);
                        }
                    });
                }

                // The cover upload and the video upload can each fail, and this flag limits the
                // run to one failure toast and one report.
                private boolean reported = false;

                // Only the first call in a run reaches reportError; later calls are dropped.
                final void reportOnce(String toast, String ext) {
                    if (!reported) {
                        reported = true;
                        reportError(toast, ext);
                    }
                }

                // Resolves the cover and the size and then uploads both files; compressed says
                // whether publishFile is the transcoded copy, and it only feeds the analytics
                // extras and the cleanup of the old thumbnail.
                final void processVideo(Context context, String content, MediaFile publishFile, boolean compressed) {
                    String localVideoPath = publishFile.getPath();
                    String localCoverPath = publishFile.getVideoThumb();
                    MediaMetadataRetriever retriever = null;
                    try {
                        // A cover is generated only when the recorded thumbnail is missing, and
                        // width and height are re-read from the video only in that case; otherwise
                        // the values already on publishFile are used.
                        boolean thumbExists = fileExists(localCoverPath);
                        if (!thumbExists) {
                            AnalyticsReporter.report(34,
                                    "sub_type_cover_params",
                                    "原视频封面不存在", "path=" + localCoverPath + ", compressed=" + compressed);
                            retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(localVideoPath);
                            Bitmap bitmap = retriever.getFrameAtTime();
                            // If getExternalFilesDir returns null, no cover is written, and the
                            // existence check further down reports the missing cover.
                            File folderFile = context.getExternalFilesDir("DynamicVideoThumb");
                            if (folderFile != null) {
                                // The cover name is the hash of the video path being published, so
                                // a transcoded copy gets a different name than the thumbnail
                                // prepareVideo derived from the original path.
                                localCoverPath = folderFile.getAbsolutePath() + File.separator + HashUtil.hash(localVideoPath) + ".jpg";
                                saveBitmap(bitmap, localCoverPath);
                                // For the transcoded copy, the recorded thumbnail came from
                                // prepareVideo, so any leftover file at that path is removed
                                // before the new cover replaces it.
                                if (compressed) {
                                    File thumb = new File(publishFile.getVideoThumb());
                                    if (thumb.exists()) {
                                        thumb.delete();
                                    }
                                }
                                // The new cover is a temp file, so the cover upload callbacks will
                                // delete it.
                                hasTempCover = true;
                                publishFile.setVideoThumb(localCoverPath);
                            }
                            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            publishFile.setWidth(StringUtils.toInt(width));
                            publishFile.setHeight(StringUtils.toInt(height));
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        AnalyticsReporter.report(34,
                                "sub_type_cover_params",
                                "获取压缩视频封面失败", "Exception:" + e.toString() + ", compressed：" + compressed);
                    } finally {
                        releaseRetriever(retriever);
                    }
                    // 以文件上记录的封面为准
                    localCoverPath = publishFile.getVideoThumb();
                    // Both dimensions must be nonzero before anything is uploaded, and a zero in
                    // either ends the run with the size report.
                    if (publishFile.getWidth() != 0 && publishFile.getHeight() != 0) {
                        if (!TextUtils.isEmpty(localCoverPath) && new File(localCoverPath).exists()) {
                            final File picFile = ImageCompressUtils.compress(localCoverPath);
                            final String upCoverPath = picFile != null ? picFile.getAbsolutePath() : localCoverPath;
                            // localCoverPath is reassigned above, so the anonymous callbacks
                            // cannot capture it, but this final copy can.
                            final String tempCoverPath = localCoverPath;
                            final String tempVideoPath = localVideoPath;
                            // Both upload callbacks share one PublishInfo: each fills its own
                            // field, and whichever finishes second completes the request.
                            final PublishInfo publishInfo = new PublishInfo();
                            // Type 2 marks the video post; cover here is the caller's argument,
                            // while the uploaded cover image id goes into imagePaths.
                            publishInfo.setType(2);
                            publishInfo.setContent(content);
                            publishInfo.setFileSize(publishFile.getSize());
                            publishInfo.setDuration(publishFile.getDuration());
                            publishInfo.setWidth(publishFile.getWidth());
                            publishInfo.setHeight(publishFile.getHeight());
                            publishInfo.setCover(cover);
                            publishInfo.setTopic(topic);
                            AnalyticsReporter.report(34,
                                    "sub_type_dynamic_publish",
                                    "数据获取完毕", "cover=" + upCoverPath + ", cover compressed=" + (picFile != null)
                                            + ", video=" + localVideoPath + ", video compressed=" + compressed);
                            // The cover and video uploads start together without waiting for each
                            // other, and each success calls publishIfReady, which sends only after
                            // both ids are set.
                            FileUploader.getInstance().upload(upCoverPath, 4, new FileUploader.UploadCallback() {
                                @Override
                                public void onSuccess(String coverPath) {
                                    List<String> imagePaths = new ArrayList<>();
                                    imagePaths.add(coverPath);
                                    publishInfo.setImagePaths(imagePaths);
                                    publishIfReady(publishInfo);
                                    // Deletes the compressed cover and the source cover only when
                                    // the cover was created during this run; when compression
                                    // returned null the two paths are the same file.
                                    if (hasTempCover) {
                                        deleteFile(upCoverPath);
                                        deleteFile(tempCoverPath);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    reportOnce("视频封面图上传失败", "upCoverPath:" + upCoverPath + ", compressed:" + compressed);
                                    if (hasTempCover) {
                                        deleteFile(upCoverPath);
                                        deleteFile(tempCoverPath);
                                    }
                                }
                            });
                            FileUploader.getInstance().upload(localVideoPath, 4, new FileUploader.UploadCallback() {
                                @Override
                                public void onSuccess(String videoPath) {
                                    publishInfo.setVideoPath(videoPath);
                                    publishIfReady(publishInfo);
                                    // Only the transcoded copy is deleted, and the user's original
                                    // video is kept.
                                    if (hasTempVideo) {
                                        deleteFile(tempVideoPath);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    reportOnce("视频上传失败", "upVideoPath:" + tempVideoPath + ", compressed:" + compressed);
                                    if (hasTempVideo) {
                                        deleteFile(tempVideoPath);
                                    }
                                }
                            });
                        } else {
                            reportOnce("视频封面图不存在", "localCoverPath：" + localCoverPath + ", compressed：" + compressed);
                        }
                    } else {
                        reportOnce("视频宽高为0", "localVideoPath：" + localVideoPath + ", compressed：" + compressed);
                    }
                }
            });
        }
    }

    /**
     * Returns true at the first item whose type is 1; an empty list yields false and takes the
     * image branch.
     */
    private boolean containsVideo(List<MediaFile> list){
        for (MediaFile mediaFile : list){
            if(mediaFile.getType() == 1){
                return true;
            }
        }
        return false;
    }

    /**
     * Both upload successes call this method, and it sends only when the video id and at least one
     * image id are present, so the first to finish does nothing and the second one publishes.
     */
    private void publishIfReady(PublishInfo publishInfo){
        if(!StringUtils.isEmpty(publishInfo.getVideoPath())){
            List<String> imagePaths = publishInfo.getImagePaths();
            if(imagePaths != null && !imagePaths.isEmpty()){
                requestPublish(publishInfo);
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 and creates missing parent folders. Errors,
     * including a null bitmap, are printed and not rethrown, so callers find out only by checking
     * whether the file exists.
     */
    private void saveBitmap(Bitmap bitmap, String fileName) {
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            File file = new File(fileName);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the post with the current account's nickname, avatar and sex. On success it stores an
     * empty string under a prefs key built from the user id; on error it clears uploadedPaths and
     * shows the failure toast.
     */
    public void requestPublish(PublishInfo publishInfo) {
        PublishApi.publishDynamic(AccountManager.getInstance(AppContext.getContext()).getNickName(),
                AccountManager.getInstance(AppContext.getContext()).getAvatar(),
                AccountManager.getInstance(AppContext.getContext()).getSex(),
                publishInfo,
                new PublishApi.PublishCallback() {
                    @Override
                    public void onSuccess() {
                        AppPrefs.putString("dynamic_publish_script" + AccountManager.getInstance(AppContext.getContext()).getUserId(), "");
                    }

                    @Override
                    public void onError(String error) {
                        uploadedPaths.clear();
                        reportError("动态发布接口返回失败", "");
                    }
                });
    }

    /**
     * The user always sees the same generic failure toast; the toast argument is used only as the
     * analytics message, with ext as its detail.
     */
    private void reportError(String toast, String ext) {
        MessageToast.showMessage( "发布失败，请稍后重试");
        AnalyticsReporter.report(34,
                "sub_type_dynamic_publish", toast, ext);
    }

    /**
     * Ignores empty paths, directories and missing files, and swallows exceptions, so cleanup
     * never interrupts the upload callbacks.
     */
    private void deleteFile(String tempPath) {
        try {
            if (!TextUtils.isEmpty(tempPath)) {
                File file = new File(tempPath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Transcodes the video with ffmpeg into DynamicVideoThumb as the hash of its path plus .mp4,
     * and saves a frame from getFrameAtTime as the matching .jpg. A null callback makes it return
     * silently, and an empty path, a null folder or any exception leads to onFailed.
     */
    final void prepareVideo(Context context, final MediaFile mediaFile, final PrepareCallback callback) {
        if (callback == null) {
            return;
        }
        final String path = mediaFile.getPath();
        if (TextUtils.isEmpty(path)) {
            callback.onFailed();
            return;
        }
        File folderFile = context.getExternalFilesDir("DynamicVideoThumb");
        if (folderFile == null) {
            callback.onFailed();
            return;
        }
        String folderPath = folderFile.getAbsolutePath();
        final String newPath = folderPath + File.separator + HashUtil.hash(path) + ".mp4";
        final String thumbPath = folderPath + File.separator + HashUtil.hash(path) + ".jpg";
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            StringBuilder cmd = new StringBuilder();
            cmd.append("ffmpeg").append(" ").append("-y").append(" ").append("-i");
            cmd.append(" ").append(FFmpegUtils.escapeSpaces(path));
            // A video rotated 90 degrees gets its rotate tag set to 0 and no bitrate limit; any
            // other rotation gets the limit when the source is above 2000 kbps. For example, a
            // bitrate of 8000000 gives 8000 and adds -b:v 2000k, while 1500000 gives 1500 and adds
            // nothing.
            if (StringUtils.toInt(rotation) == 90) {
                cmd.append(" ").append("-metadata:s:v rotate=0");
            } else {
                int rate = StringUtils.toInt(bitRate) / 1000;
                if (rate > 2000) {
                    cmd.append(" ").append("-b:v 2000k -bufsize 2000k");
                }
            }
            // -y lets ffmpeg overwrite output left by an earlier publish of the same source, since
            // the file name depends only on the hash of the path.
            cmd.append(" ").append(newPath);

            // The size is read from the source before transcoding and later stamped onto the new
            // item, not read from the ffmpeg output.
            final String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            final String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            Bitmap bitmap = retriever.getFrameAtTime();
            saveBitmap(bitmap, thumbPath);
            // Set before ffmpeg runs, so it stays true even if the transcode then fails; the
            // onFailed handler in publish resets it.
            hasTempCover = true;

            FFmpegUtils.execute(cmd.toString(), new VideoCallback() {
                @Override
                public void onSuccess() {
                    // The success callback alone is not enough: the output file must exist before
                    // it is handed on.
                    File newFile = new File(newPath);
                    if (newFile.exists()) {
                        // Size comes from the output file, while duration and type come from the
                        // source item.
                        MediaFile media = new MediaFile();
                        media.setSize(newFile.length());
                        media.setDuration(mediaFile.getDuration());
                        media.setPath(newPath);
                        media.setType(mediaFile.getType());
                        media.setWidth(StringUtils.toInt(width));
                        media.setHeight(StringUtils.toInt(height));
                        media.setVideoThumb(thumbPath);
                        callback.onReady(media);
                    } else {
                        callback.onFailed();
                    }
                }

                @Override
                public void onFailure() {
                    callback.onFailed();
                }
            });
        }catch (Exception e) {
            AnalyticsReporter.report(34,
                    "sub_type_cover_params",
                    "获取原视频封面失败", "Exception:" + e.toString());
            callback.onFailed();
        } finally {
            // The ffmpeg callbacks use only values captured above, so they do not need the
            // retriever once it is released here.
            releaseRetriever(retriever);
        }
    }

    /**
     * Null-safe; an exception from release is printed and dropped.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty paths count as missing.
     */
    private boolean fileExists(String path){
        if(TextUtils.isEmpty(path)){
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * onReady receives a new MediaFile for the transcoded copy; onFailed tells the caller to fall
     * back to the original item.
     */
    public interface PrepareCallback {
        void onReady(MediaFile publishFile);

        void onFailed();
    }
}
