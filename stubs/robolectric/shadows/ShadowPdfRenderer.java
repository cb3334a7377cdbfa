/*
 * Plain stand-in for Android's PDF renderer (PdfRenderer 的简易替身)：API 35 的 PdfRenderer 走 native 的 PdfProcessor，
 * 在 Robolectric 里无法打开文件。这是 Robolectric 的 shadow（在 robolectric.properties 中注册）：
 * 只认 PDF 文件头，按 "/Type /Page" 对象数出页数；页面不渲染，位图保持空白。
 */
package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    @RealObject
    private PdfRenderer realRenderer;
    private int pageCount;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String content;
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            content = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        } finally {
            input.close();
        }
        if (!content.startsWith("%PDF-")) {
            throw new IOException("not a PDF file");
        }
        Matcher matcher = PAGE.matcher(content);
        while (matcher.find()) {
            pageCount++;
        }
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= pageCount) {
            throw new IllegalArgumentException("Invalid page index");
        }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ReflectionHelpers.ClassParameter.from(PdfRenderer.class, realRenderer),
                ReflectionHelpers.ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void finalize() {
    }

    /**
     * 页面：A4 大小（点），渲染不画任何内容
     */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.index = index;
        }

        @Implementation
        protected int getIndex() {
            return index;
        }

        @Implementation
        protected int getWidth() {
            return 595;
        }

        @Implementation
        protected int getHeight() {
            return 842;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void finalize() {
        }
    }
}
