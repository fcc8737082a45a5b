/*
 * Inflates its own view binding and sets it as the content, then wires the title bar's back arrow
 * to onBackPressed. It hands the version list from the intent to VersionAdapter, which fills one
 * item_me_record row per entry.
 */
package com.renrorex.ims.activity.account.appversion;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.account.APPVerLogBean;

import java.util.List;

import databinding.ActivityAppVersionInfoBinding;

/**
 * Release history: one row per version in "version_info" (a list of APPVerLogBean.AppVerInfo),
 * with its date and notes.
 */
public class APPVersionInfoActivity extends BaseActivity<BasePresenter> {

    /**
     * Set in initActivity; the screen reaches all its views through it.
     */
    private ActivityAppVersionInfoBinding binding;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initActivity(Bundle savedInstanceState) {
        binding = ActivityAppVersionInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.textTitle.setText(R.string.version_history);
        binding.titleBar.back.setOnClickListener(v -> onBackPressed());
        // An unchecked cast: the extra must be a serialized list of AppVerInfo. When the extra is
        // absent, null is passed to the adapter.
        List<APPVerLogBean.AppVerInfo> versions = (List<APPVerLogBean.AppVerInfo>) getIntent().getSerializableExtra("version_info");
        binding.rcvVersion.setLayoutManager(new LinearLayoutManager(this));
        binding.rcvVersion.setAdapter(new VersionAdapter(versions));
    }

    /**
     * Static, so the adapter holds no reference to the activity.
     */
    static class VersionAdapter extends BaseQuickAdapter<APPVerLogBean.AppVerInfo, BaseViewHolder> {
        VersionAdapter(List<APPVerLogBean.AppVerInfo> data) {
            super(R.layout.item_me_record, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, APPVerLogBean.AppVerInfo item) {
            // The version gets a "v" prefix, so version 2.1.0 shows as "v2.1.0" and a null version
            // shows as "vnull".
            helper.setText(R.id.tv_name, "v" + item.getVersion())
                    .setText(R.id.tv_time, item.getTime())
                    .setText(R.id.tv_content, item.getDescription());
        }
    }
}
