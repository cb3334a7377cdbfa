package com.galravo.app.qrcode;

import android.content.Intent;

/**
 * 二维码扫描结果回调
 */
@FunctionalInterface
public interface QrCodeScanResultCallBack {
	/**
	 * 返回扫码结果
	 */
	 void callBack(int requestCode, int resultCode, Intent intent);

}
