/*
 * Shows one of two home-screen button panels, chosen by the int given to newInstance, and opens a
 * screen for each button. onCreate reads that int into mParam1; onCreateView then inflates the
 * matching layout, wires its four buttons to one shared listener and returns the view. The
 * listener maps the clicked view id to an activity and starts it for a result with request code
 * 206.
 */
package com.quavovio.portal.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quavovio.portal.app.ChengJiaoEActivity;
import com.quavovio.portal.app.NiuRenQuanActivity;
import com.quavovio.portal.app.NiuXuanGuActivity;
import com.quavovio.portal.app.QingEChuangKeActivity;
import com.quavovio.portal.app.QuanShangActivity;
import com.quavovio.portal.app.R;
import com.quavovio.portal.app.XinGuaPaiActivity;
import com.quavovio.portal.app.XinZuoShiActivity;
import com.quavovio.portal.app.ZuoShiGuActivity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShouYeButtonsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShouYeButtonsFragment extends Fragment {
    /**
     * Bundle key for the panel number; newInstance writes it and onCreate reads it.
     */
    private static final String ARG_PARAM1 = "param1";

    /**
     * Panel number: 1 or 2 picks a layout, and with no arguments it stays 0.
     */
    private int mParam1; // 类型
    private View v;
    private Context context;
    private Intent intent;
    private Toast toast;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment ShouYeButtonsFragment.
     */
    public static ShouYeButtonsFragment newInstance(int param1) {
        ShouYeButtonsFragment fragment = new ShouYeButtonsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system recreates fragments through this no-argument constructor, so the panel number has
     * to travel in the arguments bundle rather than a constructor parameter.
     */
    public ShouYeButtonsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before the listener can run, because every Intent the listener builds uses it.
        context = getActivity();
        // One listener serves both panels and switches on the id of the clicked view.
        View.OnClickListener listen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toast != null) {
                    toast.cancel();
                }
                // There is a case for each of the eight button ids; any other id does nothing.
                switch (v.getId()) {
                    case R.id.xin_gua_pai:
                        intent = new Intent(context, XinGuaPaiActivity.class);
                        // Every button uses request code 206, so a returned result shows only that
                        // one of these screens was opened, not which one.
                        startActivityForResult(intent, 206);
                        break;
                    case R.id.xin_zuo_shi:
                        intent = new Intent(context, XinZuoShiActivity.class);
                        startActivityForResult(intent, 206);
                        break;
                    case R.id.chuang_xin_ceng:
                        intent = new Intent(context, ChengJiaoEActivity.class);
                        startActivityForResult(intent, 206);
                        break;
                    case R.id.zuo_shi_gu:
                        intent = new Intent(context, ZuoShiGuActivity.class);
                        startActivityForResult(intent, 206);
                        break;
                    case R.id.niu_quan_shang:
                        intent = new Intent(context, QuanShangActivity.class);
                        startActivityForResult(intent, 206);
                        break;
                    case R.id.niu_xuan_gu:
                        intent = new Intent(context, NiuXuanGuActivity.class);
                        startActivityForResult(intent, 206);
                        break;
                    case R.id.niu_lu_yan:
                        intent = new Intent(context, QingEChuangKeActivity.class);
                        startActivityForResult(intent, 206);
                        break;
                    case R.id.niu_ren_quan:
                        intent = new Intent(context, NiuRenQuanActivity.class);
                        startActivityForResult(intent, 206);
                        break;
                    default:
                        break;
                }
            }
        };

        // Inflate the layout for this fragment
        switch (mParam1) {
            // Panel 1 wires xin_gua_pai, xin_zuo_shi, chuang_xin_ceng and zuo_shi_gu.
            case 1:
                v = inflater.inflate(R.layout.fragment_shou_ye_buttons_1, container, false);
                v.findViewById(R.id.xin_gua_pai).setOnClickListener(listen);
                v.findViewById(R.id.xin_zuo_shi).setOnClickListener(listen);
                v.findViewById(R.id.chuang_xin_ceng).setOnClickListener(listen);
                v.findViewById(R.id.zuo_shi_gu).setOnClickListener(listen);
                break;
            // Panel 2 wires the other four buttons.
            case 2:
                v = inflater.inflate(R.layout.fragment_shou_ye_buttons_2, container, false);
                v.findViewById(R.id.niu_xuan_gu).setOnClickListener(listen);
                v.findViewById(R.id.niu_lu_yan).setOnClickListener(listen);
                v.findViewById(R.id.niu_ren_quan).setOnClickListener(listen);
                v.findViewById(R.id.niu_quan_shang).setOnClickListener(listen);
                break;
            // For any other value no layout is inflated and v stays null.
            default:
                break;
        }
        // Returning null here leaves the fragment with no view.
        return v;
    }




}
