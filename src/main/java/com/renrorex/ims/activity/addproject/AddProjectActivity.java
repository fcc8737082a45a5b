/*
 * Collects a new project's name, network type, scene, location and time zone, then sends them
 * through AddProjectPresenter. initActivity loads the bundled time zones, picks the device's own
 * and asks the presenter for the common scenes. Each choose method opens a picker that writes one
 * field and its label. updateSaveButton enables Save only with a name, a network type and a scene,
 * which lets save use them without checks. onProjectAdded stores the new project as the managed
 * one and, for a router project, opens its dashboard and add-device screens.
 */
package com.renrorex.ims.activity.addproject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.adddevice.AddDevTypeActivity;
import com.renrorex.ims.activity.router.RouterMainActivity;
import com.renrorex.ims.activity.addproject.timezone.TimezoneAdapter;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.CommonSceneResponse;
import com.renrorex.ims.network.bean.project.AddProjectBean;
import com.renrorex.ims.network.bean.project.LocationBean;
import com.renrorex.ims.network.bean.project.TimeZoneBean;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.utils.JsonAssetLoader;
import com.renrorex.ims.widget.BaseTagAdapter;
import com.renrorex.ims.widget.CityPicker;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.SelectDialog;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.ViewHolder;

import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.AppPreferences;
import app.util.CommonUtils;
import com.orhanobut.dialogplus.DialogPlus;

/**
 * Creates a project: a name, the network type (router or mesh), the project type (one of the
 * cloud's common scenes), the location and the time zone. Save sends them to the cloud and closes
 * the screen. The nested scene grid and tag adapters also serve the scene panels of the router
 * screens.
 */
@SuppressLint("NonConstantResourceId")
public class AddProjectActivity extends BaseActivity<AddProjectPresenter> implements AddProjectView {

    /**
     * ButterKnife fills these from the layout ids; each row layout and its text view open the same
     * picker in onClick.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.et_project_name)
    ClearEditText etProjectName;
    @BindView(R.id.iv_delete)
    ImageView mIvProjectNameClear;
    @BindView(R.id.divider_main)
    View mDiverProjectName;
    @BindView(R.id.tv_network_type)
    TextView tvNetworkType;
    @BindView(R.id.tv_project_type)
    TextView tvProjectType;
    @BindView(R.id.tv_project_location)
    TextView tvProjectLocation;
    @BindView(R.id.tv_time_zone)
    TextView tvTimeZone;
    @BindView(R.id.project_name_layout)
    ConstraintLayout projectNameLayout;
    @BindView(R.id.project_type_layout)
    ConstraintLayout projectTypeLayout;
    @BindView(R.id.project_scene_layout)
    ConstraintLayout projectSceneLayout;
    @BindView(R.id.project_loc_layout)
    ConstraintLayout projectLocLayout;

    /** 0 router, 1 mesh, -1 not chosen yet. */
    private int netMode = -1;
    /**
     * The chosen common scene; null until picked, and Save stays disabled while it is.
     */
    private CommonSceneResponse.CommonScene scene;
    /**
     * Filled by showCommonScenes; chooseScene asks for it again while it is still empty.
     */
    private final List<CommonSceneResponse.CommonScene> scenes = new ArrayList<>();
    private final List<TimeZoneBean.Timezone> timeZones = new ArrayList<>();
    /**
     * Never null after initActivity: it starts as the first zone and becomes the device's own when
     * one matches.
     */
    private TimeZoneBean.Timezone timeZone;
    /** Province, city and area; empty until one is picked. */
    private final List<String> location = new ArrayList<>();

    @Override
    public int getContentViewResId() {
        return R.layout.activity_add_project;
    }

    @Override
    public AddProjectPresenter createPresenter() {
        return new AddProjectPresenter(this);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        tvTitle.setText(R.string.add_project_title);
        mIvProjectNameClear.setOnClickListener(v -> etProjectName.setText(""));
        // The time zones shipped in assets/timezone.json; the device's own offset is the default.
        try (Reader in = new InputStreamReader(getAssets().open("timezone.json"), StandardCharsets.UTF_8)) {
            // getEn gives the zones in file order, which is also the order the picker shows.
            timeZones.addAll(new Gson().fromJson(in, TimeZoneBean.class).getEn());
        } catch (IOException e) {
            // A missing or unreadable asset stops the screen with an unchecked exception instead
            // of letting it run without time zones.
            throw new IllegalStateException(e);
        }
        // The file must list at least one zone, since get(0) throws on an empty list.
        timeZone = timeZones.get(0);
        for (TimeZoneBean.Timezone zone : timeZones) {
            // Matching is by exact string against "UTC" plus CommonUtils.getTimezone(); there is
            // no break, so if several zones share that string the last one wins.
            if (zone.getTimezone().equals("UTC" + CommonUtils.getTimezone())) {
                timeZone = zone;
            }
        }
        tvTimeZone.setText(timeZone.getName());
        // Run once so that Save starts disabled: the name is empty, netMode is -1 and there is no
        // scene.
        updateSaveButton();
        // Scenes load in the background; until showCommonScenes arrives, chooseScene shows a toast
        // and asks again.
        presenter.loadCommonScenes();
    }

    @OnClick({R.id.btn_back, R.id.btn_save, R.id.tv_network_type, R.id.tv_project_type, R.id.tv_project_location,
            R.id.tv_time_zone, R.id.project_name_layout, R.id.project_type_layout, R.id.project_scene_layout,
            R.id.project_loc_layout})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_save) {
            save();
        } else if (id == R.id.project_name_layout) {
            CommonUtils.showSoftInput(this, etProjectName);
        } else if (id == R.id.tv_network_type || id == R.id.project_type_layout) {
            chooseNetworkType();
        } else if (id == R.id.tv_project_type || id == R.id.project_scene_layout) {
            chooseScene();
        } else if (id == R.id.tv_project_location || id == R.id.project_loc_layout) {
            chooseLocation();
        } else if (id == R.id.tv_time_zone) {
            chooseTimeZone();
        }
    }

    /**
     * Runs after every edit of the name, including the clear button's setText(""), which hides the
     * clear mark again.
     */
    @OnTextChanged(value = R.id.et_project_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        mIvProjectNameClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        updateSaveButton();
    }

    private void updateSaveButton() {
        // A trimmed name that is not empty, netMode 0 or 1, and a scene are all needed; a name of
        // spaces only keeps Save disabled.
        btnSave.setEnabled(!TextUtils.isEmpty(etProjectName.getText().toString().trim()) && netMode >= 0 && scene != null);
    }

    private void chooseNetworkType() {
        List<String> types = Arrays.asList(getString(R.string.add_project_router), getString(R.string.add_project_mesh));
        // netMode doubles as the preselected row; -1 marks none.
        SelectDialog dialog = new SelectDialog(this, types, netMode);
        dialog.setTitle(R.string.add_project_network_type);
        dialog.setOnItemSelectedListener((position, v, item) -> {
            // The row index is the network mode, so the order router then mesh fixes router as 0
            // and mesh as 1.
            netMode = position;
            tvNetworkType.setText(item);
            updateSaveButton();
        });
        dialog.show();
    }

    /** The common scenes in a grid; a tap chooses one and closes it. */
    private void chooseScene() {
        if (scenes.isEmpty()) {
            ToastUtils2.showToast(R.string.add_project_no_scene);
            presenter.loadCommonScenes();
            return;
        }
        // Items are built in scenes order, so a grid position indexes scenes directly in the click
        // listener.
        List<SceneAdapter.SceneItem> items = new ArrayList<>();
        for (CommonSceneResponse.CommonScene item : scenes) {
            items.add(new SceneAdapter.SceneItem(item.getName(), item.getSceneIconBlue()));
        }
        SceneAdapter adapter = new SceneAdapter(this, items);
        if (scene != null) {
            // A new SceneItem is enough, because the adapter marks the selected item by name, not
            // by identity.
            adapter.setSelected(new SceneAdapter.SceneItem(scene.getName(), scene.getSceneIconBlue()));
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(adapter);
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(grid))
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.white)
                .create();
        // The listener is set after create because it has to dismiss the dialog it sits in.
        grid.setOnItemClickListener((parent, v, position, rowId) -> {
            scene = scenes.get(position);
            tvProjectType.setText(scene.getName());
            updateSaveButton();
            dialog.dismiss();
        });
        dialog.show();
    }

    private void chooseLocation() {
        JSONArray provinces = JsonAssetLoader.loadJsonArray("province.json", this);
        List<LocationBean> locations = new ArrayList<>();
        Gson gson = new Gson();
        // Each province object is turned back into text and parsed into a LocationBean for the
        // picker.
        for (int i = 0; i < provinces.length(); i++) {
            locations.add(gson.fromJson(provinces.optJSONObject(i).toString(), LocationBean.class));
        }
        CityPicker picker = new CityPicker(this, locations);
        picker.setPickListener(new CityPicker.OnPickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(String province, String city, String area) {
                // Empty parts are dropped, so a pick with no area gives a two-element list and a
                // label of two names joined by a space.
                location.clear();
                for (String name : new String[]{province, city, area}) {
                    if (!TextUtils.isEmpty(name)) {
                        location.add(name);
                    }
                }
                tvProjectLocation.setText(TextUtils.join(" ", location));
            }
        });
        picker.createPopup();
    }

    private void chooseTimeZone() {
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        TimezoneAdapter adapter = new TimezoneAdapter();
        adapter.setNewData(timeZones);
        // The current zone is marked by name, and the list scrolls to its index before the dialog
        // shows.
        adapter.setSelectedTimezone(timeZone.getName());
        list.setAdapter(adapter);
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(list))
                .setGravity(Gravity.BOTTOM)
                .setContentHeight(CommonUtils.dp2px(this, 360))
                .setContentBackgroundResource(R.color.white)
                .create();
        // position indexes timeZones directly, since the adapter was given that same list.
        adapter.setOnItemChildClickListener((a, v, position) -> {
            timeZone = timeZones.get(position);
            tvTimeZone.setText(timeZone.getName());
            dialog.dismiss();
        });
        // indexOf finds the very object timeZone holds, because it was taken from this list.
        list.scrollToPosition(timeZones.indexOf(timeZone));
        dialog.show();
    }

    private void save() {
        AddProjectBean bean = new AddProjectBean();
        bean.setProject_name(etProjectName.getText().toString().trim());
        bean.setNet_mode(netMode);
        // scene is not null here, since Save is enabled only once a scene is picked; its scene
        // name, not its display name, goes to the cloud.
        bean.setType(scene.getSceneName());
        bean.setScene_icon(scene.getSceneIconBlue());
        bean.setTime_zone(timeZone.getTimezone());
        // The location list is passed as it stands and is empty if none was picked.
        bean.setLocation(location);
        showSavingDialog();
        presenter.addProject(bean);
    }

    @Override
    public void showCommonScenes(List<CommonSceneResponse.CommonScene> scenes) {
        // Replaces rather than appends, so repeated loads from chooseScene do not duplicate the
        // scenes.
        this.scenes.clear();
        this.scenes.addAll(scenes);
    }

    @Override
    public void onProjectAdded(int projectId) {
        hideDialog();
        ToastUtils2.showSuccess(R.string.add_project_success);
        // The new project becomes the managed one; a router project opens its dashboard and goes on
        // to its add-device step above it, where the set-up's last step returns.
        String name = etProjectName.getText().toString().trim();
        // These preferences and helper settings make the new project the managed one for the
        // screens opened next.
        AppPreferences.setCurManageProjectId(projectId);
        AppPreferences.setCurManageProjectMode(netMode);
        AppPreferences.setTimezone(timeZone.getTimezone());
        mApp.updateProjectName(name);
        NetworkHelper.getInstance().setSn(name).setManageMode(projectId).setType(netMode);
        // Only router projects (netMode 0) open further screens; a mesh project just closes this
        // one.
        if (netMode == 0) {
            Bundle main = new Bundle();
            main.putString("project_name", name);
            // The dashboard starts first and the add-device screen second, so the add-device
            // screen sits on top of it.
            startActivityWithBundle(RouterMainActivity.class, main);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAddProject", true);
            startActivityWithBundle(AddDevTypeActivity.class, bundle);
        }
        finish();
    }

    @Override
    public void onAddProjectFailed(int code) {
        hideDialog();
        // Codes that ErrorCode counts as common show no extra toast here.
        if (!ErrorCode.isCommonError(code)) {
            ToastUtils2.showError(R.string.add_project_failed);
        }
    }

    /**
     * Scenes in a grid, icon over name; the item equal by name to the selected one is marked. An
     * item without an icon (the "add" entry of the router screens) shows the add mark.
     */
    public static class SceneAdapter extends BaseAdapter {
        private final Context context;
        private final List<SceneItem> items = new ArrayList<>();
        private SceneItem selected;

        public SceneAdapter(Context context, List<SceneItem> items) {
            this.context = context;
            // A null list leaves the adapter empty; otherwise the items are added to the adapter's
            // own list.
            if (items != null) {
                this.items.addAll(items);
            }
        }

        public void setItems(List<SceneItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public SceneItem getSelected() {
            return selected;
        }

        public void setSelected(SceneItem selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        /**
         * Does the same as setSelected.
         */
        public void setSelectedItem(SceneItem selected) {
            setSelected(selected);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SceneItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView; every branch below sets the icon, name and
            // mark, so nothing from an earlier row stays.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.item_scene, parent, false);
            SceneItem item = items.get(position);
            ImageView icon = view.findViewById(R.id.iv_scene);
            if (TextUtils.isEmpty(item.getIcon())) {
                icon.setImageResource(R.drawable.ic_scene_add);
            } else {
                Glide.with(context).load(item.getIcon()).placeholder(R.drawable.ic_scene_add).into(icon);
            }
            ((TextView) view.findViewById(R.id.tv_scene)).setText(item.getName2());
            // TextUtils.equals compares the shown names and also counts two null names as equal.
            view.setSelected(selected != null && TextUtils.equals(selected.getName2(), item.getName2()));
            return view;
        }

        /** name2: the name shown; icon: the scene's icon address, empty for none. */
        public static class SceneItem {
            private final String name2;
            private final String icon;

            public SceneItem(String name2, String icon) {
                this.name2 = name2;
                this.icon = icon;
            }

            public String getName2() {
                return name2;
            }

            public String getIcon() {
                return icon;
            }
        }
    }

    /**
     * Custom scenes as tags, each with a delete mark; both the tag and the mark report child
     * clicks. The selected tag is marked.
     */
    public static class CustomSceneAdapter extends BaseTagAdapter<String> {
        /**
         * Never null, because setSelected turns null into an empty string.
         */
        private String selected = "";

        public CustomSceneAdapter(List<String> data) {
            super(R.layout.item_custom_scene, data);
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected == null ? "" : selected;
            // Views are only built once the adapter is attached to its layout.
            if (getContext() != null) {
                refresh();
            }
        }

        @Override
        public void convert2(ViewHolder holder, String item, int position) {
            // Registering both ids lets one child-click listener tell a tap on the tag from a tap
            // on its delete mark.
            holder.setText2(R.id.tv_tag, item).addClickId(R.id.tv_tag).addClickId(R.id.iv_tag_delete);
            // Selection is by string equality, so tags with the same text are all marked together.
            holder.findView(R.id.tv_tag).setSelected(item.equals(selected));
        }
    }
}
