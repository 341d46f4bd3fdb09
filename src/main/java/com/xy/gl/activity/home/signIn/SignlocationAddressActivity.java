/*
 * Lets the user pick a check-in location on a Baidu map, seeded with coordinates passed in by the
 * caller, and sends the chosen row back as the result. One location fix is taken; on that fix a
 * "current" row is created and a nearby keyword search starts, and each search result is merged
 * into a shared list that refills the adapter. Pulling up the list runs the next keyword search,
 * centered on the stored fix, until three searches have finished. The counter upTORefresh ties
 * these steps together: it picks the keyword, decides whether a pull-up searches, and tells the
 * result handler which stage it is in.
 */
package com.xy.gl.activity.home.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xy.gl.R;
import com.xy.gl.adapter.home.signIn.LocationPoiAdpater;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.signIn.MyPoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤选择打卡位置信息
 */
public class SignlocationAddressActivity extends BaseActivity {
    private BaiduMap mBaiduMap;
    private MyLocationData locData;
    private UiSettings mUiSettings;
    private MapView mMapView;
    private BitmapDescriptor mCurrentMarker;//定位图标
    /**
     * Device position from the one location fix; later pull-up searches are centered here.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private LocationPoiAdpater mAdpater;
    /**
     * Coordinates supplied by the caller, default 0.0; they place the initial marker and pick
     * which row starts highlighted.
     */
    private double mSelectLat = 0.0;
    private double mSelecttLon = 0.0;
    /**
     * Nothing shown here changes this, so the direction passed to the location layer stays 0.
     */
    private int mCurrentDirection = 0;
    private PullToRefreshListView mLoactionLists;
    /**
     * Created only inside the location callback, so it is null until a valid fix arrives;
     * onDestroy checks for that.
     */
    private PoiSearch mPoiSearch = null;
    private int posi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signlocation_selected);
        initView();
    }

    @Override
    protected void onDestroy() {
        // The location client, the POI search and the map view are released before
        // super.onDestroy().
        killLocation();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Rows shown in the list, in order: the "current" entry from the fix, then the results of each
     * keyword search in turn. The adapter is refilled from this list after each successful search.
     */
    private List<MyPoiInfo> poiInfos = new ArrayList<>();

    /**
     * 初始化数据
     */
    private void initView() {
        setBackIcon();
        setTitle("位置选择");
        setRightTitle("确定").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty adapter, confirming does nothing and the activity stays open.
                if (mAdpater != null && mAdpater.getCount() > 0) {
                    // posi starts at 0, or at the row matching the passed-in coordinates, so
                    // confirming without tapping a row returns the highlighted item.
                    MyPoiInfo myPoi = mAdpater.getItem(posi);
                    if (myPoi == null) {
                        toast("位置数据错误");
                        return;
                    }
                    Intent intent = getIntent();
                    // The caller reads the chosen row from the "MYPOI_INFO" extra on the returned
                    // intent.
                    intent.putExtra("MYPOI_INFO", myPoi);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mMapView = (MapView) findViewById(R.id.mv_baidu_map);
        mLoactionLists = (PullToRefreshListView) findViewById(R.id.lv_my_loaction_list);
        m_llListLoading = (LinearLayout) findViewById(R.id.ll_signlocation_selected_load_hint);
        mLoadingInfoHint = (TextView) findViewById(R.id.tv_signlocation_selected_info_hint);


        // The caller supplies these extras; missing coordinates become 0.0.
        mAddress = getIntent().getStringExtra("ADDRESS");
        mSelectLat = getIntent().getDoubleExtra("LATITUDE", 0.0);
        mSelecttLon = getIntent().getDoubleExtra("LONGITUDE", 0.0);

        // The loading layout stays visible until the first POI result arrives, success or failure.
        m_llListLoading.setVisibility(View.VISIBLE);
        mLoadingInfoHint.setVisibility(View.GONE);

        mLoactionLists.setOnRefreshListener(refreshListener2);
        mAdpater = new LocationPoiAdpater(this, fontFace);
        mLoactionLists.setAdapter(mAdpater);
        mBaiduMap = mMapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setOverlookingGesturesEnabled(false);//禁止3D
        mUiSettings.setRotateGesturesEnabled(false);//禁止旋转
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.zb);//标记
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker, 0, 0));//定位图层显示配置
        mBaiduMap.setMyLocationEnabled(true);//开启定位图层
        // Called last, because the location callback draws on the map and location layer
        // configured above.
        getLocation();

        /**
         * Item选择位置
         */
        mLoactionLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its own header row, so list position 1 maps to
                // adapter row 0.
                position -= 1;
                MyPoiInfo myPoiInfo = mAdpater.getItem(position);
                mAdpater.setSelect(position);
                posi = position;
                // Clears every overlay, including the marker placed at the caller's coordinates,
                // so only the tapped row's marker remains.
                mBaiduMap.clear();// 清除地图上所有的标记性覆盖物
                mBaiduMap.addOverlay(new MarkerOptions().position(myPoiInfo.location).icon(BitmapDescriptorFactory.fromResource(R.mipmap.zbxd)));
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(myPoiInfo.location));
            }
        });
    }

    public LocationClient mLocationClient = null;

    /**
     * Requests a high-accuracy fix with GPS and address lookup. Coordinates come back as "bd09ll",
     * the form used for the map markers and searches here.
     */
    private void getLocation() {
        mLocationClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mListener);
        mLocationClient.start();
    }

    private String mAddress;

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored, but the client keeps running until a later callback
            // reaches killLocation.
            if (location == null || mMapView == null)
                return;
            if (!isErrorBDLocation(location)) {
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();
                // The marker and the map center use the caller's coordinates, not the device fix.
                mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(mSelectLat, mSelecttLon)).icon(BitmapDescriptorFactory.fromResource(R.mipmap.zbxd)));
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(mSelectLat, mSelecttLon)));
                locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(mCurrentDirection).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);//设置MyLocationData类
                // On the first fix the view animates to the device position at zoom 18, overriding
                // the centering just done on the caller's point.
                if (isFirstLoc) {//首次定位
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
                // getAddrStr() fills this row because address lookup was requested in getLocation.
                poiInfos.add(new MyPoiInfo(location.getAddrStr(), "当前", "", new LatLng(location.getLatitude(), location.getLongitude())));

                //创建PoiSearch实例
                mPoiSearch = PoiSearch.newInstance();
                mPoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
                // upTORefresh is still 0 here, so the first keyword is searched within 100 m,
                // nearest first, asking for page 0 with 10 results.
                PoiNearbySearchOption option = new PoiNearbySearchOption().keyword(mSeacherKey[upTORefresh]).sortType(PoiSortType.distance_from_near_to_far).location(new LatLng(location.getLatitude(), location.getLongitude())).radius(100).pageCapacity(10).pageNum(0);
                mPoiSearch.searchNearby(option);
            }
            // Runs even when the fix was rejected, so only one fix is ever processed. After a
            // rejected fix no search starts and the list stays on the loading view.
            killLocation();
        }
    };

    private void killLocation() {
        // isStarted() makes a repeat call, such as the one from onDestroy, a no-op.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.unRegisterLocationListener(mListener);
            mLocationClient.stop();
        }
    }

    /**
     * 判断是否为错误定位
     */
    private boolean isErrorBDLocation(BDLocation location) {
        // Null and the location types 167, 63 and 66 count as failed fixes. Any other type is
        // accepted.
        if (location == null || location.getLocType() == 167 ||
                location.getLocType() == 63 ||
                location.getLocType() == 66)
            return true;
        return false;
    }

    private LinearLayout m_llListLoading;
    private TextView mLoadingInfoHint;
    /**
     * Indexed by upTORefresh. Index 0 is searched on the fix, and indexes 1 and 2 on later
     * pull-ups.
     */
    private String[] mSeacherKey = new String[]{"学校", "小区", "公交站"};//搜索关键字
    /**
     * Number of finished keyword searches, from 0 to 3. Each POI result moves it up by one,
     * whether or not the search succeeded.
     */
    private int upTORefresh = 0;

    /**
     * 上拉加载请求
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            // At 0, no search has returned yet (or none was started). Above 2, all three keywords
            // are done. Either way only the refresh spinner is reset.
            if (upTORefresh == 0 || upTORefresh > 2) {
                toast("暂无更多地址");
                // Posted so onRefreshComplete runs after this callback returns, not inside it.
                m_llListLoading.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoactionLists.onRefreshComplete();
                    }
                });
            } else {
                // The radius is 200 m here versus 100 m for the first search, and each keyword is
                // asked only for page 0.
                PoiNearbySearchOption option = new PoiNearbySearchOption().keyword(mSeacherKey[upTORefresh]).sortType(PoiSortType.distance_from_near_to_far)
                        .location(new LatLng(mCurrentLat, mCurrentLon)).radius(200).pageCapacity(10).pageNum(0);
                mPoiSearch.searchNearby(option);
            }
        }
    };
    private OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            //获取POI检索结果
            m_llListLoading.setVisibility(View.GONE);
            // On failure at stage 0 the adapter is filled with the single "current" row, and a
            // hint invites a pull-up. At stages 1 and 2 the hint is hidden. In every case the
            // counter advances, so a failed keyword is skipped, not retried.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                switch (upTORefresh) {
                    case 0:
                        // The adapter is empty at stage 0, so adding without clearing gives no
                        // duplicates.
                        mAdpater.addAllItem(poiInfos);
                        mLoadingInfoHint.setVisibility(View.VISIBLE);
                        mLoadingInfoHint.setText("上拉加载更多");
                        upTORefresh++;
                        break;
                    case 1:
                    case 2:
                        mLoadingInfoHint.setVisibility(View.GONE);
                        upTORefresh++;
                        break;
                }
                mLoactionLists.onRefreshComplete();
                // After the first result only pulling up from the bottom is allowed, which is what
                // triggers the next keyword.
                mLoactionLists.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//只允许从底部上拉
                // Exact double comparison with the caller's coordinates. With several matches the
                // last one wins. With none, posi keeps its earlier value.
                for (int i = 0; i < mAdpater.getCount(); i++) {
                    if (mSelectLat == mAdpater.getItem(i).location.latitude && mSelecttLon == mAdpater.getItem(i).location.longitude) {
                        mAdpater.setSelect(i);
                        posi = i;
                    }
                }
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                m_llListLoading.setVisibility(View.GONE);
                mLoadingInfoHint.setVisibility(View.GONE);
                Log.e("tan",upTORefresh+"：结果");
               switch(upTORefresh){
                   case 0:
                       // Stages 0, 1 and 2 do the same work: they append this search's results
                       // after the rows already gathered, then advance the counter. Example:
                       // success at stage 1 appends the second keyword's results and sets the
                       // counter to 2, so the next pull-up searches the third keyword.
                       List<PoiInfo> poiInfos1=result.getAllPoi();
                       for (int i = 0; i < poiInfos1.size(); i++) {
                           poiInfos.add(new MyPoiInfo(poiInfos1.get(i).address, poiInfos1.get(i).name, poiInfos1.get(i).city, poiInfos1.get(i).location));
                       }
                       upTORefresh++;
                       break;
                   case 1:
                       List<PoiInfo> poiInfos2=result.getAllPoi();
                       for (int i = 0; i < poiInfos2.size(); i++) {
                           poiInfos.add(new MyPoiInfo(poiInfos2.get(i).address, poiInfos2.get(i).name, poiInfos2.get(i).city, poiInfos2.get(i).location));
                       }
                       upTORefresh++;
                       break;
                   case 2:
                       List<PoiInfo> poiInfos3=result.getAllPoi();
                       for (int i = 0; i < poiInfos3.size(); i++) {
                           poiInfos.add(new MyPoiInfo(poiInfos3.get(i).address, poiInfos3.get(i).name, poiInfos3.get(i).city, poiInfos3.get(i).location));
                       }
                       upTORefresh++;
                       break;
               }
                mLoactionLists.onRefreshComplete();
                mLoactionLists.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//只允许从底部上拉
                // Clearing first avoids duplicates, because poiInfos already holds every earlier
                // row as well as the new ones.
                mAdpater.clearItem();
                mAdpater.addAllItem(poiInfos);
                // Re-run after every refill, because the new list can contain the caller's point
                // at a different index.
                for (int i = 0; i < mAdpater.getCount(); i++) {
                    if (mSelectLat == mAdpater.getItem(i).location.latitude && mSelecttLon == mAdpater.getItem(i).location.longitude) {
                        mAdpater.setSelect(i);
                        posi = i;
                    }
                }
            }
        }

        //获取Place详情页检索结果
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            // Reports the detail lookup's name and address, or a not-found message, only as a
            // toast.
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                toast("抱歉，未找到结果");
            } else {
                toast(result.getName() + ": " + result.getAddress());
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            // Indoor results are answered with an apology toast only.
            toast("抱歉");
        }
    };


}
