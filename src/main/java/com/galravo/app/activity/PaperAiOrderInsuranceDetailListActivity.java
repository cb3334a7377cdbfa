/*
 * Lets the user pick a main or additional insurance product and returns it to the calling
 * activity. The launcher encodes the insurance type and target position as extras. initData turns
 * them into one InsuranceDetailListFragment per tab name from Constant, shown in a ViewPager under
 * a SmartTabLayout. When a fragment reports a product, returnSelectedProduct sets RESULT_OK with
 * the product fields and the original position, then finishes.
 */
package com.galravo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galravo.app.fragment.InsuranceDetailListFragment;
import com.galravo.app.view.smarttablayout.SmartTabLayout;
import com.galravo.dhag.R;
import com.galravo.sdk.business.constant.Constant;
import com.galravo.sdk.business.entity.InsuranceProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 功能描述:[纸面保单]保险类型详情 </p>
 */

public class PaperAiOrderInsuranceDetailListActivity extends BaseActivity {


    private List<String> mTabList = new ArrayList<>();
    private List<InsuranceDetailListFragment> mFragmentList = new ArrayList<>();
    // -1 表示选择主险，否则为选择附加险
    private int position;

    /**
     * isMain "是" maps to insuranceType 1; any other value, null included, maps to 2. position is
     * handed back unchanged in the result, so the caller knows which slot the product fills.
     */
    public static void doStartActivityForResult(Activity activity, int reqCode, int position, String isMain) {
        Intent intent = new Intent(activity, PaperAiOrderInsuranceDetailListActivity.class);
        intent.putExtra("insuranceType", "是".equals(isMain) ? 1 : 2);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, reqCode);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_insurance_detail;
    }

    @Override
    protected void initListener() {

    }

    /**
     * 列表页（新建的和重建后恢复的）加入时设好选择的回调，点选后交回
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof InsuranceDetailListFragment) {
            ((InsuranceDetailListFragment) fragment).setItemOperationListener(insuranceProduct -> returnSelectedProduct(insuranceProduct));
        }
    }

    /**
     * Echoing position lets the caller tell a main-insurance pick (-1) from the
     * additional-insurance slot it asked about.
     */
    private void returnSelectedProduct(InsuranceProduct insuranceProduct) {
        setResult(RESULT_OK, new Intent()
                .putExtra("insurance_product_name", insuranceProduct.getProductName())
                .putExtra("insurance_product_code", insuranceProduct.getProductCode())
                .putExtra("insurance_product_type", insuranceProduct.getProductType())
                .putExtra("insurance_product_type_name", insuranceProduct.getProductTypeName())
                .putExtra("position", position));
        finish();
    }


    /**
     * Missing extras fall back to insuranceType 0 and position -1, the main-insurance case.
     * Fragment i receives tab index i, the insurance type, and a mode of 1 for main (position -1)
     * or 2 for additional.
     */
    private void initData() {
        int insuranceType = getIntent().getIntExtra("insuranceType", 0);
        position = getIntent().getIntExtra("position", -1);
        mTabList = Constant.getInsuranceTabNameList();
        for (int i = 0; i < mTabList.size(); i++) {
            InsuranceDetailListFragment fragment = InsuranceDetailListFragment.newInstance(i, insuranceType, position == -1 ? 1 : 2);
            mFragmentList.add(fragment);
        }
    }


    /***
     * 设置标题栏
     */
    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        showTitleLeftBackIcon();
        hideTitleRightImage();//右图标
        // The title depends on position, so initData must run before this method; initView calls
        // them in that order.
        setTitleText(position == -1 ? "选择主险" : "选择附加险");
        setTitleLeftClickListener(null);
    }

    @Override
    protected void initView() {
        SmartTabLayout tab = findViewById(R.id.tablayout);

        ViewPager viewPager = findViewById(R.id.view_pager);

        // Fills both lists before the adapter below reads their sizes and titles. The lists have
        // the same length, so page i gets the title mTabList.get(i).
        initData();
        initTitleViews();

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return mTabList.get(position);
            }

            // The empty body skips FragmentPagerAdapter's default detach, so pages swiped out of
            // range keep their fragments attached.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

            }
        });
        tab.setViewPager(viewPager);
    }
}
