package com.nordetia.jubaosdk.shell;

/**
 * The game's listener of a pay's result.
 */
public interface OnPayResultListener {

    /**
     * @param status the status that the cashier's order query returned: 1 paid, 0 not paid
     */
    void onPayResult(int status);
}
