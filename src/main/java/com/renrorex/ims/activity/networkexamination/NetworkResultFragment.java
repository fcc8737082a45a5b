/*
 * Shows the problems found by a finished examination as a numbered list under a title. Recheck
 * sends the host back to the checking page, which restarts the run, and return goes back.
 * setResultItems copies the entries into the fragment's own list and rebinds the adapter. It needs
 * lazyLoad to have created the adapter and the views to be bound.
 */
package com.renrorex.ims.activity.networkexamination;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseMvpFragment;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.response.NetworkExaminationBean;

import java.util.ArrayList;
import java.util.List;

public class NetworkResultFragment extends BaseMvpFragment {

    @BindView(R.id.text_result_title)
    TextView textResultTitle;
    @BindView(R.id.result_list)
    RecyclerView resultList;
    @BindView(R.id.btn_recheck)
    Button btnRecheck;
    @BindView(R.id.btn_return)
    Button btnReturn;

    private ResultListAdapter adapter;
    /**
     * Owned by this fragment: setResultItems clears and refills it rather than keeping the
     * caller's list.
     */
    private List<NetworkExaminationBean.InfoBean> infoList;

    Unbinder unbinder3;

    @OnClick({R.id.btn_recheck,R.id.btn_return})
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the host activity to be a NetworkExaminationActivity.
            case R.id.btn_recheck:
                ((NetworkExaminationActivity)activity).goToPreviousPage();
                break;
            case R.id.btn_return:
                activity.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_network_result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder3 = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Here super.onDestroyView runs before unbinding, which is the reverse of the order in
        // NetworkCheckingFragment.
        super.onDestroyView();
        unbinder3.unbind();
    }

    @Override
    public void lazyLoad() {
        // If this runs before setResultItems, infoList is still null when it is handed to the
        // adapter.
        adapter = new ResultListAdapter(infoList);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        resultList.setHasFixedSize(true);
        resultList.setAdapter(adapter);
    }

    protected void setResultItems(List<NetworkExaminationBean.InfoBean> infoList){
        if (this.infoList != null) {
            this.infoList.clear();
        } else {
            this.infoList = new ArrayList<>();
        }
        if(infoList != null) {
            this.infoList.addAll(infoList);
        }
        // With no entries, for example from a null or empty argument, the title is hidden but
        // still takes up its space.
        textResultTitle.setVisibility(this.infoList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        adapter.replaceData(this.infoList);
    }

    private class ResultListAdapter extends BaseQuickAdapter<NetworkExaminationBean.InfoBean, BaseViewHolder> {

        public ResultListAdapter(List<NetworkExaminationBean.InfoBean> infoList) {
            super(R.layout.item_network_result, infoList);
        }

        @Override
        protected void convert(BaseViewHolder helper, NetworkExaminationBean.InfoBean item) {
            String itemQuestion = item.getQuestion();
            // The number is the position plus one, so the first entry is formatted with 1. Only
            // this prefix, from index 0 to its length, is set in bold.
            String itemOrder = getString(R.string.network_result_order, helper.getAdapterPosition() + 1);
            SpannableString question = new SpannableString(itemOrder + itemQuestion);
            question.setSpan(new StyleSpan(Typeface.BOLD), 0, itemOrder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.item_result_question, question)
                    .setText(R.id.item_result_explain, item.getExplain())
                    .setText(R.id.item_result_sugge, item.getSolution())
                    .setText(R.id.network_examination_item_result_title,item.getLevel());
        }
    }
}
