package game.sdk.internal.launch.runtime.engine.pkg;

import game.sdk.internal.download.model.LoadRequest;

import tech.sud.mgp.core.PkgDownloadStatus;

/**
 * MG框架包下载器
 */
public interface PackageLoader {
    /**
     * 获取MG包路径
     *
     * @param engine  引擎类型
     * @param gameId  游戏id
     * @param version 游戏版本号
     */
    void resolvePath(int engine, long gameId, String version, PathCallback callback);

    /**
     * 准备
     */
    void prepare(int engine, String path, PrepareCallback callback);

    /**
     * 下载
     *
     * @param request  下载请求参数
     * @param listener 下载进度回调
     * @return taskId
     */
    long download(LoadRequest request, DownloadListener listener);

    /**
     * 取消下载
     *
     * @param engine 引擎类型
     * @param taskId 任务id
     */
    void cancel(int engine, long taskId);

    /**
     * 获取MG包路径回调
     */
    interface PathCallback {
        /**
         * 获取MG包路径结果
         *
         * @param pathValid 是否有效（false 表示读取路径出错， true 表示读取路径成功）
         * @param path      MG包路径
         * @param cached    是否命中缓存
         */
        void onResult(boolean pathValid, String path, boolean cached);
    }

    /**
     * 准备
     */
    interface PrepareCallback {
    }

    /**
     * MG包下载回调
     */
    interface DownloadListener {
        /**
         * LocalPackageLoader posts each of these callbacks to the UI thread through
         * ThreadUtils.postUITask.
         */
        void onStart();

        /**
         * LocalPackageLoader also uses code -1 when a download finishes without its ExtendInfo.
         */
        void onFailure(int code, Throwable error);

        void onTotalSize(long totalSize);

        // 下载进度/速度
        void onProgress(long downloadSize, long speedPerSecond);

        // 下载状态
        void onStatus(long current, long total, PkgDownloadStatus status);

        /**
         * LocalPackageLoader passes on the path that CoreEngine reported, unchanged.
         */
        void onSuccess(String path);
    }
}
