/*
 * Turns a cropped photo of a question into a saved wrong-question entry. On start it runs Baidu
 * OCR on rxt_crop.jpg in external storage and fills a subject grid. After a subject is picked, the
 * upload button posts the same image with the subject id and device number. The upload reply gives
 * a collect id and image, then the OCR text is searched, and the found question ids are bound to
 * the collect id before the UpSuccess page opens. OCR runs asynchronously with nothing waiting on
 * it, so the search uses whatever ocr_text holds when the upload reply arrives.
 */
package com.alvivel.rxt.app.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.model.WordSimple;
import com.alvivel.rxt.AppContext;
import com.alvivel.rxt.R;
import com.alvivel.rxt.api.ApiHttpClient;
import com.alvivel.rxt.api.bean.DictionaryItem;
import com.alvivel.rxt.api.bean.ErrorQuestion;
import com.alvivel.rxt.api.bean.QuestionInfo;
import com.alvivel.rxt.api.bean.SearchQuestionResult;
import com.alvivel.rxt.api.remote.OSChinaApi;
import com.alvivel.rxt.app.AppOperator;
import com.alvivel.rxt.app.account.AccountHelper;
import com.alvivel.rxt.app.controllers.adapters.WrongCourseAdapter;
import com.alvivel.rxt.base.fragments.BaseFragment;
import com.alvivel.rxt.bean.SimpleBackPage;
import com.alvivel.rxt.util.DialogHelper;
import com.alvivel.rxt.util.TDevice;
import com.alvivel.rxt.util.UIHelper;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ClassificationFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.gv_classification)
    GridView mGridView;
    WrongCourseAdapter adapter;
    List<DictionaryItem> subjectList;
    private String[] titles;
    /**
     * Written by the OCR callback and read by requestErrorQuestion; it stays empty until
     * recognition finishes.
     */
    String ocr_text = "";
    String course = "";
    /**
     * Subject value of the last tapped grid cell. Empty means no subject yet, which blocks the
     * upload.
     */
    String course_id = "";
    /**
     * Both come from the upload reply. The id is later parsed with Integer.valueOf, so it must be
     * numeric by the time the bind step runs.
     */
    String error_question_collect_id = "";
    String error_question_collect_img = "";
    /**
     * Built once in initWidget, shown when the upload starts, and dismissed on the failure paths
     * and before the final navigation.
     */
    AlertDialog upload_dialog;

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
    }

    void baidu_ocr() {
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        // Reads the same cropped file that onClick later uploads.
        File file = new File(Environment.getExternalStorageDirectory(), "rxt_crop.jpg");
        param.setImageFile(file);
        OCR.getInstance(mContext).recognizeGeneral(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                // Each recognized line is followed by a newline, so lines "x+1=3" and "x=?" give
                // "x+1=3\nx=?\n".
                for (WordSimple wordSimple : result.getWordList()) {
                    Word word = (Word) wordSimple;
                    sb.append(word.getWords());
                    sb.append("\n");
                }
                ocr_text = sb.toString();
                Log.i("RESULT", result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // Errors are only logged, so ocr_text stays empty and the later search gets empty
                // text.
                Log.i("RESULT", error.getMessage());
            }
        });
    }

    private void showDialog() {
        // Both button listeners are empty, so the dialog's buttons do nothing; the dialog only
        // shows the uploading message.
        upload_dialog = DialogHelper.getClearCacheDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, "正在上传...").create();
        // Zero dim and a transparent window background leave the screen behind the dialog
        // undarkened.
        upload_dialog.getWindow().setDimAmount(0f);
        upload_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // OCR starts before a subject is chosen, so recognition and the user's choice overlap.
        baidu_ocr();
        showDialog();
        subjectList = AppContext.getSubjectList();
        int i = 0;
        titles = new String[subjectList.size()];
        for (DictionaryItem di : subjectList) {
            titles[i++] = di.getName();
        }
        // course is never set in this class, so the empty string is passed as the initially
        // selected title.
        adapter = new WrongCourseAdapter(mContext, titles, course);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classification;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // titles was built in subjectList order, so the grid position indexes subjectList
        // directly.
        DictionaryItem dictionaryItem = subjectList.get(position);
        course_id = dictionaryItem.getValue();
        adapter.setSelected(dictionaryItem.getName());
    }

    @OnClick({R.id.btn_login})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Without a subject the press only shows a toast, and the dialog is not opened.
                if (course_id.equals("")) {
                    AppContext.showToast("请选择上传科目");
                    break;
                }
                upload_dialog.show();
                AppContext.showToast("正在上传图片文件");
                final String url = ApiHttpClient.getAbsoluteApiUrl("ai-search/upload-question-collect-img");
                File file = new File(Environment.getExternalStorageDirectory(), "rxt_crop.jpg");
                OkHttpClient client = new OkHttpClient();
                MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (file != null) {
                    // MediaType.parse() 里面是上传的文件类型。
                    MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
                    RequestBody body = RequestBody.create(MEDIA_TYPE_JPEG, file);
                    // 参数分别为， 请求key ，文件名称 ， RequestBody
                    requestBody.addFormDataPart("error_question_collect_img", file.getName(), body);
                }
                // The form carries the image part, the device number and the chosen subject id.
                requestBody.addFormDataPart("device_num", TDevice.getDeviceNum());
                requestBody.addFormDataPart("subject_id", course_id);
                // Counts upload attempts in stored settings. The count goes up before the outcome
                // is known, so a stored 4 becomes 5 even if this upload fails.
                int photoCount = AppContext.get("photoCount", 0);
                Log.i("RESULT-", String.valueOf(photoCount));
                AppContext.set("photoCount", ++photoCount);
                // The account token goes in the Authorization header, and the context is the
                // request tag.
                Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody.build())
                        .tag(mContext)
                        .addHeader("Authorization", AccountHelper.getToken())
                        .build();
                Call.Factory okHttpClient = client.newBuilder().build();
                Call call = okHttpClient.newCall(request);
                // OkHttp calls back on a background thread, so toasts, and on success the parsing
                // and the next step, are moved to the UI thread with runOnUiThread.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // dismiss may be called from this background thread.
                        upload_dialog.dismiss();
                        AppContext.showToast("图片文件上传失败");
                        Log.i("lfq", "onFailure");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Nothing to show once the user has left the screen.
                        if (getActivity() == null) {
                            // The response is closed when the screen is gone, which releases its
                            // connection.
                            response.close();
                            return;
                        }
                        if (response.isSuccessful()) {
                            // The body is read here on the background thread and handed to the UI
                            // runnable as a final string.
                            final String responseBody = response.body().string();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppContext.showToast("图片文件上传成功");
                                    ErrorQuestion errorQuestion = AppOperator.createGson().fromJson(responseBody, new TypeToken<ErrorQuestion>() {
                                    }.getType());
                                    if (errorQuestion != null) {
                                        error_question_collect_id = errorQuestion.getError_question_collect_id();
                                        Log.i("error_question", String.valueOf(error_question_collect_id));
                                        error_question_collect_img = errorQuestion.getError_question_collect_img();
                                        // The search starts only once the upload has produced a
                                        // collect id, which the later bind step needs.
                                        requestErrorQuestion();
                                    }
                                }
                            });
                            // 打印服务器返回结果
                            Log.i("lfq", response.message() + " , body " + responseBody);
                        } else {
                            // The message is captured before the hop because the runnable needs a
                            // final value.
                            final String error_msg = response.message();
                            upload_dialog.dismiss();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppContext.showToast(error_msg);
                                }
                            });
                            // The error body is read and logged after the toast is posted.
                            Log.i("lfq", response.message() + " error : body " + response.body().string());
                        }
                    }
                });
                break;
        }
    }

    void requestErrorQuestion() {
        AppContext.showToast("正在搜索题目");
        // The search sends the OCR text and device number; the uploaded image itself is not sent
        // again.
        OSChinaApi.ai_search_error_question(ocr_text, TDevice.getDeviceNum(), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                upload_dialog.dismiss();
                AppContext.showCommonError(responseString);
                // responseString may be null on a failed search, so it is logged only when
                // present.
                if (responseString != null) {
                    Log.i("RESULT", responseString);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i("RESULT", responseString);
                SearchQuestionResult searchQuestionResult = AppOperator.createGson().fromJson(responseString, new TypeToken<SearchQuestionResult>() {
                }.getType());
                // When nothing matches, the NoFound page opens and this activity closes without
                // reaching the bind step.
                if (searchQuestionResult.getQuestion().size() == 0) {
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.NoFound);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    List<Integer> question_id = new ArrayList<>();
                    for (QuestionInfo questionInfo : searchQuestionResult.getQuestion()) {
                        // Question ids arrive as strings and are converted with Integer.valueOf;
                        // for example "1024" becomes 1024.
                        question_id.add(Integer.valueOf(questionInfo.getQuestion_id()));
                    }
                    // The raw search reply is passed on so the success page can show the matches
                    // without another request.
                    img_question_bind(question_id, responseString);
                }
            }
        });
    }

    /**
     * Links the found questions to the uploaded image. On failure the upload dialog closes and the
     * server's message is shown.
     */
    void img_question_bind(List<Integer> question_id, final String question_response_string) {
        // The collect id from the upload reply is converted to int here, and again when the
        // success bundle is built.
        OSChinaApi.ai_search_img_question_bind(question_id,
                Integer.valueOf(error_question_collect_id),
                TDevice.getDeviceNum(),
                new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                upload_dialog.dismiss();
                AppContext.showCommonError(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Bundle bundle = new Bundle();
                // The next page gets the search reply JSON, the collect id as an int and the
                // uploaded image reference.
                bundle.putString("search_question_result", question_response_string);
                bundle.putInt("error_question_collect_id", Integer.valueOf(error_question_collect_id));
                bundle.putString("error_question_collect_img", error_question_collect_img);
                // The dialog is closed before navigating away and finishing the activity.
                upload_dialog.dismiss();
                UIHelper.showSimpleBack(mContext, SimpleBackPage.UpSuccess, bundle);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }
}
