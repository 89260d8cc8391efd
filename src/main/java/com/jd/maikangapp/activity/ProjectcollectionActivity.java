/*
 * Shows a two-level project list: sections on the left list and, for the selected section, its
 * child items on the main list. Data is fetched once through loaddata after a network check. The
 * fetched sections are copied into mNewsList and the first section's children into plist. Tapping
 * a section replaces plist's contents with that section's children. The item adapter keeps showing
 * plist, so both lists read from these shared ArrayLists rather than from new ones.
 */
package com.jd.maikangapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.DiseaseAdapter;
import com.jd.maikangapp.adapter.ProjectCollectionAdapter;
import com.jd.maikangapp.bean.ProjectBean;
import com.jd.maikangapp.bean.ProjectpecondBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目宝典列表
 */
public class ProjectcollectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout back_layout;
    private ListView lv_section;
    private ListView lv_main;
    private ArrayList<ProjectBean> mNewsList = new ArrayList<ProjectBean>();
    private LinearLayout ll_no;
    private ArrayList<ProjectpecondBean> plist=new ArrayList<>();
    private TextView title_name;//标题名字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectcollection);
        initViews();
    }



    @Override
    protected void initViews() {
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("项目宝典");
        lv_section = (ListView) findViewById(R.id.lv_section);//分类列表
        lv_main = (ListView) findViewById(R.id.lv_main);//项目列表
        ll_no = (LinearLayout) findViewById(R.id.ll_no);
        // initViews, initEvents and initActions run as a chain, so the data load starts only after
        // the views and listeners exist.
        initEvents();
    }

    @Override
    protected void initEvents() {
        back_layout.setOnClickListener(this);
        lv_section.setOnItemClickListener(this);
        initActions();
    }

    @Override
    protected void initActions() {
        //加载数据
        loadingData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_section:
                // projectlist and hAdapter are set only in OnTaskDone, so this branch relies on a
                // successful load having filled the section list before any tap. position indexes
                // projectlist because mNewsList holds the same sections in the same order.
                hAdapter.setDefSelect(position);
                // plist is cleared and refilled in place because the item adapter was built on
                // this same list object; setting the adapter again below makes the list redraw
                // with the new children.
                plist.clear();
                plist.addAll(projectlist.get(position).getChildProBooks());
                if (diseaseAdapter != null) {
                    lv_main.setAdapter(diseaseAdapter);
                } else {
                    diseaseAdapter = new DiseaseAdapter(plist, ProjectcollectionActivity.this);
                    lv_main.setAdapter(diseaseAdapter);
                }
                break;
            default:
                break;
        }
    }

    private ProjectCollectionAdapter hAdapter;
    private DiseaseAdapter diseaseAdapter;
    private List<ProjectBean> projectlist;
    private void loadingData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            tDialog.Run(ProjectcollectionActivity.this, new loaddata(), "亲，正在努力加载...");
        } else {
            this.showToast("亲，请检查您的网络设置");
        }
    }

    class loaddata implements ThreadWithProgressDialogTask {
        @Override
        public boolean TaskMain() {
            // Only stores the fetched list; every view change happens in OnTaskDone.
            projectlist = MaikangApplication.cRequest.get_PROJECT();
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            // On a null or empty result the empty view ll_no is shown and neither list gets an
            // adapter. Otherwise section 0 is the initial selection: three sections A, B, C put
            // A's children in plist.
            mNewsList.clear();
            if(projectlist!=null&&projectlist.size()>0){
                ll_no.setVisibility(View.GONE);
                mNewsList.addAll(projectlist);
                plist.addAll(projectlist.get(0).getChildProBooks());
                if (hAdapter != null) {
                    lv_section.setAdapter(hAdapter);
                } else {
                    hAdapter = new ProjectCollectionAdapter(mNewsList, ProjectcollectionActivity.this);
                    lv_section.setAdapter(hAdapter);
                }
                if (diseaseAdapter != null) {
                    lv_main.setAdapter(diseaseAdapter);
                } else {
                    diseaseAdapter = new DiseaseAdapter(plist, ProjectcollectionActivity.this);
                    lv_main.setAdapter(diseaseAdapter);
                }

            }else{
                ll_no.setVisibility(View.VISIBLE);
            }

            return true;
        }
    }

}
