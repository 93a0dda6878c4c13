/*
 * Process-wide state lives in static fields here: the application instance, an image loader set up
 * once in onCreate, one shared login-expired dialog, and greenDAO masters and sessions for two
 * separate database files. onCreate runs before any activity in the process. It records the
 * instance, calls DBService.getInstance with the application and configures the image loader. The
 * two createLoginDialog overloads share the dialog field and the class lock, so only one such
 * dialog is tracked at a time. Each DAO getter pair opens its database on first use and caches the
 * master and session for later calls.
 */
package com.quavovio.portal.applicapion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavovio.portal.app.QuickLoginActivity;
import com.quavovio.portal.dao.DaoMaster;
import com.quavovio.portal.dao.DaoSession;
import com.quavovio.portal.entity.Constants;
import com.quavovio.portal.service.DBService;
import com.quavovio.portal.utilly.CustomAlertDialog;

public class BaseApplication extends Application {

    private static BaseApplication mInstance;
    /**
     * The News and WeiComment masters and sessions are filled on the first getter call and kept
     * for the life of the process; each pair points at its own database file.
     */
    private static DaoMaster newsDaoMaster;
    private static DaoSession newsDaoSession;
    private static DaoMaster weiCommentDaoMaster;
    private static DaoSession weiCommentDaoSession;

    //ImgageLoader加载类
    private static ImageLoader mImageLoader;//帮助我们加载图片
    private static ImageLoaderConfiguration mImageLoaderConfiguration;

    /**
     * The one dialog shared by both createLoginDialog overloads; it keeps the activity it was
     * built with until a later call replaces it.
     */
    private static CustomAlertDialog customAlertDialog;

    public static BaseApplication getInstance() {
        return mInstance;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        if (mInstance == null) {
            mInstance = BaseApplication.this;
        }

        // The returned object is discarded; the call is made with the application as context,
        // before any activity starts.
        DBService.getInstance(BaseApplication.this);

        //初始化ImgageLoader
        if (mImageLoader == null) {

            mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(BaseApplication.this)
                    .memoryCache(new LruMemoryCache(8 * 1024 * 1024))
                    .threadPoolSize(5)
                    .build();

            mImageLoader = ImageLoader.getInstance();
            // ImageLoader keeps only the first init call, so only the custom configuration is set.
            mImageLoader.init(mImageLoaderConfiguration);
        }
    }

    public static synchronized void createLoginDialog(final Activity activity) {

        // A new dialog is built only when none exists or the last one was dismissed. If one is
        // already showing, for example after two expired requests in a row, show is called on it
        // again, and it keeps the activity and listener it was built with.
        if (customAlertDialog == null || !customAlertDialog.isShowing()) {
            customAlertDialog = new CustomAlertDialog(activity);
            customAlertDialog.setTitleText("登陆失效");
            customAlertDialog.setMessageGravity(Gravity.LEFT);
            customAlertDialog.setSureText("重新登录");
            customAlertDialog.setCancelText("暂不登录");
            customAlertDialog.setCancelable(false);
            customAlertDialog.setCanceledOnTouchOutside(false);
            customAlertDialog.setOnClickListener(new CustomAlertDialog.OnClickListener() {
                @Override
                public void onSureClick(CustomAlertDialog alertDialog, View v) {
                    Intent intent = new Intent(activity, QuickLoginActivity.class);
                    // Started for a result with request code 211, so the calling activity's
                    // onActivityResult receives that code when QuickLoginActivity finishes.
                    activity.startActivityForResult(intent, Constants.RESULT_FROM_HTTPCONNECT);
                }

                @Override
                public void onCancelClick(CustomAlertDialog alertDialog, View v) {
                    // Declining clears every entry in the "loginmessage" preferences, and commit
                    // writes synchronously before the dialog closes.
                    SharedPreferences sp = activity.getSharedPreferences("loginmessage", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.commit();
                    customAlertDialog.dismiss();
                }
            });
        }

        customAlertDialog.show();

    }

    /**
     * This builds the same dialog as the Activity overload, but it starts the login screen with
     * startActivity, so no result comes back; passing an Activity selects the other overload.
     */
    public static synchronized void createLoginDialog(final Context context) {

        if (customAlertDialog == null || !customAlertDialog.isShowing()) {
            customAlertDialog = new CustomAlertDialog(context);
            customAlertDialog.setTitleText("登陆失效");
            customAlertDialog.setMessageGravity(Gravity.LEFT);
            customAlertDialog.setSureText("重新登录");
            customAlertDialog.setCancelText("暂不登录");
            customAlertDialog.setCancelable(false);
            customAlertDialog.setCanceledOnTouchOutside(false);
            customAlertDialog.setOnClickListener(new CustomAlertDialog.OnClickListener() {
                @Override
                public void onSureClick(CustomAlertDialog alertDialog, View v) {
                    Intent intent = new Intent(context, QuickLoginActivity.class);
                    context.startActivity(intent);
                }

                @Override
                public void onCancelClick(CustomAlertDialog alertDialog, View v) {
                    SharedPreferences sp = context.getSharedPreferences("loginmessage", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    editor.commit();
                    customAlertDialog.dismiss();
                }
            });
        }

        customAlertDialog.show();

    }

    /**
     * 取得DaoMaster
     */
    public static DaoMaster getNewsDaoMaster(Context context) {
        if (newsDaoMaster == null) {
            // DevOpenHelper drops and recreates all tables when the schema version rises, so
            // stored rows are lost on upgrade.
            DaoMaster.OpenHelper newsOpenHelper = new DaoMaster.DevOpenHelper(context, Constants.DB_NAME_NEWS, null);
            // getWritableDatabase opens or creates the file on the calling thread the first time
            // it runs.
            newsDaoMaster = new DaoMaster(newsOpenHelper.getWritableDatabase());
        }
        return newsDaoMaster;
    }

    /**
     * 取得DaoSession
     */
    public static DaoSession getNewsDaoSession(Context context) {
        if (newsDaoSession == null) {
            if (newsDaoMaster == null) {
                newsDaoMaster = getNewsDaoMaster(context);
            }
            // DaoSession carries both NewsDao and WeiCommentDao, so this session also exposes
            // getWeiCommentDao, but against the News database file.
            newsDaoSession = newsDaoMaster.newSession();
        }
        return newsDaoSession;
    }

    /**
     * 取得DaoMaster
     */
    public static DaoMaster getWeiCommentDaoMaster(Context context) {
        if (weiCommentDaoMaster == null) {
            DaoMaster.OpenHelper weiCommentOpenHelper = new DaoMaster.DevOpenHelper(context, Constants.DB_NAME_WEICOMMENT, null);
            weiCommentDaoMaster = new DaoMaster(weiCommentOpenHelper.getWritableDatabase());
        }
        return weiCommentDaoMaster;
    }

    /**
     * 取得DaoSession
     */
    public static DaoSession getWeiCommentDaoSession(Context context) {
        // Takes the master from getWeiCommentDaoMaster when none is cached, so this session is on
        // the WeiComment database.
        if (weiCommentDaoSession == null) {
            if (weiCommentDaoMaster == null) {
                weiCommentDaoMaster = getWeiCommentDaoMaster(context);
            }
            weiCommentDaoSession = weiCommentDaoMaster.newSession();
        }
        return weiCommentDaoSession;
    }


}
