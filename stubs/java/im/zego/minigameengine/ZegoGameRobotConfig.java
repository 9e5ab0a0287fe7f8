// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoGameRobotConfig): a robot player's profile.
package im.zego.minigameengine;

public class ZegoGameRobotConfig {
    public String robotName;
    public String robotAvatar;
    public int robotLevel;
    public long robotCoin;
}
