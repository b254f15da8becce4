/*
 * Joins one shared base URL with a fixed path for each server call; a single shared instance holds
 * the base.
 */
package com.weldatra.paysdk.config;

/**
 * Addresses of the SDK's server, each a path under one base URL that the game sets.
 */
public class ApiConfig {

    private static ApiConfig instance;

    /**
     * Starts empty, so before setBaseUrl each getter returns only its path, such as
     * "sdk/pay/config".
     */
    private String baseUrl = "";

    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    /**
     * @param baseUrl the server's address, ending with "/"
     */
    public void setBaseUrl(String baseUrl) {
        // Joined by plain concatenation, so a base without its trailing "/" runs straight into the
        // path.
        this.baseUrl = baseUrl;
    }

    // 支付配置
    public String getMakUrl() {
        return baseUrl + "sdk/pay/config";
    }

    // 聚宝下单
    public String getJbyPayUrl() {
        return baseUrl + "sdk/pay/jby";
    }

    // 支付宝下单
    public String getAlipayOrderUrl() {
        return baseUrl + "sdk/pay/alipay";
    }

    // 平台币记录
    public String getAddPtbRecordUrl() {
        return baseUrl + "sdk/ptb/record";
    }

    // 角色升级
    public String getChangeLevelUrl() {
        return baseUrl + "sdk/role/level";
    }
}
