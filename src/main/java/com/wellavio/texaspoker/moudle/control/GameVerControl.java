/*
 * Drives the table screen of a poker game: it shows or hides widgets by config and user type,
 * draws up to nine card slots from server messages, and labels and highlights the best five-card
 * hands. The Activity's layout must already be set, because the constructor runs init, which looks
 * up every view at once. Cards flow from updateGameCard through SetCard into the QCard model and
 * the slot views, then MaxCardType stores each side's best five cards. LightMaxCard uses those
 * stored lists, so it does nothing until MaxCardType has run. The jackpot panel keeps its open or
 * closed state in its view tag.
 */
package com.wellavio.texaspoker.moudle.control;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.CardData;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.game.QCard;
import com.wellavio.texaspoker.data.QConst;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.moudle.CustomButton;
import com.wellavio.texaspoker.moudle.GiftEffectView;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.moudle.StrokeTextView;
import com.wellavio.texaspoker.moudle.userinfo.PlayerInfoView;
import com.wellavio.texaspoker.moudle.userinfo.PlayerMoneyView;
import com.wellavio.texaspoker.net.QMessage;
import com.wellavio.texaspoker.setting.SoundAndDisplaySettings;
import com.wellavio.texaspoker.utils.NumberUtils;
import com.wellavio.texaspoker.utils.focus.FocusMetroManager;

import java.util.ArrayList;

public class GameVerControl {
    /**
     * Slot view IDs in table order; a card's index into this array picks the FrameLayout it is
     * drawn in, so every index passed in must be below nine.
     */
    private int[] _arrCards = new int[]{R.id.ivCard1, R.id.ivCard2, R.id.ivCard3, R.id.ivCard4, R.id.ivCard5, R.id.ivCard6, R.id.ivCard7, R.id.ivCard8, R.id
            .ivCard9};
    Activity context;
    CustomButton menuBtn;
    RelativeLayout cardList;
    TextView tvPlayerPatterns;
    TextView tvDealerPatterns;
    public PlayerMoneyView playerMoneyView;
    public PlayerInfoView playerInfoView;
    /**
     * Set by MaxCardType and read by LightMaxCard; null until the first MaxCardType call, and null
     * again if QCard finds no best hand.
     */
    private ArrayList<QCard.Card> maxDealerCards;
    private ArrayList<QCard.Card> maxPlayerCards;
    FrameLayout flJackpot;
    TextView tvVipPlus;
    TextView tvUserTitle;
    View baseFocus;

    public boolean isShowBet = false;

    /**
     * Runs init straight away, so the Activity must have its content view set before this class is
     * built.
     */
    public GameVerControl(Activity context) {
        this.context = context;
        init();
    }

    /**
     * Visibility comes from QConfig flags and the player's userType; when versionType is not 0,
     * the share and friend buttons are always hidden.
     */
    public void init() {
        resetView(R.id.flAnte, false);
        QConfig config = QConfig.getInstance();
        GiftEffectView.getInstance().setBaseData(GiftData.getInstance()
                .getList(), context.findViewById(R.id.llEffectCon), context.findViewById(R.id.llEffectWorld), context);
        resetView(R.id.rlCardList, true);
        resetView(R.id.chatVc, true);
        resetView(R.id.rankBtn, config.mRank);
        resetView(R.id.btnTip, config.mTip);
        // Share shows only when the mShare flag is on and the userType equals the store ID that
        // QGame returns for "facebook".
        if (QConfig.getInstance().versionType == 0) {
            if (config.mShare && QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook")) {
                resetView(R.id.shareBtn, true);
            } else {
                resetView(R.id.shareBtn, false);
            }

            resetFriendBtn();
        } else {
            resetView(R.id.shareBtn, false);
            resetView(R.id.friendBtn, false);
        }
        resetView(R.id.btnPinkShop, config.mItemMall);

        // flJackpot must be assigned before closeJackpot, because resetJackpot reads and writes
        // its tag.
        flJackpot = (FrameLayout) context.findViewById(R.id.flJackpotInfo);
        closeJackpot();
        cardList = (RelativeLayout) context.findViewById(R.id.rlCardList);
        tvPlayerPatterns = (TextView) cardList.findViewById(R.id.tvPlayerPatterns);
        tvDealerPatterns = (TextView) cardList.findViewById(R.id.tvDealerPatterns);
        playerMoneyView = (PlayerMoneyView) context.findViewById(R.id.playerMoneyView);
        playerInfoView = (PlayerInfoView) context.findViewById(R.id.playerInfoView);
        menuBtn = (CustomButton) context.findViewById(R.id.btnMenu);
    }

    /**
     * Tag false makes resetJackpot hide the panel and then store true, so the next resetJackpot
     * call shows it.
     */
    public void closeJackpot() {
        flJackpot.setTag(false);
        resetJackpot();
    }

    // Applies the current jackpot panel state from the tag, then stores the toggled state
    public void resetJackpot() {
        // Both sizes are WRAP_CONTENT; only topMargin changes, and it slides the panel in or out
        // of view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        boolean isShow = false;
        if (flJackpot.getTag() != null) {
            isShow = (boolean) flJackpot.getTag();
        }
        if (isShow) {
            layoutParams.topMargin = 0;
        } else {
            // A negative margin of the y66 dimension pushes the panel up out of sight. With no tag
            // set it counts as hidden.
            layoutParams.topMargin = -context.getResources().getDimensionPixelSize(R.dimen.y66);
        }
        if (!isShow) {
            isShow = true;
        } else {
            isShow = false;
        }
        flJackpot.setTag(isShow);
        flJackpot.setLayoutParams(layoutParams);
    }

    /**
     * Shown only when mFriend is on and userType is either the "facebook" store ID or 0.
     */
    public void resetFriendBtn() {
        if (QConfig.getInstance().mFriend) {
            if (QPlayer.getInstance().userType == QGame.getInstance().getStoreId("facebook") || QPlayer.getInstance().userType == 0) {
                resetView(R.id.friendBtn, true);

            } else {
                resetView(R.id.friendBtn, false);
            }
        } else {
            resetView(R.id.friendBtn, false);
        }
    }

    /**
     * Removes every child of video_root; it throws if that view is not in the current layout.
     */
    public void clearContentView() {
        ViewGroup viewGroup = (ViewGroup) context.findViewById(R.id.video_root);
        viewGroup.removeAllViews();
    }

    /**
     * flag true picks the pressed (_p) colour pair and false the normal (_n) pair; the text colour
     * goes first, then the border.
     */
    public void updateTextColor(int resId, boolean flag) {
        int _color = R.color.border_color_n;
        int textColor = R.color.text_color_n;
        if (flag) {
            _color = R.color.border_color_p;
            textColor = R.color.text_color_p;
        }

        StrokeTextView textView = (StrokeTextView) context.findViewById(resId);
        textView.setBorderColor(textColor, _color);
    }

    /**
     * Turns all nine slots face down with the card_0_1 background, clears the face image and mask,
     * zeroes the bet labels, hides both hand labels and clears the QCard model.
     */
    public void ResetCards() {
        int count = _arrCards.length;
        for (int i = 0; i < count; i++) {
            FrameLayout ivCard = (FrameLayout) cardList.findViewById(_arrCards[i]);
            if (ivCard != null) {
                // Resolved by name at run time; the ID is 0 when no drawable of that name exists.
                int groundIndentify = this.context.getResources().getIdentifier("card_0_1", "drawable", context.getPackageName());
                ImageView cardCon = (ImageView) ivCard.findViewById(R.id.ivCardCon);
                cardCon.setBackgroundResource(groundIndentify);
                cardCon.setImageDrawable(null);
                ImageView cardMask = (ImageView) ivCard.findViewById(R.id.ivCardMask);
                cardMask.setVisibility(View.INVISIBLE);
            }
        }
        initCardNum();
        tvDealerPatterns.setVisibility(View.INVISIBLE);
        tvPlayerPatterns.setVisibility(View.INVISIBLE);
        QCard.getInstance().ResetCards();
    }

    private TextView textCard;

    /**
     * The message holds a count followed by that many card numbers. A card is read and placed only
     * while its index is below nine.
     */
    public void updateGameCard(QMessage msg) {

        textCard = (TextView) context.findViewById(R.id.textCard);
        String str = "";
        int count = msg.readInt();
        for (int i = 0; i < count; i++) {
            if (i < _arrCards.length) {

                int num = msg.readInt();
                str += "[num=" + num + "] ";
                SetCard(i, num);
                Log.v("Game_Card", "i=" + i + ", num=" + num);
            }
        }
        // The debug label shows the numbers read in order, such as "count=[num=5] [num=12] ".
        textCard.setText("count=" + str);

        Log.v("Game_Card", "-------------------------------------------------------------");
        // Runs after all cards are placed, so the best hands and labels reflect the whole message.
        MaxCardType();
    }

    /**
     * An index of nine or more is ignored. A number maps to a key through its lowercase hex form:
     * 42 gives "2a", which looks up "card_2a" in the CardData font and ground maps.
     */
    public void SetCard(int index, int num) {
        if (index < _arrCards.length) {
            String key = Integer.toHexString(num);
            String cardInfo = "card_" + key;
            String font = CardData.getInstance().get_mapCardFont().get(cardInfo);
            String ground = CardData.getInstance().get_mapCardGround().get(cardInfo);
            // If either map lacks the key, nothing changes in the model or the view.
            if (font != null && ground != null) {
                try {
                    // The model is updated only when the ground value parses as an int; the view
                    // below is drawn even when parsing fails.
                    Integer.parseInt(ground);
                    QCard.getInstance().SetCard(index, key);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                FrameLayout ivCard = (FrameLayout) cardList.findViewById(_arrCards[index]);
                if (ivCard != null) {
                    SoundAndDisplaySettings.getInstance().playSound(104);

                    // The face image comes from "cardfont_<font>_1" and the background from
                    // "cardground_<ground>_1", both resolved by name.
                    int fontIndentify = this.context.getResources().getIdentifier("cardfont_" + font + "_1", "drawable", context.getPackageName());
                    int groundIndentify = this.context.getResources().getIdentifier("cardground_" + ground + "_1", "drawable", context.getPackageName());
                    ImageView cardCon = (ImageView) ivCard.findViewById(R.id.ivCardCon);
                    cardCon.setBackgroundResource(groundIndentify);
                    cardCon.setImageResource(fontIndentify);
                    ImageView cardMask = (ImageView) ivCard.findViewById(R.id.ivCardMask);
                    cardMask.setVisibility(View.INVISIBLE);
                }
            }
        }

    }


    /**
     * result 1 lights the player's best five cards, 0 the dealer's, and any other value both.
     */
    public void LightMaxCard(int result) {
        ArrayList<QCard.Card> list = new ArrayList<QCard.Card>();
        ArrayList<QCard.Card> templist = new ArrayList<QCard.Card>();
        // With no best hands computed yet, no masks change.
        if (maxPlayerCards == null || maxDealerCards == null) {

            return;
        }
        if (result == 1) {
            templist = maxPlayerCards;
        } else if (result == 0) {
            templist = maxDealerCards;
        } else {
            // Tie: light the union of both best hands
            list = new ArrayList<QCard.Card>(maxPlayerCards);
            templist = new ArrayList<QCard.Card>(maxPlayerCards);
            list.retainAll(maxDealerCards);
            templist.removeAll(list);
            templist.addAll(maxDealerCards);
        }

        QCard card = QCard.getInstance();
        // First it masks every dealt slot, counted by roundCards in QCard, then it unmasks each
        // card in templist by its stored index.
        int len = card.roundCards.size();
        for (int i = 0; i < len; i++) {
            FrameLayout ivCard = (FrameLayout) cardList.findViewById(_arrCards[i]);
            ImageView cardMask = (ImageView) ivCard.findViewById(R.id.ivCardMask);
            cardMask.setVisibility(View.VISIBLE);
        }
        if (templist != null) {
            int len1 = templist.size();
            for (int i = 0; i < len1; i++) {
                int pos = templist.get(i).index;
                FrameLayout ivCard = (FrameLayout) cardList.findViewById(_arrCards[pos]);
                ImageView cardMask = (ImageView) ivCard.findViewById(R.id.ivCardMask);
                cardMask.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Finds the best five cards for the dealer and for the player from their own cards plus the
     * centre cards. It stores both lists and shows the hand names once enough cards are open.
     */
    public void MaxCardType() {
        QCard card = QCard.getInstance();
        if (card != null) {

            ArrayList<QCard.Card> handCards = card.getHandCards();
            ArrayList<QCard.Card> centerCards = card.getCenterCards();
            ArrayList<QCard.Card> dealerCards = card.getDealerCards();
            // cardKind is one shared field on QCard, read straight after each fiveFromAllCards
            // call, so each read must stay right after its own call or the dealer would get the
            // player's kind.
            ArrayList<QCard.Card> maxDCard = card.fiveFromAllCards(dealerCards, centerCards);
            maxDealerCards = maxDCard;
            int dealerCardType = card.cardKind;
            ArrayList<QCard.Card> maxPCard = card.fiveFromAllCards(handCards, centerCards);
            maxPlayerCards = maxPCard;
            int playerCardType = card.cardKind;
            if (maxDCard == null || maxPCard == null) {
                Log.e("MaxCardType", "----------------------");
            }
            int openCardNum = card.getOpenCardNum();
            // The player label appears at five or more open cards and the dealer label at nine or
            // more. The text comes from the string named "com_texas_text_cardtype" plus the kind
            // number.
            if (openCardNum >= 5) {
                tvPlayerPatterns.setVisibility(View.VISIBLE);
                int patternsIndentify = this.context.getResources().getIdentifier("com_texas_text_cardtype" + String.valueOf
                                (playerCardType), "string",
                        context.getPackageName());

                tvPlayerPatterns.setText(context.getString(patternsIndentify));
            }
            if (openCardNum >= 9) {
                tvDealerPatterns.setVisibility(View.VISIBLE);
                int patternsIndentify = this.context.getResources().getIdentifier("com_texas_text_cardtype" + String.valueOf
                                (dealerCardType), "string",
                        context.getPackageName());
                tvDealerPatterns.setText(context.getString(patternsIndentify));
            }
        }
    }


    /**
     * Hidden views use GONE, so they give up their layout space; the view must exist in the
     * Activity or this throws.
     */
    private void resetView(int resId, boolean isShow) {
        View view = context.findViewById(resId);
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }


    /**
     * The label is looked up inside cardList only; a missing ID is skipped without error.
     */
    public void SetTVValue(int id, String value) {
        MagicTextView tvAnte1 = (MagicTextView) cardList.findViewById(id);
        if (tvAnte1 != null) {
            tvAnte1.setText(value);
        }
    }

    /**
     * Only the exact string "0" hides the icon. The bonus bet type toggles ivBonus, and every
     * other type toggles ivJackpot.
     */
    public void setJandBValue(String value, int type) {
        boolean isShow;
        if (value.equals("0")) {
            isShow = false;
        } else {
            isShow = true;
        }
        if (type == QConst.EBET_TYPE_BOUNS) {
            resetBJ(R.id.ivBonus, isShow);
        } else {
            resetBJ(R.id.ivJackpot, isShow);
        }
    }

    /**
     * Unlike resetView, this uses INVISIBLE, so the icon keeps its space in the layout.
     */
    void resetBJ(int resId, Boolean isShow) {

        ImageView imageView = (ImageView) context.findViewById(resId);
        if (isShow) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets each of the four round bet labels to "0" and is called from ResetCards.
     */
    public void initCardNum() {
        SetTVValue(R.id.tvAnteNum, "0");
        SetTVValue(R.id.tvFlopNum, "0");
        SetTVValue(R.id.tvTurnNum, "0");
        SetTVValue(R.id.tvRiverNum, "0");
    }

    /**
     * -1 updates the ante label and -2 the flop label. -4 updates turn when QScene's round is 2
     * and river otherwise, so -4 in round 3 writes "+"+str to tvRiverNum. Other values change
     * nothing.
     */
    public void updateAnteValue(int betType, int val) {
        String str = NumberUtils.getGapNum(val);
        if (betType == -1) {
            SetTVValue(R.id.tvAnteNum, "+" + str);
        } else if (betType == -2) {
            SetTVValue(R.id.tvFlopNum, "+" + str);
        } else if (betType == -4) {
            if (QScene.getInstance().round == 2) {
                SetTVValue(R.id.tvTurnNum, "+" + str);
            } else {
                SetTVValue(R.id.tvRiverNum, "+" + str);
            }
        }
    }

    /**
     * Passes true to closeMenu on the money view.
     */
    public void closeAll() {
        playerMoneyView.closeMenu(true);
    }

    /**
     * Closes the menu dialog through FocusMetroManager and makes the menu button visible again.
     */
    public void closeMenu() {
        FocusMetroManager.getInstance().closeDialog(FocusMetroManager.DialogType.DIALOG_MENU);
        menuBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the chat panel, flag and bottom bar, and shows the button that reopens chat.
     */
    public void closeChat() {
        resetView(R.id.rlChatInfo, false);
        resetView(R.id.flOpenChat, true);
        resetView(R.id.ivChatFlag, false);
        resetView(R.id.chat_bottom_linear, false);
    }

    /**
     * Nothing updates when the mTv config flag is on.
     */
    public void updateUserInfo() {
        if (!QConfig.getInstance().mTv) {
            playerMoneyView.updatePlayerMoney();
            playerInfoView.updatePlayerInfo();
        }
    }
}
