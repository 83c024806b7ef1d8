/*
 * Shows a photographed page, asks a server to find the question regions in it, lets the user
 * adjust those regions, and uploads the chosen crops to the mistake book. dataInit picks the image
 * from the launching intent and decodes it into sourceBitmap. It then sizes the preview and,
 * through the one-worker pool, compresses the image to COMPRESS_IMG_PATH and calls requestRect.
 * Detected regions become boxes in updateBoxes and window rects in the capture view, and each
 * rect's tag equals its box's index. requestNewRect uses that link to send the matching boxes
 * along with crops cut from sourceBitmap. isResume decides both whether the loading dialog appears
 * and whether detection results are applied.
 */
package com.dortevio.mistakequestion.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dortevio.arlib.camfinger.func.CFFuncMistakeQuestion;
import com.dortevio.arlib.utils.BitmapUtil;
import com.dortevio.arlib.utils.ThreadPool;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.constants.Constants;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.knowledge.R;
import com.dortevio.mistake.utils.LocationChangeTool;
import com.dortevio.mistake.utils.network.GsonUtils;
import com.dortevio.mistake.utils.network.SignCreater;
import com.dortevio.mistake.view.customview.CommonDialog;
import com.dortevio.mistake.view.customview.MultiCaptureView;
import com.dortevio.mistakequestion.bean.MultiCutPicBean;
import com.dortevio.mistakequestion.entity.CutPicResultModel;
import com.dortevio.mistakequestion.utils.SyncBookContentProvider;
import com.dortevio.mistakequestion.view.customview.ProgressAnimDialog;
import com.dortevio.mistakequestion.view.customview.SelectSubjectDialog;
import com.dortevio.mistakequestion.view.customview.SubjectChooseView;
import com.dortevio.mistakequestion.view.customview.anim.MQAddSuccesfulAnim;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.usercenter.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import me.jessyan.autosize.AutoSizeCompat;

import okhttp3.OkHttpClient;

/**
 * 多题的结果页面
 */
public class MultiQuestionActivity extends AbsBaseActivity {

    /**
     * Scratch file that holds the compressed upload copy; it is deleted and rewritten on each
     * compressBitmap call and sits in the folder that deleteTempFile sweeps.
     */
    private final String COMPRESS_IMG_PATH = CameraActivity.MUL_DIR_PATH + "compress.jpg";
    private RelativeLayout picLayout;
    private ImageView bottomImgView;
    private Button addMistakeBookBt;
    private SelectSubjectDialog selectSubjectDialog;
    private MQAddSuccesfulAnim mqAddSuccesfulAnim;
    private MultiCaptureView multiCaptureView;
    private RelativeLayout successRootLayout;
    private ImageView successImvAnim;
    private Button checkmistakeBt, continuecheckBt, addNewOneBt, deleteRectBt;
    /**
     * Window-coordinate rects built from the last detection response; cleared before each response
     * is applied and handed to the capture view in one call.
     */
    private ArrayList<MultiCaptureView.CustomRect> currentPicRects = new ArrayList<>();
    /**
     * True between onResume and onPause; showLoadDialog and the detection result handler do
     * nothing visible while it is false.
     */
    private boolean isResume = false;
    /**
     * Pixel size of the decoded source image, used to scale between bitmap and view coordinates in
     * both directions; stays 0 if decoding fails.
     */
    private int sourceBmpWidth = 0, sourceBmpHeight = 0;
    /**
     * Created in dataInit with a size of one; each use calls cancel() before start(), so detection
     * and submission work is queued on it one job at a time.
     */
    private ThreadPool dmThreadPool;
    private Bitmap sourceBitmap;
    /**
     * Current subject name; starts from the school-stage default, is replaced by the subject of
     * the first detected question, and is overwritten by the dialog's selection before it is
     * converted to an id on submit.
     */
    private String delaultSubject = "";
    /**
     * Chooses where the back and continue actions return to: the homework-check entry when true,
     * the plain camera screen when false.
     */
    private boolean fromFrontCamera = true;
    private TextView deleteCountTv, addCountTv;
    /**
     * Parsed detection response; written on the network callback and then read inside the
     * main-looper runnable that builds the rects.
     */
    private MultiCutPicBean currentCutPicResultModel;
    /**
     * Each box's index must equal the tag of the CustomRect drawn for it, because requestNewRect
     * pairs them by that value alone.
     */
    private ArrayList<CutPicResultModel.Box> updateBoxes; // 框选的原始box

    private ProgressAnimDialog mProgressDialog;

    /**
     * Adjusts the display density on every resource lookup so that layouts scale against a 1280
     * design size measured on width, through the AutoSize helper; the Resources object itself is
     * returned unchanged.
     */
    @Override
    public Resources getResources(){
        Resources res = super.getResources();
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        AutoSizeCompat.autoConvertDensity(super.getResources(),1280,true);
        return  res;
    }

    @Override
    public int getLayoutID() {
        return R.layout.noah_mistakequestion_activity_multiquestion;
    }

    /**
     * Binds the view fields; must run before dataInit and eventInit, which use them. Custom-rect
     * mode lets the capture view hold rects added by hand as well as detected ones.
     */
    @Override
    public void viewInit() {
        picLayout = (RelativeLayout) findViewById(R.id.piccontainer);
        bottomImgView = (ImageView) findViewById(R.id.bottomimg);
        addMistakeBookBt = (Button) findViewById(R.id.addmistakebook);
        multiCaptureView = (MultiCaptureView) findViewById(R.id.multicapture);
        multiCaptureView.setIsCustomRect(true);
        successRootLayout = (RelativeLayout) findViewById(R.id.successroot);
        successImvAnim = (ImageView) findViewById(R.id.addsuccess);
        checkmistakeBt = (Button) findViewById(R.id.checkmistake);
        continuecheckBt = (Button) findViewById(R.id.continuecheck);
        addNewOneBt = (Button) findViewById(R.id.addone);
        deleteRectBt = (Button) findViewById(R.id.deleteselect);
        deleteCountTv = (TextView)findViewById(R.id.deletecount);
        addCountTv = (TextView)findViewById(R.id.addcount);
    }

    @Override
    public void dataInit() {
        // The default subject depends on school stage: the middle-school constant or the
        // primary-school constant.
        UserInfo userInfo = new UserInfo(this);
        updateBoxes = new ArrayList<>();
        if (userInfo.isMiddleSchool()) {
            delaultSubject = SelectSubjectDialog.DEFAULT_SUBJECT_M;
        } else {
            delaultSubject = SelectSubjectDialog.DEFAULT_SUBJECT_P;
        }
        // The launching intent is expected to carry one of two actions. The internal action passes
        // the image path in "imgpath". The external one passes "hw_chk", and only a
        // case-insensitive "true" loads the newest image from the camera folder; any other value
        // leaves filepath empty, so nothing is loaded.
        String action = getIntent().getAction();
        String filepath = "";
        if (action.equals("com.dortevio.mistakequestion.view.activity.MultiQuestionActivity")) {
            filepath = getIntent().getStringExtra("imgpath");
            fromFrontCamera = false;
        }else if(action.equals("com.dortevio.mistakequestion.view.activity.MultiQuestionActivity.extern")){
            fromFrontCamera = true;
            String getpic = getIntent().getStringExtra("hw_chk");
            if(getpic!=null){
                Log.v("LEM","onNewIntent path="+getpic+"---="+TextUtils.isEmpty(getpic)+"----="+(getpic.toLowerCase().equals("true")));
            }
            if(!TextUtils.isEmpty(getpic)&&getpic.toLowerCase().equals("true")){
                filepath = CameraActivity.getLastetImage();
                Log.v("LEM","onNewIntent path 222222222="+filepath);
            }
        }
        // A fresh single-worker pool per screen; it is shared by the detection upload here and by
        // the submit job started from the subject dialog.
        dmThreadPool = new ThreadPool(1);

        if (!TextUtils.isEmpty(filepath)) {
            sourceBitmap = getLoacalBitmap(filepath);
            if (sourceBitmap != null) {
                sourceBmpWidth = sourceBitmap.getWidth();
                sourceBmpHeight = sourceBitmap.getHeight();
                bottomImgView.setBackground(new BitmapDrawable(sourceBitmap));

                // Posted so it runs after layout, when the view has real dimensions. The long side
                // fills the view and the other side keeps the aspect ratio: a 2000x1500 bitmap in
                // an 800-wide view gets height 1500*800/2000 = 600, and a 1500x2000 bitmap in a
                // 900-high view gets width 1500*900/2000 = 675.
                bottomImgView.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomImgView.getLayoutParams();
                        if (sourceBmpWidth > sourceBmpHeight) {
                            lp.height = sourceBmpHeight * bottomImgView.getWidth() / sourceBmpWidth;
                        } else {
                            lp.width = sourceBmpWidth * bottomImgView.getHeight() / sourceBmpHeight;
                        }
                        Log.v("LEM", "lp.height=" + lp.height + "--bottomImgView.getWidth()=" + bottomImgView.getWidth() + "---sourceBmpHeight=" + sourceBmpHeight + "---sourceBmpWidth=" + sourceBmpWidth);
                        bottomImgView.setLayoutParams(lp);
                    }
                });
                // The worker posts the dialog to the main looper, compresses, then uploads.
                // requestRect needs the compressed file to exist on disk, so the order of these
                // calls matters.
                dmThreadPool.cancel();
                dmThreadPool.start(new Runnable() {
                    @Override
                    public void run() {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showLoadDialog();
                            }
                        });
                        compressBitmap(sourceBitmap, COMPRESS_IMG_PATH);
                        Log.v("LEM", "requestRect");
                        requestRect(COMPRESS_IMG_PATH);
                    }
                });
            } else {
                // On a decode failure the add, delete and submit controls are hidden, so the user
                // can only go back.
                Toast.makeText(this, "图片打开失败！", Toast.LENGTH_SHORT).show();
                addNewOneBt.setVisibility(View.INVISIBLE);
                deleteRectBt.setVisibility(View.INVISIBLE);
                addMistakeBookBt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sweeps old scratch images before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        deleteTempFile();
        super.onDestroy();
    }
    /**
     * Deletes files in the capture folder whose modification time is more than 10 minutes (600,000
     * ms) away from now in either direction, so images written moments ago, such as the current
     * compress.jpg and crops, survive. A missing or unreadable folder yields null from listFiles
     * and nothing is deleted.
     */
    public static void deleteTempFile(){
        File fileSource = new File(CameraActivity.MUL_DIR_PATH);

        File[] fileList = fileSource.listFiles();
        if(fileList!=null) {
            for (File f : fileList) {
                if (f != null && f.getAbsolutePath().contains(CameraActivity.MUL_DIR_PATH)) {
                    if (Math.abs(f.lastModified() - System.currentTimeMillis()) > 1000 * 60 * 10) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * 加载本地图片
     *
     * @param url
     * @return bitmap
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Try-with-resources closes the stream on every path. A missing file or read error returns
        // null. A file that BitmapFactory cannot decode also yields null, so callers must check
        // the result.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wires the buttons; each relies on viewInit having set the fields and on dataInit having
     * created updateBoxes.
     */
    @Override
    public void eventInit() {
        addNewOneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new manual rect is a 200x200 square centred in the preview, in view
                // coordinates; for an 800x600 view that is (300,200)-(500,400).
                int cx = bottomImgView.getWidth()/2;
                int cy = bottomImgView.getHeight()/2;
                Rect rect = new Rect(cx - 100, cy - 100, cx + 100, cy + 100);
                // The tag and the box index both take the current updateBoxes size before the add,
                // which keeps the tag-to-index pairing that requestNewRect uses. The box stores
                // the square's view coordinates and enable 0.
                MultiCaptureView.CustomRect customRect = new MultiCaptureView.CustomRect(rect, updateBoxes.size());
                CutPicResultModel.Box box = new CutPicResultModel.Box();
                CutPicResultModel.RectVo rectVo = new CutPicResultModel.RectVo();
                rectVo.setLeft(rect.left);
                rectVo.setTop(rect.top);
                rectVo.setHeight(rect.height());
                rectVo.setWidth(rect.width());
                box.setRectVo(rectVo);
                box.setIndex(updateBoxes.size());
                box.setEnable(0);
                updateBoxes.add(box);
                multiCaptureView.addOneRect(customRect);
            }
        });

        deleteRectBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion needs at least one enabled rect; otherwise a toast asks the user to
                // select one and nothing changes.
                ArrayList<MultiCaptureView.CustomRect> rects = multiCaptureView.getEnableCaptureRects();
                if (rects.size() <= 0) {
                    Toast.makeText(MultiQuestionActivity.this, "请选择需要删除的题框", Toast.LENGTH_LONG).show();
                    return;
                }
                multiCaptureView.deleteSelectRect();
            }
        });

        ImageButton backToBt = (ImageButton) findViewById(R.id.backto);

        backToBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoCameraActivity();
            }
        });
        addMistakeBookBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectSubjectDialog();
            }
        });
        checkmistakeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the mistake list through an implicit action, broadcasts the data-update
                // action so listeners refresh, then closes this screen.
                Intent it = new Intent("android.intent.action.wrongTopicActivity");
                startActivity(it);
                Intent intent= new Intent("com.dortevio.mistakenote.update_data");
                    sendBroadcast(intent);
                finish();
            }
        });
        continuecheckBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCameraActivity();
            }
        });
        successRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("LEM", "successRootLayout.setOnClickListener");
            }
        });

        // Each icon tap refreshes both count labels from the enabled rects; a null list counts as
        // zero. onMaxCount only shows a toast when the view refuses another selection.
        multiCaptureView.setOnIconClickListener(new MultiCaptureView.OnIconClickListener() {
            @Override
            public void onClick() {
                ArrayList<MultiCaptureView.CustomRect> rects = multiCaptureView.getEnableCaptureRects();
                if (rects != null) {
                    setQuestionCountText(rects.size());
                }else{
                    setQuestionCountText(0);
                }
            }

            @Override
            public void onMaxCount() {
                Toast.makeText(MultiQuestionActivity.this,"一次最多只能收集十道题哦~",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * isResume is set after super so that work posted from background callbacks sees the screen as
     * visible only once it really is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    /**
     * The loading dialog is hidden when leaving the foreground, and isResume is cleared so that
     * pending detection results are not applied while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideLoadDialog();
        isResume = false;
    }

    /**
     * gotoCameraActivity already starts the next screen and calls finish; super then handles the
     * default back behaviour as well.
     */
    @Override
    public void onBackPressed() {
        gotoCameraActivity();
        super.onBackPressed();
    }

    /**
     * Stops the success animation on every exit path that goes through finish.
     */
    @Override
    public void finish() {
        stopSuccessAnim();
        super.finish();
    }

    /**
     * Both labels show the same text; a count of 3 gives "（已选3题）", and zero or a negative count
     * clears them.
     */
    private void setQuestionCountText(int count) {
        if (count > 0) {
            String text = "（已选" + count + "题）";
            addCountTv.setText(text);
            deleteCountTv.setText(text);
        } else {
            addCountTv.setText("");
            deleteCountTv.setText("");
        }
    }

    /**
     * Always finishes after starting the return screen, so this activity is not left on the back
     * stack.
     */
    private void gotoCameraActivity() {
        if (fromFrontCamera) {
            CameraActivity.gotoHomeworkCheck(this);
        } else {
            Intent it = new Intent("com.dortevio.mistakequestion.view.activity.CameraActivity");
            startActivity(it);
        }
        finish();

    }

    /**
     * The animation object is created lazily once and bound to the success image view; later calls
     * reuse it.
     */
    private void startSuccessAnim() {
        if (mqAddSuccesfulAnim == null) {
            mqAddSuccesfulAnim = new MQAddSuccesfulAnim(null);
            mqAddSuccesfulAnim.setShowView(successImvAnim);
        }
        mqAddSuccesfulAnim.startAnim();
    }

    private void stopSuccessAnim() {
        if (mqAddSuccesfulAnim != null) {
            mqAddSuccesfulAnim.stopAnim();
        }
    }

    /**
     * 显示成功的界面
     */
    private void showSuccessLayout() {
        // The visibility check makes repeated calls harmless: the animation starts only on the
        // first transition to visible.
        if (successRootLayout.getVisibility() != View.VISIBLE) {
            successRootLayout.setVisibility(View.VISIBLE);
            startSuccessAnim();
        }
    }

    /**
     * 显示选择科目对话框
     */
    private void showSelectSubjectDialog() {
        // Submitting needs at least one enabled rect. The dialog is built once with the subject
        // current at that moment, and any showing instance is dismissed before it is shown again.
        ArrayList<MultiCaptureView.CustomRect> rects = multiCaptureView.getEnableCaptureRects();
        if (rects.size() <= 0) {
            Toast.makeText(this, "请选择需要添加的错题", Toast.LENGTH_LONG).show();
            return;
        }
        if (selectSubjectDialog == null) {
            selectSubjectDialog = new SelectSubjectDialog(MultiQuestionActivity.this, delaultSubject);
        }
        if (selectSubjectDialog.getDialog().isShowing()) {
            selectSubjectDialog.getDialog().dismiss();
        }
        // The listeners are set again on every call and replace the previous ones. Confirm shows
        // the loading dialog and runs requestNewRect on the pool, which reads delaultSubject, so
        // the onSelect update below must happen before confirm.
        selectSubjectDialog.setListener(new CommonDialog.OnDialogListener() {
            @Override
            public void confirm(Dialog dialog) {
                showLoadDialog();
                dmThreadPool.cancel();
                dmThreadPool.start(new Runnable() {
                    @Override
                    public void run() {
                        requestNewRect();
                    }
                });
            }

            @Override
            public void cancel(Dialog dialog) {

            }

            @Override
            public void dismiss(Dialog dialog) {

            }

            @Override
            public void show(Dialog dialog) {

            }
        });

        selectSubjectDialog.setOnSubjectSelectListener(new SelectSubjectDialog.OnSubjectSelectListener() {
            @Override
            public void onSelect(String subject) {
                delaultSubject = subject;
            }
        });
        selectSubjectDialog.getDialog().show();
    }


    /**
     * 压缩图片
     */
    private void compressBitmap(Bitmap bitmap, String outpath) {
        // First encodes at quality 80 only to measure the size in KB, then picks a starting
        // quality from that size: 40 above 2048 KB, 50 above 500 KB, otherwise 60.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        //质量压缩方法，把压缩后的数据存放到baos中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        int size = baos.toByteArray().length / 1024;
        int quality;
        if (size > 3000) {
            quality = 40;
        } else if (size > 2048) {
            quality = 40;
        } else if (size > 1024) {
            quality = 50;
        } else if (size > 700) {
            quality = 50;
        } else if (size > 500) {
            quality = 50;
        } else if (size > 300) {
            quality = 60;
        } else {
            quality = 60;
        }
        // Above 400 KB, each pass lowers quality by 10 and re-encodes until the result fits. The
        // pass that would reach 10 or less clamps to 10 and stops without encoding. Example: 2500
        // KB at 80 gives start 40, then 30 and 20 are tried, and if 20 is still too large quality
        // becomes 10.
        if (size > 400) {
            while (baos.toByteArray().length / 1024 > 400) {    //循环判断如果压缩后图片大于400kb,则继续压缩
                baos.reset();//重置baos即清空baos
                quality -= 10;
                if (quality <= 10) {
                    quality = 10;
                    break;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
            }
        }
        // The file is written from the bitmap at the final quality rather than from the buffer.
        // Any failure while creating or writing it shows a toast through the main looper, since
        // this runs on the pool worker.
        FileOutputStream fout = null;
        try {
            File file = new File(outpath);
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();
            fout = new FileOutputStream(outpath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout);
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MultiQuestionActivity.this,"磁盘空间不足，无法保存图片",Toast.LENGTH_SHORT).show();
                }
            });
        } finally {
            if (fout != null){
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 对图片进行识别
     */
    private void requestRect(String picpath) {
        // Uploads the compressed image as a multipart "img" part, with a signed map holding the
        // user id. The request is tagged with this activity.
        Log.v("LEM", "requestRect picpath=======" + picpath);
        File imagefile = new File(picpath);
        Log.v("LEM", "requestRect 000000");
        Map<String, String> map = new HashMap<>();
        Log.v("LEM", "requestRect 11111111");
        map.put("userid", KnowledgeConfig.getInstance().getUserId());
        Log.v("LEM", "requestRect 2222222222222222");
        map = SignCreater.addCommonDataByAllUrl(Constants.REQUEST_METHOD_POST, Constants.MULTI_MISTAKEQUESTION_GATHER, map);
        Log.v("LEM", "requestRect 33333333333333333");

        PostRequest postRequest = OkGo.<String>post(Constants.MISTAKEQUESTION_BASE_URL + Constants.MULTI_MISTAKEQUESTION_GATHER)
                .params(map)
                .params("img", imagefile)
                .isMultipart(true)
                .tag(this);
        postRequest.execute(new StringCallback() {
            @Override
            public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                super.onStart(request);
                Log.v("LEM", "requestRect onStart " + request.getUrl());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.v("LEM", "requestRect onError ");
                Toast.makeText(MultiQuestionActivity.this, "网络连接不是很好哦~", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response<String> response) {
                // A null parse result or empty data is treated the same as an undetected page and
                // leads to the toast.
                String str = response.body();
                Log.v("LEM", "requestRect onSuccess str=" + str);
                currentCutPicResultModel = GsonUtils.fromJson(str, MultiCutPicBean.class);
                Handler handler = new Handler(Looper.getMainLooper());
                // Results are applied on the main looper and only while resumed; otherwise the
                // parsed model is kept but no rects are drawn.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        currentPicRects.clear();
                        if (isResume) {
                            if (currentCutPicResultModel != null && currentCutPicResultModel.getData() != null && currentCutPicResultModel.getData().size() > 0) {
                                UserInfo userInfo = new UserInfo(MultiQuestionActivity.this);
                                // The first question's subject id sets the default subject shown
                                // in the dialog, mapped by school stage.
                                delaultSubject = SubjectChooseView.getSubjectNameById(currentCutPicResultModel.getData().get(0).getSubjectId(), userInfo.isMiddleSchool());
                                for (int i = 0; i < currentCutPicResultModel.getData().size(); i++) {
                                    CutPicResultModel.Box box = currentCutPicResultModel.getData().get(i).getBox();
                                    // Box indices restart at 0 for this response and match the
                                    // CustomRect tag i below. The boxes are appended to any
                                    // already in updateBoxes.
                                    box.setIndex(i);
                                    updateBoxes.add(box);

                                    CutPicResultModel.Rect rectData = currentCutPicResultModel.getData().get(i).getRect();
                                    int heightRect = rectData.getHeight();
                                    int widthRect = rectData.getWidth();
                                    // Each side is raised to at least 128 bitmap pixels before
                                    // conversion: left 100, top 50, width 90, height 200 gives
                                    // (100,50)-(228,250).
                                    if(widthRect<128){
                                        widthRect = 128;
                                    }
                                    if(heightRect<128){
                                        heightRect = 128;
                                    }
                                    Rect currentPicRect = new Rect(
                                            rectData.getLeft(),
                                            rectData.getTop(),
                                            rectData.getLeft() + widthRect,
                                            rectData.getTop() + heightRect);
                                    Rect eRect = LocationChangeTool.rectToWindow(bottomImgView, currentPicRect, sourceBmpWidth, sourceBmpHeight);
                                    MultiCaptureView.CustomRect customRect = new MultiCaptureView.CustomRect(eRect, i);
                                    currentPicRects.add(customRect);
                                }
                                if (currentPicRects.size() > 0) {
                                    multiCaptureView.setCaptureRect(currentPicRects);
                                } else {
                                    Toast.makeText(MultiQuestionActivity.this, "未获检测到题目信息，换一张图片试试吧~", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(MultiQuestionActivity.this, "未获检测到题目信息，换一张图片试试吧~", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }

            // The loading dialog is hidden on the main looper at the end of the request, whether
            // it succeeded or failed.
            @Override
            public void onFinish() {
                Log.v("LEM", "requestRect onFinish ");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadDialog();
                    }
                });
                super.onFinish();
            }
        });
    }

    /**
     * 获取框选的图片的路径,元素跟rects是一一对应的
     *
     * @param rects
     */
    private ArrayList<String> getRectPicPath(ArrayList<MultiCaptureView.CustomRect> rects) {
        // Converts each window rect back to bitmap coordinates, crops sourceBitmap and saves the
        // crop at quality 70 under a name built from "end" plus its position. The returned paths
        // keep the order of rects, which requestNewRect relies on to pair files with boxes.
        ArrayList<String> pathes = new ArrayList<>();
        for (int i = 0; i < rects.size(); i++) {
            Rect windowRect = rects.get(i).getRect();
            Rect picrect = LocationChangeTool.windowToRect(bottomImgView, windowRect, sourceBmpWidth, sourceBmpHeight);
            Bitmap cut = CFFuncMistakeQuestion.cutBitmapByRect(sourceBitmap, picrect);
            String path = CFFuncMistakeQuestion.createNewJpgFile("end" + i);
            Log.v("LEM", "getRectPicPath path=" + path);
            BitmapUtil.saveBitmap(cut, path, 70);
            pathes.add(path);
        }
        return pathes;
    }

    /**
     * 提交选中的题框到错题本
     */
    private void requestNewRect() {
        // Runs on the pool worker. It builds signed parameters, a JSON box list and one cropped
        // file per enabled rect, then posts them in one multipart request.
        ArrayList<MultiCaptureView.CustomRect> rects = multiCaptureView.getEnableCaptureRects();
        Log.v("LEM", "requestNewRect rects.size()=" + rects.size());
        UserInfo userInfo = new UserInfo(MultiQuestionActivity.this);
        List<File> fileList = new ArrayList<>();

        Map<String, String> map = new HashMap<>();
        map.put("subjectId", "" + SubjectChooseView.getSubjectIdByName(delaultSubject));
        map.put("phaseId", KnowledgeConfig.getInstance().getEduStageId());
        map.put("userid", KnowledgeConfig.getInstance().getUserId());
        String math = SyncBookContentProvider.getMahtBookId(this);
        // An empty book id from the provider falls back to the fixed default edition name.
        map.put("bookName", TextUtils.isEmpty(math) ? "人教" : math);// 人教,北师大，西城等，添加年级
        map.put("grade", "" + KnowledgeConfig.getInstance().getGradeId());
        Log.v("LEM", "requestNewRect 11111111111111111");
        map = SignCreater.addCommonDataByAllUrl(Constants.REQUEST_METHOD_POST, Constants.MULTI_MISTAKEQUESTION_RECT_UPDATA, map);

        //{boxes:[{"index":0,"rectVo":{"width":60,"left":497,"top":22,"height":41},"enable":0},{"index":0,"rectVo":{"width":60,"left":497,"top":22,"height":41},"enable":0}],"source":"拍照收集","pattern":"1"}
        ArrayList<CutPicResultModel.Box> boxes = new ArrayList<>();
        // For each enabled rect, every box whose index equals the rect's tag is sent, in rect
        // order. A rect the user has moved or resized marks its box enable 0; this changes the
        // shared object in updateBoxes too.
        for (int i = 0; i < rects.size(); i++) {
            MultiCaptureView.CustomRect rect = rects.get(i);
            for (int j = 0; j < updateBoxes.size(); j++) {
                Log.v("LEM","requestNewRect 2222222222 (Integer) rect.getTag()="+(Integer) rect.getTag());
                CutPicResultModel.Box box = updateBoxes.get(j);
                if ((Integer) rect.getTag() == box.getIndex()) {
                    if (rect.isRectChange()) {
                        box.setEnable(0);
                    }
                    boxes.add(box);
                }
            }
        }
        Log.v("LEM","requestNewRect 2222222222 boxes.size()="+boxes.size());
        Log.v("LEM","requestNewRect 2222222222 boxstr before");
        Gson gson = new Gson();
        String boxstr = gson.toJson(boxes);
        Log.v("LEM", "requestNewRect 2222222222 boxstr=" + boxstr);
        // The boxes are wrapped in an object that also carries the fixed source label and pattern
        // "1", then sent as one form field.
        map.put("questionBoxesStr", "{" + "\"boxes\":" + boxstr + ",\"source\":\"拍照收集\",\"pattern\":\"1\"" + "}");

        Log.v("LEM", "requestNewRect 3333333333333");
        ArrayList<String> pathes = getRectPicPath(rects);
        Log.v("LEM", "requestNewRect 4444444444444444");
        for (int i = 0; i < pathes.size(); i++) {
            Log.v("LEM", "requestNewRect 4444444444444444 pathes.get(i)=" + pathes.get(i));
            File file = new File(pathes.get(i));
            fileList.add(file);
        }

        // This request gets its own OkHttp client, with body-level logging, 30-second read, write
        // and connect timeouts, and retry on connection failure; retryCount(1) adds one retry at
        // the request level.
        PostRequest<String> stringPostRequest = OkGo.<String>post(Constants.MISTAKEQUESTION_BASE_URL + Constants.MULTI_MISTAKEQUESTION_RECT_UPDATA);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(true);
        stringPostRequest.client(builder.build());

        stringPostRequest.params(map)
                .addFileParams("imgs", fileList)
                .isMultipart(true)
                .retryCount(1)
                .tag(MultiQuestionActivity.this)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                        super.onStart(request);
                        Log.v("LEM", "requestNewRect e3333 onStart " + request.getBaseUrl()+"||||"+ request.getParams());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.v("LEM", "requestNewRect onError 11111111111111111" + response.body());
                        hideLoadDialog();
                        Toast.makeText(MultiQuestionActivity.this, "没有上传成功，请查看网络连接是否畅通吧~", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        Log.v("LEM", "requestNewRect onSuccess 11111111111111111" + response.body());
                        Root root = GsonUtils.fromJson(str, Root.class);
                        // Only code 1 counts as success: it broadcasts the data-update action and
                        // then, on the main looper, hides the dialog and shows the success layout.
                        // Any other code or an unparsable body shows the server-error toast.
                        if (root != null && root.code == 1) {
                            Intent intent= new Intent("com.dortevio.mistakenote.update_data");
                            sendBroadcast(intent);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadDialog();
                                    showSuccessLayout();
                                }
                            });

                            // Maps each returned item to a NoteItemData: the ids become strings,
                            // the subject id is turned into a name, the update time is the current
                            // time in milliseconds, and the mastered and correct flags start at
                            // "0".
                            if(root.getData()!=null&&root.getData().getList()!=null){
                                List<NoteItem> list = root.getData().getList();
                                for(int i=0;i<list.size();i++){
                                    NoteItem item = list.get(i);
                                    NoteItemData noteItemData = new NoteItemData();
                                    if(item!=null){
                                        noteItemData.uid = ""+item.getUserid();
                                        noteItemData.subjectid = item.subjectid;
                                        noteItemData.subject = SubjectUtils.subjecIdToChinese(item.subjectid) ;
                                        noteItemData.questioncode = item.questioncode;
                                        noteItemData.kpointname = item.kpointname;
                                        noteItemData.updateTime  = ""+System.currentTimeMillis();
                                        noteItemData.source = item.source;
                                        noteItemData.phaseid = ""+item.phaseid;
                                        noteItemData.isMaster = "0";
                                        noteItemData.isRight = "0";
                                        noteItemData.stage = KnowledgeConfig.getInstance().getEduStageId();
                                        noteItemData.addType = "type_not_id";
                                    }
                                }

                            }
                        } else {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadDialog();
                                    Toast.makeText(MultiQuestionActivity.this, "服务器处理异常，请稍后再试吧~", Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }

                    @Override
                    public void onFinish() {
                        Log.v("LEM", "requestNewRect onFinish 11111111111111111");
                        super.onFinish();
                    }
                });
    }

    /**
     * Does nothing once the activity is finishing. An already showing dialog is dismissed first,
     * and a new one is shown only while resumed and not destroyed, so a dialog is never attached
     * to a dead window.
     */
    private void showLoadDialog(){
        if(isFinishing()){
            return;
        }
        if(mProgressDialog == null){
            mProgressDialog = new ProgressAnimDialog(MultiQuestionActivity.this);
        }
        if(mProgressDialog.getDialog().isShowing()){
            mProgressDialog.dissMiss();
        }
        if(isResume && !isDestroyed()){
            mProgressDialog.getDialog().show();
        }
    }

    /**
     * Safe to call when no dialog was ever created.
     */
    private void hideLoadDialog(){
        if(mProgressDialog!=null&&mProgressDialog.getDialog().isShowing()){
            mProgressDialog.dissMiss();
        }
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Envelope of the submit response: code decides success (1), data carries the saved items, and
     * msg is kept only as parsed text.
     */
    public class Root {
        private int code;
        private Data data;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    /**
     * Holds the saved question list from the submit response; a null list skips the item mapping.
     */
    public static class Data {

        private List<NoteItem> list;

        public List<NoteItem> getList() {
            return list;
        }

        public void setList(List<NoteItem> list) {
            this.list = list;
        }
    }


    /**
     * One saved question as returned by the server. userid, subjectid and phaseid are numeric here
     * and are turned into strings when copied into NoteItemData.
     */
    public static class NoteItem {

        private long userid;
        private String questioncode;
        private String questionid;
        private String questiontype;
        private String finishtime;
        private String type;
        private int subjectid;
        private int phaseid;
        private String source;
        private String kpointname;
        private String kpointid;

        public long getUserid() {
            return userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public String getQuestioncode() {
            return questioncode;
        }

        public void setQuestioncode(String questioncode) {
            this.questioncode = questioncode;
        }

        public String getQuestionid() {
            return questionid;
        }

        public void setQuestionid(String questionid) {
            this.questionid = questionid;
        }

        public String getQuestiontype() {
            return questiontype;
        }

        public void setQuestiontype(String questiontype) {
            this.questiontype = questiontype;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getSubjectid() {
            return subjectid;
        }

        public void setSubjectid(int subjectid) {
            this.subjectid = subjectid;
        }

        public int getPhaseid() {
            return phaseid;
        }

        public void setPhaseid(int phaseid) {
            this.phaseid = phaseid;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getKpointname() {
            return kpointname;
        }

        public void setKpointname(String kpointname) {
            this.kpointname = kpointname;
        }

        public String getKpointid() {
            return kpointid;
        }

        public void setKpointid(String kpointid) {
            this.kpointid = kpointid;
        }

        public String getFinishtime() {
            return finishtime;
        }

        public void setFinishtime(String finishtime) {
            this.finishtime = finishtime;
        }
    }


}
