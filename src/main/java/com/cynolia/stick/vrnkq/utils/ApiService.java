/*
 * Declares the backend's calls for Retrofit, each returning an RxJava Observable of the bean its
 * reply is read into. Each POST takes three arguments: a sign form field, a map of headers for
 * that request alone and the JSON text. It resolves the path api against the base URL the Retrofit
 * instance was built with, while getSms takes only a phone number. A caller builds the JSON, picks
 * the method whose return type matches the call named inside it and subscribes; nothing is sent
 * before subscription, and each subscription sends the request again.
 */
package com.cynolia.stick.vrnkq.utils;

import com.cynolia.stick.vrnkq.HttpBeans.AddBranchHallCoach;
import com.cynolia.stick.vrnkq.HttpBeans.AddClass;
import com.cynolia.stick.vrnkq.HttpBeans.AddClassCard;
import com.cynolia.stick.vrnkq.HttpBeans.AddClassNewStudent;
import com.cynolia.stick.vrnkq.HttpBeans.AddClassOriginStudent;
import com.cynolia.stick.vrnkq.HttpBeans.AddClassStudent;
import com.cynolia.stick.vrnkq.HttpBeans.AddHallBranch;
import com.cynolia.stick.vrnkq.HttpBeans.AddOriginTags;
import com.cynolia.stick.vrnkq.HttpBeans.AddStaffBean;
import com.cynolia.stick.vrnkq.HttpBeans.AddUserDeviceTokens;
import com.cynolia.stick.vrnkq.HttpBeans.ChangePhone;
import com.cynolia.stick.vrnkq.HttpBeans.CompleteStudentInfo;
import com.cynolia.stick.vrnkq.HttpBeans.DeleteBranchHall;
import com.cynolia.stick.vrnkq.HttpBeans.DeleteBranchHallCoach;
import com.cynolia.stick.vrnkq.HttpBeans.DeleteClass;
import com.cynolia.stick.vrnkq.HttpBeans.DeleteClassStudent;
import com.cynolia.stick.vrnkq.HttpBeans.DeleteEmployees;
import com.cynolia.stick.vrnkq.HttpBeans.DeleteOriginTag;
import com.cynolia.stick.vrnkq.HttpBeans.FindPassword;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchClasses;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchCoach;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchHall;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllBranchLeader;
import com.cynolia.stick.vrnkq.HttpBeans.GetAllTaekwondoDan;
import com.cynolia.stick.vrnkq.HttpBeans.GetClass;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudents;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassAllStudentsNew;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassCard;
import com.cynolia.stick.vrnkq.HttpBeans.GetClassStudents;
import com.cynolia.stick.vrnkq.HttpBeans.GetCoachBranchHall;
import com.cynolia.stick.vrnkq.HttpBeans.GetCoachDayClass;
import com.cynolia.stick.vrnkq.HttpBeans.GetCoachInfo;
import com.cynolia.stick.vrnkq.HttpBeans.GetFeesDetailByInformId;
import com.cynolia.stick.vrnkq.HttpBeans.GetHallAllCoach;
import com.cynolia.stick.vrnkq.HttpBeans.GetHallAllEmployees;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTagStudents;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTags;
import com.cynolia.stick.vrnkq.HttpBeans.GetOriginTagsAllStudents;
import com.cynolia.stick.vrnkq.HttpBeans.GetParentDetail;
import com.cynolia.stick.vrnkq.HttpBeans.GetSMS;
import com.cynolia.stick.vrnkq.HttpBeans.GetStudentDetail;
import com.cynolia.stick.vrnkq.HttpBeans.GetStudentInfo;
import com.cynolia.stick.vrnkq.HttpBeans.GetVersion;
import com.cynolia.stick.vrnkq.HttpBeans.GetWxPayOrderInfo;
import com.cynolia.stick.vrnkq.HttpBeans.HallRegister;
import com.cynolia.stick.vrnkq.HttpBeans.LoginBean;
import com.cynolia.stick.vrnkq.HttpBeans.ParentAddOriginStudent;
import com.cynolia.stick.vrnkq.HttpBeans.ParentReadInformDetail;
import com.cynolia.stick.vrnkq.HttpBeans.SearchStudents;
import com.cynolia.stick.vrnkq.HttpBeans.SendAfterClassInform;
import com.cynolia.stick.vrnkq.HttpBeans.SendBeforeClassInform;
import com.cynolia.stick.vrnkq.HttpBeans.StudentsSingIn;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateBranchHall;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateBranchHallCoach;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateClass;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateCoach;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateEmployees;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateHallInfo;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateOriginTag;
import com.cynolia.stick.vrnkq.HttpBeans.UpdatePassword;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateStudentInfo;
import com.cynolia.stick.vrnkq.HttpBeans.UpdateStudentLogo;
import com.cynolia.stick.vrnkq.HttpBeans.UploadPicture;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend's calls. Every call but getSms goes to one endpoint: the JSON body names the call
 * ({"<name>":{...}}) and travels as the caller built it, in the form field "data".
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("api")
    Observable<AddBranchHallCoach> addBranchHallCoach(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * Every POST shares one path, so the reply is read only as the declared AddClass; nothing here
     * checks that the name inside body agrees with it.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<AddClass> addClass(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<AddClassCard> addClassCard(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * A null headers map, or a null key or value in it, makes Retrofit throw
     * IllegalArgumentException when the request is built at subscription, so the error reaches
     * onError rather than the caller of this method.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<AddClassNewStudent> addClassNewStudent(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * A null sign or body is skipped, so the form goes out without that field instead of with the
     * text null.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<AddClassOriginStudent> addClassOriginStudent(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * Retrofit emits the bean once and completes on a 2xx reply; any other status arrives as an
     * HttpException in onError, which is why StudentListActivity hides its loading view in both
     * callbacks.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<AddClassStudent> addClassStudent(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<AddHallBranch> addHallBranch(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * Starts the tag calls, with getOriginTags, getOriginTagStudents, getOriginTagsAllStudents,
     * updateOriginTag and deleteOriginTag; StudentListActivity sends tag_id and hall_id in the
     * getOriginTagStudents body.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<AddOriginTags> addOriginTags(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * The method name addStaff and the reply type AddStaffBean break the pattern around them; the
     * name the backend sees is whatever the body holds, never this method's name.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<AddStaffBean> addStaff(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<AddUserDeviceTokens> addUserDeviceTokens(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<ChangePhone> changePhone(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<CompleteStudentInfo> completeStudentInfo(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<DeleteBranchHall> deleteBranchHall(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<DeleteBranchHallCoach> deleteBranchHallCoach(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<DeleteClass> deleteClass(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<DeleteClassStudent> deleteClassStudent(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<DeleteEmployees> deleteEmployees(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<DeleteOriginTag> deleteOriginTag(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<FindPassword> findPassword(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetAllBranchClasses> getAllBranchClasses(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetAllBranchCoach> getAllBranchCoach(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetAllBranchHall> getAllBranchHall(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetAllBranchLeader> getAllBranchLeader(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetAllTaekwondoDan> getAllTaekwondoDan(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * Overloads Object.getClass() by its parameters; a call with no arguments still reaches
     * Object's method, not this one.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<GetClass> getClass(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetClassAllStudents> getClassAllStudents(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * Sits beside getClassAllStudents with its own reply type; the two are separate calls, each
     * chosen by the name inside body.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<GetClassAllStudentsNew> getClassAllStudentsNew(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetClassCard> getClassCard(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetClassStudents> getClassStudents(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetCoachBranchHall> getCoachBranchHall(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetCoachDayClass> getCoachDayClass(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetCoachInfo> getCoachInfo(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetFeesDetailByInformId> getFeesDetailByInformId(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetHallAllCoach> getHallAllCoach(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetHallAllEmployees> getHallAllEmployees(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * StudentListActivity uses this one; in its reply, code 0 means the data list is handed to the
     * adapter, and any other code means the message is toasted.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<GetOriginTagStudents> getOriginTagStudents(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetOriginTags> getOriginTags(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetOriginTagsAllStudents> getOriginTagsAllStudents(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetParentDetail> getParentDetail(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * The only GET and the only call without sign or headers; Retrofit appends phone as ?phone=…,
     * percent-encoding it, and leaves it out when phone is null.
     */
    @GET("sendSms")
    Observable<GetSMS> getSms(@Query("phone") String phone);

    @FormUrlEncoded
    @POST("api")
    Observable<GetStudentDetail> getStudentDetail(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetStudentInfo> getStudentInfo(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetVersion> getVersion(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<GetWxPayOrderInfo> getWxPayOrderInfo(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<HallRegister> hallRegister(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * Sent with the same sign, headers and data fields as any other call; nothing in this
     * interface adds a session header, so any header a later call needs goes in its map.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<LoginBean> login(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<ParentAddOriginStudent> parentAddOriginStudent(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<ParentReadInformDetail> parentReadInformDetail(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<SearchStudents> searchStudents(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * The reply wraps code and message under a field named sendAfterClassInform; that wrapper
     * stays null unless the reply fills it, so test it before getCode().
     */
    @FormUrlEncoded
    @POST("api")
    Observable<SendAfterClassInform> sendAfterClassInform(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * Same reply shape as sendAfterClassInform but under the key sendBeforeClassInform, read
     * through getSendBeforeClassInform().
     */
    @FormUrlEncoded
    @POST("api")
    Observable<SendBeforeClassInform> sendBeforeClassInform(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * The reply is read without a wrapper or a code, so code written for the code-and-message
     * replies around it cannot be reused here unchanged.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<StudentsSingIn> studentsSingIn(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * From here to updateStudentLogo, each reply nests its bean under a field named after the
     * call, read through the matching getter such as getUpdateBranchHall().
     */
    @FormUrlEncoded
    @POST("api")
    Observable<UpdateBranchHall> updateBranchHall(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * One of three update calls, with updateClass and updateStudentInfo, whose bean also has an
     * untyped data field besides code and message.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<UpdateBranchHallCoach> updateBranchHallCoach(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<UpdateClass> updateClass(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * Separate from updateBranchHallCoach, whose reply also has a data field; this reply has code
     * and message only.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<UpdateCoach> updateCoach(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<UpdateEmployees> updateEmployees(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * The reply is code and message under updateHallInfo, read through getUpdateHallInfo().
     */
    @FormUrlEncoded
    @POST("api")
    Observable<UpdateHallInfo> updateHallInfo(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<UpdateOriginTag> updateOriginTag(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * The reply is code and message under updatePassword, read through getUpdatePassword().
     */
    @FormUrlEncoded
    @POST("api")
    Observable<UpdatePassword> updatePassword(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    @FormUrlEncoded
    @POST("api")
    Observable<UpdateStudentInfo> updateStudentInfo(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * Separate from uploadPicture: this reply has only code and message, with no image path.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<UpdateStudentLogo> updateStudentLogo(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);

    /**
     * The reply nests image_path under uploadPicture and then data, so a caller reads
     * getUploadPicture().getData().getImage_path(), with any level null until filled.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<UploadPicture> uploadPicture(@Field("sign") String sign, @HeaderMap Map<String, String> headers, @Field("data") String body);
}
