package com.jallazo.busniess.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.busniess.chatroom.bean.LabeledFlag;

import org.json.JSONObject;

/**
 * 音视频引擎接口定义
 */
public abstract class BaseRtcEngine {

    /**
     * 获取当前SDK类型
     */
    public abstract String getSdkType();

    /**
     * 初始化引擎
     */
    public abstract void initializeEngine();

    /**
     * 销毁引擎
     */
    public abstract void destroyEngine(DestroyCallback callback);

    /**
     * 移除事件监听
     */
    public void removeEventHandler(){

    }

    /**
     * 设置事件监听器
     *
     * @param eventHandler 事件监听器
     */
    public void setEventHandler(EventHandler eventHandler) {

    }

    /**
     * 加入房间
     */
    public abstract int joinChannel(JoinConfig joinConfig);

    /**
     * 离开房间
     */
    public void leaveRoom(final String streamId){

    }

    /**
     * Overload without a stream id. Like every non-abstract method here, the base version does
     * nothing until a subclass overrides it.
     */
    public void leaveRoom(){

    }

    /**
     * 切换摄像头
     * @param frontCamera true 前置 false 后置
     */
    public void useFrontCamera(boolean frontCamera){

    }

    /**
     * 开始预览
     */
    public void startPreview(View view){

    }

    /**
     * 停止预览
     */
    public void stopPreview(){

    }

    /**
     * 是否开启摄像头采集
     * @param enable true 开启 false 关闭
     */
    public void enableCamera(boolean enable){

    }

    /**
     * 静音麦克风
     *
     * @param mute true 静音 false 取消静音
     */
    public void muteMicrophone(boolean mute){

    }

    /**
     * 暂停发送本地音频流。
     *
     * @param mute true 暂停发送 false 恢复发送
     */
    public void muteLocalAudioStream(boolean mute) {

    }

    /**
     * 暂停/恢复发送本地视频流
     *
     * @param mute true:暂停 false:恢复
     */
    public void muteLocalVideoStream(boolean mute) {

    }

    /**
     * 暂停接收该用户的所有远程音频流
     *
     * @param userId     用户id
     * @param muteStream 是否静默
     */
    public void muteRemoteAudioStream(int userId, boolean muteStream) {

    }

    /**
     * 暂停接收所有用户音频流
     *
     * @param isMute true 静默 false 取消静默
     */
    public void muteAllPlayStreamAudio(boolean isMute) {

    }

    /**
     * 拉流视频窗口设置
     *
     * @param userId 用户id
     */
    public void setupRemoteVideo(String userId, View videoView) {
    }

    /**
     * 创建视频视图
     */
    public View CreateRendererView(Context context) {
        // The base version returns a new SurfaceView on every call. Engines that need another kind
        // of view override this.
        return new SurfaceView(context);
    }

    /**
     * 扬声器开关
     *
     * @param isOpen true 扬声器 false 听筒
     */
    public void enableSpeaker(boolean isOpen) {
    }

    /**
     * 耳返开关
     *
     * @param enabled true 开启 false 关闭
     */
    public void enableInEarMonitoring(boolean enabled) {

    }

    /**
     * 播放音乐
     */
    public void playingAudioStream(String path) {

    }

    /**
     * 是否处于暂停状态
     */
    public boolean isPausing() {
        // Defaults to false, so an engine without music playback never reports itself as paused.
        return false;
    }

    /**
     * 跳转音乐播放位置
     */
    public void seek(long time) {

    }

    /**
     * @return 音乐总时长
     */
    public long getAudioMixingDuration() {
        // This and getAudioMixingCurrentPosition default to 0, so an engine without audio mixing
        // reports no length and no progress.
        return 0L;
    }

    /**
     * @return 音乐播放进度
     */
    public long getAudioMixingCurrentPosition() {
        return 0L;
    }

    /**
     * 设置音乐播放进度
     *
     * @param time 毫秒
     */
    public void seekTo(long time) {

    }

    /**
     * 添加转推直播流地址
     */
    public int addPublishStreamUrl(String url) {
        // The default result is -1 until a subclass overrides this.
        return -1;
    }

    /**
     * 开始发布主播音视频流
     */
    public void startPublishingStream(String liveUrl){

    }

    /**
     * 移除转推直播流地址
     */
    public void removePublishStreamUrl(String url) {

    }

    /**
     * 停止拉流
     */
    public void stopPlayingStream(String streamId) {

    }

    /**
     * 设置客户端角色
     *
     * @param clientRole 主播、观众角色
     */
    public void setClientRole(int clientRole) {

    }

    public void setAudioEffectPreset(int preset, int param) {

    }

    /**
     * 开启/关闭语音音量提示
     */
    public void setEnableAudioVolumeIndication(boolean enable) {

    }

    /**
     * 设置伴奏音调
     */
    public void setAudioMixingPitch(int pitch){

    }

    /**
     * 设置本地语音采集音量
     *
     * @param volume 本地语音采集音量
     */
    public void setUserVolume(int volume) {
    }

    /**
     * 预先下载音乐
     *
     * @param songId 音乐id
     */
    public void downKtvSource(String songId, SingleCallback<String> downMusicCallback) {

    }

    public void stopScore(String songId) {

    }

    public void startScore(String songId) {

    }

    /**
     * 预先下载伴奏
     */
    public void prePlayKtvSource(String songId, long position,SingleCallback<String> selectSongCallback){

    }

    /**
     * 开始播放伴奏
     */
    public void startPlayKtv(){

    }

    /**
     * 停止播放伴奏
     */
    public void stopPlayKtv(){
    }

    /**
     * 重置音乐积分
     */
    public void resetScore(String songId) {

    }

    /**
     * 选择音频音轨(mixing)
     *
     * @param isMixingEnabled 是否启⽤发布伴奏
     * @param mixingValue     是否开启伴奏
     */
    public void selectAudioTrack(boolean isMixingEnabled, boolean mixingValue) {

    }

    /**
     * Both score getters default to -1, so a caller can tell the default apart from a real score
     * of 0.
     */
    public int getFullScore(String songId){
        return -1;
    }

    public int getPreviousScore(String songId){
        return -1;
    }

    /**
     * Like downKtvSource, prePlayKtvSource, getLrcLyric and requestResource, the default never
     * invokes its callback. A caller waiting on it gets no answer unless the engine overrides it.
     */
    public void getKrcLyric(String songId, StringResultCallback<String> selectSongCallback) {

    }

    /**
     * 设置音频质量
     */
    public void setAudioConfig(){

    }

    /**
     * 设置伴奏音量
     */
    public void setMusicVolume(int volume){

    }

    public void parseKtv(){

    }

    public void getLrcLyric(String songId, int position,StringResultCallback<String> selectSongCallback){

    }

    public void initKtvConfig(){}

    public void setGameAudioConfig(){}

    public void requestResource(String url, String folder, String fileName, boolean override, int retry, boolean parallel, StringResultCallback<LabeledFlag> selectSongCallback) {

    }

    /**
     * Defaults to -1 because no stream is created here. Only an overriding engine can return an id
     * to use with sendStreamMessage.
     */
    public int createMusicStreamId(){
        return -1;
    }

    /**
     * 设置视频质量
     */
    public void setVideoConfig(VideoConfig config) {
    }

    /**
     * 开启视频自定义采集
     */
    public void enableCustomVideoProcessing() {
    }

    /**
     * Defaults to false, so KTV never reports as initialized unless a subclass overrides this.
     */
    public boolean isKtvInit() {
        return false;
    }

    public void resumeKtv() {

    }

    public void stopKtvMusic() {

    }

    /**
     * synchronized is not inherited, so an override must declare it again to keep the lock.
     */
    public synchronized void initMediaPlayer(){}

    public void playKtvMusic(String path) {

    }

    public void resumeKtvMusic() {

    }

    public void pauseKtvMusic() {

    }

    public void sendStreamMessage(int streamId,JSONObject jsonObject) {

    }

}
