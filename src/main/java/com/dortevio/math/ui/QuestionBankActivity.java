/*
 * Lets the user find questions by typed text or by a photo from the OCR camera, then pages through
 * the results. Both routes end in search, which reads the cached content-service token from
 * MVUtils; when none is stored it runs license first, which stores the token and calls search
 * again with the same input. A non-empty result replaces questions, the list the pager adapter
 * reads, and swaps the search panel for the result panel; the close icon swaps them back.
 */
package com.dortevio.math.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.dortevio.math.base.BaseViewModel;
import com.dortevio.math.databinding.ActivityQuestionBankBinding;
import com.dortevio.math.model.QuestionData;
import com.dortevio.math.model.QuestionModel;
import com.dortevio.math.network.OkhttpManagerWanXue;
import com.dortevio.math.ui.fragment.AnswerFragment;
import com.dortevio.math.utils.FileUtil;
import com.dortevio.math.utils.JsonUtils;
import com.dortevio.math.utils.KeyContsant;
import com.dortevio.math.utils.MVUtils;
import com.dortevio.math.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dagger.hilt.android.AndroidEntryPoint;
import me.jessyan.autosize.internal.CustomAdapt;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Question bank: searches the content service for a typed question or a photo of one and shows
 * the questions found, one AnswerFragment a page. The service token is kept under "WTTOKEN", asked for
 * through the service's licence when none is kept.
 */
@AndroidEntryPoint
public class QuestionBankActivity extends Hilt_QuestionBankActivity<BaseViewModel, ActivityQuestionBankBinding> implements CustomAdapt {
    /**
     * Identifies the camera result in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 102;

    /**
     * Set in initData; the Retrofit callbacks use it for toasts and the token store.
     */
    private Context context;
    /**
     * Set in openCamera and read in onActivityResult; it is not saved in the instance state, so
     * after recreation it is null and the result is skipped.
     */
    private String imagePath;
    /**
     * Final and changed only in place, because the pager adapter reads this same list.
     */
    private final List<QuestionData> questions = new ArrayList<>();
    private QuestionPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs injection before the binding is attached.
        super.onCreate(savedInstanceState);
        // Must precede initData, which reaches every widget through view.
        bindViewDataBinding(ActivityQuestionBankBinding.inflate(getLayoutInflater()));
        setLightStatus();
        initData();
    }

    private void initData() {
        context = this;
        view.layoutBanner.tvTitle.setText("题库");
        pagerAdapter = new QuestionPagerAdapter();
        view.viewPager2.setAdapter(pagerAdapter);
        // Results stay hidden until showQuestions has something to show.
        view.llQuestions.setVisibility(View.GONE);
        view.btnSearch.setOnClickListener(v -> {
            // Trimmed, so input of only spaces is refused like empty input.
            String text = view.etQuestion.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showShort(context, "请输入题目");
                return;
            }
            // A null photo selects the text-only search call.
            search(text, null);
        });
        view.btnPhoto.setOnClickListener(v -> openCamera());
        view.ivClose.setOnClickListener(v -> {
            view.llQuestions.setVisibility(View.GONE);
            view.llSearch.setVisibility(View.VISIBLE);
        });
    }

    private void openCamera() {
        imagePath = FileUtil.getSaveFile(context).getAbsolutePath();
        Intent intent = new Intent(context, CameraActivity.class);
        // The camera screen saves the picture to imagePath, which onActivityResult then checks
        // for.
        intent.putExtra("outputFilePath", imagePath);
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed capture whose file exists is searched; a photo search sends empty text.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && imagePath != null && new File(imagePath).exists()) {
            search("", new File(imagePath));
        }
    }

    private void search(String text, File photo) {
        String token = MVUtils.getMVUtils(context).getString(KeyContsant.WtToken);
        OkhttpManagerWanXue.IRequestCall requestCall = OkhttpManagerWanXue.getInstance().getRequestCall();
        // A missing or empty token sends the request through license, which calls search again
        // once a token is stored.
        if (TextUtils.isEmpty(token)) {
            license(requestCall, text, photo);
            return;
        }
        Call<OkhttpManagerWanXue.Message<QuestionModel>> call;
        if (photo == null) {
            call = requestCall.searchQuestion(token, text);
        } else {
            // Sent as multipart field "file" with type image/jpeg, alongside the empty text.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", photo.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), photo));
            call = requestCall.searchQuestion(token, text, part);
        }
        call.enqueue(new Callback<OkhttpManagerWanXue.Message<QuestionModel>>() {
            @Override
            public void onResponse(@NonNull Call<OkhttpManagerWanXue.Message<QuestionModel>> call,
                                   @NonNull Response<OkhttpManagerWanXue.Message<QuestionModel>> response) {
                OkhttpManagerWanXue.Message<QuestionModel> body = response.body();
                // Retrofit delivers enqueue callbacks on Android's main thread, so views and
                // toasts can be used here. A null body, null data or empty list counts as no
                // result, and the server's msg is shown when present.
                if (body == null || body.getData() == null || body.getData().getQuestList() == null
                        || body.getData().getQuestList().isEmpty()) {
                    ToastUtil.showShort(context, body != null && !TextUtils.isEmpty(body.getMsg()) ? body.getMsg() : "未找到相关题目");
                    return;
                }
                showQuestions(body.getData().getQuestList());
            }

            @Override
            public void onFailure(@NonNull Call<OkhttpManagerWanXue.Message<QuestionModel>> call, @NonNull Throwable t) {
                ToastUtil.showShort(context, "搜索失败：" + t.getMessage());
            }
        });
    }

    /** Asks the content service for its token with the app's key, keeps it and searches with it. */
    private void license(OkhttpManagerWanXue.IRequestCall requestCall, String text, File photo) {
        Map<String, Object> map = new HashMap<>();
        // Credentials are the app's clientId and secret from KeyContsant.
        map.put("clientId", KeyContsant.appKey);
        map.put("secret", KeyContsant.secret);
        requestCall.license(map).enqueue(new Callback<OkhttpManagerWanXue.Message<Object>>() {
            @Override
            public void onResponse(@NonNull Call<OkhttpManagerWanXue.Message<Object>> call,
                                   @NonNull Response<OkhttpManagerWanXue.Message<Object>> response) {
                OkhttpManagerWanXue.Message<Object> body = response.body();
                // Gson reads a JSON string into this Object field as a String and other JSON
                // values as maps, lists or numbers, so only string data is taken as the token.
                if (body == null || !(body.getData() instanceof String)) {
                    ToastUtil.showShort(context, body != null && !TextUtils.isEmpty(body.getMsg()) ? body.getMsg() : "授权失败");
                    return;
                }
                // Stored before the retry, so the repeated search finds it in MVUtils.
                MVUtils.getMVUtils(context).put(KeyContsant.WtToken, body.getData());
                search(text, photo);
            }

            @Override
            public void onFailure(@NonNull Call<OkhttpManagerWanXue.Message<Object>> call, @NonNull Throwable t) {
                ToastUtil.showShort(context, "授权失败：" + t.getMessage());
            }
        });
    }

    private void showQuestions(List<QuestionData> list) {
        // Old results are dropped first, so the list holds only the latest search.
        questions.clear();
        questions.addAll(list);
        // With getItemPosition returning POSITION_NONE, this rebuilds every page rather than
        // keeping fragments of old results.
        pagerAdapter.notifyDataSetChanged();
        view.viewPager2.setCurrentItem(0);
        // Example: three results give "共3道题".
        view.tvAnswerCount.setText("共" + questions.size() + "道题");
        view.llSearch.setVisibility(View.GONE);
        view.llQuestions.setVisibility(View.VISIBLE);
    }

    /**
     * AutoSize scales this screen by height rather than width.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        // Taken as the design height in dp.
        return 640;
    }

    private class QuestionPagerAdapter extends FragmentStatePagerAdapter {
        QuestionPagerAdapter() {
            // Only the current page's fragment reaches the resumed state.
            super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Each page receives its question as a JSON string, built from the current list.
            return AnswerFragment.newInstance(JsonUtils.beanToJson(questions.get(position)));
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
