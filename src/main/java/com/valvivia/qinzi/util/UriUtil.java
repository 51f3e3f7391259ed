/*
 * Builds the request URLs for the app's HTTP API as plain strings and returns them without sending
 * anything. Each public static method starts from the shared BASE prefix, which already holds the
 * query marker and a zkey parameter. It then appends &act= with one of the action constants,
 * followed by its own key=value pairs in a fixed order. No state is kept between calls. Some
 * methods first pass their coordinates through LocationHelper.bd_encrypt and append the returned
 * values; the rest append the coordinates exactly as given.
 */
package com.valvivia.qinzi.util;

import android.net.Uri;

import com.amap.api.maps2d.model.LatLng;
import com.valvivia.qinzi.Constants;
import com.valvivia.qinzi.business.LocationHelper;

/**
 * Holds only static constants and static builders, so any caller can use it at any time without an
 * instance or a call order.
 */
public final class UriUtil {

    /**
     * Built once when the class is initialized, so the qinzi.api.host system property is read only
     * then; setting it later does not change any URL. Because the string already contains ?zkey=,
     * every builder adds its parameters with & and never with ?.
     */
    private static final String BASE = "http://" + System.getProperty("qinzi.api.host", "api.parenting.example") + "/app/api/qinzi_v3.1.php?zkey=YOUR_ZKEY";

    /**
     * Action names sent as the value of act. They are appended verbatim, so renaming a constant
     * changes nothing on the wire, but editing its text changes the request itself.
     */
    private static final String USER_LOGIN = "login";

    /**
     * Shared by getConfirmUrl and getForgetPwdConfirmUrl; the two URLs differ only by the extra
     * type=2 that the second one adds.
     */
    private static final String USER_REGISTER_CONFIRM = "get_mobile_confirm";

    private static final String USER_REGISTER = "register_mobile";

    private static final String INSTITUTION_DETAIL_ACT = "get_jigou_info";

    private static final String INSTITUTION_BACK_EVENT_ACT = "get_jigou_event";

    private static final String INSTITUTION_CANCLE_ATTENTION_ACT = "cancle_attention";

    private static final String INSTITUTION_ADD_ATTENTION_ACT = "add_attention";

    private static final String PLACE_DETAIL_ACT = "get_place_info";

    private static final String EDIT_INFO = "edit_info";

    private static final String EDIT_USER_AVATAR = "edit_user_avatar";

    private static final String SNS_LOGIN = "sns_login";

    private static final String USER_INFO = "get_user_info";

    private static final String CHECK_CONFIRM = "check_confirm";

    private static final String RESET_PASSWORD = "reset_password";

    private static final String FIND_AD = "find";

    /**
     * Public, unlike most action names, so code outside this class can read it; EVENT_DETAIL_ACT
     * and VOTE_TICKET below are public as well.
     */
    public static final String BANNER_EVENT_LIST = "banner_event_list";

    private static final String CITY_AREA = "get_city_areas";

    private static final String APP_LINKS = "app_links";

    private static final String SEND_PLACE_REVIEWS = "send_place_reviews";

    private static final String PLACE_REVIEWS = "get_place_reviews";

    private static final String PLACE_TYPES = "get_place_types";

    private static final String PLACE_LIST = "get_place_list";

    private static final String USER_INSTITUTION = "get_user_institution";

    /**
     * Used by three builders, getEventListUrl, getFreeEventListUrl and getSearchEventListUrl,
     * which differ only in the parameters that follow act.
     */
    private static final String FAMILYEVENT_ACT = "get_event_list";

    private static final String PUSH_USER_TOKEN = "get_user_token";

    private static final String EVENT_USER_APPLY_ACT = "get_user_event";

    private static final String EVENT_USER_COLLECT_ACT = "get_user_collect";

    private static final String EVENT_APPLY_ACT = "event_signup";

    private static final String EVENT_COLLECT_ACT = "event_likes";

    private static final String EVENT_UNCOLLECT_ACT = "event_notlikes";

    private static final String EVENT_TYPES_ACT = "get_event_types";

    public static final String EVENT_DETAIL_ACT = "get_event_info";

    public static final String VOTE_TICKET = "get_ticket_list";

    private static final String TICKET_SUBMIT = "ticket_submit";

    private static final String TICKET_SUBMIT_WX = "ticket_submit_wx";

    private static final String VOTE_TICKET_ORDER_INFO = "get_ticket_info_list";

    private static final String VOTE_TICKET_INFO = "get_ticket_info";

    private static final String VOTE_TICKET_OLD = "get_ticket_list_old";

    /**
     * Shared by getPaidOrderUrl and getUnpaidOrderUrl, which are told apart only by the type value
     * they take from Constants.
     */
    private static final String USER_TICKET_LIST = "get_user_ticket_list";

    private static final String CANCLE_TICKET = "cancle_ticket";

    private static final String SCENERY_PRICE = "get_scenery_price";

    private static final String ADD_TICKET_CLOCK = "ticket_add_clock";

    private static final String CANCLE_TICKET_CLOCK = "ticket_cancel_clock";

    public UriUtil() {
        super();
    }

    /**
     * Mirrors getAddTicketClockUrl with the same parameter layout; only the act value differs.
     * Example: id 5, userid "u1", client_id "c" gives BASE +
     * "&act=ticket_cancel_clock&id=5&userid=u1&client_id=c".
     */
    public static String getCancleTicketClockUrl(int id, String userid, String client_id) {

        StringBuilder uriBuilder = new StringBuilder();
        // StringBuilder.append(int) writes the id as plain decimal text, so a negative id would
        // appear with a leading minus sign.
        String uriReq = uriBuilder.append(BASE).append("&act=").append(CANCLE_TICKET_CLOCK).append("&id=")
                .append(id).append("&userid=").append(userid).append("&client_id=").append(client_id).toString();

        return uriReq;
    }

    /**
     * Same layout as the cancel variant, with ticket_add_clock as the action.
     */
    public static String getAddTicketClockUrl(int id, String userid, String client_id) {

        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(ADD_TICKET_CLOCK).append("&id=").append(id)
                .append("&userid=").append(userid).append("&client_id=").append(client_id).toString();

        return uriReq;
    }

    /**
     * The id is a String here and is appended exactly as passed.
     */
    public static String getSceneryPriceUrl(String id) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(SCENERY_PRICE).append("&id=").append(id)
                .toString();
        return uriReq;
    }

    /**
     * The page number spage is appended unchanged, and the paid or unpaid filter is the only part
     * that comes from Constants.ORDER_PAID_TYPE.
     */
    public static String getPaidOrderUrl(String userid, int spage) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(USER_TICKET_LIST).append("&type=")
                .append(Constants.ORDER_PAID_TYPE).append("&userid=").append(userid).append("&spage=").append(spage)
                .toString();
        return uriReq;
    }

    /**
     * The arguments come in as (userid, orderId), but the query writes id first. For example,
     * ("7", "42") yields "&act=cancle_ticket&id=42&userid=7".
     */
    public static String getCancelOrderUrl(String userid, String orderId) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(CANCLE_TICKET).append("&id=").append(orderId)
                .append("&userid=").append(userid).toString();
        return uriReq;
    }

    /**
     * Identical to getPaidOrderUrl apart from Constants.ORDER_UNPAID_TYPE in the type parameter.
     */
    public static String getUnpaidOrderUrl(String userid, int spage) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(USER_TICKET_LIST).append("&type=")
                .append(Constants.ORDER_UNPAID_TYPE).append("&userid=").append(userid).append("&spage=").append(spage)
                .toString();
        return uriReq;
    }

    /**
     * The int score is written as decimal text after content. The parameter order in the query
     * follows the argument order.
     */
    public static String getSendPlaceReviewsUrl(String id, String userid, String content, int score) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(SEND_PLACE_REVIEWS).append("&id=").append(id)
                .append("&userid=").append(userid).append("&content=").append(content).append("&score=").append(score)
                .toString();
        return uriReq;
    }

    /**
     * Pages through the reviews of one place; the spage value is forwarded as given.
     */
    public static String getPlaceReviewsUrl(String id, int spage) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(PLACE_REVIEWS).append("&id=").append(id)
                .append("&spage=").append(spage).toString();
        return uriReq;
    }

    /**
     * Takes no arguments, so it returns the same string on every call for the life of the process.
     */
    public static String getPlaceTypesUrl() {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(PLACE_TYPES).toString();
        return uriReq;
    }

    /**
     * StringBuilder.append(long) writes the full order id, so a value such as 1234567890123
     * appears digit for digit with no truncation.
     */
    public static String wxPayUrl(long order_id, String userid, String client_id) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(TICKET_SUBMIT_WX).append("&order_id=")
                .append(order_id).append("&userid=").append(userid).append("&client_id=").append(client_id).toString();
        return uriReq;
    }

    /**
     * The query order differs from the argument order: id, timeid, number, userid, realName,
     * client_id. A caller passing (3, "Li", 2, "u1", 9, "c") gets
     * "&id=9&timeid=3&number=2&userid=u1&realName=Li&client_id=c".
     */
    public static String getTicketSubmitUrl(int timeId, String realName, int number, String userid, int id,
            String client_id) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(TICKET_SUBMIT).append("&id=").append(id)
                .append("&timeid=").append(timeId).append("&number=").append(number).append("&userid=").append(userid)
                .append("&realName=").append(realName).append("&client_id=").append(client_id).toString();
        return uriReq;
    }

    /**
     * Only the int id follows the action.
     */
    public static String getVoteTicketOrderInfoUrl(int id) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(VOTE_TICKET_ORDER_INFO).append("&id=")
                .append(id).toString();
        return uriReq;
    }

    /**
     * Takes longitude before latitude but writes latitude first. The coordinates are not
     * converted. Each double goes through Double.toString, so 121.5 becomes "121.5", while a
     * magnitude below 0.001 appears in E notation, such as 1.0E-4.
     */
    public static String getVoteTicketInfoUrl(int id, double lng, double lat) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(VOTE_TICKET_INFO).append("&id=").append(id)
                .append("&latitude=").append(lat).append("&longitude=").append(lng ).toString();
        return uriReq;
    }

    /**
     * Unlike getVoteTicketInfoUrl, latitude is the first argument here. The coordinates are
     * appended as given.
     */
    public static String getVoteTicketUrl(double lat, double lng, String userid) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(VOTE_TICKET).append("&latitude=").append(lat)
                .append("&longitude=").append(lng).append("&userid=").append(userid).toString();
        return uriReq;
    }

    /**
     * Longitude is again the first argument, while the query still puts latitude first. No
     * coordinate conversion is done.
     */
    public static String getVoteTicketOldUrl(double lng, double lat, int spage) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(VOTE_TICKET_OLD).append("&latitude=").append(lat)
                .append("&longitude=").append(lng ).append("&spage=").append(spage).toString();
        return uriReq;
    }

    /**
     * Like getPlaceTypesUrl, this builder has no inputs beyond the action.
     */
    public static String getAppLinksUrl() {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(APP_LINKS).toString();
        return uriReq;
    }

    /**
     * The city value is sent under the key mcity.
     */
    public static String getCityAreaUrl(String mCity) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(CITY_AREA).append("&mcity=").append(mCity)
                .toString();
        return uriReq;
    }

    /**
     * The query follows the argument order: userid, id, latitude, longitude, spage. The
     * coordinates are not passed through bd_encrypt.
     */
    public static String getBannerEventListUrl(String userid, String id, double lat, double lng, int spage) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(BANNER_EVENT_LIST).append("&userid=")
                .append(userid).append("&id=").append(id).append("&latitude=").append(lat).append("&longitude=")
                .append(lng ).append("&spage=").append(spage).toString();
        return uriReq;
    }

    /**
     * The coordinates are appended as given, in the same layout as getVoteTicketUrl.
     */
    public static String getFindAdUrl(double lat, double lng, String userid) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(FIND_AD).append("&latitude=").append(lat)
                .append("&longitude=").append(lng).append("&userid=").append(userid).toString();
        return uriReq;

    }

    /**
     * newPwd goes through Uri.encode, which percent-escapes reserved characters, so "a&b" is sent
     * as "a%26b" and cannot split into an extra parameter. uuid is appended as passed.
     */
    public static String getResetPwdUrl(String newPwd, String uuid) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(RESET_PASSWORD).append("&newPwd=")
                .append(Uri.encode(newPwd)).append("&uuid=").append(uuid).toString();
        return uriReq;
    }

    /**
     * Both the mobile number and the confirmation value are appended exactly as passed.
     */
    public static String getCheckConfirmUrl(String mobile, String confirm) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(CHECK_CONFIRM).append("&mobile=")
                .append(mobile).append("&confirm=").append(confirm).toString();
        return uriReq;
    }

    /**
     * Only the userid follows the action.
     */
    public static String getUserInfoUrl(String userid) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(USER_INFO).append("&userid=").append(userid)
                .toString();
        return uriReq;
    }

    /**
     * The type, accesstoken and openid values are appended in argument order.
     */
    public static String snsLogin(String type, String accesstoken, String openid) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(SNS_LOGIN).append("&type=").append(type)
                .append("&accesstoken=").append(accesstoken).append("&openid=").append(openid).toString();
        return uriReq;
    }

    /**
     * The returned string ends with a bare &, so text concatenated directly onto it begins a new
     * key=value pair without needing its own separator.
     */
    public static String getEditInfoUrl(String userid) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(EDIT_INFO).append("&userid=").append(userid)
                .append("&").toString();
        return uriReq;
    }

    /**
     * Only the userid follows the action. Unlike getEditInfoUrl, there is no trailing &.
     */
    public static String getUpdateUserAvatarUrl(String userid) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(EDIT_USER_AVATAR).append("&userid=")
                .append(userid).toString();
        return uriReq;
    }

    /**
     * Same layout as getInstitutionAddAttentionUrl: id, userid, then the int type.
     */
    public static String getInstitutionCancleAttentionUrl(String id, String userid, int type) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(INSTITUTION_CANCLE_ATTENTION_ACT)
                .append("&id=").append(id).append("&userid=").append(userid).append("&type=").append(type).toString();
        return uriReq;
    }

    /**
     * Differs from the cancel variant only in the action constant.
     */
    public static String getInstitutionAddAttentionUrl(String id, String userid, int type) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(INSTITUTION_ADD_ATTENTION_ACT).append("&id=")
                .append(id).append("&userid=").append(userid).append("&type=").append(type).toString();
        return uriReq;
    }

    /**
     * The raw coordinates are replaced by the result of LocationHelper.bd_encrypt before building
     * the query, so only the converted values reach the URL. The query writes longitude before
     * latitude.
     */
    public static String getInstitutionBackEventUrl(String id, double longitude, double latitude, int nextPage) {
        // bd_encrypt takes latitude first, the reverse of this method's parameter order, so
        // swapping these arguments would feed it the wrong axes.
        LatLng latLng = LocationHelper.bd_encrypt(latitude, longitude);
        longitude = latLng.longitude;
        latitude = latLng.latitude;
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(INSTITUTION_BACK_EVENT_ACT).append("&id=")
                .append(id).append("&longitude=").append(longitude).append("&latitude=").append(latitude)
                .append("&spage=").append(nextPage).toString();
       
        return uriReq;
    }

    /**
     * Converts the coordinates the same way as getInstitutionBackEventUrl, then appends id,
     * userid, longitude and latitude.
     */
    public static String getInstitutionDetailUrl(String id, String userid, double longitude, double latitude) {
        LatLng latLng = LocationHelper.bd_encrypt(latitude, longitude);
        longitude = latLng.longitude;
        latitude = latLng.latitude;
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(INSTITUTION_DETAIL_ACT).append("&id=")
                .append(id).append("&userid=").append(userid).append("&longitude=").append(longitude)
                .append("&latitude=").append(latitude).toString();
     
        return uriReq;
    }

    /**
     * Follows the same convert-then-append pattern as getInstitutionDetailUrl, with the place
     * detail action.
     */
    public static String getPlaceDetailUrl(String id, String userid, double longitude, double latitude) {
        LatLng latLng = LocationHelper.bd_encrypt(latitude, longitude);
        longitude = latLng.longitude;
        latitude = latLng.latitude;
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(PLACE_DETAIL_ACT).append("&id=").append(id)
                .append("&userid=").append(userid).append("&longitude=").append(longitude).append("&latitude=")
                .append(latitude).toString();
     
        return uriReq;
    }

    /**
     * password and nickName go through Uri.encode, so non-ASCII nicknames are sent as
     * percent-escaped UTF-8 bytes. account and confirm are appended as passed, and account is sent
     * under the key mobile.
     */
    public static String getRegisterUrl(String account, String password, String confirm, String nickName) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(USER_REGISTER).append("&mobile=")
                .append(account).append("&password=").append(Uri.encode(password)).append("&confirm=").append(confirm)
                .append("&user_nickname=").append(Uri.encode(nickName)).toString();
        return uriReq;
    }

    /**
     * Reuses the registration confirm action and adds type=2 before mobile; getConfirmUrl sends
     * the same action without the type parameter.
     */
    public static String getForgetPwdConfirmUrl(String mobile) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(USER_REGISTER_CONFIRM).append("&type=")
                .append(2).append("&mobile=").append(mobile).toString();
        return uriReq;
    }

    /**
     * Same action as getForgetPwdConfirmUrl but with no type parameter.
     */
    public static String getConfirmUrl(String mobile) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(USER_REGISTER_CONFIRM).append("&mobile=")
                .append(mobile).toString();
        return uriReq;
    }

    /**
     * Only the password is run through Uri.encode; account is appended unchanged.
     */
    public static String getLoginUrl(String account, String password) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(USER_LOGIN).append("&account=")
                .append(account).append("&password=").append(Uri.encode(password)).toString();
        return uriReq;
    }

    /**
     * Converts the coordinates through bd_encrypt, then appends userid, longitude, latitude, spage
     * and type in that order.
     */
    public static String getUserAttentionInstitutionUrl(String userid, double longitude, double latitude, int spage,
            int type) {
        LatLng latLng = LocationHelper.bd_encrypt(latitude, longitude);
        longitude = latLng.longitude;
        latitude = latLng.latitude;
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(USER_INSTITUTION).append("&userid=")
                .append(userid).append("&longitude=").append(longitude).append("&latitude=").append(latitude)
                .append("&spage=").append(spage).append("&type=").append(type).toString();
        return uriReq;
    }

    /**
     * Unlike the two collect builders below, this one appends the coordinates without passing them
     * through bd_encrypt.
     */
    public static String getUserApplyUrl(String userid, double longitude, double latitude, int spage) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(EVENT_USER_APPLY_ACT).append("&userid=")
                .append(userid).append("&longitude=").append(longitude).append("&latitude=").append(latitude)
                .append("&spage=").append(spage).toString();
        return uriReq;
    }

    /**
     * Converts the coordinates first, then adds type from Constants.OVER_EVENT_TYPE ahead of
     * userid.
     */
    public static String getUserCollectOverUrl(String userid, double longitude, double latitude, int spage) {
        LatLng latLng = LocationHelper.bd_encrypt(latitude, longitude);
        longitude = latLng.longitude;
        latitude = latLng.latitude;
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(EVENT_USER_COLLECT_ACT).append("&type=")
                .append(Constants.OVER_EVENT_TYPE).append("&userid=").append(userid).append("&longitude=")
                .append(longitude).append("&latitude=").append(latitude).append("&spage=").append(spage).toString();
        return uriReq;
    }

    /**
     * Same as getUserCollectOverUrl except that type comes from Constants.GOING_EVENT_TYPE.
     */
    public static String getUserCollectGoingUrl(String userid, double longitude, double latitude, int spage) {
        LatLng latLng = LocationHelper.bd_encrypt(latitude, longitude);
        longitude = latLng.longitude;
        latitude = latLng.latitude;
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(EVENT_USER_COLLECT_ACT).append("&type=")
                .append(Constants.GOING_EVENT_TYPE).append("&userid=").append(userid).append("&longitude=")
                .append(longitude).append("&latitude=").append(latitude).append("&spage=").append(spage).toString();
        return uriReq;
    }

    /**
     * The int areaId and streetId are sent under the keys area and street. The String fields are
     * appended as passed, in argument order.
     */
    public static String getEventApplyUrl(String id, String userid, String phoneNum, String babyName,
            String babyBirthday, String babySex, int areaId, int streetId) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(EVENT_APPLY_ACT).append("&id=").append(id)
                .append("&userid=").append(userid).append("&phoneNum=").append(phoneNum).append("&babyName=")
                .append(babyName).append("&babyBirthday=").append(babyBirthday).append("&babySex=").append(babySex)
                .append("&area=").append(areaId).append("&street=").append(streetId).toString();
        return uriReq;
    }

    /**
     * Differs from getEventCollectUrl only in the action constant.
     */
    public static String getEventUnCollectUrl(String id, String userid) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(EVENT_UNCOLLECT_ACT).append("&id=")
                .append(id).append("&userid=").append(userid).toString();
        return uriReq;
    }

    /**
     * Appends id and then userid.
     */
    public static String getEventCollectUrl(String id, String userid) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(EVENT_COLLECT_ACT).append("&id=").append(id)
                .append("&userid=").append(userid).toString();
        return uriReq;
    }

    /**
     * Writes userid before id, and the coordinates as given without conversion.
     */
    public static String getEventDetailUrl(String userid, String id, double longitude, double latitude) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(EVENT_DETAIL_ACT).append("&userid=")
                .append(userid).append("&id=").append(id).append("&longitude=").append(longitude).append("&latitude=")
                .append(latitude).toString();

        return uriReq;
    }

    /**
     * Has no inputs, so it returns a constant URL for the life of the process.
     */
    public static String getEventTypetUrl() {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(EVENT_TYPES_ACT).toString();
        return uriReq;
    }

    /**
     * Converts the coordinates through bd_encrypt, then appends order, userid, age, subType,
     * searchKey, longitude, latitude and spage in that order.
     */
    public static String getPlaceListUrl(int type, String userid, String age, String subType, String searchKey,
            String order, double longitude, double latitude, int nextPage) {
        LatLng latLng = LocationHelper.bd_encrypt(latitude, longitude);
        longitude = latLng.longitude;
        latitude = latLng.latitude;
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(PLACE_LIST).append("&order=").append(type)
                .append("&userid=").append(userid).append("&age=").append(age).append("&subType=").append(subType)
                .append("&searchKey=").append(searchKey).append("&longitude=").append(longitude).append("&latitude=")
                .append(latitude).append("&spage=").append(nextPage).toString();
        
        return uriReq;
    }

    /**
     * Same conversion and layout as getPlaceListUrl, with an extra time parameter after searchKey
     * and the event list action.
     */
    public static String getEventListUrl(int type, String userid, String age, String subType, String searchKey,
            String order, String time, double longitude, double latitude, int nextPage) {
        LatLng latLng = LocationHelper.bd_encrypt(latitude, longitude);
        longitude = latLng.longitude;
        latitude = latLng.latitude;
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(FAMILYEVENT_ACT).append("&order=")
                .append(type).append("&userid=").append(userid).append("&age=").append(age).append("&subType=")
                .append(subType).append("&searchKey=").append(searchKey).append("&time=").append(time)
                .append("&longitude=").append(longitude).append("&latitude=").append(latitude).append("&spage=")
                .append(nextPage).toString();
        return uriReq;
    }

    /**
     * Builds exactly the getEventListUrl query and then appends is_free with
     * Constants.EVENT_FREE_TYPE as the last parameter.
     */
    public static String getFreeEventListUrl(int type, String userid, String age, String subType, String searchKey,
            String order, String time, double longitude, double latitude, int nextPage) {
        LatLng latLng = LocationHelper.bd_encrypt(latitude, longitude);
        longitude = latLng.longitude;
        latitude = latLng.latitude;
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(FAMILYEVENT_ACT).append("&order=")
                .append(type).append("&userid=").append(userid).append("&age=").append(age).append("&subType=")
                .append(subType).append("&searchKey=").append(searchKey).append("&time=").append(time)
                .append("&longitude=").append(longitude).append("&latitude=").append(latitude).append("&spage=")
                .append(nextPage).append("&is_free=").append(Constants.EVENT_FREE_TYPE).toString();

        return uriReq;
    }

    /**
     * Uses the event list action with a fixed type=2 and no order, age, subType or time
     * parameters. The coordinates are converted before they are appended.
     */
    public static String getSearchEventListUrl(String userid, String searchKey, double longitude, double latitude,
            int nextPage) {
        LatLng latLng = LocationHelper.bd_encrypt(latitude, longitude);
        longitude = latLng.longitude;
        latitude = latLng.latitude;
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(FAMILYEVENT_ACT).append("&type=").append(2)
                .append("&userid=").append(userid).append("&searchKey=").append(searchKey).append("&longitude=")
                .append(longitude).append("&latitude=").append(latitude).append("&spage=").append(nextPage).toString();
        return uriReq;
    }

    /**
     * Uses the short keys lat and lng rather than latitude and longitude, with lat first. The
     * coordinates are appended without conversion.
     */
    public static String getUserTokenUrl(String client_id, double lat, double lng) {
        StringBuilder uriBuilder = new StringBuilder();
        String uriReq = uriBuilder.append(BASE).append("&act=").append(PUSH_USER_TOKEN).append("&client_id=")
                .append(client_id).append("&lat=").append(lat).append("&lng=").append(lng).toString();
        return uriReq;
    }


}
