/*
 * Shows on a map where a sign-in was made, with its weekday, time and address below the map. The
 * sign-in model passed under the "Name" extra supplies the coordinates. They are drawn through the
 * map's my-location layer with a custom marker and centred at zoom 18. onDestroy releases the map
 * and the marker bitmap.
 */
package com.xy.gl.activity.home.signIn;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.xy.gl.R;
import com.xy.gl.app.BaseActivity;
import com.xy.gl.model.work.signIn.SubordinateSignDetailsModel;
import com.xy.utils.DateTimeUtils;

/***
 * 签到详情地址界面
 * 
 */
public class SignInAddressDeatilsActivity extends BaseActivity {
	private TextView mTvTimeText, mTvAddressText;
	private MapView mMapView;
	private UiSettings mUiSettings;

	private BaiduMap mBaiduMap;

	/* 当前地点击点 */
	private MyLocationData locData;
	/* 定位图标 */
	private BitmapDescriptor mCurrentMarker;
	private SubordinateSignDetailsModel signDetailsModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in_address_detaisl);
		initView();
	}

	private void initView() {
		// The model must be present, and its latitude and longitude must be numeric strings,
		// because Double.valueOf parses them below.
		signDetailsModel = (SubordinateSignDetailsModel) getIntent()
				.getSerializableExtra("Name");
		setBackIcon();
		// A missing USER_NAME extra is joined into the title as the text null.
		setTitle(getIntent().getStringExtra("USER_NAME") + "的位置");
		mMapView = (MapView) findViewById(R.id.mv_sign_address_baidu_map);
		mTvTimeText = (TextView) findViewById(R.id.tv_sign_address_time_text);
		mTvAddressText = (TextView) findViewById(R.id.tv_sign_address_address_text);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		// Tilt and rotate gestures are turned off, so the map keeps a flat view and a fixed
		// orientation.
		mUiSettings.setOverlookingGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);

		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.mipmap.xsqd);

		// The location layer draws the sign-in point with the custom marker, and the data set
		// below is the stored coordinate, not a device fix.
		mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true,
				mCurrentMarker, 0, 0));
		mBaiduMap.setMyLocationEnabled(true);
		locData = new MyLocationData.Builder().accuracy(40)
				.direction(0)
				.latitude(Double.valueOf(signDetailsModel.getLatitude()))
				.longitude(Double.valueOf(signDetailsModel.getLongitude()))
				.build();
		mBaiduMap.setMyLocationData(locData);

		LatLng latLng = new LatLng(
				Double.valueOf(signDetailsModel.getLatitude()),
				Double.valueOf(signDetailsModel.getLongitude()));
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(latLng).zoom(18.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));

		mTvTimeText.setText(signDetailsModel.getWeekNum() + " "
				+ DateTimeUtils.getYMDHMdate(signDetailsModel.getCreateDate()));
		mTvAddressText.setText("地址:" + signDetailsModel.getAddress());
	}

	@Override
	protected void onDestroy() {
		// The location layer is switched off and the map view destroyed before super.onDestroy,
		// and the marker bitmap is recycled once nothing draws it.
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mCurrentMarker != null) {
			mCurrentMarker.recycle();
		}
		super.onDestroy();
	}

}
