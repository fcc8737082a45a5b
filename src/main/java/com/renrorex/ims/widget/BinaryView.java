/*
 * ViewGroup that draws a device tree as up to four rows of node views below a hidden root.
 * setBinaryData numbers each node's floor by depth, flattens the tree breadth-first so every floor
 * is a contiguous run, drops the root, then keeps floors 1 to 4 with at most four nodes each,
 * merging same-mode siblings on the deepest floor. One child view is inflated per kept node in the
 * same order, so child index i always matches nodes.get(i); onLayout spreads each floor evenly
 * across the width, and onDraw joins parents to children with dark or grey lines.
 */
package com.renrorex.ims.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.response.TreeNode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BinaryView extends ViewGroup {

    /**
     * Exact width from the measure spec, used in onLayout to divide each floor's spare width.
     */
    private int viewWidth;//控件宽度
    private int nodeWidth;//节点宽度
    private int nodeHeight;//节点高度
    /**
     * Space between rows; computed in onMeasure so five gaps and four rows fill the height.
     */
    private int verticalGap;//上下间距

    private final int nodeSpacing = 80;

    private NodeClickListener clickListener;

    private List<TreeNode> nodes;//排序展示数据

    private Context context;
    private Paint paint;//绘制折线画笔

    /**
     * Deepest floor below floorLimit found by setNodeFloor; merging in collectVisibleNodes and the
     * online test in onDraw apply only on this floor.
     */
    private int maxFloor;//树结构的层数

    private final int floorLimit = 5;//最多支持显示5层

    private final int itemLayoutId = R.layout.item_tree_node;//节点布局文件

    public BinaryView(Context context) {
        this(context,null);
    }

    public BinaryView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BinaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);//初始化时，ondraw()是否执行，必须加
        initPaint();
    }

    /**
     * 根据资源文件名称获取资源id，没有对应图片时返回默认图片
     * @param type
     * @return
     */
    private int getNodeIconResId(String type){
        // Looks up a mipmap named "ic_node_" plus the device type; getIdentifier returns 0 when no
        // such resource exists, which selects the fallback icon.
        int resId = context.getResources().getIdentifier("ic_node_"+type,"mipmap",context.getPackageName());
        if(resId == 0){
            return R.mipmap.ic_node_ac;
        }
        return resId;
    }

    /**
     * 扁平化树结构节点，层序遍历
     * @param rootNode
     * @return
     */
    private ArrayList<TreeNode> flattenTree(TreeNode rootNode) {

        // Floors must be set before the walk, since later steps rely on the breadth-first order
        // being sorted by floor.
        setNodeFloor(rootNode);//先初始化具体楼层

        ArrayList<TreeNode> result = new ArrayList<>();
        if (rootNode == null) return result;
        Queue<TreeNode> queue = new LinkedList<>();
        queue.offer(rootNode);
        while (!queue.isEmpty()) {
            // 取出队列中的节点，并加入到结果列表中
            TreeNode curNode = queue.poll();

            // 将当前节点的子节点加入到队列中
            List<TreeNode> children = curNode.getChild();
            if (children != null) {
                for (TreeNode child : children) {
                    // Parent sn is recorded here because later steps find parent and sibling links
                    // by comparing sn with pSn.
                    child.setpSn(curNode.getSn());//设置父节点sn
                    queue.offer(child);
                }
            }
            result.add(curNode);
        }
        return result;
    }

    /**
     * 处理重复节点
     * @param dataList
     * @return
     */
    private List<TreeNode> collectVisibleNodes(List<TreeNode> dataList){
        List<TreeNode> visibleNodes = new ArrayList<>();
        int count = 1;//从根节点开始，计数为1
        int floorIndex = 0;
        // The input is in breadth-first order, so floors never decrease along the list.
        for(int i = 0;i<dataList.size();i++){
            TreeNode curTreeNode = dataList.get(i);
            int floor = curTreeNode.getFloor();
            //只需绘制5层
            if(floor > floorLimit - 1){
                // Since floors never decrease, every later node is also too deep, so the loop can
                // stop instead of skipping.
                break;
            }

            boolean isAdd = true;//默认不存在相同节点
            // Only nodes on maxFloor are candidates for merging; shallower ones are always added.
            if(visibleNodes.isEmpty() || floor < maxFloor){
                isAdd = true;
            }else {
                for(int j = 0;j < visibleNodes.size();j++){
                    TreeNode treeNode = visibleNodes.get(j);
                    //相同父节点下相同名称的节点，只显示一个,加入same列表中
                    if(!TextUtils.isEmpty(curTreeNode.getpSn()) && !TextUtils.isEmpty(treeNode.getpSn())
                            && curTreeNode.getpSn().equals(treeNode.getpSn()) && floor == treeNode.getFloor()
                            && curTreeNode.getMode().equals(treeNode.getMode())){
                        //统计当前节点在线数量
                        int onlineNum = treeNode.getOnlineNum();
                        // Only online duplicates raise the kept node's count; offline ones are
                        // still added to its same list.
                        if(curTreeNode.getStatus() == 1){
                            onlineNum ++;
                            treeNode.setOnlineNum(onlineNum);
                        }
                        treeNode.setSame(curTreeNode);
                        isAdd = false;
                        break;
                    }
                }
            }
            if(isAdd){
                // count is the node's 1-based position among the nodes added on its floor; it
                // resets to 1 when the floor changes. Example: a fifth distinct node on floor 2
                // reaches count 5 and is dropped.
                if(floorIndex == floor){
                    count ++;
                }else {
                    count = 1;
                }
                floorIndex = floor;

                if(count <= 4){//控制层级最多显示四个节点
                    visibleNodes.add(curTreeNode);
                }
            }
        }
        return visibleNodes;
    }

    private void initPaint(){
        nodes = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 根据view获取连线需要的点
     * @param fromView
     * @param toView
     * @return
     */
    private Point[] getLinePoints(View fromView,View toView){
        Point[] lineNodes = new Point[2];
        Point from = new Point();
        // Starts at the horizontal center of the parent view, at the bottom of its icon, found by
        // subtracting the label height from the view's bottom edge.
        from.x = fromView.getLeft() + (fromView.getMeasuredWidth()/2);
        //减少文字部分高度
        from.y = fromView.getBottom() - fromView.findViewById(R.id.text_name).getMeasuredHeight();

        Point to = new Point();
        to.x = toView.getLeft() + (toView.getMeasuredWidth()/2);
        // Ends at the top center of the child view.
        to.y = toView.getTop();

        lineNodes[0] = from;
        lineNodes[1] = to;
        return lineNodes;
    }

    /**
     * 将节点布局添加到view中
     */
    private void populateNodeViews(){
        // Removing first keeps child indices aligned with the new nodes list.
        removeAllViews();//每次重绘之前，先移除所有的节点view，避免重复叠加
        if(nodes == null || nodes.isEmpty()){
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for(int i = 0;i < nodes.size();i ++) {
            StringBuffer title = new StringBuffer();
            TreeNode nodeData = nodes.get(i);
            List<TreeNode> sameList = nodeData.getSame();//相同节点
            int onlineNum = nodeData.getOnlineNum();
            if(nodeData.getStatus() == 1){
                // Adds the node's own state to the merged count. Example: an online node with two
                // merged siblings, one online, has onlineNum 1 and shows "(2/3)", total being
                // same.size() plus 1.
                onlineNum ++;
            }
            title.append(nodeData.getMode());
            if(sameList == null || sameList.isEmpty()){
                //没有相同模式的数据，不显示括号
            }else {
                title.append("\n").append("(").append(onlineNum).append("/")
                        .append(sameList.size()+1).append(")");
            }

            View nodeView = inflater.inflate(itemLayoutId,null);
            ImageView imageView = nodeView.findViewById(R.id.image_node);//节点图片
            imageView.setImageResource(getNodeIconResId(nodeData.getDev_type()));

            TextView textView = nodeView.findViewById(R.id.text_name);//名称
            textView.setText(title.toString());

            // Dimmed only when neither the node nor any merged sibling is online.
            imageView.setAlpha(onlineNum == 0? 0.6f : 1f);//节点离线，则显示0.6透明度
            textView.setAlpha(onlineNum == 0? 0.6f : 1f);//节点离线，则显示0.6透明度

            nodeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        // nodeData is the node for this iteration, so each view reports its own
                        // node.
                        clickListener.onNodeClick(nodeData);
                    }
                }
            });

            addView(nodeView);//layout节点layout位置
        }
    }

    /**
     * 设置树结构中，节点的楼层
     * @param rootNode
     */
    private void setNodeFloor(TreeNode rootNode){
        //递归遍历分层
        List<TreeNode> children = rootNode.getChild();
        if(children != null){
            for(TreeNode node: children){
                node.setFloor(rootNode.getFloor()+1);
                int floor = node.getFloor();
                if(floor > maxFloor && floor < floorLimit){//记录最大的层数，方便后续判断，设置上下间距时使用
                    maxFloor = floor;
                }
                setNodeFloor(node);
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //判断有连线，但是还未离线的节点连线，则该节点连线也需要为亮色
        for(int i = 0;i < nodes.size();i ++){
            View fromView = getChildAt(i);
            TreeNode fromData = nodes.get(i);
            boolean fromOnline = fromData.getStatus() == 1? true:false;

            for(int j = i+1;j<nodes.size();j++){
                View toView = getChildAt(j);
                TreeNode toData = nodes.get(j);
                // A node on maxFloor with status other than 1 still counts as online when a merged
                // sibling is online, so its line is drawn dark.
                boolean toOnline = toData.getStatus() == 1? true:(toData.getFloor() == maxFloor?(toData.getOnlineNum() != 0):false);//最底层节点有相同节点在线时也视为在线

                if(fromData.getSn().equals(toData.getpSn())){//判断是否有父母关系
                    Point[] points = getLinePoints(fromView,toView);
                    if((fromOnline && toOnline)){//父子在线，连线为黑色
                        paint.setColor(getResources().getColor(R.color.black_262628));
                        canvas.drawLine(points[0].x,points[0].y,points[1].x,points[1].y,paint);
                    }else {//父或子离线，连线为灰色
                        paint.setColor(0xFFC1C0C9);
                        canvas.drawLine(points[0].x,points[0].y,points[1].x,points[1].y,paint);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int leftSpace = 0;
        int floor = 0;
        int floorIndex = 0;
        for (int i = 0; i < nodes.size(); i++) {
            int curFloor = nodes.get(i).getFloor();
            // The scan counts the contiguous run of nodes on this floor, which is the whole floor
            // because nodes are sorted by floor.
            if (floor != curFloor) {//统计当前层有几个
                int cur = 1;
                for (int j = i + 1; j < nodes.size(); j++) {
                    if (nodes.get(j).getFloor() == curFloor) {
                        cur++;
                    } else {
                        break;
                    }
                }
                //关键点 计算当前层左边的间距
                leftSpace = (viewWidth - cur * nodeWidth) / (cur + 1);//每个节点之间也设置间距
            }
            if (floor == curFloor) {//同一层
                floorIndex++;
            } else {
                floorIndex = 1;
            }

            View child = getChildAt(i);

            //layout设置绘制位置
            int left = (nodeWidth + leftSpace) * floorIndex - nodeWidth;
            int right = left + nodeWidth;
            // Example: height 1000, nodeHeight 150, gap 80 puts floor 1 at top 80 and floor 4 at
            // top 770, bottom 920, leaving 80 below.
            int top = (verticalGap + nodeHeight) * curFloor - nodeHeight;//间距
            int bottom = top + nodeHeight;
            child.layout(left,top,right,bottom);
            floor = curFloor;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);//view宽度

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if(heightMode != MeasureSpec.EXACTLY)//设置view高度
        {
            // Without an exact height, the view falls back to its suggested minimum height.
            heightSize = getSuggestedMinimumHeight();
        }

        setMeasuredDimension(viewWidth,heightSize);

        //设置子view View宽度高度
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            // Every node uses the last measured child's size; all are inflated from the same
            // layout.
            nodeWidth = childView.getMeasuredWidth();
            nodeHeight = childView.getMeasuredHeight();
        }

        // Example: height 1000 with nodeHeight 150 gives (1000 - 600) / 5 = 80.
        verticalGap = (heightSize - nodeHeight*(floorLimit-1))/floorLimit;
    }

    public void setBinaryData(TreeNode data) {
        // Reset because setNodeFloor only ever raises maxFloor, so a previous tree's depth would
        // otherwise remain.
        maxFloor = 0;
        ArrayList<TreeNode> dataList = flattenTree(data);
        // The root is always first in breadth-first order and is never drawn.
        dataList.remove(0);//第一个元素为根节点，直接删除
        nodes = collectVisibleNodes(dataList);
        populateNodeViews();//将数据添加到view中
        // postInvalidate can be called off the main thread; the redraw uses the new lines between
        // node views.
        postInvalidate();//重新绘制view
    }

    public interface NodeClickListener {
        public void onNodeClick(TreeNode node);
    }

    public void setClickListener(NodeClickListener clickListener){
        this.clickListener = clickListener;
    }
}
