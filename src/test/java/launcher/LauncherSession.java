package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part for {@link AppLauncher}: builds the manifest's launcher activity, shows each screen
 * (PNG files, and a window with {@code launcher.window=true}), passes clicks and keys on, and follows the
 * activities that one starts or finishes. Script commands, separated by ';' or new lines:
 * {@code tap X Y} (pixels of the screen image), {@code click TEXT|@id/NAME} (performClick on the view with
 * that text or id, or its nearest clickable parent, in an open popup first; a disabled one, or one a finger can't
 * reach, takes no click),
 * {@code longclick TEXT|@id/NAME} (a finger held on the view), {@code swipe X1 Y1 X2 Y2} (a finger drawn from one
 * point to the other), {@code type @id/NAME TEXT} ({@code $sms:NUMBER} types the code the stand-in cloud last sent
 * there), {@code wait MS},
 * {@code back} (the phone's key: an open popup that takes focus, or a sheet on the screen that takes the key, closes
 * first; then the dialog on top, else the screen), {@code shot NAME}, {@code dump} (prints the view tree),
 * {@code restart} (closes every screen and starts the launcher activity again, keeping the app's preferences),
 * {@code wifi} (the phone joins its Wi-Fi again, a connectivity change), {@code wifi other} (it joins another Wi-Fi,
 * where no stand-in device hears its search or its local requests; the cloud still reaches them), {@code wifi site}
 * (back on the site's Wi-Fi), {@code quit}. The host answers permission requests with Allow, a picker with the file
 * {@code launcher.pick} names, and prints what would open in another app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherSession {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private final File out = new File(System.getProperty("launcher.out", "target/screens"));
    private JFrame frame;
    private JLabel label;
    /** The window image's size over the screen's (below 1 when the screen is smaller than the phone's). */
    private double scale = 1;
    /** The window that a finger on the screen touches, from its press to its lift, and when it pressed. */
    private View touched;
    private long pressed;
    private int shots;
    private String lastToast;
    private Host host;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        out.mkdirs();
        // The host's part: the stand-in cloud and a stand-in router on the LAN, on loopback, the phone on its Wi-Fi.
        host = Host.start();
        System.out.println("launcher: stand-in cloud " + host.cloud.url() + ", stand-in router " + host.router.url());
        // as on a phone, the connectivity state is sticky: a receiver gets it when it registers
        app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("launcher: the manifest names no launcher activity yet");
            return;
        }
        this.launch = launch;
        start(launch);
        List<String> script = script();
        boolean window = Boolean.getBoolean("launcher.window");
        if (window) {
            openWindow();
        }
        show(null);
        boolean open = true;
        if (script != null) {
            for (String line : script) {
                if (!(open = command(line.trim()))) {
                    break;
                }
                show(null);
            }
        }
        if (window && open) {
            // the window stays until it is closed
            while (frame.isDisplayable()) {
                for (Object[] e; (e = events.poll()) != null && !stack.isEmpty(); ) {
                    handle(e);
                }
                step(50);
                show(null);
            }
        } else if (script == null) {
            step(3000);
            show(null);
        }
    }

    private List<String> script() throws Exception {
        String s = System.getProperty("launcher.script");
        String f = System.getProperty("launcher.scriptFile");
        if (f != null) {
            s = new String(Files.readAllBytes(new File(f).toPath()), "UTF-8");
        }
        return s == null ? null : new ArrayList<>(Arrays.asList(s.split("[;\n]")));
    }

    /** Starts the activity; a singleTask one that is on the stack (or a CLEAR_TOP start) comes back with onNewIntent. */
    private boolean start(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(c, 0).launchMode;
        if (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (ActivityController<? extends Activity> old : stack) {
                if (old.get().getClass() == cls) {
                    System.out.println("launcher: back to " + cls.getSimpleName());
                    boolean resumed = true;
                    while (stack.peek() != old) {
                        ActivityController<? extends Activity> above = stack.pop();
                        (resumed ? above.pause().stop() : above).destroy();
                        resumed = false;
                        started.pop();
                    }
                    old.newIntent(intent).restart().resume();
                    return false;
                }
            }
        }
        System.out.println("launcher: start " + cls.getSimpleName());
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        return true;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Lets the clock run by ms (in steps, as time passes on a device), then follows started and finished activities. */
    private void step(long ms) throws Exception {
        for (long done = 0; done < ms; done += 50) {
            // Real time passes too: the stand-ins answer and the app's timers run on other threads.
            Thread.sleep(Math.min(50, ms - done));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - done)));
            follow();
        }
    }

    private void follow() throws Exception {
        Activity a = top();
        if (a == null) {
            return;
        }
        if (Host.allow(a)) {
            System.out.println("launcher: allowed " + String.join(", ", shadowOf(a).getLastRequestedPermission().requestedPermissions));
        }
        // screens started together open in the order they were started (the shadow hands the newest first)
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            pending.push(r);
        }
        ShadowActivity.IntentForResult next = pending.poll();
        if (next != null && next.intent.getComponent() == null) {
            outside(a, next);
            return;
        }
        if (next != null) {
            if (start(next.intent)) {
                started.push(next);
            }
            return;
        }
        if (a.isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            int code = shadowOf(a).getResultCode();
            Intent data = shadowOf(a).getResultIntent();
            List<IBinder> tokens = new ArrayList<>(Arrays.asList(a.getActivityToken(), a.getWindow().getDecorView().getWindowToken()));
            done.pause().stop().destroy();
            closeWindows(a, tokens);
            System.out.println("launcher: finished " + a.getClass().getSimpleName());
            ShadowActivity.IntentForResult request = started.isEmpty() ? null : started.pop();
            Activity prev = top();
            if (prev != null) {
                if (request != null && request.requestCode >= 0) {
                    shadowOf(prev).receiveResult(request.intent, code, data);
                }
                stack.peek().restart().resume();
            }
        }
    }

    /**
     * As the phone's window manager does for a destroyed activity: the windows it left (its dialogs, popups, and
     * theirs) go with it.
     */
    private static void closeWindows(Activity a, List<IBinder> tokens) {
        for (boolean closed = true; closed; ) {
            closed = false;
            for (View v : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
                IBinder token = ((WindowManager.LayoutParams) v.getLayoutParams()).token;
                if (v != a.getWindow().getDecorView() && token != null && tokens.contains(token)) {
                    tokens.add(v.getWindowToken());
                    WindowManagerGlobal.getInstance().removeView(v, true);
                    closed = true;
                }
            }
        }
    }

    private final Deque<ShadowActivity.IntentForResult> pending = new ArrayDeque<>();

    /** What started each activity on the stack above the first, with its request code. */
    private final Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();

    /**
     * An intent for another app: a picker (GET_CONTENT, PICK, PICK_IMAGES, OPEN_DOCUMENT, the camera) answers with the file named
     * by launcher.pick, as a user who chooses it; anything else (web page, store, share sheet, dialer) is printed.
     */
    private void outside(Activity a, ShadowActivity.IntentForResult next) {
        Intent i = next.intent;
        String action = String.valueOf(i.getAction());
        boolean picker = action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK)
                || action.equals(Intent.ACTION_OPEN_DOCUMENT) || action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
                || action.equals(android.provider.MediaStore.ACTION_PICK_IMAGES);
        String pick = System.getProperty("launcher.pick");
        if (picker && pick != null && next.requestCode >= 0) {
            Intent data = new Intent();
            data.setData(android.net.Uri.fromFile(new File(pick).getAbsoluteFile()));
            System.out.println("launcher: picked " + pick + " for " + action);
            shadowOf(a).receiveResult(i, Activity.RESULT_OK, data);
            return;
        }
        if (Intent.ACTION_CHOOSER.equals(action) && i.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            i = i.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        System.out.println("launcher: opens outside the app: " + i.getAction() + " " + (i.getData() != null ? i.getData() : "")
                + (i.getExtras() != null ? " " + i.getExtras() : ""));
        if (next.requestCode >= 0) {
            shadowOf(a).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        }
    }

    /** The newest dialog still showing (a sheet stays when a dialog over it goes), or null. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).getWindow().getDecorView().isAttachedToWindow()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View window() {
        return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private boolean command(String line) throws Exception {
        if (line.isEmpty() || stack.isEmpty()) {
            return !stack.isEmpty();
        }
        System.out.println("launcher> " + line);
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap":
                finger(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[1]), Integer.parseInt(w[2]), 50);
                break;
            case "swipe": {
                String[] p = line.split("\\s+");
                finger(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]), 300);
                break;
            }
            case "longclick": {
                View v = find(line.substring(10).trim());
                if (v == null) {
                    System.out.println("launcher: no view " + line.substring(10));
                    break;
                }
                int[] at = new int[2];
                v.getLocationOnScreen(at);
                int x = at[0] + v.getWidth() / 2;
                int y = at[1] + v.getHeight() / 2;
                finger(x, y, x, y, ViewConfiguration.getLongPressTimeout() + 100);
                break;
            }
            case "click": {
                View v = find(line.substring(6).trim());
                while (v != null && !v.isClickable() && v.getParent() instanceof View
                        && !(v.getParent() instanceof android.widget.AdapterView)) {
                    v = (View) v.getParent();
                }
                if (v == null) {
                    System.out.println("launcher: no view " + line.substring(6));
                } else if (!v.isEnabled()) {
                    // a disabled view takes no tap
                    System.out.println("launcher: " + line.substring(6) + " is disabled, no click");
                } else if (!Host.reachable(v)) {
                    System.out.println("launcher: a finger can't reach " + line.substring(6) + " (not shown, no size, or off the screen), no click");
                } else if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
                    // an item of a list or grid: the list hands the click on as an item click, as a tap does
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int at = list.getPositionForView(v);
                    list.performItemClick(v, at, list.getItemIdAtPosition(at));
                } else {
                    v.performClick();
                }
                break;
            }
            case "type": {
                // a labelled row that holds its field (a form's row view) takes the text in that field
                View v = field(find(window(), w[1]));
                if (v instanceof EditText) {
                    // "$sms:TO": the code the stand-in cloud last sent to that number or address, as the user reads it
                    String text = w.length > 2 ? w[2] : "";
                    ((EditText) v).setText(text.startsWith("$sms:") ? host.cloud.codeFor(text.substring(5)) : text);
                } else {
                    System.out.println("launcher: no field " + w[1]);
                }
                break;
            }
            case "wait":
                step(Long.parseLong(w[1]));
                break;
            case "wifi":
                // the phone joins the Wi-Fi again, or the site's or another one: a connectivity change
                if (w.length > 1 && w[1].equals("other")) {
                    Host.joinOtherWifi();
                } else if (w.length > 1 && w[1].equals("site")) {
                    Host.joinWifi();
                }
                RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            case "back":
                back();
                break;
            case "shot":
                show(w[1]);
                break;
            case "dump":
                dump(window(), "");
                if (popup() != null) {
                    dump(popup(), "");
                }
                break;
            case "restart":
                // The app is closed and started again from its launcher activity; its preferences and data stay.
                for (boolean resumed = true; !stack.isEmpty(); resumed = false) {
                    ActivityController<? extends Activity> a = stack.pop();
                    (resumed ? a.pause().stop() : a).destroy();
                }
                started.clear();
                start(launch);
                break;
            case "quit":
                return false;
            default:
                System.out.println("launcher: unknown command " + w[0]);
        }
        step(300);
        return !stack.isEmpty();
    }

    /** A finger pressed at (x1, y1), drawn to (x2, y2) over ms as the clock runs, and lifted there. */
    private void finger(int x1, int y1, int x2, int y2, long ms) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (long t = 20; t <= ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            touch(MotionEvent.ACTION_MOVE, (int) (x1 + (x2 - x1) * t / ms), (int) (y1 + (y2 - y1) * t / ms));
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    /** Hands a touch at (x, y), pixels of the screen image, to the window on top: an open popup, a dialog or the screen. */
    private void touch(int action, int x, int y) {
        if (action == MotionEvent.ACTION_DOWN) {
            touched = popup() != null ? popup() : window();
            pressed = SystemClock.uptimeMillis();
        }
        if (touched == null) {
            return;
        }
        int[] at = new int[2];
        touched.getLocationOnScreen(at);
        MotionEvent m = MotionEvent.obtain(pressed, SystemClock.uptimeMillis(), action, x - at[0], y - at[1], 0);
        touched.dispatchTouchEvent(m);
        m.recycle();
        if (action == MotionEvent.ACTION_UP) {
            touched = null;
        }
    }

    private void handle(Object[] e) throws Exception {
        if ("touch".equals(e[0])) {
            touch((Integer) e[1], (int) ((Integer) e[2] / scale), (int) ((Integer) e[3] / scale));
        } else if ("key".equals(e[0])) {
            // the focused field of the dialog or screen (Robolectric's Activity.getCurrentFocus keeps its own field)
            View f = window().findFocus();
            if (f instanceof EditText) {
                EditText t = (EditText) f;
                char c = (Character) e[1];
                int at = Math.max(0, t.getSelectionStart());
                if (c == '\b') {
                    if (at > 0) {
                        t.getText().delete(at - 1, at);
                    }
                } else if (c != KeyEvent.CHAR_UNDEFINED && c >= ' ') {
                    t.getText().insert(at, String.valueOf(c));
                }
            }
        } else if ("back".equals(e[0])) {
            back();
        }
    }

    /**
     * Back is the phone's key, pressed and let go on the focused window: the newest popup that takes focus, else the newest
     * dialog still showing, else the screen (where a sheet on the screen that holds the focus takes it first).
     */
    private void back() {
        View popup = popup();
        boolean focusable = popup != null
                && (((WindowManager.LayoutParams) popup.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
        View target = focusable ? popup : window();
        for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            target.dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
        }
    }

    /** The newest open popup (a popup menu, a spinner's dropdown, a list popup) of the dialog or screen on top, or null. */
    private View popup() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) views.get(i).getLayoutParams();
            if (p.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && p.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
                    && p.token == window().getWindowToken() && views.get(i).isShown()) {
                return views.get(i);
            }
        }
        return null;
    }

    /** The view with that text or id: in an open popup first, then on the dialog or screen. */
    private View find(String what) {
        View v = popup() != null ? find(popup(), what) : null;
        return v != null ? v : find(window(), what);
    }

    private View find(View v, String what) {
        if (what.startsWith("@id/")) {
            int id = v.getResources().getIdentifier(what.substring(4), "id", v.getContext().getPackageName());
            return id == 0 ? null : v.findViewById(id);
        }
        if (v instanceof TextView && what.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), what);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static View field(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = field(((ViewGroup) v).getChildAt(i));
                if (f instanceof EditText && f.isShown()) {
                    return f;
                }
            }
        }
        return v;
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " @id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = " #" + v.getId();
            }
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + " [" + at[0] + "," + at[1] + " "
                + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws the top activity (and a showing dialog over it); writes a PNG when named or when the screen changed. */
    private void show(String name) throws Exception {
        Activity a = top();
        if (a == null) {
            return;
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("launcher: toast \"" + toast + "\"");
            lastToast = toast;
        }
        View decor = a.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        decor.draw(c);
        View top = window();
        if (top != decor) {
            c.drawColor(0x80000000);
        }
        View popup = popup();
        for (View over : new View[] {top != decor ? top : null, popup}) {
            if (over != null) {
                int[] at = new int[2];
                over.getLocationOnScreen(at);
                c.save();
                c.translate(at[0], at[1]);
                if (over == popup) {
                    // a popup's own background is not drawn here
                    c.clipRect(0, 0, over.getWidth(), over.getHeight());
                    c.drawColor(Color.WHITE);
                }
                over.draw(c);
                c.restore();
            }
        }
        String key = a.getClass().getSimpleName();
        if (name != null || !key.equals(lastScreen)) {
            lastScreen = key;
            File f = new File(out, String.format("%02d-%s.png", ++shots, name != null ? name : key));
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("launcher: screen " + key + " -> " + f);
        }
        if (label != null) {
            int[] px = new int[w * h];
            b.getPixels(px, 0, w, 0, 0, w, h);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            img.setRGB(0, 0, w, h, px, 0, w);
            BufferedImage shown = scale == 1 ? img
                    : new AffineTransformOp(AffineTransform.getScaleInstance(scale, scale), AffineTransformOp.TYPE_BILINEAR).filter(img, null);
            SwingUtilities.invokeLater(() -> label.setIcon(new ImageIcon(shown)));
        }
    }

    private String lastScreen;
    private Intent launch;

    private void openWindow() throws Exception {
        // the phone's screen fits the display's height (the frame's own border aside)
        int w = top().getWindow().getDecorView().getWidth();
        int h = top().getWindow().getDecorView().getHeight();
        scale = Math.min(1, (GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height - 40) / (double) h);
        SwingUtilities.invokeAndWait(() -> {
            frame = new JFrame("IMS (Robolectric)");
            label = new JLabel();
            label.setVerticalAlignment(JLabel.TOP);
            label.setHorizontalAlignment(JLabel.LEFT);
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(java.awt.event.MouseEvent e) {
                    events.add(new Object[] {"touch", MotionEvent.ACTION_DOWN, e.getX(), e.getY()});
                }

                @Override
                public void mouseDragged(java.awt.event.MouseEvent e) {
                    events.add(new Object[] {"touch", MotionEvent.ACTION_MOVE, e.getX(), e.getY()});
                }

                @Override
                public void mouseReleased(java.awt.event.MouseEvent e) {
                    events.add(new Object[] {"touch", MotionEvent.ACTION_UP, e.getX(), e.getY()});
                }
            };
            label.addMouseListener(mouse);
            label.addMouseMotionListener(mouse);
            frame.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    events.add(new Object[] {"key", e.getKeyChar()});
                }

                @Override
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        events.add(new Object[] {"back"});
                    }
                }
            });
            frame.getContentPane().add(label, BorderLayout.CENTER);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.setSize((int) (w * scale) + 20, (int) (h * scale) + 40);
            frame.setVisible(true);
            frame.requestFocus();
        });
    }
}
