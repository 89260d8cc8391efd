/*
 * Shows a two-pane browser of projects fetched from the server, plus a search box that passes its
 * text to SearchresultActivity. onCreate calls initViews, which wires the listeners through
 * initEvents and then starts loadingData. The loaddata task fills projectlist, and its OnTaskDone
 * builds the left list from mNewsList and the right list from plist. Tapping a left row swaps the
 * contents of plist for that project's children, so both adapters stay bound to the same two list
 * objects for the life of the activity.
 */
package com.jd.maikangapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.maikangapp.BaseActivity;
import com.jd.maikangapp.MaikangApplication;
import com.jd.maikangapp.R;
import com.jd.maikangapp.adapter.Disease2Adapter;
import com.jd.maikangapp.adapter.ProjectCollectionAdapter;
import com.jd.maikangapp.bean.ProjectBean;
import com.jd.maikangapp.bean.ProjectpecondBean;
import com.jd.maikangapp.tools.ThreadWithProgressDialog;
import com.jd.maikangapp.tools.ThreadWithProgressDialogTask;
import com.jd.maikangapp.uitl.AbAppUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_section;
    private ListView lv_main;
    private LinearLayout ll_back;
    private LinearLayout ll_diamiss;

    private EditText edit_search;

    /**
     * Raw server result, replaced on each load; onItemClick indexes into it, so its order must
     * match the rows shown in lv_section.
     */
    private List<ProjectBean> projectlist;
    private ProjectCollectionAdapter hAdapter;
    /**
     * Holds the same ProjectBean objects as projectlist, so the selection flags set through it are
     * visible through projectlist too.
     */
    private ArrayList<ProjectBean> mNewsList = new ArrayList<ProjectBean>();

    /**
     * Children of the selected project; it is cleared and refilled in place rather than replaced,
     * because diseaseAdapter was built with this list object.
     */
    private ArrayList<ProjectpecondBean> plist = new ArrayList<>();
    private Disease2Adapter diseaseAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();

    }

    @Override
    protected void initViews() {

        edit_search = (EditText) findViewById(R.id.edit_search);

        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) edit_search.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent = new Intent(SearchActivity.this,
                            SearchresultActivity.class);

                    // A null Editable becomes "", so the result screen gets a non-null extra
                    // either way.
                    intent.putExtra("edSearch", edit_search.getText() == null ? "" : edit_search.getText().toString());
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });


        lv_section = (ListView) findViewById(R.id.lv_section);
        lv_main = (ListView) findViewById(R.id.lv_main);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_diamiss = (LinearLayout) findViewById(R.id.ll_diamiss);

        initEvents();
        loadingData();
    }

    @Override
    protected void initEvents() {
        lv_section.setOnItemClickListener(this);
        ll_back.setOnClickListener(this);
        ll_diamiss.setOnClickListener(this);
    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Both the back bar and the dismiss area simply close the screen.
                finish();
                break;
            case R.id.ll_diamiss:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        switch (adapterView.getId()) {
            case R.id.lv_section:
                // Example: with three projects loaded, tapping row 2 passes 2 to setDefSelect and
                // refills plist with the children of projectlist.get(2).
                hAdapter.setDefSelect(index);
                plist.clear();
                plist.addAll(projectlist.get(index).getChildProBooks());
                if (diseaseAdapter != null) {
                    // Setting the existing adapter again makes lv_main rebuild its rows from the
                    // refilled plist.
                    lv_main.setAdapter(diseaseAdapter);
                } else {
                    diseaseAdapter = new Disease2Adapter(plist, this);
                    lv_main.setAdapter(diseaseAdapter);
                }
                break;
        }

    }


    private void loadingData() {
        if (AbAppUtil.isNetworkAvailable(this)) {
            ThreadWithProgressDialog tDialog = new ThreadWithProgressDialog();
            // TaskMain fetches the data and OnTaskDone binds it; with no network nothing is loaded
            // and both lists stay empty.
            tDialog.Run(this, new loaddata(), "亲，正在努力加载...");
        } else {
            showToast("亲，请检查您的网络设置");
        }
    }

    class loaddata implements ThreadWithProgressDialogTask {

        @Override
        public boolean TaskMain() {
            // A null or empty result is handled in OnTaskDone, which then leaves mNewsList and
            // plist empty.
            projectlist = MaikangApplication.cRequest.get_SERCH();
            return true;
        }

        @Override
        public boolean OnTaskDismissed() {
            return false;
        }

        @Override
        public boolean OnTaskDone() {
            mNewsList.clear();
            if (projectlist != null) {
                if (projectlist.size() > 0) {
                    mNewsList.addAll(projectlist);
                    // Marks only the first project as selected, so three projects get "1", "0" and
                    // "0". This matches plist being filled from index 0 below.
                    for (int i = 0; i < mNewsList.size(); i++) {
                        if (i == 0) {
                            mNewsList.get(i).setSlect("1");
                        } else {
                            mNewsList.get(i).setSlect("0");
                        }
                    }
                    plist.addAll(projectlist.get(0).getChildProBooks());
                }
            }
            // Adapters are created on the first load and reused after that, which keeps them tied
            // to mNewsList and plist.
            if (hAdapter != null) {
                lv_section.setAdapter(hAdapter);
            } else {
                hAdapter = new ProjectCollectionAdapter(mNewsList, SearchActivity.this);
                lv_section.setAdapter(hAdapter);
            }
            if (diseaseAdapter != null) {
                lv_main.setAdapter(diseaseAdapter);
            } else {
                diseaseAdapter = new Disease2Adapter(plist, SearchActivity.this);
                lv_main.setAdapter(diseaseAdapter);
            }
            return true;
        }
    }


}
