/*
 * One shared instance holding five strings of the game's identity. Every getter returns null until
 * init, and a second init replaces all five at once. PaymentOrder sends the game id, and
 * JbyPayTask uses the promote id as the order's channel id.
 */
package com.weldatra.paysdk.data;

/**
 * The game's identity, set once by the game through init.
 */
public class GameConfig {

    private static GameConfig instance;

    private String gameId;       // 游戏id
    private String gameName;     // 游戏名称
    private String gameAppId;    // 游戏appid
    private String promoteId;    // 渠道id
    private String gameVersion;  // 游戏版本号

    public static synchronized GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    /**
     * Sets every field, so passing null for a value clears the old one.
     */
    public void init(String gameId, String gameName, String gameAppId, String promoteId, String gameVersion) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameAppId = gameAppId;
        this.promoteId = promoteId;
        this.gameVersion = gameVersion;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameAppId() {
        return gameAppId;
    }

    public String getPromoteId() {
        return promoteId;
    }

    public String getGameVersion() {
        return gameVersion;
    }
}
