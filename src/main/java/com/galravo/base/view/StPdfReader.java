/*
 * Displays a PDF as a ViewPager with one swipeable page per item. setPdfFile opens the file
 * read-only, builds a PdfRenderer and posts the creation of an StPdfReaderAdapter, so the adapter
 * is built after a layout pass has given the view its width. The renderer is kept in a field that
 * getPageCount also reads, and each new load closes and replaces it. Swiping stays off until
 * setScrollable(true), because both touch handlers check that flag, while the touch listener is
 * told about every call to onInterceptTouchEvent.
 */
package com.galravo.base.view;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.galravo.base.util.StToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StPdfReader extends ViewPager {

    public interface IPdfReaderTouchLinstener{
        void onTouchEvent();
    }

    private PdfRenderer          pdfRender;
    private boolean              scrollable;
    private IPdfReaderTouchLinstener touchLinstener;
    private Context mContext;

    public StPdfReader(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        mContext = context;
    }

    /**
     * 自定义加载PDF文件,加载完请关闭（PdfRenderer.close()）pdfRender以释放内存
     * @param pdfFile
     * @param zoomable
     * @param clickable
     */
    public void setPdfFile(@NonNull File pdfFile, boolean zoomable, boolean clickable){
        // A FileNotFoundException from open is printed and swallowed, so no renderer or adapter is
        // changed and whatever document was shown before stays.
        try{
            setPdfFile(
                ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY),
                zoomable,
                clickable);
        }catch(FileNotFoundException ex){
            ex.printStackTrace();
        }
    }

    /**
     * 是否能够滚动
     * @param scrollable
     */
    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }

    public void setTouchLinstener(IPdfReaderTouchLinstener touchLinstener) {
        this.touchLinstener = touchLinstener;
    }

    /**
     * 自定义加载PDF文件,加载完需要关闭 PdfRenderer.close()以释放内存
     * @param parcelFileDescriptor
     * @param zoomable
     * @param clickable
     */
    public void setPdfFile(@NonNull ParcelFileDescriptor parcelFileDescriptor, boolean zoomable, boolean clickable){
        // The previous renderer is closed first, so at most one renderer is held by this view at a
        // time.
        if(pdfRender != null){
            pdfRender.close();
            pdfRender = null;
        }
        try{
            pdfRender = new PdfRenderer(parcelFileDescriptor);
            // setupAdapter runs on a later pass of the message loop, when getWidth returns the
            // laid-out width that the adapter uses for its minimum scale; if the width is still 0,
            // the adapter leaves the minimum scale at 0.
            post(        // 需要先加载完Page才能直接获取getAdapter().getCount()
                () -> {
                    setupAdapter(zoomable, clickable);
                });
        }catch(IOException ex){
            // No renderer took ownership of the descriptor, so it is closed here; pdfRender stays
            // null, so getPageCount then returns 0 and the posted call empties the pager.
            try { parcelFileDescriptor.close(); } catch (IOException ignore) {}
            post(() -> {
                clearAdapter();
            });
            ex.printStackTrace();
            StToastUtil.showShort(mContext,"文件异常，无法正常打开");
        }
    }

    private void setupAdapter(boolean zoomable, boolean clickable){
        StPdfReaderAdapter pdfReaderAdapter = new StPdfReaderAdapter(getContext(), pdfRender);
        pdfReaderAdapter.setZoomable(zoomable);
        pdfReaderAdapter.setClickable(clickable);
        // The pager's own pixel width is handed to the adapter so that each page can fit that
        // width at its smallest zoom.
        setAdapter(pdfReaderAdapter.setWidth(getWidth()));
    }

    private void clearAdapter(){
        setAdapter(null);
    }

    public int getCurrentPage(){
        return getCurrentItem();
    }

    public int getPageCount(){
        if(pdfRender == null){
            return 0;
        }
        return pdfRender.getPageCount();
    }

    /**
     * The listener is called before the scrollable check, so it hears touches even while swiping
     * is disabled; an IllegalArgumentException from ViewPager is swallowed and counts as not
     * intercepting.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (touchLinstener != null) touchLinstener.onTouchEvent();
            return scrollable && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ignore) {}

        return false;
    }

    /**
     * When scrolling is disabled the event is reported as consumed without reaching ViewPager, so
     * the pager never drags to another page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev){
        if(scrollable){
            return super.onTouchEvent(ev);
        }
        return true;
    }
}
