/*
 * Plain holder of the game's order details. Every field is kept as a string exactly as set and is
 * null until set; nothing here checks or converts the values.
 */
package com.weldatra.open;

/**
 * The game's order, set through ApiCallback.setOrder before it pays.
 */
public class OrderInfo {

    // 商品名称
    private String productName;
    // 商品价格(元)
    private String goodsPriceYuan;
    // 商品描述
    private String productDesc;
    // 透传参数
    private String extendInfo;
    // 区服id
    private String gameServerId;
    // 区服名称
    private String serverName;
    // 角色名称
    private String roleName;
    // 角色id
    private String roleId;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGoodsPriceYuan() {
        return goodsPriceYuan;
    }

    /**
     * Stored as given, so the price stays text, such as "6.00", and nothing here checks that it is
     * a number.
     */
    public void setGoodsPriceYuan(String goodsPriceYuan) {
        this.goodsPriceYuan = goodsPriceYuan;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    /**
     * Passed through untouched, so whatever format the game chooses comes back unchanged from
     * getExtendInfo.
     */
    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
