/*
 * Shows an event location on an AMap map and the estimated walking, bus and driving times from the
 * user's stored location. onCreate reads Baidu-style coordinates from the intent and converts them
 * with LocationHelper.bd_decrypt. It starts three asynchronous route searches, then centres the
 * map on the converted point with a labelled marker. The route callbacks fill the three time
 * labels when results arrive. Clicks open EventRouteActivity for one travel mode, or a dialog that
 * launches an installed Baidu or AMap app.
 */
package com.valvivia.qinzi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.valvivia.qinzi.R;
import com.valvivia.qinzi.business.LocationHelper;
import com.valvivia.qinzi.util.AndroidUtil;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.util.SharedPrefUtil;

import java.util.List;

/**
 * 地点详情页。
 */
public class EventLocationMapActivity extends BaseActivity implements
        AMap.OnMarkerClickListener, // 添加marker点击事件
        AMap.OnInfoWindowClickListener, // 添加infoWindow的点击事件
        AMap.OnMapLoadedListener, // 定义地图加载完成监听器
        AMap.InfoWindowAdapter, // 自定义infowindow窗口
        RouteSearch.OnRouteSearchListener // 路径查询
{
    /**
     * Map view that must receive every lifecycle call forwarded from this activity; the overrides
     * below do this.
     */
    private MapView mapView;
    private AMap aMap;
    private String address;
    /**
     * Destination after bd_decrypt; used for the map marker, the route searches,
     * EventRouteActivity and the AMap app.
     */
    private double toLongitude, toLatitude;
    /**
     * Destination exactly as received in the intent; only the Baidu app launch uses these.
     */
    private double toBDLongitude, toBDLatitude;
    /**
     * Duration labels set by the route callbacks; they stay null until findView runs.
     */
    private TextView tvWalk,tvBus,tvCar;
    // 路线规划类
    private RouteSearch routeSearch;

    // 百度地图包名
    private static final String BD_PK = "com.baidu.BaiduMap";
    // 高德地图包名
    private static final String GD_PK = "com.autonavi.minimap" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before the route searches start so the callbacks always find the
        // labels assigned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_location_map_layout);

        findView();

        Intent intent  = getIntent();
        // 获取百度地图坐标
        toBDLongitude =intent.getDoubleExtra("long",0);
        // A missing extra defaults to 0, so the coordinates become (0, 0) rather than failing.
        toBDLatitude = intent.getDoubleExtra("lat",0);

        LogUtil.i("toBDLongitude:"+toBDLongitude+"  toBDLatitude:"+toBDLatitude);

        // 路线规划
        routeSearch =new RouteSearch(this);
        // Results come back through the three on*RouteSearched callbacks of this activity.
        routeSearch.setRouteSearchListener(this);

        LatLng endlatLng = LocationHelper.bd_decrypt(toBDLatitude,toBDLongitude);
        // 到
        toLongitude = endlatLng.longitude;
        toLatitude = endlatLng.latitude;
        // 当前定位位置是从SP读取的。
        LatLng fromLatLng = SharedPrefUtil.getLocation(mContext);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(LocationHelper.convertToLatLonPoint(fromLatLng), LocationHelper.convertToLatLonPoint(endlatLng));

        // 步行路线
        walkRoute(fromAndTo);
        // 公交路线
        busRoute(fromAndTo);
        // 驾车路线
        driveRoute(fromAndTo);


        LogUtil.i("decode toLongitude:"+toLongitude+"  toLatitude:"+toLatitude);

        address = intent.getStringExtra("address");

        // 地图
        mapView = (MapView) findViewById(R.id.mvEventLocation);
        // MapView needs the saved state passed through before getMap is used.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // 不显示控件
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 地图加载完成
        aMap.setOnMapLoadedListener(this);
        // 绑定marker点击事件
        aMap.setOnMarkerClickListener(this);
        // 绑定infowindow点击事件：
        aMap.setOnInfoWindowClickListener(this);
        // 将自定义的infowindow显示出来
        aMap.setInfoWindowAdapter(this);

        /*
         * 初始选中地点
         */
        LatLng latlng = new LatLng(toLatitude, toLongitude);

        // The bounds hold a single point, so this first move only centres the camera on it.
        LatLngBounds limitBounds = new LatLngBounds.Builder().include(latlng).build();

        // The padding is 20; the zoom from this move is replaced at once by zoomTo(18).
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(limitBounds, 20));

        // 设置缩放比例
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));

        // 添加图钉标注
        Marker marker = aMap.addMarker(new MarkerOptions().position(latlng).title(address).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).draggable(true));

        // 自动显示标题
        marker.showInfoWindow();
    }

    /**
     * 步行路线
     *
     * @param fromAndTo
     */
    private void walkRoute(RouteSearch.FromAndTo fromAndTo) {
        // All three queries share the same FromAndTo and run in parallel; no order among their
        // callbacks is assumed.
        int walkMode = RouteSearch.WalkDefault;
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
                walkMode);
        routeSearch.calculateWalkRouteAsyn(query);
    }
    /**
     * 驾车路线
     * @param fromAndTo
     */
    private void driveRoute(RouteSearch.FromAndTo fromAndTo){
        int driveMode = RouteSearch.DrivingDefault;
        // No waypoints, no avoided areas and an empty avoided-road name, so only the start and end
        // points shape the route.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, driveMode, null,
                null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    /**
     * 公交路线
     * @param fromAndTo
     */
    private void busRoute(RouteSearch.FromAndTo fromAndTo){
        int busMode = RouteSearch.BusDefault;
        // The city code comes from shared preferences; AMap uses it to pick the transit network
        // for the bus search.
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode,
                SharedPrefUtil.getCityCode(mContext), 0);// 最后一个参数表示是否计算夜班车，0表示不计算
        routeSearch.calculateBusRouteAsyn(query);
    }

    public void viewClick(View view) {
        // Dispatches by the clicked view's id; ids not listed are ignored.
        switch (view.getId()) {
            // 地图上的布局
            case R.id.llBack:
                finish();
                break;
            case R.id.llWalk:// 步行
                showInnerMap(EventRouteActivity.WALK_ROUTE_TYPE);
                break;
            case R.id.llBus:// 公共交通工具
                showInnerMap(EventRouteActivity.BUS_ROUTE_TYPE);
                break;
            case R.id.llCar:// 驾车
                showInnerMap(EventRouteActivity.DRIVE_ROUTE_TYPE);
                break;
            case R.id.ibOuterMap:// 跳转到外部地图
                showOuterMap();
                break;
            default:
                break;
        }
    }

    /**
     * 显示内部路线地图
     */
    private void showInnerMap(int type){
        // Passes the converted coordinates, so EventRouteActivity receives the same point that is
        // shown here.
        Intent intent = new Intent(mContext,EventRouteActivity.class);
        intent.putExtra("title",address);
        intent.putExtra("lat",toLatitude);
        intent.putExtra("long",toLongitude);
        intent.putExtra("routeType", type);
        startActivity(intent);
    }

    /**
     * 显示OuterMap
     */
    private void showOuterMap(){
        View view =  mLayoutInflater.inflate(R.layout.outer_map_select_layout, null);
        View llBd = view.findViewById(R.id.llBd);
        View llGd = view.findViewById(R.id.llGd);

        // Each option is wired up only if its app package is installed; otherwise that row is
        // hidden.
        if(AndroidUtil.checkApkExist(mContext, BD_PK)){
            llBd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Baidu app receives the original intent coordinates, while the AMap app
                    // below receives the converted ones.
                    LocationHelper.bd_encrypt(toBDLatitude,toBDLongitude);
                    LocationHelper.startBdMap(mContext,toBDLatitude,toBDLongitude,address);
                }
            });
        }else{
            llBd.setVisibility(View.GONE);
        }

        if(AndroidUtil.checkApkExist(mContext, GD_PK)){
            llGd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationHelper.startGdMap(mContext,toLatitude,toLongitude,address);
                }
            });
        }else{
            llGd.setVisibility(View.GONE);
        }

        // A new dialog is built on each click; it is not kept in a field.
        Dialog dialog =new Dialog(mContext);
        dialog.setTitle("地图选择");
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void findView() {
        View actionbarView = mLayoutInflater.inflate(
                R.layout.map_actionbar_layout, null);
        TextView tvTitle = (TextView) actionbarView
                .findViewById(R.id.tvTitle);


        // Reads the address from the intent again, because the address field is only assigned
        // later in onCreate.
        String address = getIntent().getStringExtra("address");
        tvTitle.setText(address);

        // The inflated bar, whose title is the address, replaces the default action bar through
        // the base class.
        initCustomActionBar(actionbarView);

        tvWalk = (TextView) findViewById(R.id.tvWalk);

        tvBus =(TextView) findViewById(R.id.tvBus);

        tvCar =(TextView) findViewById(R.id.tvCar);

    }

    @Override
    public View getInfoContents(Marker arg0) {
        // Returning null from both adapter methods makes AMap draw its default info window with
        // the marker title.
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onInfoWindowClick(Marker arg0) {

    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        // Returning false leaves AMap's default marker-click handling in place.
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mapView.onResume ()，实现地图生命周期管理
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pause, save-state and destroy are forwarded to MapView in the same order as resume.
        mapView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    // -----------------------------路线规划--------------------------------
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
        // Status 0 is the only case treated as success; any other code falls through to the
        // no-information text.
        if (i == 0) {
            if (busRouteResult != null&&busRouteResult.getPaths()!=null&&busRouteResult.getPaths().size()>0) {
                List<BusPath> busPathList =busRouteResult.getPaths();

                // 只取第一条路线
                for(BusPath busPath : busPathList){

                    // 耗时
                    float totalDuration =0;
                    List<BusStep> busSteps =busPath.getSteps();
                    for (BusStep busStep : busSteps){
                        RouteBusLineItem lineItem =busStep.getBusLine();
                        if(lineItem!=null){
                            totalDuration += lineItem.getDuration();
                        }

                        RouteBusWalkItem busWalkItem =    busStep.getWalk();
                        if(busWalkItem!=null){
                            totalDuration += busWalkItem.getDuration();
                        }
                    }

                    tvBus.setText(AndroidUtil.formatTime(totalDuration));// 设置耗时
                    return;
                }
            }
        }

        // Reached on a non-zero status or when no path is returned.
        tvBus.setText("暂无信息");
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        if (i == 0) {
            if (driveRouteResult != null&&driveRouteResult.getPaths()!=null&&driveRouteResult.getPaths().size()>0) {
                List<DrivePath> drivePathList = driveRouteResult.getPaths();
                // Declared outside the loop so the sum from the first path is still available
                // after the break.
                float totalDuration =0;

                for(DrivePath drivePath:drivePathList){
                    List<DriveStep> driveSteps = drivePath.getSteps();
                    for (DriveStep driveStep : driveSteps){
                        // Step durations are added up, for example steps of 90, 300 and 45 give
                        // 435.
                        totalDuration += driveStep.getDuration();
                    }
                    // 只取第一条路线
                    break;
                }
                tvCar.setText(AndroidUtil.formatTime(totalDuration));// 设置耗时
                return;
            }
        }

        // Shown for a failed status or an empty result.
        tvCar.setText("暂无信息");
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
        if (i == 0) {
            if (walkRouteResult != null&&walkRouteResult.getPaths()!=null&&walkRouteResult.getPaths().size()>0) {
                List<WalkPath> walkPathList = walkRouteResult.getPaths();
                float totalDuration =0;
                for(WalkPath walkPath :walkPathList){
                    // 每一步
                    List<WalkStep> walkSteps = walkPath.getSteps();
                    for(WalkStep walkStep:walkSteps){
                        // Same summing as the drive callback: only the first walking path's steps
                        // are added.
                        totalDuration += walkStep.getDuration();
                    }
                    // 只取第一条路线
                    break;
                }
                tvWalk.setText(AndroidUtil.formatTime(totalDuration));// 设置耗时

                return;
            }
        }

        // Shown for a failed status or an empty result.
        tvWalk.setText("暂无信息");
    }
}
