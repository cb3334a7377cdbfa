package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.activity.AiOrderListWait2RecordActivity;
import com.galravo.app.activity.AiOrderPrepareRecordActivity;
import com.galravo.app.activity.MainActivity;
import com.galravo.app.activity.QrCodeAiOrderCreateDetailActivity;
import com.galravo.app.qrcode.QrCodeScanActivity;
import com.galravo.base.constant.Order;
import com.galravo.base.util.StFileUtil;
import com.galravo.dhag.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * 创建订单：扫码订单（相机、相册），已存在时覆盖或取消，创建成功后去录制或回列表
 */
@RunWith(StandInRunner.class)
public class CreateOrderTest {
    private static final String QR_INFO = "{\"投保人信息\":{\"投保人姓名\":\"钱七\",\"投保人尊称\":\"先生\"},"
            + "\"投保基本信息\":{\"主险名称\":\"鑫福年年两全保险\",\"保费\":\"5000\"}}";

    @Before
    public void setUp() {
        Host.prepare();
    }

    /**
     * 相机识别出二维码：扫码结果交给扫码管理器的结果回调，如同解码线程所做
     */
    private static void cameraDecodes(QrCodeScanActivity scan, String text) throws Exception {
        Field field = QrCodeScanActivity.class.getDeclaredField("capture");
        field.setAccessible(true);
        Method returnResult = CaptureManager.class.getDeclaredMethod("returnResult", BarcodeResult.class);
        returnResult.setAccessible(true);
        returnResult.invoke(field.get(scan), new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    private static QrCodeAiOrderCreateDetailActivity scanFromMainPage(MainActivity main, String qrCode) throws Exception {
        Ui.click(main.getWindow().getDecorView(), R.id.tv_scanInput);
        QrCodeScanActivity scan = Host.launchNext(QrCodeScanActivity.class);
        cameraDecodes(scan, qrCode);
        assertTrue(scan.isFinishing());
        QrCodeAiOrderCreateDetailActivity detail = Host.launchNext(QrCodeAiOrderCreateDetailActivity.class);
        Ui.waitLoaded();
        return detail;
    }

    @Test
    public void scannedQrCodeCreatesOrderAndOpensPrepareRecording() throws Exception {
        Host.account("qr01", "13811110201");
        String qrCode = Host.qrCode(QR_INFO);
        QrCodeAiOrderCreateDetailActivity detail = scanFromMainPage(Host.signIn("qr01"), qrCode);
        assertEquals(List.of("[投保人信息]", "投保人姓名=钱七", "[投保基本信息]", "主险名称=鑫福年年两全保险", "保费=5000"), Ui.detailLines(detail));

        Ui.click(detail.getWindow().getDecorView(), R.id.btn_confirm);
        Host.waitUntil("the success dialog", () -> Ui.dialog() != null && "是否立即开始录制？".equals(Ui.text(Ui.dialogView(), R.id.tv_content)));
        Ui.click(Ui.dialogView(), R.id.btn_confirm);

        AiOrderPrepareRecordActivity prepare = Host.launchNext(AiOrderPrepareRecordActivity.class);
        long id = prepare.getIntent().getLongExtra("orderRecordId", -1);
        assertFalse(prepare.getIntent().getBooleanExtra("isPaperOrder", true));
        Order order = Order.json2Order(StFileUtil.getInstance().getJsonStringFromFile(
                new File(Host.app().getExternalFilesDir(null), "qr01/ai/" + id + "/" + id + ".txt")));
        assertEquals("钱七", order.getCustomerName());
        assertEquals(qrCode, order.getOrderId());
        assertTrue(detail.isFinishing());
    }

    /**
     * 相册：选中一张照片（媒体库的content Uri）交回扫码页
     */
    private static void pickPhoto(QrCodeScanActivity scan, File photo) {
        Ui.click(scan.getWindow().getDecorView(), R.id.tv_title_album);
        Intent pick = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.getName());
        shadowOf(Host.app().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static File png(String name, BitMatrix matrix) throws Exception {
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = new File(Host.app().getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowGallery.class)
    public void albumPhotoIsDecodedOrToldToHaveNoQrCode() throws Exception {
        Host.account("qr02", "13811110202");
        String qrCode = Host.qrCode(QR_INFO);
        MainActivity main = Host.signIn("qr02");
        Ui.click(main.getWindow().getDecorView(), R.id.tv_scanInput);
        QrCodeScanActivity scan = Host.launchNext(QrCodeScanActivity.class);

        pickPhoto(scan, png("blank.png", new BitMatrix(300, 300)));
        assertEquals("照片中未识别到二维码", Ui.text(Ui.dialogView(), R.id.tv_content));
        Ui.click(Ui.dialogView(), R.id.btn_confirm);

        pickPhoto(scan, png("qr.png", new QRCodeWriter().encode(qrCode, BarcodeFormat.QR_CODE, 400, 400)));
        assertTrue(scan.isFinishing());
        QrCodeAiOrderCreateDetailActivity detail = Host.launchNext(QrCodeAiOrderCreateDetailActivity.class);
        Ui.waitLoaded();
        assertTrue(Ui.detailLines(detail).contains("投保人姓名=钱七"));
    }

    @Test
    public void sameOrderCreatedTwiceAsksToCoverOrCancel() throws Exception {
        Host.account("qr03", "13811110203");
        String qrCode = Host.qrCode(QR_INFO);
        MainActivity main = Host.signIn("qr03");
        QrCodeAiOrderCreateDetailActivity first = scanFromMainPage(main, qrCode);
        Ui.click(first.getWindow().getDecorView(), R.id.btn_confirm);
        Host.waitUntil("the success dialog", () -> "创建成功".equals(Ui.dialogTitle()));
        Ui.click(Ui.dialogView(), R.id.btn_cancel); // 返回列表
        AiOrderListWait2RecordActivity list = Host.launchNext(AiOrderListWait2RecordActivity.class);
        Ui.waitLoaded();
        assertEquals(1, list.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount() - 1);

        // 再次扫同一个码：已存在，取消
        QrCodeAiOrderCreateDetailActivity second = scanFromMainPage(main, qrCode);
        View root = second.getWindow().getDecorView();
        Ui.click(root, R.id.btn_confirm);
        Host.waitUntil("the exist dialog", () -> Ui.dialog() != null && Ui.text(Ui.dialogView(), R.id.tv_content).startsWith("任务已存在"));
        Ui.click(Ui.dialogView(), R.id.btn_cancel);
        Host.waitUntil("the cancel", () -> "已取消成功".equals(ShadowToast.getTextOfLatestToast()));

        // 再确认一次：覆盖，创建成功
        Ui.click(root, R.id.btn_confirm);
        Host.waitUntil("the exist dialog", () -> Ui.dialog() != null && Ui.text(Ui.dialogView(), R.id.tv_content).startsWith("任务已存在"));
        Ui.click(Ui.dialogView(), R.id.btn_confirm);
        Host.waitUntil("the success dialog", () -> "创建成功".equals(Ui.dialogTitle()));
        Ui.click(Ui.dialogView(), R.id.btn_cancel);
        list = Host.launchNext(AiOrderListWait2RecordActivity.class);
        Ui.waitLoaded();
        assertEquals(1, list.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount() - 1);
    }
}
