package com.dortevio.math.network.api;

import com.dortevio.math.model.ClassModel;
import com.dortevio.math.model.CodeImageModel;
import com.dortevio.math.model.DictData;
import com.dortevio.math.model.LoginNiceModel;
import com.dortevio.math.model.NoticeModel;
import com.dortevio.math.model.StudentModel;
import com.dortevio.math.model.TaskData;
import com.dortevio.math.model.TaskListModel;
import com.dortevio.math.model.TaskModel;
import com.dortevio.math.model.TeacherCommissionModel;
import com.dortevio.math.model.UserModel;
import com.dortevio.math.model.VersionModel;
import com.dortevio.math.network.bage.ResponseData;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The teacher back end (HttpConstant.APP_BASE_URL). Replies are ResponseData {code,msg,data},
 * except the captcha and the task list, which carry their fields at the top level.
 */
public interface ApiService {

    /** Captcha image and its uuid. */
    @GET("captchaImage")
    Observable<CodeImageModel> getCode();

    /** {userName,password,validCode,loginChannel,validUUID,courseLanguageType} → token. */
    @POST("login")
    Observable<ResponseData<LoginNiceModel>> loginNice(@Body HashMap<String, Object> map);

    @POST("logout")
    Observable<ResponseData<Object>> logout();

    @GET("getInfo")
    Observable<ResponseData<UserModel>> getUserInfo();

    /** Value of a system setting by its key. */
    @GET("system/config/configKey/{configKey}")
    Observable<ResponseData<String>> mappingKey(@Path("configKey") String configKey);

    /** Entries of a dictionary by its type. */
    @GET("system/dict/data/type/{dictType}")
    Observable<ResponseData<List<DictData>>> queryDict(@Path("dictType") String dictType);

    /** Makes the given course language the user's current course. */
    @PUT("system/user/course/{courseLanguageType}")
    Observable<ResponseData<Object>> changeCourse(@Path("courseLanguageType") String courseLanguageType);

    /** Newest version of the app for a platform ("android"). */
    @GET("system/version/latest/{platform}")
    Observable<ResponseData<VersionModel>> checkVersion(@Path("platform") String platform);

    @GET("system/notice/list")
    Observable<ResponseData<NoticeModel>> getNoticeList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                                        @Query("userType") int userType, @Query("noticeChannel") int noticeChannel);

    @GET("class/student/list")
    Observable<ResponseData<StudentModel>> getStudentList(@Query("studentName") String studentName,
                                                          @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    /** investigateTime "yyyy-MM" or "" for the current month. */
    @GET("class/teacher/commission")
    Observable<ResponseData<TeacherCommissionModel>> getTeacherCommission(@Query("teacherId") String teacherId,
                                                                          @Query("investigateTime") String investigateTime);

    @GET("workflow/task/statistics")
    Observable<ResponseData<TaskModel>> getTaskStatistics();

    /** Counts one lesson preparation of the record. */
    @POST("class/record/prepare/{id}")
    Observable<ResponseData<Object>> prepareClass(@Path("id") String id);

    /** {id} */
    @POST("class/record/revoke")
    Observable<ResponseData<Object>> revokeClass(@Body HashMap<String, Object> map);

    /** {id} */
    @POST("class/record/begin")
    Observable<ResponseData<Object>> classBegin(@Body HashMap<String, Object> map);

    @GET("class/record/list")
    Observable<ResponseData<ClassModel>> getClassRecordList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                                            @Query("studentName") String studentName, @Query("status") int status);

    @GET("workflow/task/list")
    Observable<TaskListModel> getTaskList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize,
                                          @Query("status") String status);

    /** The steps of one work-flow instance. */
    @GET("workflow/task/detail/{instanceId}")
    Observable<ResponseData<List<TaskData>>> getTaskDetail(@Path("instanceId") String instanceId);

    /** {taskId,status,comment} */
    @POST("workflow/task/handle")
    Observable<ResponseData<Object>> handleTask(@Body HashMap<String, Object> map);
}
