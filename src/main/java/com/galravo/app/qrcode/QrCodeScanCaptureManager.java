package com.galravo.app.qrcode;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码管理：扫码结果不再setResult+finish，而是回调给扫码页面处理
 */
public class QrCodeScanCaptureManager extends CaptureManager {
	private QrCodeScanResultCallBack resultCallBack;

	public QrCodeScanCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
		super(activity, barcodeView);
	}

	public void setResultCallBack(QrCodeScanResultCallBack resultCallBack) {
		this.resultCallBack = resultCallBack;
	}

	@Override
	protected void returnResult(BarcodeResult rawResult) {
		if (resultCallBack != null) {
			resultCallBack.callBack(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
					CaptureManager.resultIntent(rawResult, null));
		}
	}
}
