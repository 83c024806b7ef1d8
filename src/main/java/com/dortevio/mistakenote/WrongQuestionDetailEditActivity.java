/*
 * Lets the user edit one wrong-question record received in the launching intent: its subject,
 * error causes, question type, mastery level, remark text and up to three description images. Each
 * edit is written into two NoteItemData objects. mItem is the full record handed back to the
 * caller. mModifyData gets a field only when the user changes it, plus its own copy of the image
 * list, and is what goes to the server. On save, updateRecord gives each image slot a change flag;
 * if a slot was added, or replaced by a local file, the local files are uploaded one after another
 * and their remote URLs recorded in mPathToRemotePathMap before updateWrongTopicNew sends the
 * record. On success the activity returns the updated item with its list index, sends an update
 * broadcast and finishes.
 */
package com.dortevio.mistakenote;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortevio.baselib.KnowledgeConfig;
import com.dortevio.baselib.TestConstantUtil;
import com.dortevio.dbrelated.mistakenote.NoteItemData;
import com.dortevio.midtesting_widget.DipUtil;
import com.dortevio.mistake.utils.network.SignCreater;
import com.dortevio.mistakenote.api.API;
import com.dortevio.mistakenote.api.AppException;
import com.dortevio.mistakenote.api.callback.CallBack;
import com.dortevio.mistakenote.api.volley.BaseClient;
import com.dortevio.mistakenote.api.volley.HttpCallBack;
import com.dortevio.mistakenote.api.volley.HttpUtil;
import com.dortevio.mistakenote.api.volley.PostUploadRequest;
import com.dortevio.mistakenote.constant.Resource;
import com.dortevio.mistakenote.dialog.CustomDialog;
import com.dortevio.mistakenote.dialog.ErrorCourseDialog;
import com.dortevio.mistakenote.entity.CData;
import com.dortevio.mistakenote.entity.DataGetUploadMsg;
import com.dortevio.mistakenote.entity.Files;
import com.dortevio.mistakenote.entity.ParamterEntity;
import com.dortevio.mistakenote.entity.Response;
import com.dortevio.mistakenote.entity.ResultBase;
import com.dortevio.mistakenote.model.UseSelectModel;
import com.dortevio.mistakenote.util.JsonUtil;
import com.dortevio.mistakenote.util.ParamUtil;
import com.dortevio.mistakenote.util.Utils;
import com.dortevio.mistakenote.view.FlowLayout;
import com.dortevio.mistakenote.view.SelectErrorOrSelectQuestionTypeView;
import com.dortevio.mistakenote.view.SelectGradeView;
import com.dortevio.mistakenote.view.ZoomImageView;
import com.dortevio.tools.SubjectUtils;
import com.dortevio.usercenter.UserInfo;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;

/**
 * Expects a serializable NoteItemData under the intent extra "item"; init reads its fields
 * directly, so that extra is a precondition for starting this screen.
 */
public class WrongQuestionDetailEditActivity extends BaseActivity {

	private static final String TAG = "dortevio.WrongQuestionDetailEditActivity";
	private static final int MSG_READY_DATA = 1;
	/**
	 * Set to true by DownloadedReceiver whenever a download broadcast arrives whose url does not
	 * end in ".apk".
	 */
	private boolean mIsTriggerSearch = false;
	private Context mContext;
	private Button confirmBt;  // 确定按钮
	private TextView mKnowledgePointTv;
	private EditText mRemarkEt;
	private RadioGroup mUnderstandRg;
	private ErrorCourseDialog mErrorCourseDialog;
	private TextView mErrorCauseBtn;
	private LinearLayout mErrorCauseLL;
	private TextView mQuestionTypeTv;
	private View mSubjectSelectView;// 标记的科目view
	private NoteItemData mItem;// 原来的item
	/**
	 * Starts empty in init, so a field stays unset unless a handler writes it; the image list is
	 * the exception because copyDescriptionImgList seeds it.
	 */
	private NoteItemData mModifyData;
	/**
	 * Position of the record in the caller's list, default 0, echoed back unchanged in the result
	 * intent so the caller can replace the right entry.
	 */
	private int mIndex;
	/**
	 * Shared with mSelectError; the popup writes the chosen type, chapters and book into it, and
	 * mOnPopBackListener copies them into both records.
	 */
	private UseSelectModel mUserSelectModel;
	private RadioButton mNotUnderStandRb;
	private RadioButton mUnderStandLittleRb;
	private RadioButton mBasicalUnderStandRb;
	private RadioButton mAbsoluteUnderStandRb;
	private LinearLayout mKnowledgePointLL;// 知识点外层布局
	private FlowLayout mSubjectFL;// 科目布局
	private SelectErrorOrSelectQuestionTypeView mSelectError;

	/**
	 * Holds the most recent delete-confirmation dialog so onDestroy can dismiss it if it is still
	 * showing.
	 */
	private CustomDialog mCustomDialog;
	private DownloadedReceiver mDownloadedReceiver;

	/**
	 * Holds the image thumbnails followed by an optional add tile; updateDescriptionImgsUI
	 * rebuilds its children from scratch on every change.
	 */
	private LinearLayout mDescriptionImgLL;
	/**
	 * Request codes that let onActivityResult tell a camera capture from a gallery edit.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_SHOW_PIC = 2;
	/**
	 * Caps both the number of thumbnails drawn and the point at which the add tile disappears:
	 * with three images no add tile is shown.
	 */
	private static final int MAX_DESC_IMG_COUNT = 3;

	private RelativeLayout mTotalLL;

    /**
     * Set in init to a folder under external storage; the camera output goes there and
     * deleteTempPicDir empties it in onDestroy.
     */
    private String mImgPathDir = "";
    /**
     * Path handed to the camera for the pending capture; onActivityResult reads it back from this
     * field rather than from the result intent.
     */
    private String mImgPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dortevio.knowledge.R.layout.activity_wrong_qustion_detail_edit);

		// Order matters: init reads mItem, so getIntentValues must run first, and init fills views
		// that findViews looks up. addListener runs last, so the radio button checked in init does
		// not fire the listener and mModifyData.masterLevel stays unset until the user picks a
		// level.
		getIntentValues();
		findViews();
		init();
		addListener();
	}

	private void getIntentValues() {
		mItem = (NoteItemData) getIntent().getSerializableExtra("item");
		mIndex = getIntent().getIntExtra("index", 0);
	}

	private void findViews() {
		mTotalLL = (RelativeLayout) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_total_ll);
		mSubjectFL = (FlowLayout) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_subject_fl);
		mKnowledgePointLL = (LinearLayout) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_knowledge_ll);
		mKnowledgePointTv = (TextView) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_knowledge_tv);
		mErrorCauseLL = (LinearLayout) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_errorcause_ll);
		mErrorCauseBtn = (TextView) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_errorcause_btn);
		mQuestionTypeTv = (TextView) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_question_type_tv);
		mRemarkEt = (EditText) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_remark_et);
		// setFilters replaces any filters already on the field, so this one length filter with a
		// limit of 100 is the only filter left on the remark.
		mRemarkEt.setFilters(new InputFilter[] { new MaxTextLengthFilter(WrongQuestionDetailEditActivity.this, 100) });
		confirmBt = (Button) findViewById(com.dortevio.knowledge.R.id.confirmbt);
		mNotUnderStandRb = (RadioButton) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_not_understand_rb);
		mUnderStandLittleRb = (RadioButton) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_understand_little_rb);
		mBasicalUnderStandRb = (RadioButton) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_basically_understand_rb);
		mAbsoluteUnderStandRb = (RadioButton) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_absolute_understand_rb);
		mUnderstandRg = (RadioGroup) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_understand_rg);

		mDescriptionImgLL = (LinearLayout) findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_description_img_ll);
	}

    private void init() {
        mContext = this;
        // Seeded with the record's subject so the selection popup starts from it.
        mUserSelectModel = new UseSelectModel();
        mUserSelectModel.subject = mItem.subject;
        mSubject =  mItem.subject;
        mImgPathDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/edit/img/";
        // The image list is allocated up front so later add, remove and size calls on it need no
        // null checks.
        mModifyData = new NoteItemData();
        mModifyData.descriptionImgs = new ArrayList<>();
        // mOnPopBackListener is an instance field initialised when the activity is constructed, so
        // it is already non-null when passed here.
        mSelectError = new SelectErrorOrSelectQuestionTypeView(mContext, mUserSelectModel, mOnPopBackListener);

        updateSubjectGL(mItem.subject);
        // The knowledge-point row is hidden entirely when the name is empty.
        mKnowledgePointTv.setText(Utils.getNullOrNil(mItem.knowName));
        showErrorCourse(mItem.errorCause, mItem.addType);
        mRemarkEt.setText(Utils.getNullOrNil(mItem.description));
        if (Utils.isNullOrNil(mItem.knowName)) {
            mKnowledgePointLL.setVisibility(View.GONE);
        } else {
            mKnowledgePointLL.setVisibility(View.VISIBLE);
            mKnowledgePointTv.setText(mItem.knowName);
        }
        // An empty type or the literal text "null" leaves the layout's default text in place.
        if (!Utils.isNullOrNil(mItem.questionType) && !mItem.questionType.equals("null")) {
            mQuestionTypeTv.setText(mItem.questionType);
        }
        // Maps levels "0" to "3" onto the four buttons; an empty level also selects "0". Any other
        // value leaves no button checked.
        if (Utils.getNullOrNil(mItem.masterLevel).equals("0")) {
            mNotUnderStandRb.setChecked(true);
        } else if (Utils.getNullOrNil(mItem.masterLevel).equals("1")) {
            mUnderStandLittleRb.setChecked(true);
        } else if (Utils.getNullOrNil(mItem.masterLevel).equals("2")) {
            mBasicalUnderStandRb.setChecked(true);
        } else if (Utils.getNullOrNil(mItem.masterLevel).equals("3")) {
            mAbsoluteUnderStandRb.setChecked(true);
        } else if (Utils.isNullOrNil(mItem.masterLevel)) {
            mNotUnderStandRb.setChecked(true);
        }
        // Copying first means each existing remote URL maps to itself, so unchanged images keep
        // their URL when the success callback rewrites paths through the map.
        copyDescriptionImgList();
        updateDescriptionImgsUI(mItem.descriptionImgs);

        // Registered here and unregistered in onDestroy.
        mDownloadedReceiver = new DownloadedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dortevio.cache.action.download");
        registerReceiver(mDownloadedReceiver, filter);
    }

	private SelectGradeView.OnPopBackListener mOnPopBackListener = new SelectGradeView.OnPopBackListener() {

		@Override
		public void onBackWithType(int type) {
			// Only type 1, the question-type popup opened from mQuestionTypeTv, is handled; an
			// empty choice keeps the current type.
			if (type == 1) {
				if (Utils.isNullOrNil(mUserSelectModel.type)) {
					return;
				}
				mQuestionTypeTv.setText(mUserSelectModel.type);
				mItem.questionType = mUserSelectModel.type;
				mModifyData.questionType = mUserSelectModel.type;
			}
		}

		@Override
		public void onBack() {
			// Chapters and book are copied only when at least one chapter is chosen, so closing
			// the popup with nothing picked leaves the old chapter and book.
			if (mUserSelectModel.chapterToString().length() > 0) {
				mItem.chapter = mUserSelectModel.chapterToStrings();
				mModifyData.chapter = mUserSelectModel.chapterToStrings();
				mItem.bookName = mUserSelectModel.book;
				mModifyData.bookName = mUserSelectModel.book;
			}
		}
	};

	private void addListener() {
		mErrorCauseBtn.setOnClickListener(new View.OnClickListener() {// 错因
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});

		mQuestionTypeTv.setOnClickListener(new View.OnClickListener() {// 题型

					@Override
					public void onClick(View v) {
						// The argument 1 matches the type that onBackWithType acts on.
						mSelectError.show(1);
					}
				});

        findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(com.dortevio.knowledge.R.id.return_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The save and confirm buttons behave the same way: the remark is read once, at save time,
        // into both records before updateRecord runs.
        findViewById(com.dortevio.knowledge.R.id.wrong_question_edit_save_btn).setOnClickListener(new View.OnClickListener() {// 确定

                    @Override
                    public void onClick(View v) {
                        mItem.description = mRemarkEt.getText().toString();
                        mModifyData.description = mRemarkEt.getText().toString();

                        updateRecord();
                    }
                });

		findViewById(com.dortevio.knowledge.R.id.confirmbt).setOnClickListener(new View.OnClickListener() {// 完成

					@Override
					public void onClick(View v) {
                        mItem.description = mRemarkEt.getText().toString();
                        mModifyData.description = mRemarkEt.getText().toString();
						updateRecord();
					}
				});


		mUnderstandRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					// 0:未理解 1:理解一点 2:基本理解 3：完全理解
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each level is written to both records, so the caller sees it even though
						// only mModifyData is sent.
						if (checkedId == com.dortevio.knowledge.R.id.wrong_question_edit_not_understand_rb) {
							mModifyData.masterLevel = "0";
							mItem.masterLevel = "0";
						} else if (checkedId == com.dortevio.knowledge.R.id.wrong_question_edit_understand_little_rb) {
							mModifyData.masterLevel = "1";
							mItem.masterLevel = "1";
						} else if (checkedId == com.dortevio.knowledge.R.id.wrong_question_edit_basically_understand_rb) {
							mModifyData.masterLevel = "2";
							mItem.masterLevel = "2";
						} else if (checkedId == com.dortevio.knowledge.R.id.wrong_question_edit_absolute_understand_rb) {
							mModifyData.masterLevel = "3";
							mItem.masterLevel = "3";
						}
					}
				});
	}

	/**
	 * Compares the original images in mItem with the edited list position by position, over the
	 * longer of the two. For example, old [a, b] and new [a, c, d] with c and d local files give
	 * NO_CHANGE, UPDATE, ADD and trigger an upload. Old [a, b] and new [b] give UPDATE, DELETE,
	 * because a removal shifts later images down. When both lists are empty no flag list is built.
	 */
	private void updateRecord() {
		int descImgCount = 0;
		if (mItem.descriptionImgs != null) {
			descImgCount = mItem.descriptionImgs.size();
		}
		// Reset before each pass, so saving again after a failed attempt recomputes from scratch.
		mIsDescImgAddOrUpdate = false;
		descImgCount = Math.max(descImgCount, mModifyData.descriptionImgs.size());
		if (descImgCount != 0) {
			mModifyData.descriptionImgChangeFlagList = new ArrayList<>();
			List<String> oldList = mItem.descriptionImgs;
			for (int i = 0; i < descImgCount; i++) {
				// Any slot beyond the old list counts as an add, local or not.
				if (oldList == null || oldList.size() <= i) {
					// 0表示订正过程中无变更，1表示订正过程中新增, 2表示订正过程中更新, 3表示订正过程中删除
					mModifyData.descriptionImgChangeFlagList.add(IMG_FLAG_ADD);// 新增
					mIsDescImgAddOrUpdate = true;
				} else {
					// A slot the new list no longer reaches counts as a delete.
					if (mModifyData.descriptionImgs.size() <= i) {
						mModifyData.descriptionImgChangeFlagList.add(IMG_FLAG_DELETE);// 删除
					} else if (!Utils.getNullOrNil(oldList.get(i)).equals(
							mModifyData.descriptionImgs.get(i))) {
						mModifyData.descriptionImgChangeFlagList.add(IMG_FLAG_UPDATE);// 更新
						// A replacement by a remote URL, for example after a gallery reorder,
						// changes the flag but does not force an upload.
						if (Utils.isLocalFileFormat(mModifyData.descriptionImgs.get(i))) {
							mIsDescImgAddOrUpdate = true;
						}
					} else {
						mModifyData.descriptionImgChangeFlagList.add(IMG_FLAG_NO_CHANGE);// 未修改
					}
				}
			}
		}

        // The upload path ends by calling updateWrongTopicNew itself once every file is stored.
        if (mIsDescImgAddOrUpdate) {
            uploadDescImgInfoToServer();
        } else {
            updateWrongTopicNew();
        }
	}

	private void updateWrongTopicNew() {
		// A non-zero questionid identifies the record by id; otherwise its questioncode is the
		// key.
		boolean isNetQuestion = mItem.questionid != 0;
		String idOrKey = isNetQuestion ? "" + mItem.questionid : mItem.questioncode;
		API.updateWrongTopicNew(KnowledgeConfig.getInstance().getUserId(), Utils.getInt(com.dortevio.tool.Utils.getIntStage(mContext)),
				isNetQuestion, idOrKey, mModifyData, mPathToRemotePathMap, new CallBack<ResultBase>() {

					@Override
					public void success(ResultBase resultBase) {
						Log.v(TAG, "updateWrongTopicNew success");
						Intent intent = new Intent();
                        // Rewrites each entry through the map: uploaded local paths become their
                        // CDN URLs, and copied remote URLs map to themselves.
                        if (mModifyData != null && mModifyData.descriptionImgs != null) {
                            for (int i = 0; i < mModifyData.descriptionImgs.size(); ++i) {
                                mModifyData.descriptionImgs.set(i, mPathToRemotePathMap.get(mModifyData.descriptionImgs.get(i)));
                            }
                        }
                        // mItem takes the rewritten list, so the caller receives remote URLs
                        // instead of temporary local paths.
                        mItem.descriptionImgs = mModifyData.descriptionImgs;
						mItem.uid = Utils.getUserId(mContext);
						mItem.stage = Utils.getEduStage(mContext) + "";
						intent.putExtra("item", mItem);
						intent.putExtra("index", mIndex);
						// The result is set before finish so the caller receives it; the broadcast
						// tells other listeners the data changed.
						setResult(RESULT_OK, intent);

						sendBroadcast();
						finish();
					}

					@Override
					public void failure(AppException e) {
						// On failure the screen stays open with both records as edited, so the
						// user can save again.
						Log.e(TAG, "updateWrongTopic failure, code = " + e.getCode() + "; errormsg = " + e.getErrorMessage());
						Toast.makeText(mContext, com.dortevio.knowledge.R.string.network_error, Toast.LENGTH_LONG).show();
					}

					@Override
					public void prepare() {
						// prepare and end wrap the request with the loading dialog; end also hides
						// the dialog opened by the upload chain.
						showLoadDialog("正在保存...");
					}

					@Override
					public void end() {
						hideLoadDialog();
					}
				});
	}

	/**
	 * File descriptors returned by the upload-info request, paired by index with mImagePathList.
	 */
	private List<Files> mFileList;
	/**
	 * Number of finished uploads; when it reaches mFileList.size() the record is saved.
	 */
	private int mUploadImageSuccessCount = 0;
	private boolean mIsDescImgAddOrUpdate = false;
	// key : path, value : remotePath, 本地的路径为本机路径，和和探后台返回的路径的映射表
	private Map<String, String> mPathToRemotePathMap = new HashMap<>();
	/**
	 * Local files queued for upload, in the same order as the names sent in file_names.
	 */
	private List<String> mImagePathList = new ArrayList<>();
	/**
	 * Two-step upload: first asks the server for upload information for the queued file names,
	 * then uploadFile sends the files one at a time.
	 */
	private void uploadDescImgInfoToServer() {
		// updateRecord calls this only after flagging an add or update, which requires a non-empty
		// edited list.
		if (mModifyData.descriptionImgs == null || mModifyData.descriptionImgs.size() == 0) {
			return;
		}
		String names = "";
		mImagePathList.clear();
		mUploadImageSuccessCount = 0;
		for (int i = 0; i < mModifyData.descriptionImgs.size(); ++i) {
			String str = mModifyData.descriptionImgs.get(i);
			// Empty entries are skipped, but i still indexes the flag list, so flags and paths
			// stay aligned.
			if (Utils.isNullOrNil(str)) {
				continue;
			}
			int flag = mModifyData.descriptionImgChangeFlagList.get(i);
			// Only local files flagged as added or updated are queued. Unchanged entries are
			// mapped to themselves, and deleted or remote entries are passed over.
			if (flag == IMG_FLAG_DELETE || flag == IMG_FLAG_NO_CHANGE || !Utils.isLocalFileFormat(str)) {
				if (flag == IMG_FLAG_NO_CHANGE) {
					mPathToRemotePathMap.put(str, str);
				}
                continue;
            }

			mImagePathList.add(str);
			// Names are joined with colons; for two queued files the string ends in a trailing
			// colon that the substring below removes.
			names = names + Utils.getFileName(str) + ":";
		}
		names = names.substring(0, names.length() - 1);

		Map<String, String> treeParam = ParamUtil.getTreeMap("client_key",
				Resource.client_key_value, "rand", UUID.randomUUID(), "machineNo",
				TestConstantUtil.PRODUCT_ID, "sys_flag", "common_server",
				"file_names", names);
		// The signature covers every parameter built so far, so "sign" must be added after signing
		// and not before.
		String sign = SignCreater.sign("POST", Resource.API_GET_UPLOAD_MSG, treeParam,
				Resource.secret_key_value);
		ParamUtil.addToTreeMap(treeParam, "sign", sign);
		// The dialog stays up through the whole upload chain; each failure path below hides it.
		showLoadDialog("");
		BaseClient.post(Resource.API_GET_UPLOAD_MSG, treeParam, new HttpCallBack() {

			@Override
			public void onSuccess(String str) {
				Response<DataGetUploadMsg> result = JsonUtil.getInstance()
						.json2response(str, DataGetUploadMsg.class);
				// 获取上传信息成功
				if (result != null && result.getData() != null
						&& result.getData().getC_data() != null) {
					// Only the first file is started here; each success in uploadFile starts the
					// next.
					mFileList = result.getData().getFiles();
					if (mFileList != null && !mFileList.isEmpty()) {
						try {
							uploadFile(result.getData().getC_data(), mFileList.get(0), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
				}
				// Reached when the response lacks data, upload information or files.
				Toast.makeText(mContext, com.dortevio.knowledge.R.string.network_error, Toast.LENGTH_LONG).show();
				hideLoadDialog();
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				Toast.makeText(mContext, com.dortevio.knowledge.R.string.network_error, Toast.LENGTH_LONG).show();
				hideLoadDialog();
			}

		});
	}

	/**
	 * Builds the form fields for one file: the name key paired with the server's destination name
	 * first, then one field per "key=value" string in the JSON array, with the value URL-decoded
	 * as UTF-8. For example, the entry "a=b%20c" becomes the field a with the value "b c".
	 */
	private void uploadFile(final CData cdata, final Files file, final int position) throws Exception {
		// A position past the end of the file list does nothing, which also ends the chain.
		if (cdata != null && file != null && mFileList.size() > position) {
			String destUrl = cdata.getC_domain();
			destUrl = destUrl.replaceFirst("^http://", "https://");
			String parameter = cdata.getC_paramters();
			String nameKey = cdata.getC_name_key();
			String fileName = file.getDest_name();
			JSONArray array = new JSONArray(parameter);
			// One extra slot at index 0 holds the name field, so array entry i-1 goes to slot i.
			ParamterEntity[] paramters = new ParamterEntity[array.length() + 1];
			paramters[0] = new ParamterEntity(nameKey, fileName);
			for (int i = 1; i < array.length() + 1; i++) {
				String[] temp = array.getString(i - 1).split("=");
				paramters[i] = new ParamterEntity(temp[0], URLDecoder.decode(
						temp[1], "UTF-8"));
			}
            // Local file i is uploaded under server descriptor i; this relies on the server
            // returning files in the order of file_names.
            final String path = mImagePathList.get(position);
			PostUploadRequest request = new PostUploadRequest(destUrl, paramters,
					path, fileName,
					new HttpCallBack() {

						@Override
						public void onSuccess(String str) {
							// The CDN URL comes from the descriptor received earlier, not from
							// this response body.
							String imagePathInServer = file.getCdn_url();
							mPathToRemotePathMap.put(path, imagePathInServer);

							mUploadImageSuccessCount++;

							// 已经上传完图片，保存信息
							if (mFileList.size() == mUploadImageSuccessCount) {
								updateWrongTopicNew();
							} else if (mFileList.size() > position + 1) {
								try {
									uploadFile(cdata, mFileList.get(position + 1), position + 1);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int errorCode, String errorMessage) {
							Toast.makeText(mContext, com.dortevio.knowledge.R.string.network_error,
									Toast.LENGTH_LONG).show();
							hideLoadDialog();
						}

					});
			// Queues the request on the shared queue; the callbacks above run when it completes.
			HttpUtil.getInstance().addToRequestQueue(request);
		}

	}

	private void sendBroadcast() {

		// Carries no extras; receivers only learn that the notebook data changed.
		Intent newIntent = new Intent("com.dortevio.mistakenote.update_data");
		mContext.sendBroadcast(newIntent);
	}

	private void toToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	private void showAddDialog() {
		// A new dialog is built on each click, seeded with the current error causes.
		mErrorCourseDialog = new ErrorCourseDialog(mContext,com.dortevio.knowledge.R.style.errorCouseDialog,
				mItem.errorCause);
        mErrorCourseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
		ErrorCourseDialog.ConfirmListener confirmListener = new ErrorCourseDialog.ConfirmListener() {
			
			@Override
			public void onConfirm() {
				 // Only a non-null selection that differs from the current causes is applied.
				 // updateTime is stamped on mItem only, and only when mistakeType is 0.
				 if (mErrorCourseDialog.getErrorCourse() != null
	                        && !mErrorCourseDialog.getErrorCourse().equals(mItem.errorCause)) {
	                    mItem.errorCause = mErrorCourseDialog.getErrorCourse();
	                    mModifyData.errorCause = mErrorCourseDialog.getErrorCourse();
	                    Log.v(TAG, "onDimiss, errorCourse = " + mItem.errorCause);
	                    showErrorCourse(mItem.errorCause, mItem.addType);
	                    // 个人再次添加时才会更新updateTime
	                    if (mItem.mistakeType == 0) {
	                        long time = System.currentTimeMillis();
	                        mItem.updateTime = time + "";
	                    }
	                }
			}
		};
		mErrorCourseDialog.setConfirmListener(confirmListener);
		mErrorCourseDialog.show();
	}

	/**
	 * Rebuilds the cause chips from a semicolon-separated string; "a;;b" gives two chips, a and b,
	 * because empty pieces are skipped. The button text switches between add and modify depending
	 * on whether any cause exists.
	 */
	private void showErrorCourse(String errorCause, String addType) {
		mErrorCauseLL.removeAllViews();

		if (errorCause == null || errorCause.isEmpty()) {
			String str = getResources().getString(com.dortevio.knowledge.R.string.add_error_counse);
			mErrorCauseBtn.setText(str);
			Utils.setDrawableRight(mContext, mErrorCauseBtn, 0);
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = 10;
			if (errorCause.contains(";")) {
				String[] errors = errorCause.split(";");
				for (int i = 0; i < errors.length; i++) {
					if (!errors[i].isEmpty()) {
						TextView view = createErrorCourseView(errors[i]);
						mErrorCauseLL.addView(view, lp);
					}
				}
			} else {
				TextView view = createErrorCourseView(errorCause);
				mErrorCauseLL.addView(view, lp);
			}

			String str = getResources().getString(com.dortevio.knowledge.R.string.modify_error_counse);
			mErrorCauseBtn.setText(str);
			Utils.setDrawableRight(mContext, mErrorCauseBtn, com.dortevio.knowledge.R.drawable.selector_modify);
		}

		// Visibility is only ever set to VISIBLE here; for "type_custom" only when there is no
		// cause yet, otherwise the layout's own visibility stays.
		if ("type_custom".equals(addType)) {// 采录题可随意编辑
			if (errorCause == null || errorCause.isEmpty()) {
				mErrorCauseLL.setVisibility(View.VISIBLE);
			}
		} else if ("type_not_mistake_self".equals(addType)) {// 非错题集
			mErrorCauseLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds one chip styled as a gray rounded label with 20dip text and fixed pixel padding.
	 */
	private TextView createErrorCourseView(String errors) {
		TextView view = new TextView(mContext);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		view.setTextColor(getResources().getColor(com.dortevio.knowledge.R.color.print_dark));
		view.setBackgroundResource(com.dortevio.knowledge.R.drawable.shape_slight_gray_bg_large);
		view.setGravity(Gravity.CENTER);
		view.setText(errors);
		view.setPadding(31, 10, 31, 10);
		return view;
	}

	private View.OnClickListener mSubjectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag, set in updateSubjectGL, holds the chip's subject name; clicks on the
			// subject already selected are ignored.
			if (v.getTag() == null || !(v.getTag() instanceof String)) {
				return;
			}

			String currentSubject = (String) v.getTag();
			if (currentSubject.equals(Utils.getNullOrNil(mSubject))) {
				return;
			}

			if (mSubjectSelectView != v) {
				v.setBackgroundResource(com.dortevio.knowledge.R.drawable.shape_blue_corners_button);
				((TextView) v).setTextColor(getResources().getColor(
						com.dortevio.knowledge.R.color.white));
				if (mSubjectSelectView != null) {
					mSubjectSelectView.setBackgroundResource(com.dortevio.knowledge.R.drawable.shape_subject_gray_bg);
					((TextView) mSubjectSelectView).setTextColor(getResources().getColor(
							com.dortevio.knowledge.R.color.print_dark));
				}

				// Switching subject moves the highlight and writes the name and id into both
				// records. It also clears the chosen chapters, so a later popup onBack copies only
				// chapters picked for the new subject.
				int subjectId = SubjectUtils.chineseSubjecToId(currentSubject);
				mSubjectSelectView = v;
				mItem.subject = currentSubject;
				mItem.subjectid = subjectId;
				mModifyData.subject = currentSubject;
				mModifyData.subjectid = subjectId;
				mSubject = currentSubject;
				mUserSelectModel.chapter.clear();
				mUserSelectModel.subject = currentSubject;
			}
		}

	};

	/**
	 * Builds one chip per subject of the current education stage. The current subject's chip is
	 * always added and highlighted. Other chips are added only when mItem.id is empty or "0"; a
	 * record with any other id shows just its own subject, so the subject cannot be changed.
	 */
	private void updateSubjectGL(String currentSubject) {
		new UserInfo(mContext);
		String[] subjectArray = com.dortevio.tool.Utils
				.getStageSubject(KnowledgeConfig.getInstance().getEduStageId());
		if (subjectArray != null) {
			mSubjectFL.removeAllViews();
			for (int i = 0; i < subjectArray.length; i++) {
				View view = LayoutInflater.from(mContext)
						.inflate(com.dortevio.knowledge.R.layout.item_subject, mSubjectFL, false);
				TextView subjecTextView = (TextView) view.findViewById(com.dortevio.knowledge.R.id.item_subject_tv);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) subjecTextView.getLayoutParams();
                // Cast to ConstraintLayout params because that is the chip's parent in the item
                // layout; the left margin is 20dp converted to pixels.
                layoutParams.leftMargin = com.dortevio.tool.Utils.dip2px(mContext, 20);
				String subject = subjectArray[i];
				if (!Utils.isNullOrNil(subject)) {
					subjecTextView.setText(subject);
				}
				// An empty tag still gets set, so the click listener's instanceof check passes and
				// the equality test decides.
				subjecTextView.setTag(Utils.getNullOrNil(subject));
				subjecTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

				subjecTextView.setOnClickListener(mSubjectClickListener);

				if (Utils.getNullOrNil(currentSubject).equals(subject)) {
					subjecTextView
							.setBackgroundResource(com.dortevio.knowledge.R.drawable.shape_blue_corners_button);
					subjecTextView.setTextColor(getResources().getColor(
							com.dortevio.knowledge.R.color.white));
					mSubjectSelectView = subjecTextView;
				} else {
					subjecTextView
							.setBackgroundResource(com.dortevio.knowledge.R.drawable.shape_subject_gray_bg);
					subjecTextView.setTextColor(getResources().getColor(
							com.dortevio.knowledge.R.color.print_dark));
					if (Utils.isNullOrNil(mItem.id) || mItem.id.equals("0")) {// 采录题
						mSubjectFL.addView(view);
					}
					continue;
				}
				mSubjectFL.addView(view);
			}
		}
	}

	/**
	 * Shows one image full screen: local paths are decoded directly, remote ones load through
	 * Glide into the zoom view.
	 */
	private void showImageDialog(String path) {
		if (com.dortevio.tool.Utils.isNullOrNil(path)) {
			return;
		}
		final Dialog dialog = new Dialog(mContext, com.dortevio.knowledge.R.style.imageDialog);
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.CENTER);
		window.setContentView(com.dortevio.knowledge.R.layout.layout_look_picture);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		final ZoomImageView pic = (ZoomImageView) dialog.findViewById(com.dortevio.knowledge.R.id.pic);

		if (Utils.isLocalFileFormat(path)) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			pic.setImageBitmap(bitmap);
		} else {
			Glide.with(mContext).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

					pic.setImageBitmap(resource);
				}
			});
		}
		// The zoom view's cancel callback closes the dialog.
		pic.setCancelListering(new ZoomImageView.CancelListering() {

			@Override
			public void cancel() {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the selection popup, if it is showing, before leaving the screen.
		if (mSelectError.isShow()) {
			mSelectError.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in init is unregistered, and the temporary capture folder is
		// emptied along with any .nomedia marker in it.
		super.onDestroy();
		if(mDownloadedReceiver != null) {
			unregisterReceiver(mDownloadedReceiver);
		}

		if(mCustomDialog != null) {
			mCustomDialog.dismiss();
		}
		deleteTempPicDir();
	}

	/**
	 * Deletes the entries directly inside the capture folder; the folder itself stays, and
	 * File.delete does not remove a subfolder that still has contents.
	 */
	private void deleteTempPicDir() {

		File mCroppedPicsDir = new File(mImgPathDir);
		if (!mCroppedPicsDir.isDirectory()) {
			return;
		}
		File[] filesInDir = mCroppedPicsDir.listFiles();
		ArrayList<File> fileList = new ArrayList<File>();
		for (int i = 0; i < filesInDir.length; i++) {
			fileList.add(filesInDir[i]);
		}
		for (int i = 0; i < fileList.size(); i++) {
			fileList.get(i).delete();
		}
	}

	//被广播触发的监听
	private class DownloadedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the url is acted on; the path is just logged.
			String url = intent.getExtras().getString("url");
			String path = intent.getExtras().getString("path");

			Log.v(TAG, "onReceive, url = " + url + "; path = " + path);
			if (!url.endsWith(".apk")) {
				mIsTriggerSearch = true;
			}
		}
	}

	/**
	 * Stored per image slot in mModifyData.descriptionImgChangeFlagList and read back by the same
	 * index in uploadDescImgInfoToServer.
	 */
	private static final int IMG_FLAG_NO_CHANGE = 0;
	private static final int IMG_FLAG_ADD = 1;
	private static final int IMG_FLAG_UPDATE = 2;
	private static final int IMG_FLAG_DELETE = 3;

    /**
     * Seeds the edited list with the original images and maps each URL to itself.
     */
    private void copyDescriptionImgList() {
        if(mItem != null && mItem.descriptionImgs != null) {
            for (int i = 0; i < mItem.descriptionImgs.size(); i++) {
                mModifyData.descriptionImgs.add(mItem.descriptionImgs.get(i));
				mPathToRemotePathMap.put(mItem.descriptionImgs.get(i), mItem.descriptionImgs.get(i));
            }
        }
    }

    /**
     * Draws at most three thumbnails. Each delete button is tagged with its index, and each image
     * with the whole list plus its index. A null or empty path is skipped without a view. The add
     * tile is tagged with the number of views actually added, so [a, null] gives one thumbnail and
     * an add tile tagged 1.
     */
    private void updateDescriptionImgsUI(List<String> descriptionImgs) {
        mDescriptionImgLL.removeAllViews();
        if (descriptionImgs != null) {
            for (int i = 0; i < Math.min(descriptionImgs.size(), MAX_DESC_IMG_COUNT); ++i) {
                View view = LayoutInflater.from(mContext).inflate(com.dortevio.knowledge.R.layout.item_img, mDescriptionImgLL, false);
                ImageView itemImageView = (ImageView) view.findViewById(com.dortevio.knowledge.R.id.item_img_iv);
                ImageView deleteImageView = (ImageView) view.findViewById(com.dortevio.knowledge.R.id.item_img_delete_iv);
                deleteImageView.setTag(i);
                deleteImageView.setOnClickListener(mDeletePicClickListener);
                final String path = descriptionImgs.get(i);
                if (com.dortevio.tool.Utils.isNullOrNil(path)) {
                    continue;
                }
                // The list itself is attached to the view, so the gallery opens on the same list
                // this call received.
                itemImageView.setTag(com.dortevio.knowledge.R.id.entry_tag_item, descriptionImgs);
                itemImageView.setTag(com.dortevio.knowledge.R.id.entry_tag_index, i);
                itemImageView.setOnClickListener(mShowPicClickListener);
                // Local files are decoded from disk; anything else is treated as a URL for Glide.
                if (Utils.isLocalFileFormat(path)) {
                    itemImageView.setImageBitmap(Utils.getBitmapFromLocalPath(path));
                } else {
                    Glide.with(mContext).load(path).into(itemImageView);
                }
                mDescriptionImgLL.addView(view);
            }
        }

        if (descriptionImgs == null || descriptionImgs.size() < MAX_DESC_IMG_COUNT) {
            View view = LayoutInflater.from(this).inflate(com.dortevio.knowledge.R.layout.item_img_add,
                    mDescriptionImgLL, false);
            View addImageView = view.findViewById(com.dortevio.knowledge.R.id.item_img_add_iv);
            addImageView.setTag(mDescriptionImgLL.getChildCount());
            addImageView.setOnClickListener(mAddPicClickListener);
            mDescriptionImgLL.addView(view);
        }
    }

    private View.OnClickListener mShowPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag(com.dortevio.knowledge.R.id.entry_tag_index) == null
                || !(v.getTag(com.dortevio.knowledge.R.id.entry_tag_index) instanceof Integer)
                || v.getTag(com.dortevio.knowledge.R.id.entry_tag_item) == null
                || !(v.getTag(com.dortevio.knowledge.R.id.entry_tag_item) instanceof List)) {
                return;
            }
            // The gallery is allowed to delete images; the list it returns replaces the edited
            // list in onActivityResult.
            List<String> descriptionImgList = (List<String>) v.getTag(com.dortevio.knowledge.R.id.entry_tag_item);
            int index = (int) v.getTag(com.dortevio.knowledge.R.id.entry_tag_index);
            Intent intent = new Intent(mContext, GalleryActivity.class);
            intent.putExtra("index", index);
            intent.putStringArrayListExtra("item", (ArrayList<String>) descriptionImgList);
            intent.putExtra("can_delete", true);
            startActivityForResult(intent, REQUEST_CODE_SHOW_PIC);// 开始activity（意图，请求码REQUEST_CODE_SHOW_PIC）
        }
    };

    private View.OnClickListener mAddPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
                return;
            }
            Intent intent = new Intent(mContext, CameraActivity.class);
            intent.putExtra("from", "camera");
            // The folder is created on demand, since deleteTempPicDir empties it after each
            // screen.
            File cropPath = new File(mImgPathDir);
            if (!cropPath.exists()) {
                cropPath.mkdirs();
            }
            // A timestamp makes each capture path unique within the folder.
            mImgPath = mImgPathDir + "description_img_" + System.currentTimeMillis() + ".png";
            intent.putExtra("regionBmpPath", mImgPath);
            // 截图区域的宽高
            intent.putExtra("defaultCropWidth", DipUtil.dp2px(700));
            intent.putExtra("defaultCropHeight", DipUtil.dp2px(400));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    };

    private View.OnClickListener mDeletePicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
                return;
            }
            // The index matches the position in the list that was drawn, which is mModifyData's
            // list after the first edit.
            int index = (int) v.getTag();
            showDeleteDialog(index);
        }
    };

    private void showDeleteDialog(final int index) {
        // Checked again on confirm against the list as it is at that moment.
        if (index < 0 || index >= mModifyData.descriptionImgs.size()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setContentView(com.dortevio.knowledge.R.layout.print_custom_dialog_2);
        builder.setMessage("确定删除该图片吗？");
        builder.setNegativeButton(com.dortevio.knowledge.R.string.entry_cancel,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

        builder.setPositiveButton(com.dortevio.knowledge.R.string.delete,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (index < 0 || index >= mModifyData.descriptionImgs.size()) {
                        return;
                    }
                    // Removing shifts later images down; updateRecord then sees shifted slots as
                    // updates and the last slot as a delete.
                    mModifyData.descriptionImgs.remove(index);// 删除此条data
                    updateDescriptionImgsUI(mModifyData.descriptionImgs);
                }
            });

        mCustomDialog = builder.create();
        mCustomDialog.setCanceledOnTouchOutside(false); // 外面不可点击
        WindowManager.LayoutParams attrs = mCustomDialog.getWindow().getAttributes();
        // The width is 467 scaled by the screen density, so it stays the same physical size across
        // screens.
        attrs.width = (int) (467 * com.dortevio.tool.Utils.getDensity(this)); // 宽
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高
        mCustomDialog.getWindow().setAttributes(attrs);
        mCustomDialog.show();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a capture, a ".nomedia" marker is created in the file's folder so media scanners
		// skip the temporary images.
		if (requestCode == REQUEST_CODE_CAMERA) {
			Log.v(TAG, "onActivityResult, path = " + mImgPath);
			if (!TextUtils.isEmpty(mImgPath)) {
				File cropedFile = new File(mImgPath);
				if (cropedFile.isFile()) {
					File parent = cropedFile.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					File mNoMediaFile = new File(parent, ".nomedia");
					if(!mNoMediaFile.exists()) {
						try {
							mNoMediaFile.createNewFile();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Only a successful capture adds its path; a cancelled one leaves the list unchanged.
			if (resultCode == RESULT_OK) {
				mModifyData.descriptionImgs.add(mImgPath);
				updateDescriptionImgsUI(mModifyData.descriptionImgs);
			}
		} else if (requestCode == REQUEST_CODE_SHOW_PIC) {
			if (resultCode == RESULT_OK) {
				// The gallery's returned list replaces the edited list entirely, including any
				// reorder or deletions made there.
				ArrayList<String> descriptionImgUrls = data.getStringArrayListExtra("item");
				mModifyData.descriptionImgs = descriptionImgUrls;
				updateDescriptionImgsUI(mModifyData.descriptionImgs);
			}
		}
	}

}
