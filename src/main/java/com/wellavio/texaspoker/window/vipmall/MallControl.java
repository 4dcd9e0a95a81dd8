/*
 * Shows the shop items for one purchase type, lets the user pick a payment channel from a row of
 * icons, and starts a purchase. getData either loads shop data through ShopData, whose reply
 * reaches dataHandler and then updateUI, or rebuilds the list from the cached sList through reset.
 * updateUI builds an IPayment for the chosen channel and fills the list, and the buy button
 * carries the selected ShopInfo as its tag. Buying registers an order on a background thread;
 * paymentHandler receives the server's order id, logs the purchase and hands off to mPayment.Pay.
 * mPayment stays null until updateUI runs, so RegisterOrder, setPayment and handleActivityResult
 * rely on it having run first.
 */
package com.wellavio.texaspoker.window.vipmall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.data.ShopData;
import com.wellavio.texaspoker.dialog.CustomToast;
import com.wellavio.texaspoker.dialog.VipMallDialog;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QEvent;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.ShopInfo;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.window.NewMallItem;
import com.wellavio.texaspoker.payment.AlipayPayment;
import com.wellavio.texaspoker.payment.BaiduPayment;
import com.wellavio.texaspoker.payment.GooglePlayPayment;
import com.wellavio.texaspoker.payment.IPayment;
import com.wellavio.texaspoker.payment.MyCardPayment;
import com.wellavio.texaspoker.payment.PaypalPayment;
import com.wellavio.texaspoker.payment.QPayment;
import com.wellavio.texaspoker.payment.WeiXinPayment;
import com.wellavio.texaspoker.runnable.ShopOrderRunnable;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.BaseActivity;
import com.wellavio.texaspoker.ui.LobbyActivity;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MallControl extends RelativeLayout {
    Context context;
    LinearLayout llList;
    CustomButton btBuy;
    VipMallDialog window;
    /**
     * Cached item list for the current channel and type; getData reloads only while it is null or
     * empty.
     */
    List<ShopInfo> sList;
    /**
     * Purchase type; getMallTag labels the amount as doubi when it is 1 and as diamond otherwise.
     */
    int selType;
    /**
     * Item being bought, set from the buy button's tag on click and read again when the order
     * reply arrives.
     */
    ShopInfo crtInfo;

    public IPayment mPayment = null;
    /**
     * Selected channel id, first taken from QConfig and later from the tag of a tapped payment
     * icon.
     */
    int mPaymentType = 0;

    public MallControl(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MallControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Payment method icons, matched by index with {@link #mPaymentTags}.
     */
    private int[] mPaymentTypeIds = {R.id.ivPaymentGoogle, R.id.ivPaymentPaypal, R.id.ivPaymentAlipay, R.id.ivPaymentMycard, R.id.ivPaymentWeixin, R.id.ivPaymentBaidu};
    /**
     * Payment type ids stored as tags on the icons.
     */
    private int[] mPaymentTags = {2, 5, 9, 10, 6, 7};

    /**
     * Icons missing from the layout are skipped by the null check; the icon whose tag matches the
     * configured channel is set fully opaque, and channels QConfig does not offer are hidden.
     */
    void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_mall, this, true);

        QConfig config = QConfig.getInstance();
        mPaymentType = config.mPayment;

        llList = (LinearLayout) findViewById(R.id.wvm_linearMall);
        btBuy = (CustomButton) findViewById(R.id.wmn_btBuy);
        btBuy.setOnClickListener(new ClickEvent());

        for (int i = 0; i < mPaymentTypeIds.length; i++) {
            ImageView ivPayment = (ImageView) findViewById(mPaymentTypeIds[i]);
            if (ivPayment != null) {
                ivPayment.setOnClickListener(new ClickEvent());
                ivPayment.setTag(mPaymentTags[i]);
                if (mPaymentTags[i] == mPaymentType) {
                    ivPayment.setAlpha(1.0f);
                }
                if (!QConfig.getInstance().existPaymentType(mPaymentTags[i])) {
                    ivPayment.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The buy button is disabled here and re-enabled by updateUI or reset once items are on
     * screen.
     */
    public void getData(VipMallDialog window, int type) {
        this.window = window;
        selType = type;
        btBuy.setClickable(false);
        btBuy.setFocusable(false);
        if (sList == null || sList.size() < 1) {
            window.startLoading();
            ShopData.getInstance().getConfigData(dataHandler);
        } else {
            reset(type);
        }
    }

    /**
     * The message content is ignored; any message from ShopData just triggers updateUI.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateUI();
        }
    };

    /**
     * Compares mPaymentType with each store id from QGame in turn; an id matching none of them
     * falls back to PayPal. Also records the channel name on QPayment, then rebuilds the list for
     * that channel.
     */
    public void updateUI() {
        window.stopLoading();
        btBuy.setClickable(true);
        btBuy.setFocusable(true);
        QGame game = QGame.getInstance();
        if (mPaymentType == game.getStoreId("paypal")) {
            mPayment = new PaypalPayment(TexaspokerApplication.getsInstance().getActivity());
            QPayment.getInstance().mPaymentName = "PayPalPay";
        } else if (mPaymentType == game.getStoreId("google")) {
            mPayment = new GooglePlayPayment(TexaspokerApplication.getsInstance().getActivity());
            QPayment.getInstance().mPaymentName = "GOOGLE";
        } else if (mPaymentType == game.getStoreId("alipay")) {
            mPayment = new AlipayPayment(TexaspokerApplication.getsInstance().getActivity());
            QPayment.getInstance().mPaymentName = "AliPay";
        } else if (mPaymentType == game.getStoreId("mycard")) {
            mPayment = new MyCardPayment(TexaspokerApplication.getsInstance().getActivity());
            QPayment.getInstance().mPaymentName = "MyCardPay";
        } else if (mPaymentType == game.getStoreId("weixin")) {
            mPayment = new WeiXinPayment(TexaspokerApplication.getsInstance().getActivity());
            QPayment.getInstance().mPaymentName = "WeiXinPay";
        } else if (mPaymentType == game.getStoreId("baidu")) {
            mPayment = new BaiduPayment(TexaspokerApplication.getsInstance().getActivity());
            QPayment.getInstance().mPaymentName = "BaiDuPay";
        } else {
            mPayment = new PaypalPayment(TexaspokerApplication.getsInstance().getActivity());
            QPayment.getInstance().mPaymentName = "PayPalPay";
        }
        addItems(mPaymentType, selType);
    }

    /**
     * Stores the order details on mPayment and QPayment, then sends the registration off the main
     * thread; the server reply comes back through paymentHandler.
     */
    public void RegisterOrder(int accountId, int itemId, int cost, int currencyType) {
        mPayment.SetAccountId(accountId);
        mPayment.SetItemId(itemId);
        mPayment.Setcost(cost);

        QPayment.getInstance().mCost = cost;
        QPayment.getInstance().mCurrencyType = currencyType;
        mPayment.SetCurrencyType(currencyType);

        new Thread(paymentTask).start();
    }

    /**
     * Reads the "return" string as JSON and proceeds only when log_game_order_id is positive. A
     * missing key or bad JSON lands in the catch block, so no payment starts.
     */
    Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("return");
            try {
                JSONObject mine = new JSONObject(result);
                int orderId = mine.getInt("log_game_order_id");
                if (orderId > 0) {
                    String itemInfo = getMallTag();

                    // The order id is kept on QScene with its request counter reset to zero.
                    QScene.getInstance().orderId = orderId;
                    QScene.getInstance().reqTimes = 0;
                    buyEvent(crtInfo.moneyType, orderId, crtInfo.id, (int) crtInfo.cost);
                    ShopInfo info = ShopData.getInstance().getItemInfo(mPayment.GetItemId());
                    if (info != null) {
                        float mm;
                        // With cost 10 and discount 80 the charge is 8; a discount of zero or less
                        // charges the full cost.
                        if (info.discount > 0) {
                            // discount is a percentage of the full price
                            mm = info.cost * info.discount / 100;
                        } else {
                            mm = info.cost;
                        }
                        mPayment.Pay(TexaspokerApplication.getsInstance().getActivity(), orderId, mm, itemInfo);
                        // The ShopOrderRunnable thread starts only when the current activity is a
                        // LobbyActivity.
                        if (TexaspokerApplication.getsInstance().getActivity() instanceof LobbyActivity) {
                            ShopOrderRunnable orderIdRunnable = new ShopOrderRunnable();
                            Thread thread = new Thread(orderIdRunnable);
                            thread.start();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the thread started by RegisterOrder. A missing AppsFlyer id is reported as error
     * 2003, but the request is still sent, with deviceid set to the empty string or "null".
     */
    Runnable paymentTask = new Runnable() {

        @Override
        public void run() {
            String appsFlyerId = QTracking.mAppsFlyerId;
            if (appsFlyerId == null || appsFlyerId.equals("")) {
                QEvent.getInstance().errorCodeEvent(2003);
            }
            String url = QUrlData.mapURLs.get("BillingRegister");
            String param;
            param = QGame.getInstance().ConcatParams("origin=" + String.valueOf(mPayment.getPaymentType()) +
                    "&userid=" + String.valueOf(mPayment.GetAccountId()) +
                    "&itemid=" + String.valueOf(mPayment.GetItemId()) +
                    "&deviceid=" + appsFlyerId +
                    "&shop_type=2");
            VolleyRequest volleyRequest = new VolleyRequest();
            volleyRequest.addRequset(paymentHandler, url, param, 1, "00611", false);
        }
    };

    /**
     * Passes the order details straight to mPayment, so it must already exist.
     */
    public void setPayment(String comment, String order_id, int log_item_id) {
        mPayment.SetPaymentComment(comment);
        mPayment.SetPaymentOrderId(order_id);
        mPayment.SetPaymentItemId(log_item_id);
    }

    /**
     * Formats crtInfo.num with NumberUtils and appends the unit name; crtInfo must already be set.
     */
    private String getMallTag() {
        String n1 = NumberUtils.getGapNumAll(crtInfo.num);
        String ItemInfo = n1 + context.getString(R.string.com_text_dimond);
        if (selType == 1) {
            ItemInfo = n1 + context.getString(R.string.com_text_doubi);
        }
        return ItemInfo;
    }

    /**
     * Shared by the buy button and every payment icon; any view id other than the buy button is
     * treated as a payment icon.
     */
    class ClickEvent implements OnClickListener {
        @Override
        public void onClick(View v) {
            // joinTime is copied from the timer; once it reaches 180 a session event is sent and
            // joinTime drops back to 0.
            BaseActivity.instance().joinTime = TimerSingleton.second;
            if (BaseActivity.instance().joinTime >= 180) {
                BaseActivity.instance().sessionEvent();
                BaseActivity.instance().joinTime = 0;
            }
            switch (v.getId()) {
                case R.id.wmn_btBuy:
                    // A guest (userType 0) sees the registration hint once, tracked by the QPlayer
                    // flag, and the purchase still goes ahead.
                    if (!QPlayer.getInstance().isShowRegisterTip && QPlayer.getInstance().userType == 0) {
                        QPlayer.getInstance().isShowRegisterTip = true;
                        CustomToast.showToast(context.getString(R.string.com_tips_tourist_guide));
                    }
                    // A QConfig.mPayment of zero or less blocks buying, shows the pay error dialog
                    // and reports error codes 2004 and 2001.
                    if (QConfig.getInstance().mPayment > 0) {
                        btBuy.setClickGapTime(1000);
                        Object obj = v.getTag();
                        // The tag stays null until addItems has put at least one item on the
                        // button, and in that case the click does nothing.
                        if (obj != null) {
                            crtInfo = (ShopInfo) obj;
                            // For WeChat the app must be installed; otherwise a toast is shown and
                            // break leaves the switch without registering an order.
                            if (mPaymentType == QGame.getInstance().getStoreId("weixin")) {
                                if (!TexaspokerApplication.getsInstance().mWXApi.isWXAppInstalled()) {
                                    Toast.makeText(context, context.getString(R.string.mobile_signin_errortext1), Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }
                            RegisterOrder(QPlayer.getInstance().accountId, crtInfo.id, (int) crtInfo.cost, crtInfo.moneyType);
                        }
                    } else {
                        String title = context.getString(R.string.com_pop_pay_err);
                        String content = context.getString(R.string.com_pop_pay_maintain);
                        window.ShowDialog(0, title, content, "");
                        QEvent.getInstance().errorCodeEvent(2004);
                        QEvent.getInstance().errorCodeEvent(2001);
                    }
                    break;
                default:
                    // Dims every icon to half opacity, highlights the tapped one and takes its
                    // Integer tag, set in init, as the new channel; updateUI then rebuilds the
                    // payment object and the list.
                    SoundAndDisplaySettings.getInstance().playSound(5);
                    for (int i = 0; i < mPaymentTypeIds.length; i++) {
                        ImageView ivPayment = (ImageView) findViewById(mPaymentTypeIds[i]);
                        if (ivPayment != null) {
                            ivPayment.setAlpha(0.5f);
                        }
                    }
                    v.setAlpha(1.0f);
                    mPaymentType = (Integer) v.getTag();
                    updateUI();
                    break;
            }
        }
    }

    /**
     * Always clears the list, but refills it only for a nonzero type, keeping the previous selType
     * otherwise; the buy button is re-enabled either way.
     */
    public void reset(int type) {
        llList.removeAllViews();
        if (type != 0) {
            selType = type;
            addItems(mPaymentType, selType);
        }
        btBuy.setClickable(true);
        btBuy.setFocusable(true);
    }

    /**
     * Forwards to the current payment object and always reports the result as handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        mPayment.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    /**
     * Item type 1 is logged as chips and any other type as diamond; the cost is scaled by 100, so
     * 5 becomes 500. local_currency is put after DeltaEvent has been called: currency 1 maps to
     * USD, 2 to CNY and any other value to PSN.
     */
    void buyEvent(int currencyType, int mOrderId, int mItemId, int mCost) {
        Map<String, Object> event = new HashMap<String, Object>();
        String typeName;
        if (ShopData.getInstance().getType(mItemId) == 1) {
            typeName = "chips";
        } else {
            typeName = "diamond";
        }
        event.put("virtual_type", typeName);
        event.put("receipt_id", String.valueOf(mOrderId));
        event.put("item_id", mItemId);
        event.put("account_id", QPlayer.getInstance().accountId);
        event.put("cost", mCost * 100);
        event.put("virtual_amount", ShopData.getInstance().getNum(mItemId));
        QGame.getInstance().DeltaEvent(event);
        String currency;
        if (currencyType == 1) {
            currency = "USD";
            event.put("local_currency", currency);
        } else if (currencyType == 2) {
            currency = "CNY";
            event.put("local_currency", currency);
        } else {
            currency = "PSN";
            event.put("local_currency", currency);
        }

        QTracking.trackingWithEvents(TexaspokerApplication.getAppContext(), "iap_purchase",  "iap_purchase", event);
    }


    /**
     * Checks only the child whose id matches and unchecks all the others; every child of llList is
     * cast to NewMallItem.
     */
    public void resetItem(int id) {
        int len = llList.getChildCount();
        for (int i = 0; i < len; i++) {
            NewMallItem item = (NewMallItem) llList.getChildAt(i);
            if (item.id == id) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }

    /**
     * Replaces sList, which getData checks before reloading, and preselects the first item as the
     * buy target. An empty list leaves the button's previous tag in place.
     */
    public void addItems(int platform, int buyType) {
        sList = ShopData.getInstance().getShopList(platform, buyType);
        llList.removeAllViews();
        for (int i = 0; i < sList.size(); i++) {
            ShopInfo info = sList.get(i);
            NewMallItem item = new NewMallItem(context);
            llList.addView(item);
            item.setData(info, buyType, window);
            if (i == 0) {
                setBuyInfo(info);
                resetItem(info.id);
            }
        }
    }

    /**
     * The tag set here is what the buy click reads as the item to purchase.
     */
    public void setBuyInfo(ShopInfo info) {
        if (btBuy != null) {
            btBuy.setTag(info);
        }
    }


}
