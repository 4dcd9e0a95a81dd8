/*
 * Drives the in-game chat panel. It wires the text box, the input-mode radio group and the
 * quick-phrase list to one send path. That path checks the player's name, repeated text, a mute
 * timer and optional word filtering, then posts the text to the "Say" URL and logs a tracking
 * event. It also implements the Gotye login, room and chat callbacks for voice chat: a room is
 * picked from the room list, a one-hour voice cooldown is read from and reported to server URLs,
 * and each talk session drives a voice status panel with a 15-second timeout. Incoming text,
 * entry, tip and gift lines are turned into maps and appended through ChatScrollView. Server
 * replies arrive on Handlers, so shared fields such as isVoiceCD, voiceTime and mRoom are written
 * both from those callbacks and from the UI listeners.
 */
package com.wellavio.texaspoker.moudle.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gotye.api.GotyeChatTarget;
import com.gotye.api.GotyeMessage;
import com.gotye.api.GotyeRoom;
import com.gotye.api.GotyeUser;
import com.gotye.api.listener.ChatListener;
import com.gotye.api.listener.LoginListener;
import com.gotye.api.listener.RoomListener;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.TexaspokerApplication;
import com.wellavio.texaspoker.data.CostData;
import com.wellavio.texaspoker.data.QErrType;
import com.wellavio.texaspoker.data.QUrlData;
import com.wellavio.texaspoker.dialog.CustomDialog;
import com.wellavio.texaspoker.data.QConst;
import com.wellavio.texaspoker.game.QConfig;
import com.wellavio.texaspoker.game.QGame;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.game.QScene;
import com.wellavio.texaspoker.info.CostInfo;
import com.wellavio.texaspoker.info.GiftEffectInfo;
import com.wellavio.texaspoker.moudle.ChatScrollView;
import com.wellavio.texaspoker.moudle.ChatView;
import com.wellavio.texaspoker.tracking.QTracking;
import com.wellavio.texaspoker.ui.GameActivity;
import com.wellavio.texaspoker.utils.SensitivewordFilter;
import com.wellavio.texaspoker.utils.StringUtils;
import com.wellavio.texaspoker.utils.TimerSingleton;
import com.wellavio.texaspoker.utils.http.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天控件
 *
 */
public class ChatVerControl implements LoginListener, RoomListener, ChatListener {
	LinearLayout llChatList = null;
	ScrollView svChatList = null;
	EditText etChat;
	private ChatView mChatView;
	private boolean lockLongPressKey = false;

	Activity context;
	ChatScrollView chatScrollView;

	/**
	 * Binds to views of the given Activity, so its layout must already contain llChatList,
	 * svChatList and chatVc. chatScrollView is only created here, so the add*ToList methods depend
	 * on construction having finished.
	 */
	public ChatVerControl(Activity context) {
		this.context = context;
		llChatList = (LinearLayout) context.findViewById(R.id.llChatList);
		svChatList = (ScrollView) context.findViewById(R.id.svChatList);
		InitChat();
		chatScrollView = new ChatScrollView(svChatList, llChatList);
		loginGotye();
	}

	/**
	 * Field initializers run before the constructor body, so isVoiceCD is already true when
	 * setVoiceCD(isVoiceCD) runs here, and the call leaves it true.
	 */
	private void InitChat() {
		RelativeLayout chat = (RelativeLayout) context.findViewById(R.id.chatVc);
		etChat = (EditText) chat.findViewById(R.id.chat_bottom_edittext);
		mChatView = new ChatView(chat);

		setVoiceCD(isVoiceCD);
		ChatInputCompleted();
		RadioGroup rgSelect = (RadioGroup) chat.findViewById(R.id.rgSelectInput);
		rgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,
					int checkedId) {
				// The listener looks up the newly checked button and hands its tag to ChatView,
				// which decides which input mode to show.
				RadioButton rbBuy = (RadioButton) chat.findViewById(group
						.getCheckedRadioButtonId());
				Object obj = rbBuy.getTag();
				mChatView.RadioButtonChange(obj);
			}
		});

		ListView fastView = (ListView) chat.findViewById(R.id.chat_fast_list);
		fastView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The clicked row's position indexes ChatView's fast-phrase list, and that phrase
				// goes through sendChatNet, which skips the word filter.
				ArrayList<String> flist = mChatView.getFastList();
				sendChatNet(String.valueOf(flist.get(position)));
			}
		});
	}

	private void loginGotye(){
	}

	void ChatInputCompleted() {
		etChat.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In TV mode the touch is not consumed, so the EditText handles it normally.
				// Otherwise ChatView's return value decides whether the touch is consumed.
				if(QConfig.getInstance().mTv)
					return false;
				return mChatView.BtnChatTextClick(v);
			}
		});

		etChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int code,
					KeyEvent keyEvent) {
				// Only the IME "next" action sends. Returning false lets the keyboard still run
				// its default handling.
				if (code == EditorInfo.IME_ACTION_NEXT) {
					sendRoomChat();
				}
				return false;
			}
		});
	}

	public void OnFaceBtnClick(View view) {
		mChatView.BtnChatFaceClick(view);
	}

	/**
	 * Puts a preset phrase into the input box and sends it with chkShiled false, so sensitive-word
	 * replacement is not applied. Does nothing in TV mode.
	 */
	public void sendChatNet(String msg) {
		if(!QConfig.getInstance().mTv){
			mChatView.hideChatFace();
			etChat.setText(msg);
			reqChat(false);
		}
	}

	/**
	 * Sends whatever is typed in the input box with word filtering enabled. Does nothing in TV
	 * mode.
	 */
	public void sendRoomChat() {
		if(!QConfig.getInstance().mTv){
			mChatView.hideChatFace();
			reqChat(true);
		}
	}

	private void setLongPress(boolean pressed) {

		// Passing the same pressed value twice in a row shows voice state 3, the short-time
		// message. talkRunnable calls this with false, so a timeout after a release already
		// recorded as false shows that message.
		if (lockLongPressKey == pressed) {
			updateVoiceState(3, true);
		}
		lockLongPressKey = pressed;
		if (lockLongPressKey) {
			// A press while no Gotye room has been chosen in onGetRoomList only broadcasts an
			// error dialog.
			if(mRoom==null){
				Intent mIntent = new Intent("SHOW_DIALOG");
				mIntent.putExtra("ErrorCode", 0);
				mIntent.putExtra("title", context.getString(R.string.com_title_sys_err));
				mIntent.putExtra("content", context.getString(R.string.mobile_pop_fun_voice_room_err));
				TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
				return;
			}
		}
	}

	public void reqChat(final boolean  chkShiled) {
		// When renaming is enabled and the player's name contains the fixed substring 游客, a rename
		// prompt (ErrorCode 6) is broadcast instead of sending anything.
		if(QConfig.getInstance().mRename && QPlayer.getInstance().name.contains("游客")){
			Intent mIntent = new Intent("SHOW_DIALOG");
			mIntent.putExtra("ErrorCode", 6);
			mIntent.putExtra("title", context.getString(R.string.com_title_prompt));
			mIntent.putExtra("content", context.getString(R.string.mobile_fun_changename_chat));
			TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
		}
		else{
			chatInfo = etChat.getText().toString().trim();
			if (chatInfo.length()>0) {
				long currentTime = System.currentTimeMillis();
				// Blocks the same text sent again within 60 s. For example, "hi" sent at 1,000,000
				// ms and again at 1,030,000 ms is refused, but it is accepted at 1,070,000 ms. On
				// the first send lastChatTime is 0, so the time test fails and equals is never
				// called on the still-null lastChatContent.
				if(currentTime - lastChatTime < 60000 && lastChatContent.equals(chatInfo)){
					ShowChatDialog(context.getString(R.string.com_sys_chat_tips));
					return;
				}

				// The text and time are recorded before the mute check, so a message refused
				// because of muting still counts as the last message for the repeat rule.
				lastChatContent = chatInfo;				
				lastChatTime = System.currentTimeMillis();
				
				
				if (isMute) {
					crtTime = TimerSingleton.second;
					// firstTime is set by isShield when it mutes. For example, muted at second
					// 100, a send at second 150 is refused and one at second 160 clears isMute
					// (160 - 100 is not below 60).
					if((crtTime-firstTime)<60){
						int originalId = R.string.com_fun_no_chat;
						if(QConfig.getInstance().mTv && QConfig.getInstance().mTvPayType==2){
							originalId = R.string.com_fun_no_chat_wocheng;
						}
						ShowChatDialog(context.getString(originalId));
						return;
					}
					else
						isMute = false;
				}
				
				if(chkShiled && QConfig.getInstance().mShieldWord){
					chatInfo = SensitivewordFilter.getInstance().replaceSensitiveWord(chatInfo, 2, "*");
				}
				
				if(chatInfo!=""){
					QPlayer pt = QPlayer.getInstance();
					// The content is URI-encoded because it is placed straight into the query
					// string. Math.random makes every request string differ. sayHandler receives
					// the server reply.
					String param = "userid=" + pt.accountId
								+ "&gametype=" + QScene.getInstance().gameType
								+ "&content=" + Uri.encode(chatInfo)
								+ "&channel=" + QScene.getInstance().gcid
								+ "&rnd="+Math.random()
								+ "&source=0";
					String url=QUrlData.mapURLs.get("Say");
					VolleyRequest volleyRequest = new VolleyRequest();
					Log.v("usersay", chatInfo);
					volleyRequest.addRequset(sayHandler,url,param,1,"00670",false);

					Map<String, Object> event = new HashMap<String, Object>();
					event.put("account_id", QPlayer.getInstance().accountId);
					String gameType;
					// Maps gameType 1 to "Texas" and 4 to "CasinoWar", and every other value to
					// "other".
					if(QScene.getInstance().gameType == 1) gameType="Texas";
					else if(QScene.getInstance().gameType == 4) gameType="CasinoWar";
					else gameType = "other";
					event.put("game_id", gameType);
					// DeltaEvent receives the map before roomid and girlid are added, and the
					// tracking call gets the full map.
					QGame.getInstance().DeltaEvent(event);
					event.put("roomid", QScene.getInstance().roomId);
					event.put("girlid", QScene.getInstance().girlId);
					QTracking.trackingWithEvents(context, "chat", "chat", event);
					QGame.getInstance().mStatus = 8;
				}
			}
		}
	}

	/**
	 * Escalating warning counter driven by TimerSingleton seconds. Each call shows a warning and
	 * restarts firstTime. Three calls where each follows the previous one within 30 s mute the
	 * player and reset the count. For example, calls at seconds 0, 20 and 40 mute at 40. Calls at
	 * 0, 20 and 60 only drop the count back to 1.
	 */
	boolean isShield() {
		boolean res = true;
		if (shieldCount == 0) {
			ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
			shieldCount++;
			firstTime = TimerSingleton.second;
		} else if (shieldCount == 1) {
			crtTime = TimerSingleton.second;
			if ((crtTime - firstTime) <= 30) {
				shieldCount++;
				ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
			} else
				ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
			firstTime = TimerSingleton.second;
		} else if (shieldCount == 2) {
			crtTime = TimerSingleton.second;
			if ((crtTime - firstTime) <= 30) {
				String content = context.getString(R.string.com_fun_chat_warning);
				content = content + "\n" + context.getString(R.string.com_fun_no_chat);
				ShowChatDialog(content);
				isMute = true;
				shieldCount = 0;
			} else {
				ShowChatDialog(context.getString(R.string.com_fun_chat_warning));
				shieldCount = 1;
			}
			firstTime = TimerSingleton.second;
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Sends the app-wide SHOW_DIALOG broadcast with ErrorCode 0 and the prompt title. The dialog
	 * itself is shown by whatever receives that action.
	 */
	public void ShowChatDialog(String content) {
		Intent mIntent = new Intent("SHOW_DIALOG");
		mIntent.putExtra("ErrorCode", 0);
		mIntent.putExtra("title", context.getString(R.string.com_title_prompt));
		mIntent.putExtra("content", content);
		TexaspokerApplication.getAppContext().sendBroadcast(mIntent);
	}

	public void hideChatFace() {
		mChatView.hideChatFace();
	}

	/**
	 * voiceState follows the field's code: 1 talking, 2 too long, 3 too short. It is stored first
	 * because runnableVoice reads it one second later.
	 */
	public void updateVoiceState(int state, boolean show) {
		voiceState = state;
		RelativeLayout voice = (RelativeLayout) context.findViewById(R.id.rlVoice);
		RelativeLayout voiceCustom = (RelativeLayout) context.findViewById(R.id.voice_custom);
		RelativeLayout voiceLong = (RelativeLayout) context.findViewById(R.id.voice_long);
		if (show) {// 显示
			voice.setVisibility(View.VISIBLE);
			mChatView.updateVoiceState(true);
			if (state == 1) {
				voiceLong.setVisibility(View.INVISIBLE);
				voiceCustom.setVisibility(View.VISIBLE);
				ImageView animFx = (ImageView) context.findViewById(R.id.voice_frame);
				if (animFx != null) {
					animFx.setBackgroundResource(R.drawable.frame_voice);
					AnimationDrawable anim = (AnimationDrawable) animFx.getBackground();
					// Stopping before starting makes the frame animation play again from its start
					// even if it was already running.
					anim.stop();
					anim.start();
				}
			} else{//2长时间3短时间
				voiceCustom.setVisibility(View.INVISIBLE);
				voiceLong.setVisibility(View.VISIBLE);
				TextView tvTxt = (TextView) context.findViewById(R.id.voice_long_txt);
				if (state == 3) {
					tvTxt.setText(R.string.mobile_fun_chat_voiceshort);
				} else if (state == 2) {
					tvTxt.setText(R.string.mobile_fun_chat_voicelong);
				}

				// States other than 1 show a text message that runnableVoice hides after 1000 ms,
				// unless voiceState has meanwhile become 1.
				hVoiceTime.postDelayed(runnableVoice, 1000);
			}
		} else {// 隐藏
			ImageView animFx = (ImageView) context.findViewById(R.id.voice_frame);
			// The animation is stopped, its callback dropped and its background replaced by the
			// static voice_01 drawable, so the frames no longer run while the panel is gone.
			if (animFx != null && animFx.getBackground() instanceof AnimationDrawable) {
				AnimationDrawable anim = (AnimationDrawable) animFx.getBackground();
                if (anim != null) {
                    anim.stop();
                    anim.setCallback(null);
                    animFx.unscheduleDrawable(anim);
                    animFx.setBackgroundResource(R.drawable.voice_01);
                }
			}
			voice.setVisibility(View.GONE);
			mChatView.updateVoiceState(false);
		}
	}

	public void showChatFlag() {
		// The unread-chat marker is only shown while chatStatus is false.
		if (!chatStatus) {
			ImageView ivChatFlag = (ImageView) context.findViewById(R.id.ivChatFlag);
			if (ivChatFlag.getVisibility() != View.VISIBLE) {
				ivChatFlag.setVisibility(View.VISIBLE);
			}
		}
	}

	public void ShowVoiceDialog(final Context context){
		CustomDialog.Builder builder = new CustomDialog.Builder(TexaspokerApplication.getsInstance().getActivity(), R.style.dialog_style);

		ArrayList params = new ArrayList();
		// Reads cost entry 1. If it is missing, the price defaults to type 1 with value 0, so any
		// balance passes the check below.
		CostInfo info = CostData.getInstance().getCostInfoById(1);
		int type = 1;
		if(info!=null)
			type = info.costType;
		int value = 0;
		if(info!=null)
			value = info.costValue;

		params.add(Integer.valueOf(value));

		String msg = StringUtils.getRepString(R.string.mobile_pop_fun_voice_cost, params);
		builder.setMessage(msg);
		builder.setTitle(R.string.com_title_prompt);

		final int payType = type;
		final int value2=value;
		builder.setPositiveButton(context.getString(R.string.com_btn_confirm),
			new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				long ownMoney = 0;
				// Cost type 2 is checked against pinkMoney, and any other type against money.
				if (payType == 2) {
					ownMoney = QPlayer.getInstance().pinkMoney;
				} else {
					ownMoney = QPlayer.getInstance().money;
				}

				if (ownMoney >= value2) {
					// Payment is only requested while the cooldown is active. With enough funds
					// and no cooldown, the confirm button only closes the dialog.
					if (isVoiceCD) {
						String param = "uid=" + QPlayer.getInstance().accountId;
						String url = QUrlData.mapURLs.get("VoiceChatPayCD");
						VolleyRequest volleyRequest = new VolleyRequest();
						volleyRequest.addRequset(voicePayHandler,url, param, 1,"00403", true);
					}
				} else {
					GameActivity.instance().ShowDialog(QErrType.NODIAMONDS,
							context.getString(R.string.com_title_prompt),
							context.getString(R.string.com_pop_nodimond),
							context.getString(R.string.com_btn_notice1),
							context.getString(R.string.com_btn_cancel), true);
				}
			}
		});
		builder.setNegativeButton(context.getString(R.string.com_btn_cancel),
			new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

		builder.Create().show();
	}

	private void setVoiceCD(boolean b) {
		isVoiceCD = b;
	}

	/**
	 * Each add*ToList method builds a key map that ChatScrollView reads, tagged with a QConst
	 * type. Each then calls cutViewList after adding the line.
	 */
	public void addTextToList(int accountId,int pId, String pName, String pInfo,int vipLev) {
		String chatSubString = StringUtils.getChatSubString(pName);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", pId);
		map.put("message", pInfo);
		map.put("name", chatSubString);
		map.put("accountId", accountId);
		map.put("vipLev",vipLev);
		map.put("type", QConst.CHAT_COMMON_TXT);
		chatScrollView.addView(map);
		chatScrollView.cutViewList();
	}
	
	public void addEntryToList(int accountId,int pId, String pName, String pInfo,int vipLev, int level) {
		String chatSubString = StringUtils.getChatSubString(pName);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", pId);
		map.put("message", pInfo);
		map.put("name", chatSubString);
		map.put("accountId", accountId);
		map.put("vipLev",vipLev);
		map.put("type", QConst.CHAT_ENTRY_TXT);
		map.put("level",level);
		chatScrollView.addView(map);
		chatScrollView.cutViewList();
	}
	
	public void addTipInfoToList(String info) {
		// info is comma-separated: index 0 is the id (stored as a String here), 2 the name, 3 the
		// message, 5 an optional account id and 8 an optional VIP level. Fewer than four fields
		// throws, and non-numeric optional fields make parseInt throw. For example,
		// "7,x,Bob,hi,y,42" gives accountId 42 and no vipLev key.
		String[] arr = info.split(",");
		String pName = StringUtils.getChatSubString(arr[2]);
		int accountId = 0;
		if(arr.length>5){
			accountId = Integer.parseInt(arr[5]);			
		}
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("accountId", accountId);
		map.put("id", arr[0]);
		map.put("name", pName);
		map.put("message", arr[3]);
		if(arr.length>8){
			int vipLev = 0;
			// vipLev is only parsed when VIP is enabled, otherwise 0 is stored.
			if(QConfig.getInstance().mVIP)
				vipLev = Integer.parseInt(arr[8]);
			map.put("vipLev", vipLev);					
		}
		map.put("type", QConst.CHAT_TIP_TXT);
		chatScrollView.addView(map);
		chatScrollView.cutViewList();
	}
	
	public void addGiftTextToList(GiftEffectInfo info) {
		String pName = StringUtils.getChatSubString(info.playerName);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", info.playerId);
		// The message value is the GiftEffectInfo object itself rather than a String.
		map.put("message", info);
		map.put("name", pName);
		map.put("accountId", info.accountId);
		map.put("vipLev",info.vipVel);
		map.put("type", QConst.CHAT_GIFT_TXT);
		chatScrollView.addView(map);
		chatScrollView.cutViewList();
	}

	String chatInfo;
	private long lastChatTime;
	private String lastChatContent;

	public boolean chatStatus;

	/**
	 * isMute, shieldCount and firstTime are shared by isShield, which sets them, and reqChat,
	 * which enforces the 60-second mute.
	 */
	boolean isMute;
	private int shieldCount;
	private int firstTime;
	private int crtTime;

	/**
	 * Chosen in onGetRoomList. While it is null, setLongPress shows an error and voiceTimeHandler
	 * leaves the cooldown unchanged.
	 */
	private GotyeRoom mRoom = null;
	
	Handler sayHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {		
			super.handleMessage(msg);
			String result=msg.getData().getString("return");
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				int res =QGame.getJsonInt(jsonObject, "result");
				int uid =QGame.getJsonInt(jsonObject, "userid");
				QPlayer player=QPlayer.getInstance();
			    // A result of 5 adds a local no-chat line using the returned userid and the
			    // player's own name, character id and VIP level, then clears the input.
			    if(res==5)
			    {   
			    	String info = TexaspokerApplication.getAppContext().getString(R.string.com_fun_no_chat);
					addTextToList(uid,player.charid,player.name,info,player.vipLevel);	
				    etChat.setText("");
				    etChat.setFocusable(true);
				    
			    }	
			}catch (JSONException e1) {
				e1.printStackTrace();
			}			
		}
	};

	@Override
	public void onSendMessage(int code, GotyeMessage gotyeMessage) {
		Log.d("send message", "Gotyecode=" + code);
		if (code == 0) {
			QPlayer player=QPlayer.getInstance();
		}
	}

	@Override
	public void onReceiveMessage(GotyeMessage gotyeMessage) {
		Log.d("receive message", "other_download");	}

	@Override
	public void onDownloadMediaInMessage(int code, GotyeMessage gotyeMessage) {
		
		Log.d("receive message", "other_download_over");	
		
		byte[] uDetail = gotyeMessage.getExtraData();
		// Missing extra data becomes an empty string, which splits into one empty field, so both
		// ids below stay 0.
		String[] arr = (uDetail == null ? "" : new String(uDetail)).split(",");
		// A name with commas gives more than three fields; accountId and vipLev are the last two.
		int off = arr.length > 3 ? arr.length - 3 : 0;
		String s = arr[0];
		int accountId = 0;
		if(arr.length > 1){
			accountId = Integer.parseInt(arr[1 + off]);
		}		

		int vipLev = 0;
		if(arr.length > 2){
			vipLev = Integer.parseInt(arr[2 + off]);
		}
		
		showChatFlag();
	}

	@Override
	public void onReport(int code, GotyeMessage gotyeMessage) {
	}
	
	Handler voicePayHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			boolean paid = false;
			// A reply that looks like JSON is read through its boolean "result". Any other reply
			// counts as paid unless it is exactly "0".
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					paid = jsonObject.getBoolean("result");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				if (result.equals("0")) {
					paid = false;
				} else
					paid = true;
			}

			if (paid) {
				// A successful payment zeroes the stored use time and clears the cooldown.
				voiceTime = 0;
				setVoiceCD(false);
			}
		}
	};
	
	Handler talkHandler = new Handler();
	private long voiceTime = 0;
	Handler voiceTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");
			if (result.indexOf("[") >= 0 || result.indexOf("{") >= 0) {
				try {
					JSONObject json = new JSONObject(result);
					// The time is in seconds, since it is compared with currentTimeMillis / 1000.
					// If parsing fails, the previous voiceTime is still compared.
					voiceTime = json.getLong("u_last_voicechat_time");
				} catch (Exception e) {
					e.printStackTrace();
				}

				long currentSecond = System.currentTimeMillis() / 1000;
				if (mRoom != null) {
					long diff = currentSecond - voiceTime;
					// The cooldown lasts 3600 s. For example, a last use at second 1000 checked at
					// second 3000 gives 2000, so the cooldown stays on.
					setVoiceCD(diff < 1 * 60 * 60);
				}
			}
		};
	};
	private boolean isVoiceCD = true;
	Handler updateTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("return");

			// After the use time is reported, the cooldown is turned on whatever the server
			// answers.
			setVoiceCD(true);
		};
	};

	@Override
	public void onStartTalk(int code, boolean flag, int id, GotyeChatTarget group) {
		Log.d("talk", "onstartalk>> Gotyecode =" + code);
		updateVoiceState(1, true);
		// Starts the 15-second timeout that onStopTalk cancels when a talk ends normally.
		talkHandler.postDelayed(talkRunnable, 15000);
	}

	Runnable talkRunnable = new Runnable() {
		@Override
		public void run() {
			talkHandler.removeCallbacks(this);
			setLongPress(false);
		}
	};

	@Override
	public void onStopTalk(int code, GotyeMessage message, boolean flag) {
		Log.d("talk", "onStopTalk=" + code);
		if (code == 0) {
			QPlayer pt = QPlayer.getInstance();
			// Attaches "name,accountId,vipLevel" to the voice message. onDownloadMediaInMessage
			// splits this format again on the receiving side.
			String strInput = pt.name + "," + pt.accountId+","+pt.vipLevel;
			byte[] extraData = strInput.getBytes();
			message.putExtraData(extraData);
			
			updateVoiceState(1, false);
			
			String param = "uid=" + QPlayer.getInstance().accountId;
			String url = QUrlData.mapURLs.get("UpdateVoiceChatTime");
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(updateTimeHandler, url, param, 1, "00404", true);
			
			// voiceTime is also updated locally, so the cooldown check has a value before the
			// server is read again.
			voiceTime = System.currentTimeMillis() / 1000;
			
			talkHandler.removeCallbacks(talkRunnable);
		} else if (code == 809) {
			// Codes 809 and 807 both show the short-time message.
			updateVoiceState(3, true);
		} else if (code == 807) {
			updateVoiceState(3, true);
		}
	}

	@Override
	public void onDecodeMessage(int code, GotyeMessage message) {
	}

	@Override
	public void onGetMessageList(int code, List<GotyeMessage> messageList) {
	}

	@Override
	public void onOutputAudioData(byte[] data) {
	}

	@Override
	public void onLogout(int code) {
		Log.d("logout", "1111111111Gotyecodecode="+code);
	}

	@Override
	public void onLogin(int code, GotyeUser user) {
		Log.d("login", "1111111111Gotyecodecode="+code);
	}

	@Override
	public void onReconnecting(int code, GotyeUser user) {
	}

	@Override
	public void onEnterRoom(int code, long roomId, GotyeRoom room) {
		Log.d("Enter", "Gotyecodecode="+code);
	}

	@Override
	public void onLeaveRoom(int code, GotyeRoom room) {
	}

	@Override
	public void onGetRoomList(int code, List<GotyeRoom> roomList) {
		Log.d("RoomList", "Gotyecode2222222");
		// Nothing happens for a null list. Otherwise the voice-time request is sent even when code
		// is not 0.
		if (roomList != null) {
			if (code == 0) {
				QScene scene = QScene.getInstance();
				for(int i=0;i<roomList.size(); ++i){
					// The room whose id equals the scene's voiceRoomId is preferred. A room
					// already chosen by an earlier call is kept when there is no match, and the
					// first room is only used when none has been chosen yet.
					if ((scene.voiceRoomId  == roomList.get(i).getRoomID())) {  //如果有voiceRoomId命名的房间就加入，要不就加入第一个房间
						mRoom = roomList.get(i);
						break;
					}
				}
				Log.d("RoomList", "Gotyecode room="+mRoom);
				if (mRoom == null && !roomList.isEmpty()) {
					mRoom = roomList.get(0);
				}
			}
			String param = "uid=" + QPlayer.getInstance().accountId;
			String url = QUrlData.mapURLs.get("VoiceChatTime");
			VolleyRequest volleyRequest = new VolleyRequest();
			volleyRequest.addRequset(voiceTimeHandler, url, param, 1, "00402", true);
		}
	}

	@Override
	public void onGetRoomMemberList(int code, GotyeRoom room, int count,List<GotyeUser> onlineUsers, List<GotyeUser> offlineUsers) {
	}
	
	private Handler hVoiceTime = new Handler();

	private Runnable runnableVoice = new Runnable() {
		public void run() {	
			RelativeLayout voice = (RelativeLayout) context.findViewById(R.id.rlVoice);
			// Hides the text panel after its one-second delay, but leaves the talking state 1
			// visible.
			if (voiceState != 1) {
				updateVoiceState(voiceState, false);
				hVoiceTime.removeCallbacks(this);
			}
		}
	};

	private int voiceState; // 0 普通 1 说话 2 时间太长 3 时间太短
	
	/**
	 * ChatScrollView's listener is only removed when mChatView was created. Both are created
	 * during construction.
	 */
	public void destroy (){
		if(mChatView != null){
			chatScrollView.removeListener();			
		}
	}
	
}
