/*
 * Lets a user reset a password by phone: one button asks the server to send an SMS code to the
 * entered number, the other submits phone, code and new password. Both requests run on worker
 * threads and post a Message whose what is the status from HttpUtil.getStatus and whose obj is the
 * getMsg text, so the results are handled on the main thread. Status 1 from the code request
 * starts the SMSCount countdown, which keeps the send button unclickable until it ends. Status 1
 * from the reset returns to LoginActivity. The views are looked up in init, which onCreate calls
 * before any listener can fire.
 */
package com.quavovio.portal.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavovio.portal.http.HttpUtil;
import com.quavovio.portal.utilly.CreatLoadingDialog;
import com.quavovio.portal.utilly.ExitApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgetPassWordActivity extends BaseActivity {

    private Button backBtn;//返回按钮

    private Button freeGet;//免费获取验证码

    private Button find;//找回按钮

    private EditText phone;//手机号码

    private EditText dynamic;//动态密码

    private EditText newPassword;//新的密码

    private EditText aginPassword;//重复的密码

    private Context context;

    HttpUtil myhttp;

    private String loginname;

    /**
     * Countdown built in onCreate and started only by mHandler after a status-1 reply to the code
     * request.
     */
    private SMSCount time;

    /**
     * Loading dialog shared by both requests. Each click replaces it, and the worker thread
     * dismisses it in finally, whether the request succeeded or threw.
     */
    private Dialog m_Dialog;

    // 找回密码
    private Handler mHandler2 = new Handler() {

        // Status 1 opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, so a login screen already on
        // the back stack comes forward and the activities above it are closed. This screen then
        // finishes. Any other status shows the server's message text taken from msg.obj.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(ForgetPassWordActivity.this,
                            LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Toast.makeText(ForgetPassWordActivity.this, "修改成功",
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                default:
                    Toast.makeText(ForgetPassWordActivity.this,
                            msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    // 验证码
    private Handler mHandler = new Handler() {

        // Only status 1 is acted on. Other statuses from the code request leave the button as it
        // is and show nothing.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    time.start();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.forget_pass_word);
        super.onCreate(savedInstanceState);
        context = this;
        ExitApplication.getInstance().addActivity(this);
        myhttp = new HttpUtil(ForgetPassWordActivity.this);
        // 60000 ms total with a 1000 ms tick. onTick therefore runs about once a second for a
        // minute before onFinish re-enables the button.
        time = new SMSCount(60000, 1000);
        init();
    }

    private void init() {
        backBtn = (Button) findViewById(R.id.froget_backbtn);
        find = (Button) findViewById(R.id.find);
        freeGet = (Button) findViewById(R.id.freeget);
        phone = (EditText) findViewById(R.id.phone);
        dynamic = (EditText) findViewById(R.id.dynamic);
        newPassword = (EditText) findViewById(R.id.new_password);
        aginPassword = (EditText) findViewById(R.id.agin_password);

        backBtn.setOnClickListener(new View.OnClickListener() {// 返回监听
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });

        freeGet.setOnClickListener(new View.OnClickListener() {// 发送验证码

            @Override
            public void onClick(View v) {
                // An empty number is rejected before the format check, which would also fail on
                // it.
                if (TextUtils.isEmpty(phone.getText())) {
                    Toast.makeText(getApplicationContext(), "请完整填入信息！",
                            Toast.LENGTH_SHORT).show();
                } else if (isMobileNO(phone.getText().toString()) == true) {
                    m_Dialog = CreatLoadingDialog.createLoadingDialog(
                            ForgetPassWordActivity.this, "正在加载");
                    // The request runs off the main thread, and its status reaches mHandler as
                    // msg.what.
                    new Thread() {// 获取验证码

                        @Override
                        public void run() {
                            try {
                                String pathurl = "http://www.portal-market.example/web/newsend_sms_code_rand";
                                ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                                // The code request sends only the phone as u_telephone plus
                                // apptype, through doPostNoLogin.
                                params.add(new BasicNameValuePair("u_telephone",
                                        phone.getText().toString()));
                                params.add(new BasicNameValuePair("apptype",
                                        "Android"));

                                String strResult = myhttp.doPostNoLogin(pathurl,
                                        params);

                                int flag = myhttp.getStatus(strResult);
                                String randmsg = myhttp.getMsg(strResult);

                                Message msg = new Message();
                                msg.what = flag;
                                msg.obj = randmsg;
                                mHandler.sendMessage(msg);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs after both success and exception, so the dialog is closed
                                // even when no message was sent.
                                m_Dialog.dismiss();
                            }
                        }

                    }.start();
                } else {
                    Toast.makeText(ForgetPassWordActivity.this, "手机号码格式有误！",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        find.setOnClickListener(new View.OnClickListener() {// 找回密码

            @Override
            public void onClick(View v) {
                // Phone and code must be non-empty here. The new password is covered next: the
                // equality check and isPwd, which returns false on empty input.
                if (!TextUtils.isEmpty(phone.getText())
                        && !TextUtils.isEmpty(phone.getText())
                        && !TextUtils.isEmpty(dynamic.getText())) {
                    // A mismatch is reported before the password pattern is checked, so only
                    // matching passwords reach isPwd.
                    if (!newPassword.getText().toString()
                            .equals(aginPassword.getText().toString())) {
                        Toast.makeText(ForgetPassWordActivity.this,
                                "两次密码不一致，请重新输入密码", Toast.LENGTH_LONG).show();
                    } else {
                        if (!isPwd(newPassword.getText().toString())) {
                            Toast.makeText(ForgetPassWordActivity.this,
                                    "密码长度为6-15位字母加数字", Toast.LENGTH_LONG).show();

                        } else {
                            m_Dialog = CreatLoadingDialog.createLoadingDialog(
                                    ForgetPassWordActivity.this, "正在找回");
                            m_Dialog.show();
                            new Thread() {// 提交新密码

                                @Override
                                public void run() {
                                    try {
                                        // The reset is sent with doGet. The keys are telephone,
                                        // u_test for the SMS code, password, appname and terminal,
                                        // and the reply goes to mHandler2.
                                        String url = "http://www.portal-market.example/web/forget_update_pwd";
                                        HashMap<String, String> hashmap = new HashMap<String, String>();
                                        hashmap.put("telephone", phone.getText()
                                                .toString());
                                        hashmap.put("u_test", dynamic.getText()
                                                .toString());
                                        hashmap.put("password", newPassword
                                                .getText().toString());
                                        hashmap.put("appname", "nsanban");
                                        hashmap.put("terminal", "Android");

                                        String strResult = myhttp
                                                .doGet(url, hashmap);

                                        int flag = myhttp.getStatus(strResult);
                                        String result = myhttp
                                                .getMsg(strResult);

                                        Message msg = new Message();
                                        msg.what = flag;
                                        msg.obj = result;
                                        mHandler2.sendMessage(msg);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        m_Dialog.dismiss();
                                    }
                                }
                            }.start();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请完整填入信息！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * matches() must cover the whole string. "13800000000" passes, "12800000000" fails on the
     * second digit, and a number with a "+86" prefix or a 12th digit fails.
     */
    public static boolean isMobileNO(String mobiles) {

        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～
        // 9的数字，有9位。
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * 验证密码：6-15位数字和字母，不能全为数字或全为字母
     */
    public static boolean isPwd(String pwd) {
        // The first lookahead rejects all-digit input and the second rejects all-letter input. The
        // body then allows 6 to 15 ASCII letters or digits. For example "abc123" passes; "123456",
        // "abcdef", "ab12" (too short) and "abc_123" (underscore) fail.
        String num = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,15}$";
        if (TextUtils.isEmpty(pwd)) {
            return false;
        } else {
            return pwd.matches(num);
        }
    }

    /**
     * Inner class, so it updates the outer activity's freeGet button directly on each tick and at
     * the end.
     */
    class SMSCount extends CountDownTimer {
        public SMSCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The button is clickable again only here, after the full 60 seconds.
            freeGet.setText("点击重新获取验证码");
            freeGet.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds come from integer division. A tick at 45500 ms left shows "45秒后可重新获取",
            // and each tick also keeps the button unclickable.
            freeGet.setClickable(false);
            freeGet.setText(millisUntilFinished / 1000 + "秒后可重新获取");
        }
    }

}
