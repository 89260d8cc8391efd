package com.jd.maikangapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.R;
import com.jd.maikangapp.dialog.HomeDialog;
import com.jd.maikangapp.fragment.FindFragment;
import com.jd.maikangapp.fragment.MainFragment;
import com.jd.maikangapp.fragment.MyFragment;

/**
 * The launcher: the home, find and my tabs, each a fragment added on its first selection and then
 * hidden and shown, so a tab keeps its content. The tab bar's middle button opens the home popup
 * (diary book, private doctors, shop). Permission and activity results reach the tabs through
 * FragmentActivity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_home, ll_find, ll_my;
	private TextView tv_home, tv_find, tv_my;
	private RelativeLayout rl_home;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		fragmentManager = getSupportFragmentManager();
		initViews();
	}

	@Override
	protected void initViews() {
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		ll_find = (LinearLayout) findViewById(R.id.ll_find);
		ll_my = (LinearLayout) findViewById(R.id.ll_my);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_find = (TextView) findViewById(R.id.tv_find);
		tv_my = (TextView) findViewById(R.id.tv_my);
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		initEvents();
	}

	@Override
	protected void initEvents() {
		ll_home.setOnClickListener(this);
		ll_find.setOnClickListener(this);
		ll_my.setOnClickListener(this);
		rl_home.setOnClickListener(this);
		initActions();
	}

	@Override
	protected void initActions() {
		setTab("1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home:
			setTab("1");
			break;
		case R.id.ll_find:
			setTab("2");
			break;
		case R.id.ll_my:
			setTab("3");
			break;
		case R.id.rl_home:
			showHomeDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows tab "1" (home), "2" (find) or "3" (my) and hides the others. A tab's fragment is made
	 * the first time it is chosen; one the system kept (after a restart) is found by its tag.
	 */
	private void setTab(String type) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (String tag : new String[] { "1", "2", "3" }) {
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (tag.equals(type)) {
				if (fragment == null) {
					if (tag.equals("1")) {
						fragment = new MainFragment();
					} else if (tag.equals("2")) {
						fragment = new FindFragment();
					} else {
						fragment = new MyFragment();
					}
					transaction.add(R.id.fl_main, fragment, tag);
				} else {
					transaction.show(fragment);
				}
			} else if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		transaction.commit();
		// The chosen tab's label is brown, the others dark grey.
		tv_home.setTextColor(getResources().getColor(type.equals("1") ? R.color.brownBE8D38 : R.color.black333333));
		tv_find.setTextColor(getResources().getColor(type.equals("2") ? R.color.brownBE8D38 : R.color.black333333));
		tv_my.setTextColor(getResources().getColor(type.equals("3") ? R.color.brownBE8D38 : R.color.black333333));
	}

	/**
	 * The home popup. Its entries exist only once it is shown, so the listeners are set after
	 * show(); each entry closes the popup and opens its screen.
	 */
	private void showHomeDialog() {
		final HomeDialog dialog = new HomeDialog(this, R.style.custom_dialog_style);
		dialog.show();
		// 日记本: the member's own diaries.
		dialog.oneOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(MainActivity.this, MydiaryActivity.class));
			}
		});
		// 私人医生: the private custom doctors.
		dialog.twoOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(MainActivity.this, DoorexpertActivity.class));
			}
		});
		// 商城: the shop.
		dialog.thereOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startActivity(new Intent(MainActivity.this, MadconpurchaseActivity.class));
			}
		});
	}
}
