/*
 * Applies optional overrides to the static settings held in Constant and Constant.Gesture, then
 * starts the gesture service. init reads a Java properties file named tflite_config from the root
 * of external storage. If the file is missing or cannot be read, the properties stay as loaded,
 * which is empty when the file is missing, and the values already in Constant stay. Each known key
 * that is present and non-empty is parsed and written over its static field, with one log line for
 * the raw value and one for the value now in effect. A parse error stops the rest, reports
 * onFailure and skips the service; otherwise GestureService.getInstance(context) runs and the
 * callback receives onSuccess or onFailure.
 */
package com.dortevio.aifinger;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dortevio.aifinger.service.GestureService;
import com.dortevio.aifinger.service.callback.SdkInitCallback;
import com.dortevio.aifinger.utils.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds no state of its own. Everything init changes lives in static fields of Constant, so the
 * effects reach the whole process and outlast the call.
 */
public class FingerEngine {
	/**
	 * Works in a fixed order: read the overrides, apply them, then create the service. callback
	 * may be null, and then results are only logged. Calling init again reapplies the file, but
	 * nothing is reset first. A key removed from the file since the last call therefore keeps the
	 * value set earlier and does not return to the default.
	 */
	public static void init(Context context, SdkInitCallback callback){

		final String PATH_CONFIG = "tflite_config";
		// Builds the absolute path of the override file: the external storage root, a separator,
		// then tflite_config.
		String CONFIG_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator+PATH_CONFIG;
		// Stays empty unless the file loads. Every lookup below then returns null, which the
		// isEmpty checks treat as keeping the current value.
		Properties pps = new Properties();
		//将自定义模型读入config
		Boolean isExists = (new File(CONFIG_PATH)).exists();
		Log.d(Constant.TAG_CONFIG,"isExists="+isExists);
		// When the file is absent, nothing is read and init goes straight on to the overrides,
		// which all keep their defaults, and then to the service.
		if(isExists) {
			InputStream in = null;
			try {
				in = new FileInputStream(CONFIG_PATH);
				// Standard key=value properties format. load drops whitespace before a value but
				// keeps trailing whitespace, so Integer.parseInt further down rejects a value
				// written as 320 followed by a space.
				pps.load(in);
			} catch (Exception e){
				// A read error is only logged. init does not report failure here and carries on
				// with pps as it stands.
				e.printStackTrace();
				Log.d(Constant.TAG_CONFIG, "read sdcard tflite_config error",e);
			} finally {
				// in is null when the FileInputStream constructor threw, so there is nothing to
				// close. Errors from close are dropped because the properties are already in
				// memory.
				if (in != null) {
					try { in.close(); } catch (Exception ignored) {}
				}
			}
		}


		// One try covers every override, so the first value that fails to parse stops the whole
		// sequence. Keys handled before that value keep their new values, because each assignment
		// takes effect at once.
		try {
		// Each setting goes through the same four steps: read the raw string, log it, overwrite
		// the Constant field if the string is non-empty, then log the value now in effect.
		String hand_input_shape_size = pps.getProperty("HAND_INPUT_SHAPE_SIZE");
		Log.d(Constant.TAG_CONFIG,"hand_input_shape_size="+hand_input_shape_size);
		// TextUtils.isEmpty is true both for a missing key (null) and for an empty value such as
		// HAND_INPUT_SHAPE_SIZE= so either case leaves the current value untouched.
		if(!TextUtils.isEmpty(hand_input_shape_size)){
			// Accepts decimal integers only. 320 becomes 320, while 320.0 or 0x140 throws
			// NumberFormatException and ends init through onFailure.
			Constant.HAND_INPUT_SHAPE_SIZE = Integer.parseInt(hand_input_shape_size);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.HAND_INPUT_SHAPE_SIZE="+Constant.HAND_INPUT_SHAPE_SIZE);

		String finger_input_shape_size = pps.getProperty("FINGER_INPUT_SHAPE_SIZE");
		Log.d(Constant.TAG_CONFIG,"finger_input_shape_size="+finger_input_shape_size);
		if(!TextUtils.isEmpty(finger_input_shape_size)){
			Constant.FINGER_INPUT_SHAPE_SIZE = Integer.parseInt(finger_input_shape_size);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.FINGER_INPUT_SHAPE_SIZE="+Constant.FINGER_INPUT_SHAPE_SIZE);

		String press_input_shape_size = pps.getProperty("PRESS_INPUT_SHAPE_SIZE");
		Log.d(Constant.TAG_CONFIG,"press_input_shape_size="+press_input_shape_size);
		if(!TextUtils.isEmpty(press_input_shape_size)){
			Constant.PRESS_INPUT_SHAPE_SIZE = Integer.parseInt(press_input_shape_size);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.PRESS_INPUT_SHAPE_SIZE="+Constant.PRESS_INPUT_SHAPE_SIZE);

		String hand_small_input_shape_size = pps.getProperty("HAND_SMALL_INPUT_SHAPE_SIZE");
		Log.d(Constant.TAG_CONFIG,"hand_small_input_shape_size="+hand_small_input_shape_size);
		if(!TextUtils.isEmpty(hand_small_input_shape_size)){
			Constant.HAND_SMALL_INPUT_SHAPE_SIZE = Integer.parseInt(hand_small_input_shape_size);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.HAND_SMALL_INPUT_SHAPE_SIZE="+Constant.HAND_SMALL_INPUT_SHAPE_SIZE);

		String hand_use_processor= pps.getProperty("HAND_USE_PROCESSOR");
		Log.d(Constant.TAG_CONFIG,"hand_use_processor="+hand_use_processor);
		if(!TextUtils.isEmpty(hand_use_processor)){
			// Stored as a plain int. Any integer is accepted here, with no range check against
			// what the value selects.
			Constant.HAND_USE_PROCESSOR = Integer.parseInt(hand_use_processor);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.HAND_USE_PROCESSOR="+Constant.HAND_USE_PROCESSOR);

		String finger_use_processor = pps.getProperty("FINGER_USE_PROCESSOR");
		Log.d(Constant.TAG_CONFIG,"finger_use_processor="+finger_use_processor);
		if(!TextUtils.isEmpty(finger_use_processor)){
			Constant.FINGER_USE_PROCESSOR = Integer.parseInt(finger_use_processor);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.FINGER_USE_PROCESSOR="+Constant.FINGER_USE_PROCESSOR);

		String press_use_processor = pps.getProperty("PRESS_USE_PROCESSOR");
		Log.d(Constant.TAG_CONFIG,"press_use_processor="+press_use_processor);
		if(!TextUtils.isEmpty(press_use_processor)){
			Constant.PRESS_USE_PROCESSOR = Integer.parseInt(press_use_processor);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.PRESS_USE_PROCESSOR="+Constant.PRESS_USE_PROCESSOR);

		String hand_big_model_path = pps.getProperty("HAND_BIG_MODEL_PATH");
		Log.d(Constant.TAG_CONFIG,"hand_big_model_path="+hand_big_model_path);
		if(!TextUtils.isEmpty(hand_big_model_path)){
			// Paths are copied as given, with no check that the file exists. A path that does not
			// work shows up only when something later uses it.
			Constant.HAND_BIG_MODEL_PATH = hand_big_model_path;
		}
		Log.d(Constant.TAG_CONFIG,"Constant.HAND_BIG_MODEL_PATH="+Constant.HAND_BIG_MODEL_PATH);

		String hand_model_path = pps.getProperty("HAND_MODEL_PATH");
		Log.d(Constant.TAG_CONFIG,"hand_model_path="+hand_model_path);
		if(!TextUtils.isEmpty(hand_model_path)){
			Constant.HAND_MODEL_PATH = hand_model_path;
		}
		Log.d(Constant.TAG_CONFIG,"Constant.HAND_MODEL_PATH="+Constant.HAND_MODEL_PATH);

		String hand_small_model_path = pps.getProperty("HAND_SMALL_MODEL_PATH");
		Log.d(Constant.TAG_CONFIG,"hand_small_model_path="+hand_small_model_path);
		if(!TextUtils.isEmpty(hand_small_model_path)){
			Constant.HAND_SMALL_MODEL_PATH = hand_small_model_path;
		}
		Log.d(Constant.TAG_CONFIG,"Constant.HAND_SMALL_MODEL_PATH="+Constant.HAND_SMALL_MODEL_PATH);

		String finger_model_path = pps.getProperty("FINGER_MODEL_PATH");
		Log.d(Constant.TAG_CONFIG,"finger_model_path="+finger_model_path);
		if(!TextUtils.isEmpty(finger_model_path)){
			Constant.FINGER_MODEL_PATH = finger_model_path;
		}
		Log.d(Constant.TAG_CONFIG,"Constant.FINGER_MODEL_PATH="+Constant.FINGER_MODEL_PATH);

		String press_model_path = pps.getProperty("PRESS_MODEL_PATH");
		Log.d(Constant.TAG_CONFIG,"press_model_path="+press_model_path);
		if(!TextUtils.isEmpty(press_model_path)){
			Constant.PRESS_MODEL_PATH = press_model_path;
		}
		Log.d(Constant.TAG_CONFIG,"Constant.PRESS_MODEL_PATH="+Constant.PRESS_MODEL_PATH);

		String press_model_run_size = pps.getProperty("PRESS_MODEL_RUN_SIZE");
		Log.d(Constant.TAG_CONFIG,"press_model_run_size="+press_model_run_size);
		if(!TextUtils.isEmpty(press_model_run_size)){
			Constant.PRESS_MODEL_RUN_SIZE = Integer.parseInt(press_model_run_size);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.PRESS_MODEL_RUN_SIZE="+Constant.PRESS_MODEL_RUN_SIZE);

		String hand_padding_color = pps.getProperty("HAND_PADDING_COLOR");
		Log.d(Constant.TAG_CONFIG,"hand_padding_color="+hand_padding_color);
		if(!TextUtils.isEmpty(hand_padding_color)){
			// Parsed as a signed decimal int. A value like -1 is accepted, but a hex spelling like
			// 0xFF000000 or #000000 throws and aborts init.
			Constant.HAND_PADDING_COLOR = Integer.parseInt(hand_padding_color);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.HAND_PADDING_COLOR="+Constant.HAND_PADDING_COLOR);

		String hand_conf_thresh = pps.getProperty("HAND_CONF_THRESH");
		Log.d(Constant.TAG_CONFIG,"hand_conf_thresh="+hand_conf_thresh);
		if(!TextUtils.isEmpty(hand_conf_thresh)){
			// Float fields use Float.parseFloat, which accepts forms such as 0.5, .5 and 5e-1 and
			// trims surrounding whitespace. A string it cannot parse throws and aborts init.
			Constant.HAND_CONF_THRESH = Float.parseFloat(hand_conf_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.HAND_CONF_THRESH="+Constant.HAND_CONF_THRESH);

		String press_conf_thresh = pps.getProperty("PRESS_CONF_THRESH");
		Log.d(Constant.TAG_CONFIG,"press_conf_thresh="+press_conf_thresh);
		if(!TextUtils.isEmpty(press_conf_thresh)){
			Constant.PRESS_CONF_THRESH = Float.parseFloat(press_conf_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.PRESS_CONF_THRESH="+Constant.PRESS_CONF_THRESH);

		String press_input_crop_width = pps.getProperty("PRESS_INPUT_CROP_WIDTH");
		Log.d(Constant.TAG_CONFIG,"press_input_crop_width="+press_input_crop_width);
		if(!TextUtils.isEmpty(press_input_crop_width)){
			Constant.PRESS_INPUT_CROP_WIDTH = Integer.parseInt(press_input_crop_width);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.PRESS_INPUT_CROP_WIDTH="+Constant.PRESS_INPUT_CROP_WIDTH);

		String press_input_crop_height = pps.getProperty("PRESS_INPUT_CROP_HEIGHT");
		Log.d(Constant.TAG_CONFIG,"press_input_crop_height="+press_input_crop_height);
		if(!TextUtils.isEmpty(press_input_crop_height)){
			Constant.PRESS_INPUT_CROP_HEIGHT = Integer.parseInt(press_input_crop_height);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.PRESS_INPUT_CROP_HEIGHT="+Constant.PRESS_INPUT_CROP_HEIGHT);



		/**
		 * TEXT - 输入层大小
		 * */
		String text_input_shape_size = pps.getProperty("TEXT_INPUT_SHAPE_SIZE");
		Log.d(Constant.TAG_CONFIG, "text_input_shape_size=" + text_input_shape_size);
		if (!TextUtils.isEmpty(text_input_shape_size)) {
			// The TEXT keys follow the same rule as the hand, finger and press keys above: the
			// default stays unless a non-empty value is present.
			Constant.TEXT_INPUT_SHAPE_SIZE = Integer.parseInt(text_input_shape_size);
		}
		Log.d(Constant.TAG_CONFIG, "Constant.TEXT_INPUT_SHAPE_SIZE=" + Constant.TEXT_INPUT_SHAPE_SIZE);

		/**
		 * TEXT - 模型运算使用的硬件
		 * */
		String text_use_processor = pps.getProperty("TEXT_USE_PROCESSOR");
		Log.d(Constant.TAG_CONFIG, "text_use_processor=" + text_use_processor);
		if (!TextUtils.isEmpty(text_use_processor)) {
			Constant.TEXT_USE_PROCESSOR = Integer.parseInt(text_use_processor);
		}
		Log.d(Constant.TAG_CONFIG, "Constant.TEXT_USE_PROCESSOR=" + Constant.TEXT_USE_PROCESSOR);

		/**
		 * TEXT模型路径
		 * */
		String text_model_path = pps.getProperty("TEXT_MODEL_PATH");
		Log.d(Constant.TAG_CONFIG, "text_model_path=" + text_model_path);
		if (!TextUtils.isEmpty(text_model_path)) {
			Constant.TEXT_MODEL_PATH = text_model_path;
		}
		Log.d(Constant.TAG_CONFIG, "Constant.TEXT_MODEL_PATH=" + Constant.TEXT_MODEL_PATH);




		// each character is a 0/1 flag: positive hand, negative hand, fingertip
		String hand_filter_type_array = pps.getProperty("HAND_FILTER_TYPE_ARRAY");
		Log.d(Constant.TAG_CONFIG,"hand_filter_type_array="+hand_filter_type_array);
		// The three flags are rewritten only when the key is present, and then all three are
		// rewritten together; a missing key keeps the three defaults. The string needs at least
		// three characters. A value of 10 throws StringIndexOutOfBoundsException, which the outer
		// catch reports through onFailure. Characters after the third are ignored.
		if(!TextUtils.isEmpty(hand_filter_type_array)){
			// Each character is parsed as a base-2 digit, so only 0 or 1 succeed; any other
			// character, including a space, throws. For example, 101 sets positive hand to true,
			// negative hand to false and fingertip to true.
			int bit_pos_hand = Integer.parseInt(String.valueOf(hand_filter_type_array.charAt(0)),2);
			Log.d(Constant.TAG_CONFIG,"bit_pos_hand="+bit_pos_hand);
			if(bit_pos_hand == 1){
				Constant.HAND_FILTER_TYPE_POS_HAND = true;
			} else {
				Constant.HAND_FILTER_TYPE_POS_HAND = false;
			}
			Log.d(Constant.TAG_CONFIG,"Constant.HAND_FILTER_TYPE_POS_HAND="+Constant.HAND_FILTER_TYPE_POS_HAND);

			// Same radix-2 rule as the first character. A failure here comes after
			// HAND_FILTER_TYPE_POS_HAND has already been set.
			int bit_neg_hand = Integer.parseInt(String.valueOf(hand_filter_type_array.charAt(1)),2);
			Log.d(Constant.TAG_CONFIG,"bit_neg_hand="+bit_neg_hand);
			if(bit_neg_hand == 1){
				Constant.HAND_FILTER_TYPE_NEG_HAND = true;
			} else {
				Constant.HAND_FILTER_TYPE_NEG_HAND = false;
			}
			Log.d(Constant.TAG_CONFIG,"Constant.HAND_FILTER_TYPE_NEG_HAND="+Constant.HAND_FILTER_TYPE_NEG_HAND);

			int bit_fingertip = Integer.parseInt(String.valueOf(hand_filter_type_array.charAt(2)),2);
			Log.d(Constant.TAG_CONFIG,"bit_fingertip="+bit_fingertip);
			if(bit_fingertip == 1){
				Constant.HAND_FILTER_TYPE_FINGERTIP = true;
			} else {
				Constant.HAND_FILTER_TYPE_FINGERTIP = false;
			}
			Log.d(Constant.TAG_CONFIG,"Constant.HAND_FILTER_TYPE_FINGERTIP="+Constant.HAND_FILTER_TYPE_FINGERTIP);


		}

		String x_thresh = pps.getProperty("X_THRESH");
		Log.d(Constant.TAG_CONFIG,"x_thresh="+x_thresh);
		if(!TextUtils.isEmpty(x_thresh)){
			// From here on, most keys set fields of the nested Constant.Gesture instead of
			// Constant itself, with the same integer and float parsing rules.
			Constant.Gesture.X_THRESH = Integer.parseInt(x_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.X_THRESH="+Constant.Gesture.X_THRESH);

		String y_thresh = pps.getProperty("Y_THRESH");
		Log.d(Constant.TAG_CONFIG,"y_thresh="+y_thresh);
		if(!TextUtils.isEmpty(y_thresh)){
			Constant.Gesture.Y_THRESH = Integer.parseInt(y_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.Y_THRESH="+Constant.Gesture.Y_THRESH);

		String static_torr_thresh = pps.getProperty("STATIC_TORR_THRESH");
		Log.d(Constant.TAG_CONFIG,"static_torr_thresh="+static_torr_thresh);
		if(!TextUtils.isEmpty(static_torr_thresh)){
			Constant.Gesture.STATIC_TORR_THRESH = Integer.parseInt(static_torr_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.STATIC_TORR_THRESH="+Constant.Gesture.STATIC_TORR_THRESH);

		String stop_torr_thresh = pps.getProperty("STOP_TORR_THRESH");
		Log.d(Constant.TAG_CONFIG,"stop_torr_thresh="+stop_torr_thresh);
		if(!TextUtils.isEmpty(stop_torr_thresh)){
			Constant.Gesture.STOP_TORR_THRESH = Integer.parseInt(stop_torr_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.STOP_TORR_THRESH="+Constant.Gesture.STOP_TORR_THRESH);

		String static_torr2_stop_thresh = pps.getProperty("STATIC_TORR2_STOP_THRESH");
		Log.d(Constant.TAG_CONFIG,"static_torr2_stop_thresh="+static_torr2_stop_thresh);
		if(!TextUtils.isEmpty(static_torr2_stop_thresh)){
			Constant.Gesture.STATIC_TORR2_STOP_THRESH = Integer.parseInt(static_torr2_stop_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.STATIC_TORR2_STOP_THRESH="+Constant.Gesture.STATIC_TORR2_STOP_THRESH);

		String track_fail_torr_thresh = pps.getProperty("TRACK_FAIL_TORR_THRESH");
		Log.d(Constant.TAG_CONFIG,"track_fail_torr_thresh="+track_fail_torr_thresh);
		if(!TextUtils.isEmpty(track_fail_torr_thresh)){
			Constant.Gesture.TRACK_FAIL_TORR_THRESH = Integer.parseInt(track_fail_torr_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.TRACK_FAIL_TORR_THRESH="+Constant.Gesture.TRACK_FAIL_TORR_THRESH);

		String min_pnt_num2CROP = pps.getProperty("MIN_PNT_NUM2CROP");
		Log.d(Constant.TAG_CONFIG,"min_pnt_num2CROP="+min_pnt_num2CROP);
		if(!TextUtils.isEmpty(min_pnt_num2CROP)){
			Constant.Gesture.MIN_PNT_NUM2CROP = Integer.parseInt(min_pnt_num2CROP);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.MIN_PNT_NUM2CROP="+Constant.Gesture.MIN_PNT_NUM2CROP);

		String trace_thresh = pps.getProperty("TRACE_THRESH");
		Log.d(Constant.TAG_CONFIG,"trace_thresh="+trace_thresh);
		if(!TextUtils.isEmpty(trace_thresh)){
			Constant.Gesture.TRACE_THRESH = Integer.parseInt(trace_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.TRACE_THRESH="+Constant.Gesture.TRACE_THRESH);

		String static_box_iou_thresh = pps.getProperty("STATIC_BOX_IOU_THRESH");
		Log.d(Constant.TAG_CONFIG,"static_box_iou_thresh="+static_box_iou_thresh);
		if(!TextUtils.isEmpty(static_box_iou_thresh)){
			// IoU thresholds are floats, and the code does not limit them to 0..1, so a value such
			// as 1.5 is stored as given.
			Constant.Gesture.STATIC_BOX_IOU_THRESH = Float.parseFloat(static_box_iou_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.STATIC_BOX_IOU_THRESH="+Constant.Gesture.STATIC_BOX_IOU_THRESH);

		String basic_iou_thresh = pps.getProperty("BASIC_IOU_THRESH");
		Log.d(Constant.TAG_CONFIG,"basic_iou_thresh="+basic_iou_thresh);
		if(!TextUtils.isEmpty(basic_iou_thresh)){
			Constant.Gesture.BASIC_IOU_THRESH = Float.parseFloat(basic_iou_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.BASIC_IOU_THRESH="+Constant.Gesture.BASIC_IOU_THRESH);

		String static_diff_thresh = pps.getProperty("STATIC_DIFF_THRESH");
		Log.d(Constant.TAG_CONFIG,"static_diff_thresh="+static_diff_thresh);
		if(!TextUtils.isEmpty(static_diff_thresh)){
			Constant.Gesture.STATIC_DIFF_THRESH = Integer.parseInt(static_diff_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.STATIC_DIFF_THRESH="+Constant.Gesture.STATIC_DIFF_THRESH);

		String static_torr_diff_thresh = pps.getProperty("STATIC_TORR_DIFF_THRESH");
		Log.d(Constant.TAG_CONFIG,"static_torr_diff_thresh="+static_torr_diff_thresh);
		if(!TextUtils.isEmpty(static_torr_diff_thresh)){
			Constant.Gesture.STATIC_TORR_DIFF_THRESH = Integer.parseInt(static_torr_diff_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.STATIC_TORR_DIFF_THRESH="+Constant.Gesture.STATIC_TORR_DIFF_THRESH);




		String static_torr_num_thresh = pps.getProperty("STATIC_TORR_NUM_THRESH");
		Log.d(Constant.TAG_CONFIG,"static_torr_num_thresh="+static_torr_num_thresh);
		if(!TextUtils.isEmpty(static_torr_num_thresh)){
			Constant.Gesture.STATIC_TORR_NUM_THRESH = Integer.parseInt(static_torr_num_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.STATIC_TORR_NUM_THRESH="+Constant.Gesture.STATIC_TORR_NUM_THRESH);



		String max_diff_del_thresh = pps.getProperty("MAX_DIFF_DEL_THRESH");
		Log.d(Constant.TAG_CONFIG,"max_diff_del_thresh="+max_diff_del_thresh);
		if(!TextUtils.isEmpty(max_diff_del_thresh)){
			Constant.Gesture.MAX_DIFF_DEL_THRESH = Integer.parseInt(max_diff_del_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.MAX_DIFF_DEL_THRESH="+Constant.Gesture.MAX_DIFF_DEL_THRESH);

		String two_cm_thresh = pps.getProperty("TWO_CM_THRESH");
		Log.d(Constant.TAG_CONFIG,"two_cm_thresh="+two_cm_thresh);
		if(!TextUtils.isEmpty(two_cm_thresh)){
			Constant.Gesture.TWO_CM_THRESH = Integer.parseInt(two_cm_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.TWO_CM_THRESH="+Constant.Gesture.TWO_CM_THRESH);

		String head_tail_near_thresh = pps.getProperty("HEAD_TAIL_NEAR_THRESH");
		Log.d(Constant.TAG_CONFIG,"head_tail_near_thresh="+head_tail_near_thresh);
		if(!TextUtils.isEmpty(head_tail_near_thresh)){
			Constant.Gesture.HEAD_TAIL_NEAR_THRESH = Integer.parseInt(head_tail_near_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.HEAD_TAIL_NEAR_THRESH="+Constant.Gesture.HEAD_TAIL_NEAR_THRESH);

		String n_head2_judge_close = pps.getProperty("N_HEAD2_JUDGE_CLOSE");
		Log.d(Constant.TAG_CONFIG,"n_head2_judge_close="+n_head2_judge_close);
		if(!TextUtils.isEmpty(n_head2_judge_close)){
			Constant.Gesture.N_HEAD2_JUDGE_CLOSE = Integer.parseInt(n_head2_judge_close);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.N_HEAD2_JUDGE_CLOSE="+Constant.Gesture.N_HEAD2_JUDGE_CLOSE);

		String avg_point_num = pps.getProperty("AVG_POINT_NUM");
		Log.d(Constant.TAG_CONFIG,"avg_point_num="+avg_point_num);
		if(!TextUtils.isEmpty(avg_point_num)){
			Constant.Gesture.AVG_POINT_NUM = Integer.parseInt(avg_point_num);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.AVG_POINT_NUM="+Constant.Gesture.AVG_POINT_NUM);

		String angle_thresh = pps.getProperty("ANGLE_THRESH");
		Log.d(Constant.TAG_CONFIG,"angle_thresh="+angle_thresh);
		if(!TextUtils.isEmpty(angle_thresh)){
			Constant.Gesture.ANGLE_THRESH = Integer.parseInt(angle_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.ANGLE_THRESH="+Constant.Gesture.ANGLE_THRESH);

		String press_score_thresh = pps.getProperty("PRESS_SCORE_THRESH");
		Log.d(Constant.TAG_CONFIG,"press_score_thresh="+press_score_thresh);
		if(!TextUtils.isEmpty(press_score_thresh)){
			Constant.Gesture.PRESS_SCORE_THRESH = Float.parseFloat(press_score_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.PRESS_SCORE_THRESH="+Constant.Gesture.PRESS_SCORE_THRESH);

		String min_iou_thresh = pps.getProperty("MIN_IOU_THRESH");
		Log.d(Constant.TAG_CONFIG,"min_iou_thresh="+min_iou_thresh);
		if(!TextUtils.isEmpty(min_iou_thresh)){
			Constant.Gesture.MIN_IOU_THRESH = Float.parseFloat(min_iou_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.MIN_IOU_THRESH="+Constant.Gesture.MIN_IOU_THRESH);

		String over_off_pnt_thresh = pps.getProperty("OVER_OFF_PNT_THRESH");
		Log.d(Constant.TAG_CONFIG,"over_off_pnt_thresh="+over_off_pnt_thresh);
		if(!TextUtils.isEmpty(over_off_pnt_thresh)){
			Constant.Gesture.OVER_OFF_PNT_THRESH = Integer.parseInt(over_off_pnt_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.OVER_OFF_PNT_THRESH="+Constant.Gesture.OVER_OFF_PNT_THRESH);

		String arc_thresh = pps.getProperty("ARC_THRESH");
		Log.d(Constant.TAG_CONFIG,"arc_thresh="+arc_thresh);
		if(!TextUtils.isEmpty(arc_thresh)){
			Constant.Gesture.ARC_THRESH = Float.parseFloat(arc_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.ARC_THRESH="+Constant.Gesture.ARC_THRESH);

		String inter_skip_frame_thresh = pps.getProperty("INTER_SKIP_FRAME_THRESH");
		Log.d(Constant.TAG_CONFIG,"inter_skip_frame_thresh="+inter_skip_frame_thresh);
		if(!TextUtils.isEmpty(inter_skip_frame_thresh)){
			Constant.Gesture.INTER_SKIP_FRAME_THRESH = Integer.parseInt(inter_skip_frame_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.INTER_SKIP_FRAME_THRESH="+Constant.Gesture.INTER_SKIP_FRAME_THRESH);

		String speed_iou_thresh = pps.getProperty("SPEED_IOU_THRESH");
		Log.d(Constant.TAG_CONFIG,"speed_iou_thresh="+speed_iou_thresh);
		if(!TextUtils.isEmpty(speed_iou_thresh)){
			Constant.Gesture.SPEED_IOU_THRESH = Float.parseFloat(speed_iou_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.SPEED_IOU_THRESH="+Constant.Gesture.SPEED_IOU_THRESH);

		String line_hor_thresh = pps.getProperty("LINE_HOR_THRESH");
		Log.d(Constant.TAG_CONFIG,"line_hor_thresh="+line_hor_thresh);
		if(!TextUtils.isEmpty(line_hor_thresh)){
			Constant.Gesture.LINE_HOR_THRESH = Float.parseFloat(line_hor_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.LINE_HOR_THRESH="+Constant.Gesture.LINE_HOR_THRESH);

		String static_end_diff_thresh = pps.getProperty("STATIC_END_DIFF_THRESH");
		Log.d(Constant.TAG_CONFIG,"static_end_diff_thresh="+static_end_diff_thresh);
		if(!TextUtils.isEmpty(static_end_diff_thresh)){
			Constant.Gesture.STATIC_END_DIFF_THRESH = Float.parseFloat(static_end_diff_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.STATIC_END_DIFF_THRESH="+Constant.Gesture.STATIC_END_DIFF_THRESH);

		String hand_small_conf_thresh = pps.getProperty("HAND_SMALL_CONF_THRESH");
		Log.d(Constant.TAG_CONFIG,"hand_small_conf_thresh="+hand_small_conf_thresh);
		if(!TextUtils.isEmpty(hand_small_conf_thresh)){
			// This value is written to Constant, not Constant.Gesture, although it sits among the
			// gesture keys.
			Constant.HAND_SMALL_CONF_THRESH = Float.parseFloat(hand_small_conf_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.HAND_SMALL_CONF_THRESH="+Constant.HAND_SMALL_CONF_THRESH);


		// FIRST_DET_THRESH is the last override. Reaching the end of this block means every
		// present key parsed.
		String first_det_thresh = pps.getProperty("FIRST_DET_THRESH");
		Log.d(Constant.TAG_CONFIG,"first_det_thresh="+first_det_thresh);
		if(!TextUtils.isEmpty(first_det_thresh)){
			Constant.Gesture.FIRST_DET_THRESH = Float.parseFloat(first_det_thresh);
		}
		Log.d(Constant.TAG_CONFIG,"Constant.Gesture.FIRST_DET_THRESH="+Constant.Gesture.FIRST_DET_THRESH);
		} catch (Exception e){
			Log.d(Constant.TAG_CONFIG, "parse tflite_config error", e);
			if (callback != null){
				callback.onFailure(e);
			}
			// Returning here means GestureService.getInstance is never called and onSuccess never
			// fires for a bad configuration. Fields assigned before the error stay changed.
			return;
		}




		// Runs only after every override has been applied, so the Constant values are settled
		// before getInstance(context) is called.
		try{
			// The returned instance is not kept; the call is made for its effect. Any exception it
			// throws goes to onFailure instead of escaping init.
			GestureService.getInstance(context);
			if (callback != null){
				// Success is reported only when both the configuration step and the service call
				// finished without an exception.
				callback.onSuccess();
			}
		} catch (Exception e){
			// A service failure leaves the applied overrides in place. A later init call reads the
			// file again and reapplies what it finds.
			if (callback != null){
				callback.onFailure(e);
			}
		}



	}

}
