/*
 * Declares the server's endpoints for Retrofit: each method maps to a path relative to the base
 * URL set in RetrofitController and returns an unstarted Call, which RetrofitCallback clones and
 * enqueues. GET methods send their arguments as query parameters, and POST methods send a body
 * serialized by the Gson converter, most often a JsonObject whose fields the caller chooses.
 */
package webservice;

import com.google.gson.JsonObject;

import helper.PaymentData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import structure.LessonResult;
import structure.ModelWebServiceCities;
import structure.QuizResult;
import structure.VoucherResponse;

import webservice.model.ModelWebServiceBuyItem;
import webservice.model.ModelWebServiceCharging;
import webservice.model.ModelWebServiceCheckVersion;
import webservice.model.ModelWebServiceDashboard;
import webservice.model.ModelWebServiceDashboard2;
import webservice.model.ModelWebServiceFreeGem;
import webservice.model.ModelWebServiceItemViewed;
import webservice.model.ModelWebServiceLeaderBoard;
import webservice.model.ModelWebServiceLessonList;
import webservice.model.ModelWebServiceLessonResult;
import webservice.model.ModelWebServicePracticeList;
import webservice.model.ModelWebServiceProfile;
import webservice.model.ModelWebServiceReferralCode;
import webservice.model.ModelWebServiceResetLanguage;
import webservice.model.ModelWebServiceResponse;
import webservice.model.ModelWebServiceShop;
import webservice.model.ModelWebServiceShopConfirm;
import webservice.model.ModelWebServiceTopic;

public interface Routers {

    /**
     * Two store-specific payment confirmations share the PaymentData body and response model and
     * differ only in path.
     */
    @POST("shop/notify-buy-item-from-myket")
    Call<ModelWebServiceShopConfirm> myketConfirm(@Body PaymentData paymentData);

    @POST("shop/notify-buy-item-from-cafe-bazar")
    Call<ModelWebServiceShopConfirm> cafeConfirm(@Body PaymentData paymentData);

    @GET("shop/get-items")
    Call<ModelWebServiceShop> getShopList();

    /**
     * The JsonObject bodies carry no fixed schema here, so the field names the server expects are
     * set by each caller.
     */
    @POST("user/renew-token")
    Call<ModelWebServiceResponse> renewToken(@Body JsonObject jsonBody);

    @POST("user/fcm-token")
    Call<ModelWebServiceResponse> fcmToken(@Body JsonObject jsonBody);

    @GET("shop/get-free-gem")
    Call<ModelWebServiceFreeGem> getFreeGem();

    @POST("shop/view-ad-free-gem")
    Call<ModelWebServiceItemViewed> viewAdFreeGem(@Body JsonObject jsonBody);

    @POST("shop/buy-item")
    Call<ModelWebServiceBuyItem> buyItem(@Body JsonObject jsonBody);

    /**
     * The id goes out as text, so "12" becomes topic_id=12, and a null query value is left out of
     * the URL.
     */
    @GET("topic/get")
    Call<ModelWebServiceTopic> getTopic(@Query("topic_id") String topicId);

    @POST("user/create")
    Call<ModelWebServiceResponse> sendPhoneNumber(@Body JsonObject jsonBody);

    @POST("user/username")
    Call<ModelWebServiceResponse> userProfileCreate1(@Body JsonObject jsonBody);

    @POST("user/activate")
    Call<ModelWebServiceResponse> activeUser(@Body JsonObject jsonBody);

    /**
     * Posting a comment answers with the same topic model that getTopic returns.
     */
    @POST("topic/comment/post")
    Call<ModelWebServiceTopic> postComment(@Body JsonObject jsonBody);

    @POST("social/follow")
    Call<ModelWebServiceResponse> follow(@Body JsonObject jsonBody);

    @POST("social/un-follow")
    Call<ModelWebServiceResponse> unfollow(@Body JsonObject jsonBody);

    @GET("social/profile")
    Call<ModelWebServiceProfile> getUserProfileByUserName(@Query("username") String username);

    @POST("user-profile/update")
    Call<ModelWebServiceProfile> updateUserProfile(@Body JsonObject jsonBody);

    @GET("user-profile/index")
    Call<ModelWebServiceProfile> getUserProfile();

    @POST("user/send-activation-code")
    Call<ModelWebServiceResponse> sendActivationCode(@Body JsonObject jsonBody);

    @POST("user/set_referral_number")
    Call<ModelWebServiceResponse> setReferralNumber(@Body JsonObject jsonBody);

    @GET("user/referral-code")
    Call<ModelWebServiceReferralCode> referralCodeApi();

    /**
     * The placement pair uses the -2 paths and reuses the lesson result and practice list models.
     */
    @POST("dashboard/placement-result-2")
    Call<ModelWebServiceLessonResult> sendQuizResult(@Body QuizResult body);

    @GET("dashboard/placement-exercise-list-2")
    Call<ModelWebServicePracticeList> getQuiz();

    /**
     * Retrofit writes the float through its string form, so version 2.0f goes out as version=2.0.
     */
    @GET("dashboard/season-list")
    Call<ModelWebServiceDashboard> seasonList(@Query("version") float version, @Query("fcm_token") String fcm_token);

    @GET("dashboard/season-list-2")
    Call<ModelWebServiceDashboard2> seasonList2();

    /**
     * Lessons and exercises are fetched by the int id of their parent, e.g. season_id=3 for a
     * season's lessons.
     */
    @GET("dashboard/lesson-list")
    Call<ModelWebServiceLessonList> getLessonList(@Query("season_id") int seasonId);

    @GET("dashboard/exercise-list")
    Call<ModelWebServicePracticeList> exerciseList(@Query("lesson_id") int lessonId);

    @POST("dashboard/lesson-result")
    Call<ModelWebServiceLessonResult> lessonResult(@Body LessonResult body);

    /**
     * Both feedback endpoints parse their answer as a practice list model.
     */
    @POST("dashboard/debug-feedback")
    Call<ModelWebServicePracticeList> debugFeedBack(@Body JsonObject jsonBody);

    @POST("user-profile/telegram-viewed")
    Call<ModelWebServiceItemViewed> telegramView();

    @POST("user-profile/instagram-viewed")
    Call<ModelWebServiceItemViewed> instagramView();

    @POST("user-profile/reset-language")
    Call<ModelWebServiceResetLanguage> resetProfileLanguage(@Body JsonObject jsonBody);

    /**
     * Two overloads hit the same path; the second adds filter, and passing null for it yields the
     * same request as the first.
     */
    @GET("dashboard/leaderboard")
    Call<ModelWebServiceLeaderBoard> leaderboard(@Query("title") String title);

    @GET("dashboard/leaderboard")
    Call<ModelWebServiceLeaderBoard> leaderboard(@Query("title") String title, @Query("filter") String filter);

    @POST("user-profile/feedback")
    Call<ModelWebServicePracticeList> feedBack(@Body JsonObject jsonBody);

    @POST("shop/check-voucher")
    Call<VoucherResponse> checkVoucher(@Body JsonObject jsonBody);

    @POST("user-profile/telegram-sticker")
    Call<ModelWebServiceItemViewed> stickerView();

    @GET("dashboard/charging_request")
    Call<ModelWebServiceCharging> chargingRequest();

    @POST("user/check-version-3")
    Call<ModelWebServiceCheckVersion> checkVersion(@Body JsonObject jsonBody);

    /**
     * get-city has no group prefix, so it sits directly under the base URL.
     */
    @GET("get-city")
    Call<ModelWebServiceCities> getCity(@Query("province_index") int province_index);

    /**
     * Unlike exerciseList, the review list is keyed by season rather than lesson.
     */
    @GET("dashboard/review-exercise-list")
    Call<ModelWebServicePracticeList> reviewExerciseList(@Query("season_id") int season_id);

    /**
     * viewAd and viewAdFreeGem both post a JsonObject and return the same viewed-item model but
     * use different paths.
     */
    @POST("shop/view-ad")
    Call<ModelWebServiceItemViewed> viewAd(@Body JsonObject jsonObject);
}
