/*
 * One product tile in the VIP mall dialog. init only finds the child views. setData stores the
 * ShopInfo and the owning dialog, fills in the amount, bonus, total and price, picks chip or
 * diamond icons, and chooses blue or pink styling from the best and fire flags. A tap on the
 * background plays a sound and passes the item to the dialog's mallControl, which records what to
 * buy and updates the selection by id. setChecked only shows or hides the selection marker. A tile
 * reacts to taps only after setData, because the click listener is attached there.
 */
package com.wellavio.texaspoker.moudle.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.dialog.VipMallDialog;
import com.wellavio.texaspoker.info.ShopInfo;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;

public class NewMallItem extends FrameLayout {
    private Context context;
    /**
     * Copied from shopInfo.id and passed to mallControl.resetItem when the tile is tapped.
     */
    public int id;
    FrameLayout flBest;
    TextView tvBest, tvPrice, tvNum, tvBonus, tvNum2, tvEqual, tvAdd;
    ImageView ivBonus, ivPrice, ivChoose, ivBg, ivIcon,ivIconMall,ivChooseStatus;
    VipMallDialog window;
    ShopInfo shopInfo;

    public NewMallItem(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NewMallItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    void init() {
        LayoutInflater.from(context).inflate(R.layout.window_mall_new_item, this, true);
        flBest = (FrameLayout) findViewById(R.id.flBest);
        tvBest = (TextView) findViewById(R.id.wmni_tvBest);
        tvPrice = (TextView) findViewById(R.id.wmni_tvPrice);
        tvNum = (TextView) findViewById(R.id.wmni_tvNum);
        tvNum2 = (TextView) findViewById(R.id.wmni_tvNum2);
        tvBonus = (TextView) findViewById(R.id.wmni_tvBonus);
        tvEqual = (TextView) findViewById(R.id.wmni_tvEqual);
        tvAdd = (TextView) findViewById(R.id.wmni_tvAdd);
        ivChoose = (ImageView) findViewById(R.id.wmni_ivChoose);
        ivChooseStatus = (ImageView) findViewById(R.id.wmni_ivChooseStatus);
        ivIcon = (ImageView) findViewById(R.id.wmni_ivIcon);
        ivIconMall = (ImageView) findViewById(R.id.wmni_ivIconMall);
        ivBonus = (ImageView) findViewById(R.id.wmni_ivBonus);
        ivPrice = (ImageView) findViewById(R.id.wmni_ivPrice);
        ivBg = (ImageView) findViewById(R.id.wmni_ivBg);
    }

    public void setData(ShopInfo info, int shopId, VipMallDialog window) {
        this.shopInfo = info;
        this.id = shopInfo.id;
        this.window = window;
        // The listener is set here and not in init, so a tile has no click handling until it holds
        // an item. Each call replaces the earlier listener.
        ivBg.setOnClickListener(new OnClick());
        tvNum.setText(NumberUtils.getGapNumAll(shopInfo.num));
        tvBonus.setText(shopInfo.bonus + "%");
        // shopId 1 gives chip icons; any other value gives diamond icons, on both icon views.
        if (shopId == 1) {
            ivIcon.setBackgroundResource(R.drawable.chip_icon);
            ivIconMall.setBackgroundResource(R.drawable.chip_icon);
        } else {
            ivIcon.setBackgroundResource(R.drawable.diamond_icon);
            ivIconMall.setBackgroundResource(R.drawable.diamond_icon);
        }

        int num;
        // 当前赠送比率赠送数量=该档购买数量* bonus
        if (shopInfo.bonus > 0) {
            // The cast comes before the division so the ratio stays fractional; with int division,
            // bonus 15 would give 0. Example: num 1000 and bonus 15 give k 0.15, so num becomes
            // 1000 + 150 = 1150, with any fraction cut off by the int cast.
            float k = (float) shopInfo.bonus / 100 ;
            num = (int) (shopInfo.num + shopInfo.num * k);
        } else {
            // A bonus of 0 or below shows the base amount unchanged.
            num = shopInfo.num;
        }
        // 刷新赠品数
        tvNum2.setText(NumberUtils.getGapNumAll(num));
        tvPrice.setText(shopInfo.currency + shopInfo.cost);
        // Only a bonus of exactly 0 hides the "= + bonus% total" row. INVISIBLE keeps the row's
        // space in the tile.
        int bonusRow = shopInfo.bonus==0 ? View.INVISIBLE : View.VISIBLE;
        tvEqual.setVisibility(bonusRow);
        tvAdd.setVisibility(bonusRow);
        tvBonus.setVisibility(bonusRow);
        ivBonus.setVisibility(bonusRow);
        tvNum2.setVisibility(bonusRow);
        ivIcon.setVisibility(bonusRow);
        // Items with neither flag are blue with no badge. If either flag is set the tile turns
        // pink with a badge, and when both are set best wins the badge text.
        if (shopInfo.best==0 && shopInfo.fire==0) {
            flBest.setVisibility(View.INVISIBLE);
            ivChoose.setBackgroundResource(R.drawable.choose_blue);
            ivBg.setBackgroundResource(R.drawable.shop_item_blue);
            ivBonus.setBackgroundResource(R.drawable.box_blue);
            ivPrice.setBackgroundResource(R.drawable.shop_item_blue_price);
        } else {
            flBest.setVisibility(View.VISIBLE);
            if (shopInfo.best!=0) tvBest.setText(R.string.com_pop_mall_text16);
            else if (shopInfo.fire!=0) tvBest.setText(R.string.com_pop_mall_text15);
            ivChoose.setBackgroundResource(R.drawable.choose_pink);
            ivBg.setBackgroundResource(R.drawable.shop_item_pink);
            ivBonus.setBackgroundResource(R.drawable.box_pink);
            ivPrice.setBackgroundResource(R.drawable.shop_item_pink_price);
        }

    }
    /**
     * Changes only the marker; it does not touch shopInfo or tell the dialog.
     */
    public void setChecked(boolean flag){
        if(flag){
            ivChooseStatus.setVisibility(VISIBLE);
        }
        else{
            ivChooseStatus.setVisibility(INVISIBLE);
        }
    }

    class OnClick implements OnClickListener {
        @Override
        public void onClick(View view) {
            SoundAndDisplaySettings.getInstance().playSound(5);
            // The null check covers setData being called with no dialog; the tap then only plays
            // the sound.
            if (window!=null) {
                window.mallControl.setBuyInfo(shopInfo);
                window.mallControl.resetItem(id);
            }
        }
    }
}
