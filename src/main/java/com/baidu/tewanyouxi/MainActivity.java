/*
 * Hosts the app's three main pages (home, video and tool) in a ScrollViewPager driven by a bottom
 * RadioGroup, and starts Umeng push before any view is built. Checking a radio button stores its
 * tab number in index and moves the pager to it. onNewIntent and backToHome go the other way: they
 * check a button, and that same listener then moves the pager. The AppContext main-loaded flag is
 * true from onCreate until onDestroy, and NavigationReceiver reads it to decide whether a push
 * page can open directly.
 */
package com.baidu.tewanyouxi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.baidu.tewanyouxi.abs.AbsFragmentActivity;
import com.baidu.tewanyouxi.abs.TabPagerAdapter;
import com.baidu.tewanyouxi.home.HomeFragment;
import com.baidu.tewanyouxi.lib.utils.ToastUtils;
import com.baidu.tewanyouxi.lib.viewpager.ScrollViewPager;
import com.baidu.tewanyouxi.more.HomeMoreFragment;
import com.baidu.tewanyouxi.video.VideoFragment;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AbsFragmentActivity {
	public static final String ACTION_HOME = "ACTION_HOME";
	public static final String INDEX = "index"; // Intent存放首选参数name
	public final static int HOME_INDEX = 0; // 首页
	public final static int VIDEO_INDEX = 1; // 视频
	public final static int TOOL_INDEX = 2; // 工具
	private RadioGroup toolbar_rgp;
	private ScrollViewPager viewPager;
	private TabPagerAdapter tpAdapter;
	private long exitTime = 0;
	private PushAgent mPushAgent;
	private static final long PRESS_BACK_INTERVAL = 2000;
	private List<Fragment> list = new ArrayList<Fragment>();
	/**
	 * Tab number last set by the radio listener or by onNewIntent. It keeps its value when a new
	 * intent carries no parsable number.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initUmengParams();
		AppContext.setMainLoaded(true);
		super.onCreate(savedInstanceState);
		initViews();
		// Runs after initViews, so any queued page opens on top of the already built tab host.
		startQueuedBundles();
	}

	/**
	 * Starts the bundles LoadingActivity queued under START_INFO (a tapped push's page) when no ad
	 * splash came between, as AdSplashActivity does.
	 */
	@SuppressWarnings("unchecked")
	private void startQueuedBundles() {
		Serializable info = getIntent().getSerializableExtra(LoadingActivity.START_INFO);
		if (info instanceof ArrayList<?>) {
			for (Bundle bundle : (ArrayList<Bundle>) info) {
				ActivityNavigator.unwrapStartActivity(this, bundle);
			}
		}
	}

	/**
	 * Any exception from the push agent is printed and swallowed, so the activity still starts
	 * without push.
	 */
	private void initUmengParams() {
		try {
			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
			mPushAgent.enable();
			mPushAgent.setPushIntentServiceClass(UmengPushIntentService.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {

		setContentView(R.layout.activity_main_layout);
		viewPager = (ScrollViewPager) findViewById(R.id.main_viewpager1);
		toolbar_rgp = (RadioGroup) findViewById(R.id.toolbar_rgp);
		toolbar_rgp
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.toolbar_home_btn:
							index = HOME_INDEX;
							break;
						case R.id.toolbar_video_btn:
							index = VIDEO_INDEX;
							break;
						case R.id.toolbar_tool_btn:
							index = TOOL_INDEX;
							break;
						}
						// An unknown checkedId leaves index unchanged, so the pager simply
						// re-selects the previous tab.
						viewPager.setCurrentItem(index);
					}
				});
		tpAdapter = new TabPagerAdapter(getSupportFragmentManager());
		HomeFragment homeFragment = new HomeFragment();
		list.add(homeFragment);
		VideoFragment videoFragment = new VideoFragment();
		list.add(videoFragment);
		HomeMoreFragment moreFragment = new HomeMoreFragment();
		list.add(moreFragment);
		// The list order must match HOME_INDEX, VIDEO_INDEX and TOOL_INDEX, because index is used
		// directly as the pager position.
		tpAdapter.setLstFragment(list);
		viewPager.setAdapter(tpAdapter);
		// Checking the home button fires the listener above, which sets index to 0 and shows the
		// first page.
		toolbar_rgp.check(R.id.toolbar_home_btn);
	}

	/**
	 * Checks a button instead of calling setCurrentItem, so the listener keeps index and the pager
	 * in step. Values outside 0 to 2 are ignored.
	 */
	private void adjustRadioButton(int index) {
		switch (index) {
		case HOME_INDEX:
			toolbar_rgp.check(R.id.toolbar_home_btn);
			break;
		case VIDEO_INDEX:
			toolbar_rgp.check(R.id.toolbar_video_btn);
			break;
		case TOOL_INDEX:
			toolbar_rgp.check(R.id.toolbar_tool_btn);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppContext.setMainLoaded(false);
	}

	@Override
	public void onBackPressed() {
		// The first press, or any press more than 2000 ms after the last prompt, shows the toast
		// and restarts the window; a press inside the window finishes. E.g. presses at 0 and 1500
		// ms exit, while presses at 0 and 2500 ms show the toast twice.
		if ((System.currentTimeMillis() - exitTime) > PRESS_BACK_INTERVAL) {
			ToastUtils.show(this, R.string.press_back_again_for_exit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	public void backToHome() {
		adjustRadioButton(HOME_INDEX);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			// Integer.valueOf throws on a missing or non-numeric extra. The empty catch then keeps
			// the current index, so the same tab is re-checked.
			this.index = Integer.valueOf(intent.getStringExtra(INDEX));
		} catch (Exception e) {

		}
		adjustRadioButton(index);
	}

	/**
	 * The index is sent as a string because onNewIntent reads it back with getStringExtra and
	 * Integer.valueOf.
	 */
	public static void Switch(Context context, int index) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(INDEX, String.valueOf(index));
		context.startActivity(intent);
	}
}
