/*
 * Plain record filled by AccountDatabase queries; remark is null when the account was saved
 * without one.
 */
package com.weldatra.paysdk.database;

public class AccountRecord {
    public String account; // 账号
    public String remark;  // 备注
}
