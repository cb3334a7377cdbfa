/*
 * Supplies one zoomable image view per PDF page to a ViewPager. instantiateItem opens the page
 * from the shared PdfRenderer, renders it into a bitmap sized from page points and screen density
 * and halved until it fits a heap budget, then closes the page before returning the view. The page
 * count is read once at construction, so a new adapter is needed for a different renderer. The
 * zoomable, clickable and width values given to the chained setters apply to page views created
 * after they are set.
 */
package com.galravo.base.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.pdf.PdfRenderer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galravo.base.log.CLog;
import com.galravo.base.util.StScreenUtil;

public class StPdfReaderAdapter extends PagerAdapter {
    private final Context mContext;
    private final int count;                // 缓存pageCount, 防止每次重新计算

    private final PdfRenderer renderer;     // 用于打开PdfPage对象

    private boolean zoomable;           // 缩放图片
    private boolean clickable;          // 可点击

    /**
     * Width of the hosting pager in pixels; 0 means unknown and leaves the minimum scale at 0.
     */
    private int pdfReaderWidth;

    StPdfReaderAdapter(@NonNull Context context, @NonNull PdfRenderer _renderer){
        mContext = context;
        count = _renderer.getPageCount();
        renderer = _renderer;
    }

    /**
     * 图片是否可以点击 (false默认)
     *
     * @param clickable 是否可点击
     *
     * @return this
     */
    StPdfReaderAdapter setClickable(boolean clickable){
        this.clickable = clickable;
        return this;
    }

    /**
     * 图片是否可以缩放 (false默认)
     *
     * @param zoomable 是否可以缩放
     *
     * @return this
     */
    StPdfReaderAdapter setZoomable(boolean zoomable){
        this.zoomable = zoomable;
        return this;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object){
        // The view removed here is the same object instantiateItem returned, since
        // isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public int getCount(){
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position){
        // 初始化 PdfPage 对象
        PdfRenderer.Page page = renderer.openPage(position);

        // 根据手机分辨率从PDF获取到的宽高 * (dpi / 72)
        int dm = mContext.getResources().getDisplayMetrics().densityDpi / 72;
        // dm uses integer division, so 420 dpi gives 5 rather than 5.83, and below 72 dpi it gives
        // 0; a 612x792 point page at 420 dpi becomes 3060x3960 pixels.
        int width = page.getWidth() * dm;
        int height = page.getHeight() * dm;

        // 根据应用可用堆内存大小, 创建不同清晰度的图片, (ARGB_8888 使用4byte保存像素)
        int heapSizeMB = 200;
        // The budget is the per-app memory class in MB, or 200 when no ActivityManager is
        // returned.
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        if(am != null){
            heapSizeMB = am.getMemoryClass();
        }
        CLog.e("Heap Size = " + heapSizeMB);
        int expectSize = width * height * 4 / 1024 / 1024;
        CLog.e("expectSize = " + expectSize);
        // Each halving quarters the bytes: 3060x3960x4 is 46 MB, over the 32 MB limit of a 256 MB
        // class, so one pass gives 1530x1980, about 11 MB, and the loop stops.
        while((width * height * 4) / 1024 / 1024 > heapSizeMB / 8){     // 单Bitmap图像占用内存不建议超过1/8
            width /= 2;
            height /= 2;
        }
        expectSize = width * height * 4 / 1024 / 1024;
        CLog.e("ActualSize = " + expectSize);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 渲染 PdfPage 到 Bitmap 对象
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(mContext);
        imageView.setZoomEnabled(zoomable);
        imageView.setClickable(clickable);
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        CLog.e("bitmap width = " + bitmap.getWidth() + ",height = " + bitmap.getHeight());
        CLog.e("screen width = " + StScreenUtil.getScreenWidth(mContext) + ",height = " + StScreenUtil.getScreenHeight(mContext));
        //限制有效的缩放空间 避免过度缩放
        float useMinScale = 0;
        if (pdfReaderWidth > 0){
            // The minimum scale makes the bitmap's width fill the pager, e.g. 1080 / 1530 is about
            // 0.71; double tap uses the same scale, so it returns the page to fit width.
            useMinScale = pdfReaderWidth / (float) bitmap.getWidth();
        }
        imageView.setMinScale(useMinScale);
        imageView.setDoubleTapZoomScale(useMinScale);
        imageView.setImage(ImageSource.bitmap(bitmap), new ImageViewState(0, new PointF(0, 0), 0));
        // 放入view
        container.addView(imageView);
        // PdfRenderer allows only one open page at a time, so the page must be closed before the
        // pager asks for the next item.
        page.close();
        return imageView;
    }

    public StPdfReaderAdapter setWidth(int width){
        this.pdfReaderWidth = width;
        return this;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object){
        return view == object;
    }
}
