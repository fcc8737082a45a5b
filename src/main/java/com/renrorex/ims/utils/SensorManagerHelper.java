/*
 * Detects shakes from accelerometer readings. The constructor registers this listener at game
 * rate, and each event arriving at least 60 ms after the last accepted one is compared with the
 * previously accepted reading. The change across the three axes becomes a speed score, and a score
 * of 5000 or more calls OnShakeListener. unregisterSensor stops the updates.
 */
package com.renrorex.ims.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorManagerHelper implements SensorEventListener {
    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    // 摇晃速度阈值
    private final int shakeThreshold = 5000;//小一点 可以增加敏感度
    // 上一次检测的时间
    private long lastTime;
    /**
     * Hold the last accepted reading; events dropped by the interval check do not update them.
     */
    private float lastX, lastY, lastZ;
    private final int minInterval = 60;//上下限制摇晃间隔
    private OnShakeListener onShakeListener;

    public interface OnShakeListener {
        void onShake();
    }


    public SensorManagerHelper(Context context) {
        this.context = context;
        registerSensor();
    }

    public void registerSensor() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without the sensor service or an accelerometer nothing is registered, and onShake never
        // fires.
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 初始化加速度传感器
        }

        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);// 初始化监听器
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    /** The owning screen calls this when it finishes, so the sensor stops and the context is let go. */
    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long nowInterval = currentTime - lastTime;
        // Events closer than 60 ms to the last accepted one are dropped without updating lastTime
        // or the stored reading.
        if (nowInterval < minInterval) {
            return;
        }
        lastTime = currentTime;
        float x = event.values[0];// 传感器x方向
        float y = event.values[1];// 传感器y方向
        float z = event.values[2];// 传感器z方向
        // 三个方向的变化值
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // 计算同一方向上的变化值，判断是否超过阀值，触发操作
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                / nowInterval * 10000;
        // The score is the distance between readings divided by the milliseconds since the last
        // accepted event, times 10000. A change of 30 over 60 ms gives 30 / 60 * 10000 = 5000,
        // which is just enough to fire. The first event compares against zeros across an interval
        // measured from the epoch, so its score is near zero.
        if (speed >= shakeThreshold && onShakeListener != null) {
            onShakeListener.onShake();
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
