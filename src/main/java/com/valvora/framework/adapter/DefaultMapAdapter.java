/*
 * Lets the user pick an installed map app and opens driving directions to a destination given as
 * JSON. navigate parses the JSON into a MapInfoBean and stores the activity and callbacks in
 * fields; showMapDialog keeps only the installed apps, shows them in a grid dialog and reports
 * success; a tap builds that app's URI and starts it. The click listener reads mAct when tapped,
 * so a second navigate call before the tap changes which activity launches the map. Only one app
 * receives coordinates converted by GCJ2BD; the other two get the raw values.
 */
package com.valvora.framework.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.valvora.framework.R;
import com.valvora.framework.manager.ManagerFactory;
import com.valvora.framework.manager.impl.ModalManager;
import com.valvora.framework.manager.impl.ParseManager;
import com.valvora.framework.model.MapInfoBean;
import com.valvora.framework.utils.BaseCommonUtil;
import com.valvora.framework.utils.JsPoster;
import com.valvora.widget.view.BMGridDialog;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

public class DefaultMapAdapter {

    /**
     * Set by navigate and read later by the dialog listener and the two JsPoster calls.
     */
    private Activity mAct;
    private JSCallback mSuccess;
    private JSCallback mFailed;
    private ProgressDialog mProgressDialog;

    //百度地图
    private static final String BAIDU_MAP_PGK = "com.baidu.BaiduMap";
    //高德地图
    private static final String AMAP_MAP_PGK = "com.autonavi.minimap";
    //腾讯地图
    private static final String QQ_MAP_PGK = "com.tencent.map";

    public void navigate(Activity activity, String data, JSCallback success, JSCallback failed) {
        // Returns without calling either callback, so the caller gets no answer for a null
        // activity or empty data.
        if (activity == null || TextUtils.isEmpty(data)) {
            return;
        }
        mAct = activity;
        mSuccess = success;
        mFailed = failed;
        ParseManager parseManager = ManagerFactory.getManagerService(ParseManager.class);
        MapInfoBean mapInfo = null;
        try {
            mapInfo = parseManager.parseObject(data, MapInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure also returns silently; neither callback fires.
        if (mapInfo == null) {
            return;
        }
        showMapDialog(mapInfo);
    }

    private void showMapDialog(final MapInfoBean mapInfo) {
        List<String> maps = new ArrayList<>();
        maps.add(BAIDU_MAP_PGK);
        maps.add(AMAP_MAP_PGK);
        maps.add(QQ_MAP_PGK);
        // The returned list replaces the bean's platforms, so only its entries can become grid
        // items.
        List<String> installedApp = BaseCommonUtil.isAppInstalled(mAct, maps);

        if (installedApp == null || installedApp.isEmpty()) {
            JsPoster.postFailed("未检测到地图程序", mFailed);
            return;
        } else {
            mapInfo.setPlatforms(installedApp);
        }
        List<BMGridDialog.GridItem> items = new ArrayList<>();
        // Items keep the order of the installed list; a name not matching any of the three cases
        // adds no item.
        for (String app : mapInfo.getPlatforms()) {
            switch (app) {
                case BAIDU_MAP_PGK:
                    items.add(new BMGridDialog.GridItem("", R.drawable.baidumap, "百度地图", app));
                    break;
                case AMAP_MAP_PGK:
                    items.add(new BMGridDialog.GridItem("", R.drawable.amap, "高德地图", app));
                    break;
                case QQ_MAP_PGK:
                    items.add(new BMGridDialog.GridItem("", R.drawable.qqmap, "腾讯地图", app));
                    break;

            }
        }
        //弹出选择地图列表
        ModalManager.BmShareDialog.show(mAct, items, new BMGridDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, BMGridDialog.GridItem item, Dialog dialog) {
                // The tag is the package name passed as the last GridItem argument; a missing item
                // or tag leaves the dialog open.
                if (item == null || item.getTag() == null) return;
                String packageName = (String) item.getTag();
                switch (packageName) {
                    case BAIDU_MAP_PGK:
                        gotoBaidumap(mapInfo,mAct);
                        break;
                    case AMAP_MAP_PGK:
                        gotoAmap(mapInfo,mAct);
                        break;
                    case QQ_MAP_PGK:
                        gotoQQmap(mapInfo,mAct);
                        break;
                }
                // Dismissed only after the map activity has been started.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Success fires with 0 as soon as the dialog is shown, whether or not the user later picks
        // an app.
        JsPoster.postSuccess(0, mSuccess);
    }

    /**
     * 调用百度地图
     */
    private void gotoBaidumap(final MapInfoBean mapInfo,Context context) {
        Intent intent = new Intent();
        // Only this app gets coordinates converted by GCJ2BD; lat and lng pass through
        // Double.valueOf, which throws on a non-numeric string.
        LatLng endPoint = GCJ2BD(new LatLng(Double.valueOf(mapInfo.getLat()), Double.valueOf(mapInfo.getLng())));
        // The name is encoded so that characters such as '|' or '&' cannot break the query, and
        // src carries this app's package name.
        intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:"
                + endPoint.latitude + "," + endPoint.longitude
                + "|name:" + Uri.encode(mapInfo.getName()) +        //终点
                "&mode=driving" +                       //导航路线方式
                "&src=" + context.getPackageName()));
        // startActivity throws ActivityNotFoundException if no installed app handles the URI.
        context.startActivity(intent); //启动调用
    }

    /**
     * 调用高德地图
     */
    private void gotoAmap(final MapInfoBean mapInfo,Context context) {
        // Takes lat and lng as returned, without conversion; the dev and t values are passed
        // unchanged.
        StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan/?dlat=")
                .append(mapInfo.getLat())
                .append("&dlon=")
                .append(mapInfo.getLng())
                .append("&sname=我的位置")
                .append("&dname=" + Uri.encode(mapInfo.getName()))
                .append("&dev=0")
                .append("&t=0");

        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(stringBuffer.toString()));
        intent.addCategory("android.intent.category.DEFAULT");
        // Setting the package limits the intent to that app, even if others handle the scheme.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }


    /**
     * 腾讯地图
     */

    private void gotoQQmap(final MapInfoBean mapInfo,Context context) {
        // The LatLng only holds the parsed values; no conversion is applied.
        LatLng endPoint = new LatLng(Double.valueOf(mapInfo.getLat()), Double.valueOf(mapInfo.getLng()));
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive")
                .append("&tocoord=")
                .append(endPoint.latitude)
                .append(",")
                .append(endPoint.longitude)
                .append("&to=" + Uri.encode(mapInfo.getName()));

        // No package is set, so any app that handles this scheme can take the intent, and the
        // system may ask the user to choose.
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(stringBuffer.toString()));
        context.startActivity(intent); //启动调用
    }

    /**
     * BD-09TO腾讯地（百度坐标系转腾讯坐标系）
     */
    private static LatLng BD2GCJ(LatLng point) {
        // Reverses GCJ2BD: it removes the 0.0065 and 0.006 offsets first, then subtracts the small
        // terms, so about (39.9063, 116.4064) maps back to about (39.9, 116.4).
        double bd_lat = point.latitude;
        double bd_lon = point.longitude;
        double qqLat;
        double qqLon;
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        qqLon = z * Math.cos(theta);
        qqLat = z * Math.sin(theta);
        return new LatLng(qqLat, qqLon);
    }

    /**
     * 腾讯地图转百度地图
     */
    private static LatLng GCJ2BD(LatLng point) {
        // Nudges radius and angle by small sine and cosine terms, then shifts longitude by 0.0065
        // and latitude by 0.006. For example, (39.9, 116.4) becomes about (39.9063, 116.4064).
        double bd_lat;
        double bd_lon;
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

        // Longitude feeds x and latitude feeds y, while LatLng takes latitude first, so the order
        // in the return below must stay as it is.
        double x = point.longitude;
        double y = point.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_lon = z * Math.cos(theta) + 0.0065;
        bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

}
