/*
 * Static request helpers that each call a server URL and turn its JSON reply into a result for the
 * caller's handler. Each method issues at most one HttpClient request. That request is a GET with
 * null params, except for the multipart POST in updateAvatar. The reply goes to a fresh anonymous
 * MyJsonHttpResponseHandler subclass bound to the caller's handler, which overrides only the
 * JSONObject onSuccess. Replies are read as an object with status, msg and a payload under "list",
 * and the bean classes' static parsers turn that payload into objects. Results leave either
 * through parseSuccResponse, given the parsed value or the caught exception, or by copying status
 * and msg into the inherited obj and calling sendMsg with 1 when status is 1 and 0 otherwise,
 * including after any exception.
 */
package com.valvivia.qinzi.business;

import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.valvivia.qinzi.bean.CityArea;
import com.valvivia.qinzi.bean.EventBean;
import com.valvivia.qinzi.bean.EventDetailBean;
import com.valvivia.qinzi.bean.EventTicketBean;
import com.valvivia.qinzi.bean.EventTypeBean;
import com.valvivia.qinzi.bean.FindBean;
import com.valvivia.qinzi.bean.InstitutionBean;
import com.valvivia.qinzi.bean.InstitutionDetailBean;
import com.valvivia.qinzi.bean.OrderBean;
import com.valvivia.qinzi.bean.OrderTimeBean;
import com.valvivia.qinzi.bean.PlaceBean;
import com.valvivia.qinzi.bean.PlaceCommentBean;
import com.valvivia.qinzi.bean.PlaceDetailBean;
import com.valvivia.qinzi.bean.PlaceTicketBuyBean;
import com.valvivia.qinzi.bean.RecommandAppBean;
import com.valvivia.qinzi.bean.ScreenTypeBean;
import com.valvivia.qinzi.bean.UserBean;
import com.valvivia.qinzi.bean.VoteTicket;
import com.valvivia.qinzi.bean.VoteTicketDetailBean;
import com.valvivia.qinzi.util.LogUtil;
import com.valvivia.qinzi.wxapi.WXPay;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessHelper {

    /**
     * 微信支付生成订单
     *
     * @param url
     * @param handler
     */
    public static void wxPay(String url, final NetworkHandler handler) {
        // The pay-order parameters are the object under "list". WXPay.parsePayData turns them into
        // a PayData, which is passed to parseSuccResponse together with the whole response.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObj = response.getJSONObject("list");
                    WXPay.PayData bean = WXPay.parsePayData(jsonObj);
                    parseSuccResponse(response, bean);
                } catch (Exception e) {
                    // A missing or non-object "list", or a failure inside parsePayData, lands
                    // here, and the exception is handed to parseSuccResponse in place of a
                    // PayData.
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 景区取消票绑定闹钟
     *
     * @param url
     * @param handler
     */
    public static void cancleTicketClock(String url, final NetworkHandler handler) {
        // Clock cancel, clock add, order cancel and comment posting have no payload to parse. Only
        // the response itself goes to parseSuccResponse, and any request data must already be in
        // the URL, since no RequestParams are sent.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    // Nothing is read from the JSON before this call, so the catch below can only
                    // be reached by an exception thrown from parseSuccResponse itself.
                    parseSuccResponse(response);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 景区门票绑定闹钟
     *
     * @param url
     * @param handler
     */
    public static void addTicketClock(String url, final NetworkHandler handler) {
        // Same code as cancleTicketClock; the two differ only in the URL the caller builds.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    parseSuccResponse(response);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 获取景区门票
     *
     * @param url
     * @param handler
     */
    public static void getSceneryPrice(String url, final NetworkHandler handler) {
        // Ticket prices are the object at "list", built by PlaceTicketBuyBean.parsePlaceTicketBuy.
        // If "list" is absent or an array, getJSONObject throws JSONException and the catch
        // reports it.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObj = response.getJSONObject("list");
                    PlaceTicketBuyBean bean = PlaceTicketBuyBean.parsePlaceTicketBuy(jsonObj);

                    parseSuccResponse(response, bean);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 景区取消订单
     *
     * @param url
     * @param handler
     */
    public static void cancelOrder(String url, final NetworkHandler handler) {
        // Identical to cancleTicketClock apart from the URL. The order to cancel has to be
        // identified inside that URL, because params is null.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    parseSuccResponse(response);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 获取订单列表
     *
     * @param url
     * @param handler
     */
    public static void getOrderList(String url, final NetworkHandler handler) {
        // Paged replies nest twice: response.list is an object holding nextPage and a second
        // "list" array of orders. For example, {"list":{"nextPage":3,"list":[...]}} yields the
        // parsed orders plus 3, and both go to parseSuccResponse.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObj = response.getJSONObject("list");
                    // nextPage is read before the array, so a reply lacking it fails before any
                    // order is parsed. getInt also accepts a numeric string such as "3".
                    int nextPage = jsonObj.getInt("nextPage");
                    JSONArray jsonArr = jsonObj.getJSONArray("list");
                    List<OrderBean> orderBeanList = OrderBean.parseOrderList(jsonArr);

                    parseSuccResponse(response, orderBeanList, nextPage);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 发表景区评论
     *
     * @param url
     * @param handler
     */
    public static void sendPlaceComment(String url, final NetworkHandler handler) {
        // The comment content can only travel in the URL, since the GET is sent with null params.
        // The reply is passed on without parsing.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    parseSuccResponse(response);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 获取有景区评论列表 json
     *
     * @param url
     * @param handler
     */
    public static void getPlaceCommentList(String url, final NetworkHandler handler) {
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Same two-level page layout as getOrderList; only the item parser differs.
                    JSONObject jsonObj = response.getJSONObject("list");
                    int nextPage = jsonObj.getInt("nextPage");
                    JSONArray jsonArr = jsonObj.getJSONArray("list");
                    List<PlaceCommentBean> placeCommentBeanList = PlaceCommentBean.parsePlaceCommentList(jsonArr);

                    parseSuccResponse(response, placeCommentBeanList, nextPage);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 获取有景区列表 json
     *
     * @param url
     * @param handler
     */
    public static void getPlaceList(String url, final NetworkHandler handler) {
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Paged like the order and comment lists. A reply whose inner array is empty
                    // but which has nextPage still reaches parseSuccResponse with whatever
                    // parsePlaceList returns for no items.
                    JSONObject jsonObj = response.getJSONObject("list");
                    int nextPage = jsonObj.getInt("nextPage");
                    JSONArray jsonArr = jsonObj.getJSONArray("list");
                    List<PlaceBean> placeBeanList = PlaceBean.parsePlaceList(jsonArr);

                    parseSuccResponse(response, placeBeanList, nextPage);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 获取景区类型
     *
     * @param url
     * @param handler
     */
    public static void getPlaceTypes(String url, final Handler handler) {
        // Unlike the paged calls, "list" here is itself the array of categories, with no nextPage.
        // An object at "list" would make getJSONArray throw and end in the catch.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    JSONArray jsonArr = response.getJSONArray("list");
                    List<ScreenTypeBean> screenTypeBeans = ScreenTypeBean.parseCategoryList(jsonArr);

                    parseSuccResponse(response, screenTypeBeans);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 提交投票门票订单
     *
     * @param url
     * @param handler
     */
    public static void voteTicketSubmit(String url, final Handler handler) {
        // Submitting returns only the new order's id, which is passed on its own to
        // parseSuccResponse; no bean is built.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    JSONObject jsonObject = response.getJSONObject("list");
                    // getLong accepts numbers and numeric strings alike, so an id sent as "1024"
                    // still parses to 1024, while a missing order_id throws into the catch.
                    long order_id = jsonObject.getLong("order_id");

                    parseSuccResponse(response, order_id);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 获取订单门票所有开放时间
     *
     * @param url
     * @param handler
     */
    public static void getVoteTicketOrderInfo(String url, final Handler handler) {

        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    // The open times sit in list.times rather than in a nested "list", and the
                    // parsed list is passed on without a page number.
                    JSONObject jsonObject = response.getJSONObject("list");
                    JSONArray jsonArr = jsonObject.getJSONArray("times");
                    List<OrderTimeBean> orderTimeBeans = OrderTimeBean.parseOrderTimeList(jsonArr);

                    parseSuccResponse(response, orderTimeBeans);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 获取投票门票详情
     *
     * @param url
     * @param handler
     */
    public static void getVoteTicketDetail(String url, final Handler handler) {

        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A single detail object under "list" becomes a VoteTicketDetailBean; a reply
                    // without it reports the exception instead.
                    JSONObject jsonObj = response.getJSONObject("list");
                    VoteTicketDetailBean bean = VoteTicketDetailBean.parseJsonToBean(jsonObj);

                    parseSuccResponse(response, bean);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * Paged ticket list in the same layout as getOrderList. Here, though, the tickets are parsed
     * before nextPage is read, so a reply missing nextPage reaches the catch only after the item
     * parsing has run.
     */
    public static void getVoteTicketOld(String url, final NetworkHandler handler) {
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObject = response.getJSONObject("list");
                    JSONArray jsonArr = jsonObject.getJSONArray("list");
                    List<EventTicketBean> eventTicketBeans = EventTicketBean.parseEventTickeArr(jsonArr);
                    // Reads nextPage from the same "list" object already held in jsonObject, so
                    // the value is the one beside the parsed array.
                    int nextPage = response.getJSONObject("list").getInt("nextPage");

                    parseSuccResponse(response, eventTicketBeans, nextPage);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * Unlike getVoteTicketOld, the whole "list" object goes to VoteTicket.parseVoteTicket, and no
     * page number is passed separately to parseSuccResponse.
     */
    public static void getVoteTicket(String url, final NetworkHandler handler) {
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONObject jsonObject = response.getJSONObject("list");


                    VoteTicket voteTicket = VoteTicket.parseVoteTicket(jsonObject);

                    parseSuccResponse(response, voteTicket);


                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * Recommended apps are read from list.appList. A reply without appList, or with "list" not an
     * object, fails into the catch.
     */
    public static void getRecommandApp(String url, final Handler handler) {
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray appArr = response.getJSONObject("list").getJSONArray("appList");
                    List<RecommandAppBean> recommandAppList = RecommandAppBean.parseRecommandAppList(appArr);

                    parseSuccResponse(response, recommandAppList);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * Needs two siblings under "list": the "area" array and the "street" object. Both are handed
     * to CityArea.parseCityAreaArr together, so a reply missing either one fails as a whole
     * instead of yielding areas alone.
     */
    public static void getCityArea(String url, final Handler handler) {
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray areaArr = response.getJSONObject("list").getJSONArray("area");
                    JSONObject placeObj = response.getJSONObject("list").getJSONObject("street");
                    List<CityArea> cityAreas = CityArea.parseCityAreaArr(areaArr, placeObj);

                    parseSuccResponse(response, cityAreas);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }

            }
        });
    }

    /**
     * FindBean.parseFindBeanList builds one FindBean from the whole "list" object, and that single
     * bean is the result.
     */
    public static void getFindAd(String url, final NetworkHandler handler) {
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {


                    FindBean findBean = FindBean.parseFindBeanList(response.getJSONObject("list"));

                    parseSuccResponse(response, findBean);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 重置密码
     *
     * @param url
     * @param handler
     */
    public static void resetPassword(String url, final Handler handler) {
        // From here on most methods report by hand instead of through parseSuccResponse. Status
        // and msg are copied into the inherited obj, then sendMsg gets 1 when status is 1 and 0
        // for any other value.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    // The "userid" key is read only after a status of 1. A failure reply without a
                    // "list" object therefore still reports status and msg rather than an
                    // exception.
                    if (status == 1) {
                        String uuid = response.getJSONObject("list").getString("userid");
                        obj.setObj(uuid);
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    // A missing status or msg, or a status-1 reply without list.userid, lands
                    // here. In the second case obj already carries status and msg alongside the
                    // exception.
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 验证验证码
     *
     * @param url
     * @param handler
     */
    public static void checkConfirm(String url, final Handler handler) {
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        // On status 1 the "uuid" string under "list" becomes the payload. Other
                        // statuses send 0 with status and msg but no payload, and do not require
                        // "list".
                        String uuid = response.getJSONObject("list").getString("uuid");
                        obj.setObj(uuid);
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 更新推送ID
     *
     * @param url
     * @param handler
     */
    public static void updatePushClientID(String url, final Handler handler) {
        // Only status and msg matter here: status 1 sends 1, anything else sends 0, and no "list"
        // is required.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 更新用户积分
     *
     * @param url
     * @param handler
     */
    public static void updateUserPoint(String url, final Handler handler) {
        // Status-only reply, as in updatePushClientID. A status-0 reply and a reply missing status
        // both send 0; they are told apart by whether obj carries an exception.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 更用户头像
     *
     * @param url
     * @param handler
     */
    public static void updateAvatar(String url, File in, final Handler handler) {
        // The picture is attached as the multipart field "image". RequestParams.put throws
        // FileNotFoundException when the file cannot be found, so that case is caught before any
        // request is made.
        RequestParams params = new RequestParams();
        try {
            params.put("image", in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // No file, no upload: the caller hears of the failure at once.
            HandlerObj obj = new HandlerObj();
            obj.setE(e);
            handler.sendMessage(handler.obtainMessage(0, obj));
            // Returning here keeps HttpClient.post from running with params that lack the image.
            return;
        }

        // The one POST in the class; every other method sends a GET with null params.
        HttpClient.post(url, params, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    // avatarURL is read before status is examined. Any reply without
                    // list.avatarURL, including a plain failure reply, therefore ends in the catch
                    // with only the exception set on obj, not status or msg.
                    String avatarUrl = response.getJSONObject("list").getString("avatarURL");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    obj.setObj(avatarUrl);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 更新用户信息
     *
     * @param url
     * @param handler
     */
    public static void updateUserCommInfo(String url, final Handler handler) {
        // The changed fields can only be in the URL. The reply is judged by status alone, and no
        // "list" is read.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }

                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 取消订阅机构
     *
     * @param url
     * @param handler
     */
    public static void cancleAttentionInstitution(String url, final Handler handler) {
        // Subscribing and unsubscribing share identical reply handling; only the URL the caller
        // builds tells them apart.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 订阅机构
     *
     * @param url
     * @param handler
     */
    public static void addAttentionInstitution(String url, final Handler handler) {
        // Status 1 sends 1; any other status, or a reply lacking status or msg, sends 0.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 景区详情
     *
     * @param url
     * @param handler
     */
    public static void getPlaceDetail(String url, final Handler handler) {
        // Back to the parseSuccResponse style with a plain Handler: the object at "list" goes to
        // PlaceDetailBean.buildPlaceDetail.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    JSONObject jsonObject = response.getJSONObject("list");

                    PlaceDetailBean bean = PlaceDetailBean.buildPlaceDetail(jsonObject);

                    parseSuccResponse(response, bean);

                } catch (Exception e) {
                    parseSuccResponse(response, e);
                }
            }
        });
    }

    /**
     * 获取单个机构信息
     *
     * @param url
     * @param handler
     */
    public static void getInstitutionDetail(String url, final Handler handler) {
        // The bean is built before status is checked, so even a non-1 reply must carry a parsable
        // "list" object. Otherwise the catch reports only the exception, without status or msg.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    InstitutionDetailBean bean = InstitutionDetailBean.buildInstitutionDetail(response.getJSONObject("list"));

                    // The bean is attached for both outcomes, so on a 0 message obj may still hold
                    // a parsed detail.
                    obj.setObj(bean);
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 注册
     *
     * @param url
     * @param handler
     */
    public static void register(String url, final Handler handler) {
        // The registration data rides in the URL; the reply needs only status and msg.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {

                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 获取认证码
     *
     * @param url
     * @param handler
     */
    public static void confirm(String url, final Handler handler) {
        // Like register, only status and msg are read, and no payload is returned to the caller.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 获取登录用户信息
     */
    public static void getUserInfo(String url, final Handler handler) {
        // The profile sits one level deeper than in login, at list.info rather than at "list"
        // itself.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The raw reply is logged before any field is read, so replies that later fail
                    // to parse still reach the log.
                    LogUtil.i(response.toString());
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    UserBean bean = UserBean.parseUserBean(response.getJSONObject("list").getJSONObject("info"));
                    obj.setObj(bean);
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 登录
     *
     * @param url
     * @param handler
     */
    public static void login(String url, final Handler handler) {
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    LogUtil.i(response.toString());
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    // UserBean is parsed from "list" before status is examined. A failed login
                    // whose reply has no "list" object therefore reports through the catch, with
                    // status and msg not set on obj.
                    UserBean bean = UserBean.parseUserBean(response.getJSONObject("list"));
                    obj.setObj(bean);
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });

    }

    /**
     * 我的订阅的机构
     */
    public static void getAttentionInstitutions(String url, final Handler handler) {
        // Paged: nextPage and the institution array both come from "list". nextPage is stored with
        // setNextPage next to the list for the caller's following request.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    int nextPage = response.getJSONObject("list").getInt("nextPage");

                    JSONArray jsonArr = response.getJSONObject("list").getJSONArray("list");
                    List<InstitutionBean> institutionList = InstitutionBean.buildInstitutionList(jsonArr);
                    obj.setObj(institutionList);
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    obj.setNextPage(nextPage);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }


    /**
     * 活动收藏切换
     */
    public static void eventCollect(String url, final Handler handler) {
        // No payload is read, so the caller learns only status and msg, not the resulting
        // collected state.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {

                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 活动申请
     */
    public static void eventApply(String url, final Handler handler) {
        // Same status-only handling as eventCollect.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }


    /**
     * 获取单个活动详细 json
     *
     * @param url
     * @param handler
     */
    public static void getEventDetail(String url, final Handler handler) {
        // The detail comes from list.info and is parsed before status is checked. A reply lacking
        // it fails into the catch even when status and msg are present.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    JSONObject jsonObj = response.getJSONObject("list").getJSONObject("info");
                    EventDetailBean bean = EventDetailBean.parseJsonToBean(jsonObj);
                    obj.setObj(bean);
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 获取有banner类型的的活动列表 json
     *
     * @param url
     * @param handler
     */
    public synchronized static void getBannerEventList(String url, final Handler handler) {
        // synchronized holds the BusinessHelper class lock only while this method runs. The
        // onSuccess override is a separate method and holds that lock only if HttpClient.get calls
        // it before returning.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    // Uses the paged list layout, but nextPage is not read, so this method never
                    // sets a page number on obj.
                    JSONArray jsonArr = response.getJSONObject("list").getJSONArray("list");
                    List<EventBean> eventList = EventBean.buildEventBeanList(jsonArr);
                    obj.setObj(eventList);
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 获取分页的活动列表 json
     *
     * @param url
     * @param handler
     */
    public synchronized static void getEventList(String url, final Handler handler) {
        // Shares the class lock with getBannerEventList, so the two never start requests at the
        // same moment from different threads.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    // nextPage is read first. With {"list":{"nextPage":2,"list":[...]}}, obj ends
                    // up carrying the events, status, msg and 2.
                    int nextPage = response.getJSONObject("list").getInt("nextPage");
                    JSONArray jsonArr = response.getJSONObject("list").getJSONArray("list");
                    List<EventBean> eventList = EventBean.buildEventBeanList(jsonArr);
                    obj.setObj(eventList);
                    obj.setStatus(status);
                    obj.setMsg(msg);
                    obj.setNextPage(nextPage);
                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }
            }
        });
    }

    /**
     * 获取活动类型
     *
     * @param url
     * @param handler
     */
    public static void getEventType(String url, final Handler handler) {
        // Event types are built from the whole "list" object before status is examined, so a reply
        // whose "list" is missing or not an object ends in the catch.
        HttpClient.get(url, null, new MyJsonHttpResponseHandler(handler) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    int status = response.getInt("status");
                    String msg = response.getString("msg");
                    JSONObject jsonObj = response.getJSONObject("list");
                    EventTypeBean eventTypeBean = EventTypeBean.buildEventTypeBean(jsonObj);

                    obj.setStatus(status);
                    obj.setMsg(msg);
                    obj.setObj(eventTypeBean);

                    if (status == 1) {
                        sendMsg(1, obj);
                    } else {
                        sendMsg(0, obj);
                    }
                } catch (Exception e) {
                    obj.setE(e);
                    sendMsg(0, obj);
                }

            }
        });
    }

}
