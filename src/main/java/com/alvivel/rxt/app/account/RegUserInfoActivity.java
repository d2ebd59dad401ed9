/*
 * Second registration step. It takes the login name, mobile, SMS code and password handed over by
 * show, and collects full name, sex, area, grade and school into one UserRegModel that
 * OSChinaApi.reg submits. At start it builds three-level area tables from the cached "division"
 * JSON and requests the grade list; each area choice then requests that area's schools. The grade
 * and school pickers read gradeResult and schoolInfoList, which shared handlers fill
 * asynchronously, so each picker refuses to open until its data has arrived. A successful
 * registration opens the login screen and closes this one.
 */
package com.alvivel.rxt.app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.bean.DivisionInfo;
import com.alvivel.rxt.api.bean.DivisionResult;
import com.alvivel.rxt.api.bean.GradeInfo;
import com.alvivel.rxt.api.bean.GradeResult;
import com.alvivel.rxt.api.bean.SchoolInfo;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.bean.UserRegModel;
import com.alvivel.rxt.base.activities.BaseActivity;
import com.alvivel.rxt.util.TDevice;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RegUserInfoActivity extends BaseActivity{

    @BindView(R.id.iv_female)
    ImageView m_iv_female;
    @BindView(R.id.iv_male)
    ImageView m_iv_male;
    @BindView(R.id.et_address)
    TextView m_et_address;
    @BindView(R.id.et_user_full_name)
    EditText m_et_user_full_name;
    @BindView(R.id.et_grade)
    TextView m_et_grade;
    @BindView(R.id.et_school)
    TextView m_et_school;


    /**
     * Single registration model that the pickers and buttons fill step by step and that is sent as
     * it stands when the register button is tapped. The school check treats an area id of 0 as not
     * chosen.
     */
    UserRegModel userRegModel;

    /**
     * Parallel name and id tables for the area picker. options1Items[p] is province p,
     * options2Items[p][c] is city c of that province and options3Items[p][c][d] is district d of
     * that city. Each *_id table holds the id at the same indexes, so one index triple from the
     * picker reads both name and id.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private ArrayList<String> options1Items_id = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items_id = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items_id = new ArrayList<>();


    /**
     * Carries the first-step values as extras, which initData copies into userRegModel.
     */
    public static void show(Context context,String user_login_name,String user_mobile,String sms_code,String password) {
        Intent intent = new Intent(context, RegUserInfoActivity.class);
        intent.putExtra("user_login_name",user_login_name);
        intent.putExtra("user_mobile",user_mobile);
        intent.putExtra("sms_code",sms_code);
        intent.putExtra("password",password);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The area tables and the grade request are set up before userRegModel exists. Neither of
        // them touches the model, and the grade response arrives later through gradeHandler.
        initAreaData();
        initGradeData();
        userRegModel = new UserRegModel();
        // Without extras, the four first-step fields keep whatever UserRegModel starts with.
        if(getIntent().getExtras()!=null)
        {
            Bundle bundle = getIntent().getExtras();
            userRegModel.user_login_name = bundle.getString("user_login_name");
            userRegModel.user_mobile = bundle.getString("user_mobile");
            userRegModel.sms_code = bundle.getString("sms_code");
            userRegModel.password = bundle.getString("password");
        }

    }

    /**
     * Shared handler for the grade request. On success it replaces gradeResult, which stays null
     * until then and keeps the grade picker closed.
     */
    TextHttpResponseHandler gradeHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            AppContext.showCommonError(responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.i("RESULT",responseString);
            Type type = new TypeToken<GradeResult>(){}.getType();
            gradeResult = AppOperator.createGson().fromJson(responseString,type);
        }
    };

    GradeResult gradeResult;

    private void initGradeData(){
        OSChinaApi.user_store_before(gradeHandler);
    }

    List<SchoolInfo> schoolInfoList;

    /**
     * Receives the school list requested for the area chosen in showCityPickerView.
     */
    TextHttpResponseHandler schoolHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            AppContext.showCommonError(responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.i("RESULT",responseString);
            Type type = new TypeToken<List<SchoolInfo>>(){}.getType();
            // Cleared on every area selection. It holds the schools of the last area whose
            // response has arrived.
            schoolInfoList = AppOperator.createGson().fromJson(responseString,type);
        }
    };

    /**
     * When no division JSON is cached, nothing is added and the area picker is empty. Otherwise
     * each province adds one entry to each of the six tables, so index p lines up across all of
     * them.
     */
    private void initAreaData(){
        String division = AppContext.get("division","");
        if(!division.equals("")) {
            Type type = new TypeToken<DivisionResult>(){}.getType();
            DivisionResult divisionResult = AppOperator.createGson().fromJson(division,type);
            for (DivisionInfo province : divisionResult.getDivision() ) {
                options1Items.add(province.getDivision_name());
                options1Items_id.add(province.getDivision_id());
                ArrayList<String> CityList = new ArrayList<>();
                ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();
                ArrayList<String> CityList_id = new ArrayList<>();
                ArrayList<ArrayList<String>> Province_AreaList_id = new ArrayList<>();
                for (DivisionInfo city : province.getSon()) {
                    CityList.add(city.getDivision_name());
                    CityList_id.add(city.getDivision_id());
                    ArrayList<String> City_AreaList = new ArrayList<>();
                    ArrayList<String> City_AreaList_id = new ArrayList<>();
                    // A city without districts gets a single blank district with id "0", so every
                    // city has at least one third-level row and the picker indexes stay valid.
                    // Choosing that row sets district_id to 0, which the school button then treats
                    // as an incomplete address.
                    if(city.getSon()==null || city.getSon().size()==0){
                        City_AreaList.add("");
                        City_AreaList_id.add("0");
                    }
                    else {
                        for (DivisionInfo district : city.getSon()) {
                            City_AreaList.add(district.getDivision_name());
                            City_AreaList_id.add(district.getDivision_id());
                        }
                    }
                    Province_AreaList.add(City_AreaList);
                    Province_AreaList_id.add(City_AreaList_id);
                }
                options2Items.add(CityList);
                options2Items_id.add(CityList_id);
                options3Items.add(Province_AreaList);
                options3Items_id.add(Province_AreaList_id);
            }
        }
    }

    /**
     * Builds a new picker over the prepared tables on each call, and maps the chosen indexes back
     * through the same tables to names and ids.
     */
    private void showCityPickerView(){
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // For indexes (0,1,2) the text is province 0, its city 1 and that city's district
                // 2, joined by commas. A blank placeholder district leaves a trailing comma.
                String tx = options1Items.get(options1)
                        + "," + options2Items.get(options1).get(options2)
                        + "," + options3Items.get(options1).get(options2).get(options3);
                // Ids are kept as strings in the tables and parsed here; the placeholder "0" gives
                // 0.
                userRegModel.province_id =Integer.parseInt(options1Items_id.get(options1));
                userRegModel.city_id = Integer.parseInt(options2Items_id.get(options1).get(options2));
                userRegModel.district_id = Integer.parseInt(options3Items_id.get(options1).get(options2).get(options3));
                m_et_address.setText(tx);
                // A school picked for another area is dropped. Schools are fetched for the chosen
                // area, and schoolHandler fills schoolInfoList when the response comes back.
                schoolInfoList = null;
                m_et_school.setText("");
                userRegModel.student_visitor_school = null;
                userRegModel.student_visitor_school_id = 0;
                OSChinaApi.school(userRegModel.province_id
                ,userRegModel.city_id
                ,userRegModel.district_id
                ,schoolHandler);
            }
        })
                .setTitleText("地区选择")
                .setDividerColor(getResources().getColor(R.color.main_gray))
                .setTextColorCenter(getResources().getColor(R.color.text_title_color)) //设置选中项文字颜色
                .setCancelColor(getResources().getColor(R.color.gray88))
                .setSubmitColor(getResources().getColor(R.color.main_orange))
                .setContentTextSize(18)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_reg_user_info;
    }

    @Override
    @OnClick({R.id.btn_reg, R.id.lay_address, R.id.lay_grade, R.id.lay_school,R.id.iv_male,R.id.iv_female,})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reg:
                // Full name and device number are read only now, at submit time. The rest of the
                // model was filled by earlier taps, and whatever it holds is sent.
                userRegModel.user_full_name = m_et_user_full_name.getText().toString();
                userRegModel.device_num = TDevice.getDeviceNum();
                OSChinaApi.reg(userRegModel, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        AppContext.showCommonError(responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.i("REGRESULT",responseString);
                        // Opens login with source 0, so after a successful login that screen only
                        // closes and opens no other page.
                        LoginActivity.show(mContext,0);
                        finish();
                    }
                });
                break;
            case R.id.lay_address:
                showCityPickerView();
                break;
            case R.id.iv_male:
                m_iv_male.setImageResource(R.mipmap.icon_reg_sex_checked);
                m_iv_female.setImageResource(R.mipmap.icon_reg_sex_unchecked);
                // Sex is stored as 1 for male and 2 for female, and checking one icon unchecks the
                // other.
                userRegModel.student_visitor_sex = 1;
                break;
            case R.id.iv_female:
                m_iv_female.setImageResource(R.mipmap.icon_reg_sex_checked);
                m_iv_male.setImageResource(R.mipmap.icon_reg_sex_unchecked);
                userRegModel.student_visitor_sex = 2;
                break;

            case R.id.lay_grade:
                // Until the grade list has arrived there is nothing to pick.
                if (gradeResult == null) {
                    AppContext.showToast("年级数据未加载，请稍后重试");
                    break;
                }
                // grade_list keeps the order of gradeResult.getGrade(), so the chosen index
                // options1 points to the same GradeInfo when its id is read.
                final List<String> grade_list = new ArrayList<>();
                for(GradeInfo gi : gradeResult.getGrade()){
                    grade_list.add(gi.getGrade_full_name());
                }
                OptionsPickerView gradeOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        m_et_grade.setText(grade_list.get(options1));
                        userRegModel.grade_id = Integer.valueOf(gradeResult.getGrade().get(options1).getGrade_id());
                    }
                }).build();
                gradeOptions.setPicker(grade_list);
                gradeOptions.show();
                break;

            case R.id.lay_school:
                // Any area id still at 0, including that of the blank placeholder district, means
                // the address is incomplete.
                if( userRegModel.province_id == 0
                || userRegModel.city_id == 0
                || userRegModel.district_id == 0){
                    AppContext.showToast("请选择学校地址");
                    break;
                }
                // The school request runs only after an area is chosen, so until its response
                // arrives there is no list to show.
                if (schoolInfoList == null) {
                    AppContext.showToast("学校数据未加载，请稍后重试");
                    break;
                }
                // school_list follows the order of schoolInfoList, so one index options1 serves
                // both the shown name and the stored name and id.
                final List<String> school_list = new ArrayList<>();
                for(SchoolInfo si : schoolInfoList){
                    school_list.add(si.getSchool_name());
                }
                OptionsPickerView schoolOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        m_et_school.setText(school_list.get(options1));
                        userRegModel.student_visitor_school = schoolInfoList.get(options1).getSchool_name();
                        userRegModel.student_visitor_school_id = Integer.valueOf(schoolInfoList.get(options1).getSchool_id());
                    }
                }).build();
                schoolOptions.setPicker(school_list);
                schoolOptions.show();
                break;
            // Clicks on any other id go to BaseActivity's handler.
            default:
                super.onClick(v);
                break;
        }
    }
}
