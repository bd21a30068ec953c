/*
 * Shows a scene card, either by starting a dialog activity (Android M and later) or by adding an
 * overlay window that holds the card view. One process-wide instance keeps the window state:
 * mIsWindowShow blocks overlapping show requests, mIsAddView records whether the container is
 * attached, and destroy() resets both. The overlay path builds the view by reflection on the main
 * thread after a short delay, then creates the window parameters and container when none exist. It
 * also registers a receiver, so the Home and Recents keys, the Back key or either card button tear
 * the window down.
 */
package com.dl.shell.scenerydispatcher.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import ralsano.OverlayPermission;
import ralsano.SceneryLogger;
import ralsano.SdkDebug;

/**
 * 场景窗口显示
 */
public class SeneryWindowMgr {
    private static final String TAG = "SeneryWindowMgr";

    /**
     * View creation and window removal are both posted through this handler, so the WindowManager
     * is touched on the main thread.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Context mContext;
    /**
     * Set as soon as a show request is accepted, before the delayed work runs, so a second request
     * arriving within the delay is ignored.
     */
    private volatile boolean mIsWindowShow = false;
    /**
     * Separate from mIsWindowShow because removal runs later on the main thread. It prevents a
     * second attach and tells destroy() whether there is a window to remove.
     */
    private volatile boolean mIsAddView = false;
    private static volatile SeneryWindowMgr sInstance;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mSceneryWindowLayoutParams;
    private FrameLayout mContainer;

    private BaseScneryView mMainScneryView = null;
    private BroadcastReceiver mHomeKeyDownReceiver;
    /**
     * A Back event arriving less than this many milliseconds after the last handled one is passed
     * on without calling destroy() again.
     */
    private static final long PRESS_BACK_INTERVAL_TIME = 500;
    private long mLastTime;

    private SeneryWindowMgr(Context context) {
        // The application context is kept, so the long-lived singleton holds no activity and the
        // receiver is registered on a context that outlives any screen.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the volatile field makes the finished instance visible to other
     * threads. Only the context from the first call is used.
     */
    public static SeneryWindowMgr getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SeneryWindowMgr.class) {
                if (sInstance == null) {
                    sInstance = new SeneryWindowMgr(context);
                }
            }
        }
        return sInstance;
    }

    @SuppressLint("NewApi")
    private void initWindow() {
        if (SceneryLogger.isDebug()) {
            SceneryLogger.log(TAG, "initWindow");
        }

        registerHomeKeyDownReceiver();

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mSceneryWindowLayoutParams = new WindowManager.LayoutParams();
        // Below M the system-alert type is used. From M on, the type is set only when overlay
        // drawing is allowed: the application-overlay type above N_MR1, and the system-alert type
        // otherwise. Without permission the default type stays.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            mSceneryWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            if(Settings.canDrawOverlays(mContext)){
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    mSceneryWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    mSceneryWindowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            }
        }
        // Touches outside the card pass to the windows behind it, and the screen behind is dimmed
        // at half strength.
        mSceneryWindowLayoutParams.flags =  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mSceneryWindowLayoutParams.dimAmount = 0.5f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mSceneryWindowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        mSceneryWindowLayoutParams.gravity = Gravity.CENTER;
        mSceneryWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
        mSceneryWindowLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mSceneryWindowLayoutParams.windowAnimations = android.R.style.Animation_Dialog;

        mContainer = new FrameLayout(mContext) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // A single Back press delivers a down and an up event. If the up follows the down
                // by, say, 80 ms, it falls inside the 500 ms window, so destroy() runs once per
                // press. Every event still goes on to normal dispatch.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    long time = System.currentTimeMillis();
                    if (time - mLastTime < PRESS_BACK_INTERVAL_TIME)
                        return super.dispatchKeyEvent(event);
                    mLastTime = time;
                    destroy();
                }
                return super.dispatchKeyEvent(event);
            }
        };
    }

    /**
     * From M on, the activity path is always taken; below M, the overlay window is used. In both
     * cases the bundle must carry the scene name under "scenery_extra_name" for anything to show.
     */
    public void showSceneryWindow(final Bundle bundle) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SdkDebug.isDebugEnabled()) {
                SceneryLogger.log(TAG, "try showSceneryWindow -- Activity");
            }
            showSceneryWithActivity(bundle);
        } else {
            if (SdkDebug.isDebugEnabled()) {
                SceneryLogger.log(TAG, "try showSceneryWindow -- Window");
            }
            showSceneryWithWindow(bundle);
        }

    }

    /**
     * 使用Activity展示场景
     */
    public void showSceneryWithActivity(Bundle bundle) {
        // Starting from the application context requires a new task. setPackage keeps the intent
        // inside this app.
        Intent intent = new Intent(mContext, ShellDialogActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mContext.getPackageName());
        mContext.startActivity(intent);
    }

    /**
     * 使用Window展示场景
     */
    public void showSceneryWithWindow(final Bundle bundle) {
        // Checked before any state changes, so a refused request leaves mIsWindowShow untouched.
        if (!isSceneryWindowEnable()) {
            if (SceneryLogger.isDebug()) {
                SceneryLogger.log(TAG, "Scenery window is not enable");
            }
            return;
        }
        final String sceneryName = bundle.getString("scenery_extra_name");
        if (TextUtils.isEmpty(sceneryName)) {
            if (SceneryLogger.isDebug()) {
                SceneryLogger.log(TAG, "场景名字为空");
            }
            return;
        }

        if(mIsWindowShow) {
            return ;
        }

        mIsWindowShow = true;

        // Runs on the main thread 100 ms later. An unknown scene name clears the flag directly,
        // and a failed construction clears it through destroy() below.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Class cls = SceneryViewController.getSceneryViewClass(sceneryName);
                if (cls == null) {
                    mIsWindowShow = false;
                    return;
                }

                try {
                    // Looks up the public (Context, Bundle) constructor. Each reflection failure
                    // below is only printed and does not stop the code that follows.
                    Constructor constructor = cls.getConstructor(Context.class, Bundle.class);
                    mMainScneryView = (BaseScneryView) constructor.newInstance(mContext, bundle);
                    if (mMainScneryView != null) {
                        // Both the close button and the main button dismiss the whole window.
                        mMainScneryView.setOnScneryViewClickListener(new BaseScneryView.OnScneryViewClickListener() {
                            @Override
                            public void onCloseClick(View view) {
                                destroy();
                            }

                            @Override
                            public void onBtnClick(View view) {
                                destroy();
                            }
                        });
                    }

                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

          
                // initWindow() runs before the null check, so destroy() below also unregisters the
                // receiver it has just registered.
                if (mContainer == null) {
                    initWindow();
                }

                if (mMainScneryView == null) {
                    destroy();
                    return;
                }
               
                // The card goes into the container before the container is added as a window.
                // mIsAddView keeps the same container from being attached twice.
                if (!mIsAddView) {
                    mContainer.addView(mMainScneryView);
                    mIsAddView = true;
                    mWindowManager.addView(mContainer, mSceneryWindowLayoutParams);

                }
            }
        }, 100);

    }

    private void registerHomeKeyDownReceiver() {
        // The system sends this broadcast with a "reason" extra. Only the Home and Recents reasons
        // dismiss the window, and only while it is marked shown.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomeKeyDownReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String action = intent.getStringExtra("reason");
                    if (action != null) {
                        if (action.equals("homekey") || action.equals("recentapps")) {
                            if (mIsWindowShow) {
                                destroy();
                            }
                        }
                    }
                }
            }
        };
        mContext.registerReceiver(mHomeKeyDownReceiver, intentFilter);
    }

    /**
     * Clears the shown flag at once, posts removal of the attached container to the main thread,
     * and unregisters the home-key receiver. The removal also releases the card view and nulls
     * mContainer, so the next show rebuilds the window through initWindow().
     */
    private void destroy() {
        if (SceneryLogger.isDebug()) {
            SceneryLogger.log(TAG, "destroy");
        }
        mIsWindowShow = false;
        
        // 移除Window用Handler抛到主线程
        if (mWindowManager != null && mContainer != null && mIsAddView) {
        	mMainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// The condition is tested again inside the task because two destroy() calls
					// can both post before either runs. The second task then finds mIsAddView
					// false and does nothing.
					synchronized (SeneryWindowMgr.class) {
						if (mWindowManager != null && mContainer != null && mIsAddView) {
			                mIsAddView = false;
			                mMainScneryView.destory();
			                mWindowManager.removeView(mContainer);
			    			mContainer = null;
			            }
					}
				}
			});
		}
        
        // Nulling the field means repeated destroy() calls unregister the receiver only once.
        if (mHomeKeyDownReceiver != null) {
            mContext.unregisterReceiver(mHomeKeyDownReceiver);
            mHomeKeyDownReceiver = null;
        }
    }

    /**
     * Below M, overlays count as allowed; from M on, drawing must be permitted. In either case,
     * when the helper reports the permission as required, it must also be granted.
     */
    public boolean isSceneryWindowEnable() {
        final Context context = mContext.getApplicationContext();
        final boolean result = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                || OverlayPermission.canDraw(context);
        return result && (!OverlayPermission.isRequired()
                || OverlayPermission.hasPermission(mContext));
    }

}
