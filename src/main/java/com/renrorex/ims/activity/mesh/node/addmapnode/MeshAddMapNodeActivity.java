/*
 * Lets the user choose free mesh nodes and submit them in one request to be added. The node list
 * comes from a serialized Intent extra, is sorted by serial, and is shown through Adapter.
 * Adapter's selection callbacks drive the select-all checkbox and the add button. Pressing add
 * shows a saving dialog and passes the checked nodes to MeshAddChildPresenter, which reports back
 * through onAddNodeSuccess or onAddNodeFailed. Both callbacks close the dialog.
 */
package com.renrorex.ims.activity.mesh.node.addmapnode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.mesh.FreeNodeInfo;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meshnode.MeshAddChildPresenter;
import meshnode.MeshAddChildView;

import app.util.TextFormat;

import compare.CollectionUtils;

public class MeshAddMapNodeActivity extends BaseActivity<MeshAddChildPresenter> implements MeshAddChildView {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_num_tips)
    TextView tvNumTips;
    @BindView(R.id.btn_add)
    Button btnAdd;
    @BindView(R.id.btn_all_checked)
    CheckBox btnAllChecked;
    @BindView(R.id.node_list)
    RecyclerView nodeList;

    private Adapter adapter;
    /**
     * Starts empty, so the screen can still build an empty list when the Intent has no extras.
     */
    private List<FreeNodeInfo> freeNodes = new ArrayList<>();

    /**
     * Must run after initNodeList, because that is where the adapter is created.
     */
    private void bindAdapterListeners() {
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setSelectionListener((allChecked, noneChecked) -> updateButtons(allChecked, noneChecked));
    }

    private void initNodeList() {
        textTitle.setText(R.string.title_mesh_add_node);
        if (freeNodes != null) {
            // The count is formatted into the tip text and then highlighted in orange wherever its
            // digits appear.
            String normalContent = getString(R.string.free_node_tips, freeNodes.size());
            String highlightedText = String.valueOf(freeNodes.size());
            int highlightColor = getResources().getColor(R.color.orange_fm);
            tvNumTips.setText(TextFormat.highlight(normalContent, highlightedText, highlightColor));
        }

        adapter = new Adapter(freeNodes);
        nodeList.setLayoutManager(new LinearLayoutManager(mContext));
        nodeList.setHasFixedSize(true);
        nodeList.setAdapter(adapter);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_mesh_add_node;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            freeNodes = (List<FreeNodeInfo>) bundle.getSerializable("nodeFreeList");
            // Sorting before the adapter is built makes each list position, and so each checkbox
            // index, refer to the serial-ordered node.
            Collections.sort(freeNodes, (o1, o2) -> {
                return compareBySn(o1, o2);
            });
        }
        initNodeList();
        bindAdapterListeners();
    }

    @OnClick({R.id.back, R.id.btn_add, R.id.btn_all_checked})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // The checked nodes are read at click time; the dialog stays up until one of the
            // presenter callbacks hides it.
            case R.id.btn_add:
                showSavingDialog();
                presenter.addMapNodes(adapter.getCheckedNodes());
                break;
            // Clicking the checkbox flips it by itself; toggleAll then reports the adapter's own
            // state through updateButtons, which sets the checkbox to match.
            case R.id.btn_all_checked:
                adapter.toggleAll();
                break;
            default:
                break;
        }
    }

    @Override
    public MeshAddChildPresenter createPresenter() {
        return new MeshAddChildPresenter(this);
    }

    @Override
    public void onAddNodeFailed(int errorCode) {
        hideDialog();
        // A toast is shown only for error codes that ErrorCode.isHandled reports as not handled.
        if (!ErrorCode.isHandled(errorCode)) {
            ToastUtils2.showError(R.string.tips_node_added_fail);
        }
    }

    @Override
    public void onAddNodeSuccess() {
        hideDialog();
        ToastUtils2.showSuccess(R.string.tips_node_added_success);
        // Moves on to the main mesh screen after 2000 ms, leaving time for the success toast to
        // show.
        delayToNextActivity(MeshMainActivity.class, 2000L);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        this.adapter.toggleItem(position);
    }

    private static int compareBySn(FreeNodeInfo o1, FreeNodeInfo o2) {
        return CollectionUtils.compare(o1.getSn(), o2.getSn());
    }


    /**
     * The add button is enabled only while at least one node is checked. Before the first
     * selection change, its state comes from the layout.
     */
    private void updateButtons(boolean allChecked, boolean noneChecked) {
        btnAllChecked.setChecked(allChecked);
        btnAdd.setEnabled(!noneChecked);
    }
}
