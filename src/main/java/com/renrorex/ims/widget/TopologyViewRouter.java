/*
 * Renders a device topology as a custom ViewGroup: a blank top node, a centred row for the main
 * router group, a centred row for the switch group, then one column per remaining device group,
 * joined by coloured connector lines. updateNodes resets all state, fills the AP model lists,
 * sorts the device beans into NodeGroups and inflates one child per group. Child views, nodeGroups
 * and nodeViews share one index order, and onLayout, onDraw and the click callbacks rely on it.
 * onMeasure sizes the content and onLayout positions the children and refills nodeViews. onDraw
 * reads those positions, so drawing depends on an earlier layout pass.
 */
package com.renrorex.ims.widget;

import log.Logger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.bean.mesh.ApClassifyBean;
import com.renrorex.ims.network.bean.response.MaintainListResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.util.CommonUtils;

public class TopologyViewRouter extends ViewGroup {

    /**
     * Connector colours: a group's line uses onlineColor only when every bean in it had status 1,
     * and offlineColor otherwise.
     */
    private int onlineColor = Color.parseColor("#2CD19A");
    private int offlineColor = Color.parseColor("#F03A3A");

    /**
     * The main router and switch groups live outside groupsBySlot. Each is drawn on its own
     * centred row and neither counts toward the column count.
     */
    private NodeGroup routerGroup, switchGroup;
    /**
     * Slot ids key groupsBySlot and select names, icons and AP lists. They are final fields with
     * constant values, so they can serve as switch case labels.
     */
    private final int slotNone = 0, slotApDefault = 1, slotApClass2 = 2, slotApClass3 = 3,
            slotChildRouter = 4, slotCpe = 5, slotNvr = 6;

    /**
     * Holds one group per slot for child routers, the three AP classes, CPE and NVR. Its size sets
     * the column count in layout, the width in onMeasure and the result of isWide. Views are added
     * in the map's key iteration order, not insertion order.
     */
    private HashMap<Integer, NodeGroup> groupsBySlot = new HashMap<>();

    /**
     * Shared by all connectors. onDraw sets its colour and dash effect again before each arc and
     * each batch of paths.
     */
    private final Paint linePaint;

    // 用于排列节点的尺寸
    private int availableWidth, contentWidth, itemGap;

    // 节点View列表
    private List<View> nodeViews = new ArrayList<>();
    /**
     * Parallel to the child views. Index 0 holds null for the blank top node, so any code that
     * reads a group by child index must skip index 0.
     */
    private List<NodeGroup> nodeGroups = new ArrayList<>();

    /**
     * lastGroupCount is the groupsBySlot size seen at the previous layout; a change re-enables
     * auto-centring.
     */
    private int itemLayoutId = R.layout.wifi_map_item_equipment3, lastGroupCount=0;
    /**
     * Model name fragments per AP class, filled by setAP. groupNodes matches a device's stripped
     * mode against them by substring.
     */
    private List<String> apModelsDefault, apModelsClass2, apModelsClass3;
    private ItemClickListener itemClickListener;
    /**
     * scrolledToView limits centring to once until the group count changes. scrollParent caches
     * the ancestor the upward search has reached.
     */
    private boolean scrolledToView = false;
    private ViewParent scrollParent = null;
    private Context context;

    /**
     * Two-argument constructor, as used when inflating from XML. The AP lists start empty and
     * updateNodes fills them. The paint is a 3 px anti-aliased stroke whose colour onDraw
     * overrides for each line.
     */
    public TopologyViewRouter(Context context, AttributeSet attrs) {
        super(context, attrs);
        apModelsDefault = new ArrayList<>();
        apModelsClass2 = new ArrayList<>();
        apModelsClass3 = new ArrayList<>();

        this.context =  context;
        setWillNotDraw(false);  //不设置ViewGroup不会调用draw，需调用该方法启用
        setPadding(0, 0, 0, 0);
        // 初始化画笔
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setAntiAlias(true);

        linePaint.setStrokeWidth(3);
        linePaint.setColor(0xFF2CD19A);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * True in the same more-than-four-groups case in which onMeasure builds contentWidth from
     * fifth-of-screen columns instead of availableWidth.
     */
    public boolean isWide(){
        return groupsBySlot.size() > 4;
    }

    /**
     * Recreates every child from the current groups. The add order fixes the index mapping used
     * everywhere else: blank node at 0, then router, then switch, then the slot groups. Clearing
     * both the views and nodeGroups keeps the two lists aligned.
     */
    private void rebuildNodeViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        removeAllViews();
        nodeGroups.clear();
        // The null group yields the blank placeholder that onLayout centres at the top and onDraw
        // uses as the router's parent.
        addNodeView(null, inflater);
        // 添加主路由
        if (routerGroup != null) {
            addNodeView(routerGroup, inflater);
        }

        // 添加交换机
        if (switchGroup != null) {
            addNodeView(switchGroup, inflater);
        }

        // 添加其它设备
        for (int slot : groupsBySlot.keySet()) {
            NodeGroup group = groupsBySlot.get(slot);
            addNodeView(group, inflater);
        }
    }

    /**
     * Inflates one node from itemLayoutId without attaching it, fills it from the group, then
     * attaches the view and records the group together so both lists stay index-aligned. A null
     * group gives the empty-icon placeholder, inserted at index 0; any other group is appended.
     */
    private void addNodeView(NodeGroup group, LayoutInflater inflater) {
        // 根据布局文件创建View
        View nodeView = inflater.inflate(itemLayoutId, this, false);

        // 设置节点图标和文本
        ImageView iconView = nodeView.findViewById(R.id.deviceIcon);
        TextView nameText = nodeView.findViewById(R.id.deviceName);
        TextView totalText = nodeView.findViewById(R.id.deviceNum);
        TextView statusText = nodeView.findViewById(R.id.statusTV);
        TextView abnormalText = nodeView.findViewById(R.id.deviceNumAbnormal);
        LinearLayout numberLL = nodeView.findViewById(R.id.number_ll);
        ImageView emptyIcon = nodeView.findViewById(R.id.iv_empty_view);
        if (group == null) {
            //第一栏内容先空着
            numberLL.setVisibility(GONE);
            emptyIcon.setVisibility(VISIBLE);
            addView(nodeView, 0);
            nodeGroups.add(0, null);
        } else {
            numberLL.setVisibility(VISIBLE);
            emptyIcon.setVisibility(GONE);
            //图片屏幕适配
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setVisibility(View.VISIBLE);
            loadNodeIcon(iconView, group);
            //点击图片，回调该分组及对应的AP型号列表
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        List<String> aps = new ArrayList<>();
                        // Only a mixed AP group gets the model list of its class, and a slot
                        // outside the two named classes falls back to the default list. Every
                        // other group gets a new empty list.
                        if (group.type.equals("ap") && group.mixedModels) {
                            switch (group.slot) {
                                case slotApClass2:
                                    aps = apModelsClass2;
                                    break;
                                case slotApClass3:
                                    aps = apModelsClass3;
                                    break;
                                case slotApDefault:
                                default:
                                    aps = apModelsDefault;
                                    break;
                            }
                        }
                        // The title is read back from nameText, so it is whatever name the block
                        // below set, not a field of the group.
                        itemClickListener.onItemClick(v, (String) nameText.getText(),
                                group.type, group.mixedModels ? "" : group.model, aps, group.beans);
                    }
                }
            });

            // 根据设备类型设置节点的名称
            if (nameText != null) {
                // Naming rules: the main router shows its model, and a switch group shows a
                // generic label only when its models differ. Any other mixed group gets a label
                // chosen by slot, with child routers and unknown slots sharing the last one. A
                // single-model group shows its model. Child router groups have type v7_child or
                // wrouter_child, so they take the slot path, not the router branch.
                String name = "";
                if (group.type.equals("router")) {
                    name = group.model;
                } else if (group.type.equals("switch")) {
                    name = group.mixedModels ? context.getString(R.string.switch_text_25) : group.model;
                } else if (group.mixedModels) {
                    switch (group.slot) {
                        case slotApDefault:
                            name = context.getString(R.string.sememtxt_423e21d7);
                            break;
                        case slotApClass2:
                            name = context.getString(R.string.sememtxt_c63d9634);
                            break;
                        case slotApClass3:
                            name = context.getString(R.string.sememtxt_2a5eec2b);
                            break;
                        case slotCpe:
                            name = context.getString(R.string.sememtxt_c2650e1);
                            break;
                        case slotNvr:
                            name = context.getString(R.string.sememtxt_b6532140);
                            break;
                        case slotChildRouter:
                        default:
                            name = context.getString(R.string.sememtxt_3d8f8bd8);
                            break;
                    }
                } else {
                    name = group.model;
                }
                nameText.setText(name);
            }

            // 设置在线设备数量
            if (totalText != null) {
                // The number of beans with status 1, accumulated in groupNodes.
                totalText.setText(group.onlineCount + "");
            }

            // 设置离线设备数量
            if (abnormalText != null) {
                // Holds the offline count, which is beans minus online; 5 beans with 3 online show
                // 2. When it is zero, both the offline number and the status label are hidden.
                int percent = group.beans.size() - group.onlineCount;
                if (percent == 0) {
                    abnormalText.setVisibility(GONE);
                    statusText.setVisibility(View.GONE);
                } else {
                    abnormalText.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    abnormalText.setText(percent + "");
                }
            }

            addView(nodeView);
            nodeGroups.add(group);
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; at 480 dpi, 24 dp gives 24 * 3 = 72 px.
     */
    private static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * 将节点按类型或mode检查是否分组
     *
     * @param routerNodes 拓扑图中所有节点
     */
    private void groupNodes(List<MaintainListResp.MaintainBean> routerNodes) {
        // Sorts each bean by devType into routerGroup, switchGroup or a slot group in
        // groupsBySlot; any other devType is dropped. A group keeps the stripped mode of its first
        // bean as model and clears allOnline once any bean's status is not 1. It counts status-1
        // beans in onlineCount and, outside the main router group, sets mixedModels when a later
        // bean's stripped mode differs. It only adds to existing groups, so updateNodes must clear
        // them first.
        Logger.log("router node list:" + Arrays.toString(routerNodes.toArray()));
        for (int i = 0; i < routerNodes.size(); i++) {
            MaintainListResp.MaintainBean nodeBean = routerNodes.get(i);
            String mode = nodeBean.getMode();
            // Comparing stripped modes lets version variants of one model share a group without
            // marking it mixed.
            mode = stripVersionSuffix(mode);

            switch (nodeBean.getDevType()) {
                case "router":
                case "v7":
                case "wrouter":
                    // nodeType 1 marks a child router. All child routers share the single
                    // slotChildRouter group, typed wrouter_child when subType is wrouter and
                    // v7_child otherwise, and onDraw and loadNodeIcon test that type.
                    if (nodeBean.getNodeType() == 1) { // 子路由
                        if (!groupsBySlot.containsKey(slotChildRouter)) {
                            List<MaintainListResp.MaintainBean> nodeList = new ArrayList<>();
                            nodeList.add(nodeBean);
                            groupsBySlot.put(slotChildRouter, new NodeGroup(mode,
                                    nodeBean.getSubType() != null && nodeBean.getSubType().equals("wrouter") ? "wrouter_child" : "v7_child", nodeList,
                                    nodeBean.getStatus() == 1, nodeBean.getStatus() == 1 ? 1 : 0, slotChildRouter,
                                    false));
                        } else {
                            NodeGroup group = groupsBySlot.get(slotChildRouter);
                            group.beans.add(nodeBean);
                            if (nodeBean.getStatus() != 1) {
                                group.allOnline = false;
                            }else{
                                group.onlineCount++;
                            }
                            if (!mode.equals(group.model)) {
                                group.mixedModels = true;
                            }
                            groupsBySlot.put(slotChildRouter, group);
                        }
                    } else if (routerGroup == null) {
                        List<MaintainListResp.MaintainBean> nodeList = new ArrayList<>();
                        nodeList.add(nodeBean);
                        // type keeps the raw devType. The main router gets its own centred row
                        // in onLayout whatever its type. Its slot is never a groupsBySlot key. Later main
                        // routers join this group without a model check, so mixedModels stays
                        // false.
                        routerGroup = new NodeGroup(mode, nodeBean.getDevType(), nodeList,
                                nodeBean.getStatus() == 1,
                                nodeBean.getStatus() == 1 ? 1 : 0,
                                nodeBean.getSubType() != null && nodeBean.getSubType().equals("v7") ? slotChildRouter : 0,
                                false);
                    } else {
                        routerGroup.beans.add(nodeBean);
                        if (nodeBean.getStatus() != 1) {
                            routerGroup.allOnline = false;
                        }else{
                            routerGroup.onlineCount++;
                        }
                    }
                    break;
                case "switch":
                    // All switches share one switchGroup, which is drawn on its own row and is not
                    // a member of groupsBySlot.
                    if (switchGroup == null) {
                        List<MaintainListResp.MaintainBean> nodeList = new ArrayList<>();
                        nodeList.add(nodeBean);
                        switchGroup = new NodeGroup(mode, nodeBean.getDevType(), nodeList,
                                nodeBean.getStatus() == 1,
                                nodeBean.getStatus() == 1 ? 1 : 0,
                                slotNone,
                                false);
                    } else {
                        switchGroup.beans.add(nodeBean);
                        if (nodeBean.getStatus() != 1) {
                            switchGroup.allOnline = false;
                        }else{
                            switchGroup.onlineCount++;
                        }
                        if (!mode.equals(switchGroup.model)) {
                            switchGroup.mixedModels = true;
                        }
                    }
                    break;
                case "ap":
                    int slot;
                    for (String model : apModelsDefault) {
                        if (mode.contains(model)) {
                            break;
                        }
                    }
                    // AP class: a class 2 fragment contained in the mode gives slotApClass2,
                    // otherwise slotApDefault, and a class 3 match then overrides either. With the
                    // built-in lists, W64AP lands in slot 2, W53AP in slot 3 and an unlisted model
                    // in slot 1.
                    boolean inClass2 = false;
                    for (String model : apModelsClass2) {
                        if (mode.contains(model)) {
                            inClass2 = true;
                            break;
                        }
                    }
                    if (inClass2) {
                        slot = slotApClass2;
                    } else {
                        slot = slotApDefault;
                    }
                    for (String model : apModelsClass3) {
                        if (mode.contains(model)) {
                            slot = slotApClass3;
                            break;
                        }
                    }
                    if (!groupsBySlot.containsKey(slot)) {
                        List<MaintainListResp.MaintainBean> nodeList = new ArrayList<>();
                        nodeList.add(nodeBean);
                        groupsBySlot.put(slot, new NodeGroup(mode, nodeBean.getDevType(), nodeList,
                                nodeBean.getStatus() == 1, nodeBean.getStatus() == 1 ? 1 : 0, slot, false));
                    } else {
                        NodeGroup group = groupsBySlot.get(slot);
                        group.beans.add(nodeBean);
                        if (nodeBean.getStatus() != 1) {
                            group.allOnline = false;
                        }else{
                            group.onlineCount++;
                        }
                        if (!mode.equals(group.model)) {
                            group.mixedModels = true;
                        }
                        groupsBySlot.put(slot, group);
                    }
                    break;
                case "cpe":
                    // CPE and NVR devices each collapse into one group whatever their model, and
                    // mixedModels records that models differ.
                    if (!groupsBySlot.containsKey(slotCpe)) {
                        List<MaintainListResp.MaintainBean> nodeList = new ArrayList<>();
                        nodeList.add(nodeBean);
                        groupsBySlot.put(slotCpe, new NodeGroup(mode, nodeBean.getDevType(), nodeList,
                                nodeBean.getStatus() == 1, nodeBean.getStatus() == 1 ? 1 : 0, slotCpe, false));

                    } else {
                        NodeGroup group = groupsBySlot.get(slotCpe);
                        if (group==null){
                            return;
                        }
                        group.beans.add(nodeBean);
                        if (nodeBean.getStatus() != 1) {
                            group.allOnline = false;
                        }else{
                            group.onlineCount++;
                        }
                        if (!mode.equals(group.model)) {
                            group.mixedModels = true;
                        }
                        groupsBySlot.put(slotCpe, group);
                    }
                    break;
                case "nvr":
                    if (!groupsBySlot.containsKey(slotNvr)) {
                        List<MaintainListResp.MaintainBean> nodeList = new ArrayList<>();
                        nodeList.add(nodeBean);
                        NodeGroup group = new NodeGroup(mode, nodeBean.getDevType(), nodeList,
                                nodeBean.getStatus() == 1, nodeBean.getStatus() == 1 ? 1 : 0, slotNvr, false);
                        // Set here from the first NVR bean and overwritten by each later one, so
                        // the flag follows the last NVR processed. loadNodeIcon shows the fixed
                        // NVR icon for a single-model group when it is true.
                        group.hasChildNodes = !CommonUtils.isEmpty(nodeBean.getChild_nodes());
                        groupsBySlot.put(slotNvr, group);

                    } else {
                        NodeGroup group = groupsBySlot.get(slotNvr);
                        if (group==null){
                            return;
                        }
                        group.hasChildNodes = !CommonUtils.isEmpty(nodeBean.getChild_nodes());
                        group.beans.add(nodeBean);
                        if (nodeBean.getStatus() != 1) {
                            group.allOnline = false;
                        }else{
                            group.onlineCount++;
                        }
                        if (!mode.equals(group.model)) {
                            group.mixedModels = true;
                        }
                        groupsBySlot.put(slotNvr, group);
                    }
                    break;
            }
        }

        Object[] slots = groupsBySlot.keySet().toArray();
        Arrays.sort(slots);

    }

    /**
     * Cuts the mode at its last v or V, so W30APV2 becomes W30AP. When the v is at index 0 or 1,
     * or there is no v, the mode comes back unchanged, which keeps a name such as V7 intact. Any v
     * past index 1 is the cut point, whatever follows it.
     */
    private String stripVersionSuffix(String mode) {
        int v = mode.toLowerCase().lastIndexOf("v");
        if (v <= 1) {
            return mode;
        }
        return mode.substring(0, v);
    }

    /**
     * 设置Item的布局坐标
     *
     * @param child     子View实例
     * @param index     索引
     * @param width     宽度
     * @param height    高度
     * @param y         视图左上角离顶部距离
     * @param lineSlots 当前摆放的行数
     */
    private void layoutNodeAt(View child, int index, int width, int height, int y, int lineSlots) {
        // Places a slot group in its column. lineSlots is the number of centred rows above, so the
        // first slot group gets column 1. Children are centred on gridX and added to nodeViews in
        // child order.
        if (groupsBySlot.size() > 1) {//多个分组时，y坐标要+间距gap
            y = y + itemGap;
        }
        int halfWidth = width / 2;
        int slots = groupsBySlot.size() + 1;//slots视为栏数
        // With up to three groups, columns are contentWidth / (groups + 1) apart. For contentWidth
        // 1000 and three groups the centres are at 250, 500 and 750, which leaves a margin on each
        // side.
        int slotWidth = contentWidth / slots;//一格的宽度
        //网格x坐标，需要区分是否有5栏及以上
        int gridX = (index - lineSlots) * slotWidth;
        // From four groups up, the spacing is a fifth of availableWidth, matching onMeasure's
        // column width. With six groups and availableWidth 1000 the centres fall at 200 through
        // 1200 inside content 1400 wide.
        if (slots >= 5) {
            gridX = ((index - lineSlots) ) * (availableWidth / 5);
        }
        // The bottom adds another itemGap below the measured height.
        child.layout(gridX - halfWidth, y, gridX + halfWidth, y + height + itemGap);
        nodeViews.add(child);
    }

    /**
     * Climbs the ancestors recursively until it finds a HorizontalScrollView, then centres once.
     * On reaching the top of the tree it resets the search to the direct parent without setting
     * scrolledToView, so the next layout tries again.
     */
    private void scrollToCenter() {
        if (scrolledToView) return;
        if (scrollParent == null) {
            scrollParent = this.getParent();
        }
        // Scrolls to half the overflow. For example, contentWidth 1400 and availableWidth 1000
        // scroll to 200 from the left edge.
        if (scrollParent instanceof HorizontalScrollView) {
            scrolledToView = true;
            ((HorizontalScrollView) scrollParent).scrollTo((this.contentWidth - availableWidth) / 2, 0);
        } else if (scrollParent.getParent() == null || scrollParent.getParent().getClass().getName().equals("com.android.internal.policy.DecorView")) {//已到达视图树顶部
            scrollParent = this.getParent();
        } else {
            scrollParent = scrollParent.getParent();
            scrollToCenter();
        }
    }

    /**
     * 根据分组类型或分组节点model加载图标
     *
     * @param iconView 图标Image视图
     * @param group    分组实例
     */
    private void loadNodeIcon(ImageView iconView, NodeGroup group) {
        // Mixed groups get a fixed drawable per type, and AP groups get one per class slot. Any
        // other mixed type, such as v7_child, loads through Glide from the first bean's raw mode.
        // Glide shows the CommonUtils icon as the placeholder while loading and as the error image
        // if loading fails.
        if (group.mixedModels) {
            switch (group.type) {
                case "switch":
                    iconView.setImageResource(R.drawable.d005);
                    break;
                case "wrouter_child":
                    iconView.setImageResource(R.drawable.d003);
                    break;
                case "nvr":
                    iconView.setImageResource(R.drawable.d006);
                    break;
                case "cpe":
                    iconView.setImageResource(R.drawable.d009);
                    break;
                case "ap":
                    switch (group.slot) {
                        case slotApDefault:
                            iconView.setImageResource(R.drawable.d002);
                            break;
                        case slotApClass2:
                            iconView.setImageResource(R.drawable.d00010);
                            break;
                        case slotApClass3:
                            iconView.setImageResource(R.drawable.d00014);
                            break;
                        default:
                            ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                                    .load(RenrorexApplication.getInstance().getVectorImage(group.model))
                                    .placeholder(CommonUtils.getDeviceIcon(group.model, group.type)))
                                    .error(CommonUtils.getDeviceIcon(group.model, group.type)))
                                    .into(iconView);
                    }
                    break;
                default:
                    ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                            .load(RenrorexApplication.getInstance().getVectorImage(group.beans.get(0).getMode()))
                            .placeholder(CommonUtils.getDeviceIcon(group.beans.get(0).getMode(), group.type)))
                            .error(CommonUtils.getDeviceIcon(group.beans.get(0).getMode(), group.type)))
                            .into(iconView);
            }
        } else {
            // Single-model groups load the first bean's mode through Glide. The exception is an
            // NVR group with hasChildNodes set, which gets the fixed NVR drawable.
            if ("nvr".equals(group.type) && group.hasChildNodes) {
                iconView.setImageResource(R.drawable.d006);
            } else {
                ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                        .load(RenrorexApplication.getInstance().getVectorImage(group.beans.get(0).getMode()))
                        .placeholder(CommonUtils.getDeviceIcon(group.beans.get(0).getMode(), group.type)))
                        .error(CommonUtils.getDeviceIcon(group.beans.get(0).getMode(), group.type)))
                        .into(iconView);
            }
        }
    }


    /**
     * 按AP分类设置各类AP型号列表，无数据时使用默认型号
     *
     * @param apListBean AP列表数据
     */
    private void setAP(ApClassifyBean apListBean) {
        // Appends to the lists, so updateNodes clears them first. With no bean or an empty AP
        // list, the built-in model fragments are used. Otherwise each entry goes to the list of
        // its apClass, and class 1 or any unknown class goes to the default list.
        if (apListBean == null || apListBean.getApList().isEmpty()) {
            apModelsDefault.add("W30AP");
            apModelsDefault.add("W33AP");
            apModelsDefault.add("W36AP");
            apModelsDefault.add("W37AP");
            apModelsDefault.add("W39AP-Pro");
            apModelsDefault.add("Pro-6-IW");

            apModelsClass3.add("W53AP");
            apModelsClass3.add("iUAP-AC-M");

            apModelsClass2.add("iUAP-AC-LR");
            apModelsClass2.add("W63AP");
            apModelsClass2.add("W64AP");
            apModelsClass2.add("W66AP");
            apModelsClass2.add("W82AP");
            apModelsClass2.add("W83AP");
            apModelsClass2.add("iUAP-AC-LITE");
            apModelsClass2.add("iUAP-AC-LR");
            apModelsClass2.add("Pro-6-LR");
        } else {
            for (ApClassifyBean.ApInfo ap : apListBean.getApList()) {
                switch (ap.getApClass()) {
                    case 1:
                    default:
                        apModelsDefault.add(ap.getMode());
                        break;
                    case 2:
                        apModelsClass2.add(ap.getMode());
                        break;
                    case 3:
                        apModelsClass3.add(ap.getMode());
                        break;
                }
            }
        }
    }

    /**
     * 更新拓扑图节点
     *
     * @param routerNodes 拓扑图中所有节点
     * @param apListBean  AP列表数据
     */
    public void updateNodes(List<MaintainListResp.MaintainBean> routerNodes, ApClassifyBean apListBean) {
        // Order matters: groups and AP lists are cleared because setAP and groupNodes only append.
        // setAP must run before groupNodes, because AP classification reads its lists. The views
        // are rebuilt last from the new groups; changing the children requests a new layout, and
        // invalidate requests a redraw.
        routerGroup = null;
        switchGroup = null;
        groupsBySlot.clear();
        apModelsDefault.clear();
        apModelsClass2.clear();
        apModelsClass3.clear();

        setAP(apListBean);
        // 将子节点按类型分组
        groupNodes(routerNodes);
        // 重新生成节点视图
        rebuildNodeViews();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paths are collected into four lists by dash style and online state and drawn after the
        // loop. Overlapping segments, such as the shared trunk, take the colour of the last batch
        // drawn: dotted offline, dotted online, solid offline, then solid online.
        List<Path> dotOffLinePaths = new ArrayList<>();
        List<Path> dotOnLinePaths = new ArrayList<>();
        List<Path> lineOffLinePaths = new ArrayList<>();
        List<Path> lineOnLinePaths = new ArrayList<>();
        // 创建虚线效果
        PathEffect dottedEffect = new DashPathEffect(new float[]{10, 3}, 0);
        // Stands for the solid style. The branch below tells the two styles apart by comparing the
        // effect's identity with dottedEffect.
        PathEffect lineEffect = new DashPathEffect(new float[]{0, 0}, 0);
        linePaint.setAntiAlias(true);
        // 创建路径
        Path dottedPath = null;
        Path linePath = null;

        View sonView = null;
        View fartherView = null;
        //标识分叉线起点只取一次
        boolean bifurcationLine = false;
        boolean increaseLineWidthMode = true;
        int childCount = getChildCount();
        // Starts at 1 because the blank node at index 0 has no parent. onLayout must already have
        // filled nodeViews with one entry per child.
        for (int i = 1; i < childCount; i++) {
            NodeGroup sonGroup = nodeGroups.get(i);

            // Dotted only for a single-model v7_child group; every other group uses the solid
            // style.
            PathEffect effect = sonGroup.type.equals("v7_child") && !sonGroup.mixedModels ? dottedEffect : lineEffect;

            linePaint.setPathEffect(effect);
            linePaint.setColor(sonGroup.allOnline ? onlineColor : offlineColor);

            // Router and switch rows connect to the node directly above them: the router to the
            // blank node, the switch to the router or to the blank node.
            if (sonGroup.type.equals("router") || sonGroup.type.equals("switch")) {
                fartherView = nodeViews.get(i - 1);
            } else if (!bifurcationLine) {
                fartherView = nodeViews.get(i - 1);
                bifurcationLine = true;
            }
            sonView = nodeViews.get(i);
            // 计算连接线的起点坐标（上级节点的正下方）
            int startY = fartherView.getBottom();
            int startX = (fartherView.getLeft() + fartherView.getRight()) / 2;

            // 计算连接线的终点坐标（子组项的中间位置）
            int endX = (sonView.getLeft() + sonView.getRight()) / 2;
            int endY = sonView.getTop();

            // Each connector drops from the parent's bottom centre to the midpoint height, runs
            // across to the child's centre x and drops to the child's top. A parent bottom of 100
            // and a child top of 200 put the horizontal run at y 150.
            int pointX = startX;// path 的起始坐标
            int pointY = endY - (endY - startY) / 2;//上下间距的一半位置

            // 绘制连接线
            if (effect == dottedEffect) {//虚线
                dottedPath = new Path();
                dottedPath.moveTo(pointX, startY);
                dottedPath.lineTo(pointX, pointY);
                // When there is more than one slot group, the first AP or child-router group turns
                // on a rounded corner of radius 20. The run stops at endX + 20, the arc from 180
                // to 270 degrees in the 40 px box joins it to the drop at endX, and the path
                // resumes 20 px lower.
                if (groupsBySlot.size() > 1 && (sonGroup.type.equals("ap") || sonGroup.type.equals("wrouter_child")
                        || sonGroup.type.equals("v7_child")) && increaseLineWidthMode) {
                    dottedPath.lineTo(endX + 20, pointY);

                    RectF rectF = new RectF();
                    rectF.set(endX, pointY, endX + 40, pointY + 40);
                    // The arc is drawn at once with the current paint and is not batched with the
                    // paths.
                    canvas.drawArc(rectF, 180, 90, false, linePaint);

                    increaseLineWidthMode = false;
                    pointY = pointY + 20;
                    dottedPath.moveTo(endX, pointY);//抬笔移动到圆弧端点
                } else if (groupsBySlot.size() > 1 && (sonGroup.type.equals("ap") || sonGroup.type.equals("v7_child")
                        || sonGroup.type.equals("wrouter_child") || sonGroup.type.equals("nvr")
                        || sonGroup.type.equals("cpe")) && i == getChildCount() - 1) {
                    // The last child gets the mirrored corner: the run ends at endX - 20, and the
                    // arc from -90 to 0 degrees bends down to endX.
                    dottedPath.lineTo(endX - 20, pointY);

                    RectF rectF = new RectF();
                    rectF.set(endX - 40, pointY, endX, pointY + 40);
                    canvas.drawArc(rectF, -90, 90, false, linePaint);

                    pointY = pointY + 20;
                    dottedPath.moveTo(endX, pointY);
                } else {
                    dottedPath.lineTo(endX, pointY);
                }
                dottedPath.lineTo(endX, endY);
                // The path is filed by online state, and a single-model v7_child goes into the
                // dotted lists.
                if (sonGroup.type.equals("v7_child") && !sonGroup.mixedModels && !sonGroup.allOnline) {
                    dotOffLinePaths.add(dottedPath);
                } else if (sonGroup.type.equals("v7_child") && !sonGroup.mixedModels) {
                    dotOnLinePaths.add(dottedPath);
                } else if (sonGroup.allOnline) {
                    lineOnLinePaths.add(dottedPath);
                } else {
                    lineOffLinePaths.add(dottedPath);
                }
            } else {
                // The solid branch builds the same shape with the same corners and files the path
                // by online state.
                linePath = new Path();
                linePath.moveTo(pointX, startY);
                linePath.lineTo(pointX, pointY);
                if (groupsBySlot.size() > 1 && (sonGroup.type.equals("ap")
                        || sonGroup.type.equals("wrouter_child") || sonGroup.type.equals("v7_child")) && increaseLineWidthMode) {
                    linePath.lineTo(endX + 20, pointY);

                    RectF rectF = new RectF();
                    rectF.set(endX, pointY, endX + 40, pointY + 40);
                    canvas.drawArc(rectF, 180, 90, false, linePaint);

                    increaseLineWidthMode = false;
                    pointY = pointY + 20;
                    linePath.moveTo(endX, pointY);//抬笔移动到圆弧端点
                } else if (groupsBySlot.size() > 1 && (sonGroup.type.equals("ap") || sonGroup.type.equals("v7_child")
                        || sonGroup.type.equals("wrouter_child") || sonGroup.type.equals("nvr")
                        || sonGroup.type.equals("cpe")) && i == getChildCount() - 1) {
                    linePath.lineTo(endX - 20, pointY);

                    RectF rectF = new RectF();
                    rectF.set(endX - 40, pointY, endX, pointY + 40);
                    canvas.drawArc(rectF, -90, 90, false, linePaint);

                    pointY = pointY + 20;
                    linePath.moveTo(endX, pointY);
                } else {
                    linePath.lineTo(endX, pointY);
                }
                linePath.lineTo(endX, endY);
                if (sonGroup.allOnline) {
                    lineOnLinePaths.add(linePath);
                } else {
                    lineOffLinePaths.add(linePath);
                }
            }
        }
        //按线型和颜色分批绘制
        for (Path offDot : dotOffLinePaths) {
            // Each batch sets the effect and colour again, because the arcs above leave the paint
            // in whatever state their group set.
            linePaint.setPathEffect(dottedEffect);
            linePaint.setColor(offlineColor);
            canvas.drawPath(offDot, linePaint);
        }
        for (Path dot : dotOnLinePaths) {
            linePaint.setPathEffect(dottedEffect);
            linePaint.setColor(onlineColor);
            canvas.drawPath(dot, linePaint);
        }
        for (Path offline : lineOffLinePaths) {
            linePaint.setPathEffect(lineEffect);
            linePaint.setColor(offlineColor);
            canvas.drawPath(offline, linePaint);
        }
        for (Path onLine : lineOnLinePaths) {
            linePaint.setPathEffect(lineEffect);
            linePaint.setColor(onlineColor);
            canvas.drawPath(onLine, linePaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 布局子视图
        int childCount = getChildCount();
        // Nothing to do before updateNodes has added children.
        if (childCount < 1) {
            return;
        }
        // Refilled here in child order; onDraw indexes it with the same indices as nodeGroups.
        nodeViews.clear();

        // Children are measured unconstrained, so each takes its natural size from the item
        // layout.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);


        // lineSlots counts the router and switch rows, so layoutNodeAt can turn a child index into
        // a column number starting at 1. y advances by height plus itemGap per row.
        int lineSlots = 0;
        int y = 0;
        for (int i = 0; i < childCount; i++) {
            NodeGroup group = nodeGroups.get(i);
            View child = getChildAt(i);
            child.measure(widthSpec, heightSpec);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            if (i == 0) {
                // 第一个节点居中
                child.layout(contentWidth / 2 - width / 2, 0, contentWidth / 2 + width / 2, height);
                nodeViews.add(child);
                y += height + itemGap;
            } else if (group == routerGroup) {
                lineSlots++;
                child.layout(contentWidth / 2 - width / 2, y, contentWidth / 2 + width / 2, y + height);
                nodeViews.add(child);
                y += height + itemGap;
            } else if (group.type.equals("switch")) {
                lineSlots++;
                child.layout(contentWidth / 2 - width / 2, y, contentWidth / 2 + width / 2, y + height);
                nodeViews.add(child);
                y += height + itemGap;
            } else {
                layoutNodeAt(child, i, width, height, y, lineSlots);
            }
        }

        if (lastGroupCount != groupsBySlot.size()) {//节点有变化则可重新调整位置
            scrolledToView = false;
        }
        lastGroupCount = groupsBySlot.size();
        scrollToCenter();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming specs are ignored. Width comes from the screen width minus 24 dp and height
        // from which rows exist, and setMeasuredDimension below replaces what super.onMeasure
        // stored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        availableWidth = getResources().getDisplayMetrics().widthPixels - (int) dpToPx(24, context);
        // Up to four groups fit the screen width. Beyond that, each of groups + 1 columns is a
        // fifth of availableWidth; with availableWidth 1000 and six groups, contentWidth is 200 *
        // 7 = 1400.
        contentWidth = groupsBySlot.size() > 4 ? (availableWidth / 5) * (groupsBySlot.size() + 1) : availableWidth;

        itemGap = (int) dpToPx(10, context);

        // 设置View的高度
        int height = (int) dpToPx(40, context);
        if (routerGroup != null) {//主路由高度
            height += (int) dpToPx(85, context);
        }
        if (switchGroup != null) {//交换机高度
            height += (int) dpToPx(85, context);
        }
        if (groupsBySlot != null && !groupsBySlot.isEmpty()) {//有其他设备
            height += (int) dpToPx(90, context);
        }

        setMeasuredDimension(contentWidth, height);
    }

    /**
     * The listener is read at click time, so it can be set before or after updateNodes.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * title is the displayed name, and mode is empty for mixed groups. aps holds a class model
     * list only for mixed AP groups.
     */
    public interface ItemClickListener {
        void onItemClick(View view, String title, String type, String mode, List<String> aps, List<MaintainListResp.MaintainBean> beans);
    }

    /**
     * One node on the map: the beans it stands for, plus the summary the view shows and draws.
     * model is the stripped mode of its first bean, and slot is its groupsBySlot key or, for
     * router and switch, a value outside that map. allOnline and onlineCount summarise status, and
     * hasChildNodes is set only for NVR groups.
     */
    public static class NodeGroup{
        String type, model;
        int slot;
        List<MaintainListResp.MaintainBean> beans;
        boolean allOnline, mixedModels, hasChildNodes;
        //在线数
        int onlineCount;
        /**
         * The beans list is stored as given, and groupNodes later appends to it.
         */
        public NodeGroup(String model, String type, List<MaintainListResp.MaintainBean> beans, boolean allOnline, int onlineCount, int slot, boolean mixedModels) {
            this.model = model;
            this.type = type;
            this.beans = beans;
            this.allOnline = allOnline;
            this.onlineCount = onlineCount;
            this.slot = slot;
            this.mixedModels = mixedModels;
        }

        @Override
        public String toString() {
            return "";
        }
    }
}
