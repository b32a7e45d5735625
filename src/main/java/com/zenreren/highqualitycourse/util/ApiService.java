/*
 * Declares Retrofit GET endpoints that each return the raw response body as an Observable<String>.
 * Most fix their method name in the path and take a Params query string, and the locker endpoints
 * also send a SecCode. Paths without a leading slash resolve against the base URL's path.
 */
package com.zenreren.highqualitycourse.util;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The leading slash resolves against the host root, and encoded = true passes slashes in url
     * through unescaped, so url may hold a whole path.
     */
    @GET("/{url}")
    Observable<String> randomHttp(@Path(value = "url", encoded = true) String url, @Query("method") String method, @Query("Params") String params);


    /**
     * Params is an int here and is sent as its decimal text.
     */
    @GET("CourseCenter/MCC/Common.ashx?method=GetLockInfo")
    Observable<String> getLockInfo(@Query("Params") int featureId);

    @GET("LockerMgr/API/Service_LockerMgr.ashx?method=GetSubSystemLockerInfoByID")
    Observable<String> getSubSystemLockerInfoByID(@Query("Params") String Params,@Query("SecCode") String SecCode);


    // 直播相关start
    @GET("CourseCenter/MCC/TeleEducation.ashx?method=GetShareData")
    Observable<String> getShareData(@Query("Params") String params);
    @GET("CourseCenter/MCC/TeleEducation.ashx?method=IsCourseExist")
    Observable<String> isCourseExist(@Query("Params") String params);
    @GET("CourseCenter/MCC/TeleEducation.ashx?method=GetRoomExistFlag")
    Observable<String> getRoomExistFlag(@Query("Params") String params);
    /**
     * Here the caller passes the method instead of it being fixed in the path.
     */
    @GET("CourseCenter/MCC/ECC_LiveInfo.ashx")
    Observable<String> deleteEccLive(@Query("method") String method,  @Query("Params") String params);
    @GET("CourseCenter/MCC/Server.ashx?method=GetOpenfireServerInfo")
    Observable<String> getOpenfireServerInfo(@Query("Params") String params);
    // 直播相关end

    @GET("CourseCenter/MCC/Resource.ashx?method=GetRecordResByDirID")
    Observable<String> getRecordResByDirID(@Query("Params") String Params);



    @GET("LockerMgr/API/Service_LockerMgr.ashx?method=RefreshLockPoint")
    Observable<String> refreshLockPoint(@Query("Params") String Params,@Query("SecCode") String SecCode);
    @GET("LockerMgr/API/Service_LockerMgr.ashx?method=FreeLockPoint")
    Observable<String> freeLockPoint(@Query("Params") String Params,@Query("SecCode") String SecCode);
    @GET("LockerMgr/API/Service_LockerMgr.ashx?method=SetNewLockPoint")
    Observable<String> SetNewLockPoint(@Query("Params") String Params,@Query("SecCode") String SecCode);



    @GET("CourseCenter/MCC/Resource.ashx?method=GetAllSubject")
    Observable<String> getAllSubject(@Query("Params") int featureId);
}
