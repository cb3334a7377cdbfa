/*
 * Reads a QR code either live from the camera or from a picture chosen in the gallery, then hands
 * the decoded text to the order-detail screen and closes itself. The live scanner is a capture
 * manager bound to the decorated barcode view. It reports through onScanResult and is driven by
 * the activity's resume, pause, save and destroy callbacks. Gallery picks come back through
 * onActivityResult, where scanImage shrinks the bitmap and decodes it with ZXing. Both paths end
 * in verifyQrCodeInfo. An animated custom line replaces the library's laser.
 */
package com.galravo.app.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.galravo.app.activity.BaseActivity;
import com.galravo.app.activity.QrCodeAiOrderCreateDetailActivity;
import com.galravo.asr.R;
import com.galravo.base.business.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StScreenUtil;

import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeScanActivity extends BaseActivity {

	private static final int REQUEST_CODE_PICK_IMAGE = 1;
	private QrCodeScanCaptureManager capture;
	private DecoratedBarcodeView barcodeScannerView;
	//自定义扫码线(图)
	private View scanLineView;

	private ImageView ivTitleLeft;//返回
	private TextView tvTitleAlbum;//相册

	/**
	 * 相机扫描回调
	 */
	private void onScanResult(int requestCode, int resultCode, Intent intent) {
		//将二维码结果扫码结果回传给处理方
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		// A null result or null contents leaves nothing to pass on, so nothing happens.
		if (result == null) {
			return;
		}
		if (null != result.getContents()) {
			verifyQrCodeInfo(result.getContents());
			// Restarts the preview and decoding after the hand-off.
			capture.onResume();
			capture.decode();
		}
	}

	/**
	 * 把照片的宽高调小，不这样的话内存会溢出
	 */
	private static Bitmap getSmallerBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		} else {
			// Integer division: size is the pixel count in units of 90000. Example: 1200×900 gives
			// 12 and is scaled by 1/sqrt(12) ≈ 0.289 to about 346×260. 400×300 gives 1 and is
			// returned unchanged.
			int size = bitmap.getWidth() * bitmap.getHeight() / 90000;
			if (size <= 1) {
				return bitmap;
			} else {
				Matrix matrix = new Matrix();
				// Scaling both sides by 1/sqrt(size) divides the area by size, which leaves
				// roughly 90000 pixels.
				matrix.postScale((float) (1 / Math.sqrt(size)), (float) (1 / Math.sqrt(size)));
				return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		}
	}

	/**
	 * 用反射机制把代码中定义的扫描线颜色更改为自定义的扫描线颜色
	 */
	private void modifyDefaultScanLineColorByReflection() {
		ViewfinderView viewFinderView = barcodeScannerView.getViewFinder();
		Class<? extends ViewfinderView> aClass = viewFinderView.getClass();
		try {
			//首先获得字段对象
			Field laserColor = aClass.getDeclaredField("laserColor");
			laserColor.setAccessible(true);
			//再把ViewfinderView对象的laserColor基本类型 int 变量设置为要换成的颜色 white
			laserColor.set(viewFinderView, getResources().getColor(R.color.white));
			//很重要，使用完后要即将访问权限设置为false
			laserColor.setAccessible(false);

			//首先获得字段对象
			Field scannerAlpha = aClass.getDeclaredField("SCANNER_ALPHA");
			scannerAlpha.setAccessible(true);
			//把扫描线透明度全部设为0
			scannerAlpha.set(viewFinderView, new int[]{0, 0, 0, 0, 0, 0, 0, 0});
			//很重要，使用完后要即将访问权限设置为false
			scannerAlpha.setAccessible(false);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析二维码
	 */
	private Result scanImage(Uri imageUri) {
		// Stays null when the image cannot be read or no QR code is found; the caller treats null
		// as no code in the photo.
		Result result = null;
		try {
			//根据Uri转bitmap
			Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
			//过大的话，内存会溢出
			Bitmap smallerBitmap = getSmallerBitmap(originalBitmap);
			if (smallerBitmap != null) {
				//转化bitmap来解二维码
				int width = smallerBitmap.getWidth();
				int height = smallerBitmap.getHeight();
				int[] pixels = new int[width * height];
				smallerBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

				//新建一个RGBLuminanceSource对象
				RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
				//将图片转换成二进制图片
				BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
				// QRCodeReader decodes only QR codes, so other barcode formats in the photo give
				// no result.
				Reader reader = new QRCodeReader();

				try {
					result = reader.decode(binaryBitmap);
				} catch (NotFoundException | ChecksumException | FormatException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 扫码线上下扫描动画
	 */
	private void startAnimation() {
		//自定义扫码线的动画效果
		double screenWidth = StScreenUtil.getScreenWidth(this);
		// Moves the line from 25 px down to 25 px short of 70% of the screen width. The 0.7
		// matches the 0.15 margin fraction taken off each side in initView. Example: a 1080 px
		// wide screen gives a sweep from 25 to 731.
		Animation animation = new TranslateAnimation(0f, 0f, 25f, (float) (screenWidth * 0.7 - 25));
		//动画执行周期
		animation.setDuration(3000);
		//重复多少次
		animation.setRepeatCount(-1);
		//重复方式为从上向下重复执行
		animation.setRepeatMode(Animation.RESTART);
		//开始执行扫码线动画
		scanLineView.startAnimation(animation);
	}

	/**
	 * 校验二维码
	 */
	private boolean verifyQrCodeInfo(String result) {
		// The content itself is not checked; the raw text is wrapped as a JSON object under "data"
		// and passed on.
		JSONObject jsonDataObj = new JSONObject();
		try {
			jsonDataObj.put("data", result);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		QrCodeAiOrderCreateDetailActivity.startActivity(this, jsonDataObj.toString());
		// finish closes the scanner, so going back from the detail screen does not return here.
		finish();
		return true;
	}

	@Override
	protected void initListener() {
		//设置返回
		ivTitleLeft.setOnClickListener(new OnNonDoubleClickListener() {
			@Override
			public void onNonDoubleClick(View view) {
				finish();
			}
		});
		//打开相册
		tvTitleAlbum.setOnClickListener(new OnNonDoubleClickListener() {
			@Override
			public void onNonDoubleClick(View view) {
				// The picked image comes back to onActivityResult under REQUEST_CODE_PICK_IMAGE.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			}
		});
	}

	@Override
	protected void initView() {
		barcodeScannerView = findViewById(com.galravo.dhag.R.id.zxing_barcode_scanner);
		scanLineView = findViewById(com.galravo.dhag.R.id.view_scanLine);
		ivTitleLeft = findViewById(R.id.iv_title_left);
		tvTitleAlbum = findViewById(com.galravo.dhag.R.id.tv_title_album);
		//隐藏扫码状态提示信息
		barcodeScannerView.getStatusView().setVisibility(View.GONE);
		//缩放二维码识别区域，调整扫描区域大小
		barcodeScannerView.getBarcodeView().setMarginFraction(0.15);
		//使用(用反射机制)修改二维码默认扫描线颜色
		modifyDefaultScanLineColorByReflection();
	}

	@Override
	protected int getLayoutResId() {
		return com.galravo.dhag.R.layout.activity_qr_code_scan;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or another request code does nothing. A picture that decodes goes to
		// verifyQrCodeInfo; otherwise a dialog reports that no QR code was found.
		if (requestCode == REQUEST_CODE_PICK_IMAGE && Activity.RESULT_OK == resultCode && data != null) {
			Uri imageUri = data.getData();
			//解析图片中的二维码值
			Result result = scanImage(imageUri);
			if (result != null) {
				String text = result.getText();
				if (!verifyQrCodeInfo(text)) {
					showSingleButtonDialog("照片中未识别到正确的二维码", null);
				}
			} else {
				showSingleButtonDialog("照片中未识别到二维码", null);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// barcodeScannerView is assigned only in initView, so initView must have run before this
		// line or the manager gets null.
		capture = new QrCodeScanCaptureManager(this, barcodeScannerView);
		capture.initializeFromIntent(getIntent(), savedInstanceState);
		//有关扫描返回结果(回调)
		capture.setResultCallBack(this::onScanResult);
		startAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		capture.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The scanner view sees key presses first, and keys it does not handle fall through to the
		// default handling.
		return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		capture.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		capture.onResume();
		// Each resume restarts the camera and decoding, and onPause stops them again.
		capture.decode();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		capture.onSaveInstanceState(outState);
	}
}
