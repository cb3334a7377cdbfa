package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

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

    private static void waitLoaded() {
        Host.waitUntil("the loading dialog to close", () -> Ui.dialog() == null);
        Host.advance(100);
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

    /**
     * 订单信息页显示的内容：[分组标题] 与 字段=值
     */
    private static List<String> shown(Activity detail) {
        ViewGroup content = detail.findViewById(R.id.llyt_content);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View item = content.getChildAt(i);
            TextView title = item.findViewById(R.id.tv_title);
            shown.add(title != null ? "[" + title.getText() + "]" : Ui.text(item, R.id.tv_key) + "=" + Ui.text(item, R.id.et_value));
        }
        return shown;
    }

    private static QrCodeAiOrderCreateDetailActivity scanFromMainPage(MainActivity main, String qrCode) throws Exception {
        Ui.click(main.getWindow().getDecorView(), R.id.tv_scanInput);
        QrCodeScanActivity scan = Host.launchNext(QrCodeScanActivity.class);
        cameraDecodes(scan, qrCode);
        assertTrue(scan.isFinishing());
        QrCodeAiOrderCreateDetailActivity detail = Host.launchNext(QrCodeAiOrderCreateDetailActivity.class);
        waitLoaded();
        return detail;
    }

    @Test
    public void scannedQrCodeCreatesOrderAndOpensPrepareRecording() throws Exception {
        Host.account("qr01", "13811110201");
        String qrCode = Host.qrCode(QR_INFO);
        QrCodeAiOrderCreateDetailActivity detail = scanFromMainPage(Host.signIn("qr01"), qrCode);
        assertEquals(List.of("[投保人信息]", "投保人姓名=钱七", "[投保基本信息]", "主险名称=鑫福年年两全保险", "保费=5000"), shown(detail));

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
}
