/*
 * Shows the result of a wrong-question search as a swipeable set of question pages, with a
 * numbered button row, a thumbnail and a favourite toggle. initBundle reads either an inline JSON
 * result or a record id. initData then parses that result directly, or fetches it with
 * OSChinaApi.error_question_record and parses the reply in mCustomHandler. Once parsing gives a
 * SearchQuestionResult with a question list, initPagers builds one RecognitionResultFragment page
 * and one button for each QuestionInfo. The ViewPager page listener and the button clicks keep the
 * highlighted button in step with the current page. onClick also routes upload, recommendation and
 * favourite actions, some of which depend on login state.
 */
package com.alvivel.rxt.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.ErrorQuestion;
import com.alvivel.rxt.api.bean.QuestionInfo;
import com.alvivel.rxt.api.bean.SearchQuestionResult;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.app.account.RegisterActivity;
import com.alvivel.rxt.app.controllers.RecognitionResultFragment;
import com.alvivel.rxt.app.home.WrongUploadActivity;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.util.DialogHelper;
import com.alvivel.rxt.util.ImageLoader;
import com.alvivel.rxt.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpSuccessFragment extends BaseFragment implements View.OnClickListener{

    @BindView(R.id.iv_fav) ImageView m_iv_fav;

    @BindView(R.id.base_viewPager)
    protected ViewPager mBaseViewPager;

    @BindView(R.id.lay_button) LinearLayout m_lay_button;

    @BindView(R.id.iv_thumb) ImageView m_iv_thumb;

    /**
     * Record id sent both to fetch the result and to toggle its favourite state; it stays 0 unless
     * the bundle supplies it.
     */
    int error_question_collect_id = 0;

    List<QuestionInfo> errorQuestionList;

    /**
     * Replaced in initPagers by the server's is_collect flag, and flipped locally on each
     * favourite click.
     */
    boolean isFav = true;

    /**
     * Holds buttons in creation order, so index i matches pager position i and the button's id.
     */
    List<Button> buttonList = new ArrayList<>();

    /**
     * A non-empty value here means the result was passed in and no network fetch is made.
     */
    String search_question_result = "";
    String error_question_collect_img = "";

    SearchQuestionResult searchQuestionResult;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Each key is read only if present, so missing keys keep the field defaults above.
        if (bundle != null){
            if (bundle.containsKey("error_question_collect_id"))
                error_question_collect_id = bundle.getInt("error_question_collect_id");
            if (bundle.containsKey("search_question_result"))
                search_question_result = bundle.getString("search_question_result");
            if (bundle.containsKey("error_question_collect_img"))
                error_question_collect_img = bundle.getString("error_question_collect_img");
            Log.i("error_question", String.valueOf(error_question_collect_id));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        loadErrorQuestionCollect();
    }

    private void loadErrorQuestionCollect() {
        if (!search_question_result.equals("")){
            initDataString(search_question_result);
        }else {
            OSChinaApi.error_question_record(error_question_collect_id, mCustomHandler);
        }
    }

    private void initDataString(String s) {
        errorQuestionList = new ArrayList<>();
        // A literal "[]" skips parsing, leaving searchQuestionResult as it was (null on first
        // use).
        if (!s.equals("[]"))
            searchQuestionResult = AppOperator.createGson().fromJson(s, new TypeToken<SearchQuestionResult>(){}.getType());
        // getQuestion may return null; the check below then skips building pages.
        if (searchQuestionResult != null)
            errorQuestionList = searchQuestionResult.getQuestion();
        // initPagers reads searchQuestionResult, so it needs a parsed result
        if (searchQuestionResult != null && errorQuestionList != null)
            initPagers();
    }

    /**
     * Failures are only logged, so the pager and buttons stay empty if the fetch fails.
     */
    TextHttpResponseHandler mCustomHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.i("Result", "HttpResponseHandler:onFailure responseString:"+responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.i("Result", "HttpResponseHandler:onSuccess responseString:"+responseString);
            initDataString(responseString);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_up_success;
    }

    protected Type getType() {
        return new TypeToken<List<ErrorQuestion>>() {}.getType();
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
    }

    AlertDialog dialog;

    void initPagers(){
        // Builds the pages and buttons in one pass, so pagerInfos[i] and the button with id i
        // refer to the same question.
        PagerInfo[] pagerInfos = new PagerInfo[errorQuestionList.size()];
        int i = 0;
        for (QuestionInfo errorQuestion : errorQuestionList) {
            Bundle params = new Bundle();
            params.putSerializable("model", errorQuestion);
            // Every page gets the same title string; the numbered buttons are what tell the pages
            // apart.
            pagerInfos[i] = new PagerInfo("第一题", RecognitionResultFragment.class, params);
            m_lay_button.addView(createButtonView(i++));
        }
        // The server marks a favourited record with is_collect == 1; any other value shows the
        // unselected icon.
        isFav = searchQuestionResult.getIs_collect() == 1;
        m_iv_fav.setImageResource(isFav ? R.mipmap.icon_fav_selected : R.mipmap.icon_fav);
        BaseViewPagerAdapter pagerAdapter = new BaseViewPagerAdapter(getChildFragmentManager(), pagerInfos);
        mBaseViewPager.setAdapter(pagerAdapter);
        mBaseViewPager.setCurrentItem(0,true);
        mBaseViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every button to the normal style and then highlights the selected one, so
                // exactly one button is highlighted after a swipe.
                for (Button b : buttonList) {
                    b.setTextColor(getResources().getColor(R.color.text_title_color));
                    b.setBackgroundResource(R.drawable.bg_button_min);
                }
                Button temp = buttonList.get(position);
                temp.setTextColor(getResources().getColor(R.color.white));
                temp.setBackgroundResource(R.drawable.bg_button_orange_min);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A thumbnail URL from the bundle takes priority over the one in the parsed result.
        if (error_question_collect_img.equals("")){
            ImageLoader.loadImage(getImgLoader(), m_iv_thumb, searchQuestionResult.getError_question_collect_img());
        }else {
            ImageLoader.loadImage(getImgLoader(), m_iv_thumb, error_question_collect_img);
        }
    }

    //初始化，添加按钮
    Button createButtonView(int i){
        // Inflated with the row as parent but not attached, so the layout params come from the
        // row; initPagers adds the button.
        Button btn = (Button) LayoutInflater.from(mContext).inflate(R.layout.fragment_up_success_button, m_lay_button, false);
        // The id is the question index; onClick's default branch reads it back as the pager
        // position.
        btn.setId(i);
        btn.setText(String.valueOf(i+1));
        // Button 0 starts highlighted to match the pager's initial item 0.
        if (i == 0){
            btn.setTextColor(getResources().getColor(R.color.white));
            btn.setBackgroundResource(R.drawable.bg_button_orange_min);
        }
        btn.setOnClickListener(this);
        buttonList.add(btn);
        return btn;
    }

    @OnClick({R.id.btn_upwrong, R.id.iv_fav, R.id.iv_rec_exec})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_upwrong:
                // Logged-in users go straight to the upload screen; guests are limited by a stored
                // photo count.
                if (AccountHelper.isLogin()) {
                    WrongUploadActivity.show(mContext);
                }else {
                    // Stored count of photos, read with a default of 0; 3 - photoCount is passed
                    // to the dialog as the remaining count, so a count of 1 passes 2.
                    int photoCount = AppContext.get("photoCount", 0);
                    Log.i("RESULT", String.valueOf(photoCount));
                    // Under the limit, the dialog offers registering or continuing to upload; at
                    // or over the limit, its second button only closes it.
                    if (photoCount < 3) {
                        dialog = DialogHelper.getTakePhotoConfirmDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                RegisterActivity.show(mContext, 2);
                                getActivity().finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                WrongUploadActivity.show(mContext);
                            }
                        }, 2, 3 - photoCount).show();
                        // Run after show(), which applies the transparent background to the
                        // dialog's window.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }else {
                        dialog = DialogHelper.getTakePhotoConfirmDialog(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                RegisterActivity.show(mContext, 2);
                                getActivity().finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        }, 1, 3 - photoCount).show();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    }
                }
                break;
            case R.id.iv_rec_exec:
                // The course page needs a login; guests are sent to registration instead.
                if (AccountHelper.isLogin()){
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.Course);
                }else {
                    RegisterActivity.show(mContext, 3);
                }
                break;
            case R.id.iv_fav:
                // The icon is flipped before the request is sent, and the callbacks only show a
                // message; on failure the icon keeps its new state.
                isFav = (!isFav);
                m_iv_fav.setImageResource(isFav ? R.mipmap.icon_fav_selected : R.mipmap.icon_fav);
                // Sends 1 to mark the record as favourite and 2 to unmark it.
                OSChinaApi.error_question_collection(error_question_collect_id, isFav ? 1:2, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        AppContext.showCommonError(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        AppContext.showToast("操作成功");
                    }
                });
                break;
            default:
                // Any other click comes from a numbered button; its id is its list index, used
                // both to highlight it and to move the pager.
                for (Button b : buttonList) {
                    b.setTextColor(getResources().getColor(R.color.text_title_color));
                    b.setBackgroundResource(R.drawable.bg_button_min);
                }
                Button temp = buttonList.get(v.getId());
                temp.setTextColor(getResources().getColor(R.color.white));
                temp.setBackgroundResource(R.drawable.bg_button_orange_min);
                mBaseViewPager.setCurrentItem(v.getId());
                break;
        }
    }

    /**
     * Describes one pager page: the fragment class to create, its arguments and its title.
     */
    public static class PagerInfo {

        private String title;
        private Class<?> clx;
        private Bundle args;

        public PagerInfo(String title, Class<?> clx, Bundle args) {
            this.title = title;
            this.clx = clx;
            this.args = args;
        }
    }

    /**
     * Creates each page lazily from its PagerInfo and records the fragment currently shown.
     */
    public class BaseViewPagerAdapter extends FragmentPagerAdapter {

        private PagerInfo[] mInfoList;

        private Fragment mCurFragment;

        public BaseViewPagerAdapter(FragmentManager fm, PagerInfo[] infos) {
            super(fm);
            mInfoList = infos;
        }

        /**
         * The pager calls this when a page becomes current, so mCurFragment follows the visible
         * page.
         */
        @Override
        @SuppressWarnings("deprecation")
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof Fragment) {
                mCurFragment = ((Fragment) object);
            }
        }

        public Fragment getCurFragment() {
            return mCurFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragment.instantiate creates the fragment by class name and attaches the stored
            // arguments, here the QuestionInfo under "model".
            PagerInfo info = mInfoList[position];
            return Fragment.instantiate(UpSuccessFragment.this.getContext(), info.clx.getName(),
                    info.args);
        }

        @Override
        public int getCount() {
            return mInfoList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mInfoList[position].title;
        }

        /**
         * POSITION_NONE marks every existing page as changed, so a notifyDataSetChanged rebuilds
         * all pages rather than reusing them.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

}
