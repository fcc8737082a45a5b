/*
 * Sends a search or add request as UDP to a multicast group and hands every reply to the main
 * thread. start runs a worker thread that builds the JSON payload, sends it from a send socket and
 * then arms a close timer. Building the payload first opens the receive socket on the reply port
 * and starts a separate receive-loop thread. That thread posts each datagram to a main-looper
 * Handler, which calls onDeviceFound. When intervalMs runs out, the timer closes both sockets and
 * the Handler calls onSearchTimeout. The stopped flag and both sockets are shared by the worker,
 * receive, timer and main threads.
 */
package app.discovery;

import log.Logger;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renrorex.ims.network.bean.project.ProjectBean;
import com.renrorex.ims.network.bean.request.AddDevBody;
import com.renrorex.ims.network.bean.request.SearchDevBody;
import com.renrorex.ims.network.retrofit.NetworkHelper;

import app.db.RealmManager;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.util.RxUtils;

/**
 * 使用udp 组播search和add请求。
 */
public abstract class MulticastSearcher {
    /**
     * Requests go to this device port (setting ims.lanPort). Replies come back to the local port carried in the
     * payload.
     */
    private final int SEARCH_PORT = Integer.getInteger("ims.lanPort", 9999);
    /**
     * First local reply port tried. If binding fails, openReceiveSocket moves up one port at a
     * time, so the ports 11000 through 11010 (eleven in all) can be tried.
     */
    private final int PORT_START = Integer.getInteger("ims.lanReplyPort", 11000);
    /**
     * Besides being the default wait, this value selects the triple send in sendSearch, which
     * happens only when intervalMs equals it exactly.
     */
    private final int DEFAULT_INTERVAL = 5000;
    /**
     * CMD_NONE and CMD_STOP are Handler message codes (reply received, timeout), while CMD_SEARCH
     * and CMD_ADD are the values of cmd that pick the payload.
     */
    final private int CMD_NONE = 0;
    final private int CMD_STOP = -1;
    final private int CMD_SEARCH = 1;
    final private int CMD_ADD = 2;

    private MulticastSocket sendSocket;
    private MulticastSocket receiveSocket;
    private DatagramPacket sendPacket;

    /**
     * This port is written into the payload so devices know where to reply. It keeps any increment
     * from a failed bind across later start calls.
     */
    private int port = PORT_START;
    private int cmd;//1 search, 2 add
    private int intervalMs = DEFAULT_INTERVAL;//结束等待时间(ms)，默认5s
    /**
     * start sets this to false. The close timer, stop and a receive error set it to true, which
     * ends the receive loop and suppresses pending resends.
     */
    private boolean stopped;

    private final String MULTICAST_ADDRESS = System.getProperty("ims.lanGroup", "224.0.0.1");
    private final String HOST_KEY = "host";
    private final String JSON_KEY = "json";
    private String cloudId;
    private String[] macArray;
    private Disposable timerDisposable;
    /**
     * search或者add完成回调，当前线程为主线程
     *
     * @param ip         设备ip
     * @param msg        返回值
     */
    public abstract void onDeviceFound(String ip, String msg);

    /**
     * Posted through the Handler by the close timer, so it runs on the main thread; stop never
     * triggers it.
     */
    public abstract void onSearchTimeout();

    /**
     * The Handler is bound to the main looper. CMD_STOP maps to onSearchTimeout, and CMD_NONE
     * unpacks the host and json bundle entries for onDeviceFound.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CMD_STOP:
                    onSearchTimeout();
                    break;
                case CMD_NONE:
                    Bundle bundle = msg.getData();
                    String host = bundle.getString(HOST_KEY);
                    String json = bundle.getString(JSON_KEY);
                    onDeviceFound(host, json);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 默认search
     */
    public MulticastSearcher() {
        this.cmd = CMD_SEARCH;
    }

    /**
     * cloudId is set only when the current project, looked up by the manage-mode id, exists, is
     * shared (is_share 1) and has a non-empty cloud id. Otherwise buildPayload falls back to the
     * host.
     */
    public MulticastSearcher(String[] macArray) {
        this.macArray = macArray;
        this.cmd = CMD_ADD;
        int projectId = NetworkHelper.getInstance().getManageMode();
        ProjectBean projectBean = RealmManager.getInstance().getProjectById(projectId);
        if (projectBean != null && projectBean.getIs_share() == 1 && !TextUtils.isEmpty(projectBean.getCloudId()))
            cloudId = projectBean.getCloudId();
    }

    /**
     * Any earlier timer is disposed first so only the latest one fires. On expiry it runs on the
     * main thread, marks the searcher stopped and closes both sockets, which unblocks receive(),
     * then posts CMD_STOP.
     */
    private void scheduleClose() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        timerDisposable = Observable.timer(intervalMs, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        stopped = true;
                        sendSocket.close();
                        receiveSocket.close();
                        handler.sendEmptyMessage(CMD_STOP);
                    }
                });
    }

    /**
     * The receive socket is opened before the body is filled, so port already holds any bump from
     * a failed bind. For example, if 11000 is taken, the payload carries 11001.
     */
    private byte[] buildPayload() {
        openReceiveSocket();
        Logger.d("created search data......cmd=" + this.cmd);
        byte[] payload;
        switch (cmd) {
            case CMD_SEARCH:
                SearchDevBody body = new SearchDevBody();
                String hostIp = NetworkHelper.getInstance().getHost();
                // A cloud id from the add constructor takes precedence. A plain search leaves
                // cloudId null and therefore sends the host.
                body.cloud_id = !TextUtils.isEmpty(cloudId) ? cloudId : hostIp;
                body.project_id = NetworkHelper.getInstance().getManageMode();
                body.project_type = NetworkHelper.getInstance().getType();
                body.port = port;
                Logger.d("doSearch: cloud_id:" + body.cloud_id + "  project_id:" + body.project_id + "  project_type:" + body.project_type + "  port:" + body.port);
                payload = new Gson().toJson(body).getBytes();
                break;
            case CMD_ADD:
                AddDevBody addDevBody = new AddDevBody();
                int projectId = NetworkHelper.getInstance().getManageMode();
                String host = NetworkHelper.getInstance().getHost();
                addDevBody.cloud_id = !TextUtils.isEmpty(cloudId) ? cloudId : host;
                addDevBody.project_id = projectId;
                addDevBody.mac = macArray;
                addDevBody.port = port;
                Logger.d("doAdd: cloud_id:" + addDevBody.cloud_id + "  project_id:" + addDevBody.project_id + "  macArr:" + Arrays.toString(addDevBody.mac) + "  port:" + addDevBody.port);
                payload = new Gson().toJson(addDevBody).getBytes();
                break;
            // The constructors shown set cmd only to CMD_SEARCH or CMD_ADD. Any other value
            // produces a one-byte zero payload.
            case CMD_NONE:
            default:
                payload = new byte[1];
                break;
        }
        return payload;
    }

    /**
     * A socket and its receive thread are created only when none is open. A reused instance after
     * stop or timeout gets a fresh socket and a new loop thread.
     */
    private void openReceiveSocket() {
        try {
            if (receiveSocket == null || receiveSocket.isClosed()) {
                receiveSocket = new MulticastSocket(port);
                receiveSocket.setTimeToLive(255);
                // The group is joined only when the configured address is multicast. A unicast
                // address skips the join and just listens on the port.
                if (InetAddress.getByName(MULTICAST_ADDRESS).isMulticastAddress()) receiveSocket.joinGroup(InetAddress.getByName(MULTICAST_ADDRESS));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receiveLoop();
                    }
                }).start();
            }
        } catch (IOException e) {
            // A failed bind retries on the next port by recursion until port reaches PORT_START +
            // 10. After that, the exception is only printed.
            if (port < PORT_START + 10) {
                port++;
                openReceiveSocket();
            }
            e.printStackTrace();
        }
    }

    private void openSendSocket() {
        try {
            if (sendSocket == null || sendSocket.isClosed()) {
                // Both sockets bind the same port. MulticastSocket enables address reuse, which
                // lets the second bind succeed. To a unicast address (a loopback run) it takes a free port, else replies would go to it.
                sendSocket = InetAddress.getByName(MULTICAST_ADDRESS).isMulticastAddress() ? new MulticastSocket(port) : new MulticastSocket();
                sendSocket.setLoopbackMode(false);
                sendSocket.setTimeToLive(255);
                if (InetAddress.getByName(MULTICAST_ADDRESS).isMulticastAddress()) sendSocket.joinGroup(InetAddress.getByName(MULTICAST_ADDRESS));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * udp接收到的消息
     */
    private void receiveLoop() {
        // Each loop turn blocks for one datagram of at most 1024 bytes; anything longer is
        // truncated by the socket. The offset and length are used so only the received bytes
        // become the string.
        try {
            while (!stopped) {
                byte[] buf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                receiveSocket.receive(packet);//此方法在接收到数据报前一直阻塞
                byte[] data = packet.getData();
                String remoteAddr = packet.getAddress().getHostAddress();//设备ip
                String res = new String(data, packet.getOffset(), packet.getLength());

                Message message = Message.obtain();
                message.what = CMD_NONE;
                Bundle bundle = new Bundle();
                bundle.putString(HOST_KEY, remoteAddr);
                bundle.putString(JSON_KEY, res);
                message.setData(bundle);
                Logger.d("----->host: " + remoteAddr + "\n json: " + res);

                handler.sendMessage(message);

            }
        } catch (IOException e) {
            // Also reached when scheduleClose closes the socket: stopped is set then, and that end
            // is no error. Closing an already closed socket does nothing.
            if (!stopped) {
                e.printStackTrace();
            }
            stopped = true;
            sendSocket.close();
            receiveSocket.close();
        }
    }

    /**
     * The packet targets the multicast group at SEARCH_PORT. In both the success and the
     * IOException path scheduleClose runs, so onSearchTimeout still arrives after intervalMs even
     * if sending failed.
     */
    private void sendSearch(byte[] data) {
        try {
            sendPacket = new DatagramPacket(data, data.length, InetAddress.getByName(MULTICAST_ADDRESS), SEARCH_PORT);
            openSendSocket();
            // With the default 5000 ms and a search, sends happen at 0, 1650 and 3300 ms, all
            // before the close timer fires. An add, or any other interval such as 3000, sends
            // once.
            if (intervalMs == DEFAULT_INTERVAL && cmd != CMD_ADD) {//search间隔1650ms，重复三次
                Observable.interval(0, 1650, TimeUnit.MILLISECONDS).take(3).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!stopped) {
                            sendSocket.send(sendPacket);
                            Logger.d("resend packet 1 time =" + cmd);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
            } else {
                sendSocket.send(sendPacket);
            }
            scheduleClose();
        } catch (IOException e) {
            e.printStackTrace();
            scheduleClose();
        }
    }

    /**
     * 取消超时计时
     */
    public void stop() {
        // The timer is cancelled and the sockets are closed. onSearchTimeout is not called.
        RxUtils.dispose(timerDisposable);
        // The null checks allow stop before start has opened anything. Setting stopped also
        // silences any resend still queued on the interval.
        stopped = true;
        if (sendSocket != null) sendSocket.close();
        if (receiveSocket != null) receiveSocket.close();
    }

    /**
     * 在子线程中发送search或add请求
     */
    public void start() {
        // stopped is cleared before the worker thread starts, so a new receive loop on a reused
        // instance does not exit at once.
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendSearch(buildPayload());
            }
        }).start();
    }

    /**
     * Call this before start. The value is read when the resend choice and the close timer are
     * made.
     */
    public MulticastSearcher setInterval(int interval) {
        this.intervalMs = interval;
        return this;
    }
}
