/*
 * Shows the details of one stored poker hand in a popup sized from dimension resources. The
 * constructor reads the record at the list index passed as its first argument, then fills in the
 * card images, the bonus and jackpot icons, both hand-type labels, the result banner and the
 * total. It then builds one row per stake from the comma-separated bet string, followed by fixed
 * bonus, jackpot and fee rows. Each row's amount text and colour are set by getMoney or inline,
 * and depend on the game result held in the shared recordInfo field.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.CardRecordData;
import com.wellavio.texaspoker.info.CardRecordInfo;
import com.wellavio.texaspoker.moudle.CardImage;
import com.wellavio.texaspoker.moudle.ShaderTextView;
import com.wellavio.texaspoker.utils.NumberUtils;

public class RecordDetailsWindow extends WindowBase {

	/**
	 * Set once in the constructor and read by every helper below, so the helpers can only run
	 * after the constructor has loaded it.
	 */
	CardRecordInfo recordInfo;
	LinearLayout llList;
	
	public RecordDetailsWindow(Activity context,Object... args) {
		super(context, R.layout.window_recorddetails, true);
		int winW=context.getResources().getDimensionPixelSize(R.dimen.y1560);
		int winH=context.getResources().getDimensionPixelSize(R.dimen.y840);
		this.setWidth(winW);
		this.setHeight(winH);
		// args[0] must be present and its string form must parse as an int index into
		// CardRecordData's record list.
		int index=Integer.parseInt(args[0].toString());
		recordInfo=(CardRecordInfo)CardRecordData.getInstance().getRecordList().get(index);
		showResult(recordInfo.GameResult);
		// Card faces are set only when the record holds exactly as many card values as _arrCards
		// has ids (nine). Any other length, or null, leaves every card image as the layout defines
		// it.
		if(null!=recordInfo.cardNum
				&& recordInfo.cardNum.length==_arrCards.length){
			for(int i=0;i<_arrCards.length;i++){
				CardImage cardImage=(CardImage)parentView.findViewById(_arrCards[i]);
				cardImage.SetCard(recordInfo.cardNum[i]);
			}
		}
		//彩金奖励
		showBJ(R.id.ivBonus,recordInfo.bonus);
		//百搭奖励
		showBJ(R.id.ivJackpot,recordInfo.jackpot);
		//庄家牌型
		showPattern(R.id.tvDealerPatterns,recordInfo.girlCardKind);
		//玩家牌型
		showPattern(R.id.tvPlayerPatterns,recordInfo.playerCardKind);
		//结果
		showResult(recordInfo.GameResult);
		//显示总盈亏
		TextView tvTotal=(TextView)parentView.findViewById(R.id.tvTotal);
		// The overall win or loss amount is shown as formatted by NumberUtils.getGapNumAll, with
		// no sign or colour added here.
		String total=NumberUtils.getGapNumAll(recordInfo.addUp);
		tvTotal.setText(total);
		
		llList=(LinearLayout)parentView.findViewById(R.id.llList);
		// One stake row is made for each comma-separated entry. With "10,20" only the ante (0) and
		// flop (1) rows are built, and they are followed by the bonus, jackpot and fee rows.
		String[] arr=recordInfo.betinfo.split(",");
		int len=arr.length;
		for(int i=0;i<len;i++){
			setRecordInfo(i);
		}
		//显示彩金
		setRecordInfo(4);
		//显示百搭
		setRecordInfo(5);
		//显示抽水
		setRecordInfo(6);
	}
	
	/**
	 * 显示牌局详情数据
	 */
	private void setRecordInfo(int index){


		//加载资源
		View view= inflater.inflate(R.layout.window_record_item, null);
		TextView tvTitle=(TextView)view.findViewById(R.id.tvTitle);
		TextView tvNum=(TextView)view.findViewById(R.id.tvNum);
		TextView tvMoney=(TextView)view.findViewById(R.id.tvMoney);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width=activity.getResources().getDimensionPixelSize(R.dimen.y795);
		view.setLayoutParams(params);	
		// Row n goes at child position n+1, so child 0 of llList stays in front of every row.
		// When earlier rows are missing, the row is appended at the end instead, so rows must
		// arrive in rising index order.
		llList.addView(view, Math.min(index+1, llList.getChildCount()));
		
		String[] arr=recordInfo.betinfo.split(",");
		if(arr.length>=1 ){
			String num="";
			String money="0";
			switch(index){			
			case 0:
				tvTitle.setText(R.string.mobile_ui_texas_betinfo_ante);
				// Each stake case reads the entry with its own index, so row n needs at least n+1
				// integer entries in betinfo. The formatted value is also copied into the matching
				// summary TextView in the main layout.
				num=NumberUtils.getGapNumAll(Integer.parseInt(arr[0]));
				setText(R.id.tvAnteNum,num);
				money=getMoney(true,tvMoney,num);
				break;
			case 1:
				tvTitle.setText(R.string.mobile_ui_texas_betinfo_flop);
				num=NumberUtils.getGapNumAll(Integer.parseInt(arr[1]));
				setText(R.id.tvFlopNum,num);
				money=getMoney(false,tvMoney,num);
				break;
			case 2:
				tvTitle.setText(R.string.mobile_ui_texas_betinfo_turn);
				num=NumberUtils.getGapNumAll(Integer.parseInt(arr[2]));
				setText(R.id.tvTurnNum,num);
				money=getMoney(false,tvMoney,num);
				break;
			case 3:
				tvTitle.setText(R.string.mobile_ui_texas_betinfo_river);
				num=NumberUtils.getGapNumAll(Integer.parseInt(arr[3]));
				setText(R.id.tvRiverNum,num);
				money=getMoney(false,tvMoney,num);
				break;
			case 4:
				//彩金
				tvTitle.setText(R.string.com_fun_record_text22);
				num=NumberUtils.getGapNumAll(recordInfo.bonus);
				//奖励分数
				int bonus=0;
				// A positive reward type works as a multiplier net of the stake. With type 3 and a
				// bonus of 100, this is 3*100-100 = 200, shown as "+200". A type of zero or below
				// loses the stake, giving "-100". Type 1 nets 0, which shows "0".
				if(recordInfo.bonusRewardType>0){
					bonus=recordInfo.bonusRewardType*recordInfo.bonus-recordInfo.bonus;
				}else{
					bonus=-recordInfo.bonus;
				}
				money=String.valueOf(bonus);
				if(bonus>0)money="+"+bonus;
				tvMoney.setTextColor(activity.getResources().getColor(R.color.win_color));
				break;
			case 5:
				//百搭
				tvTitle.setText(R.string.com_fun_record_text23);	
				num=NumberUtils.getGapNumAll(recordInfo.jackpot);
				int jackpot=0;
				// Same rule as the bonus row: type 2 on a jackpot of 50 gives 2*50-50 = 50, shown
				// as "+50".
				if(recordInfo.jackpotRewardType>0){
					jackpot=recordInfo.jackpotRewardType*recordInfo.jackpot-recordInfo.jackpot;
				}else{
					jackpot=-recordInfo.jackpot;
				}
				money=String.valueOf(jackpot);
				if(jackpot>0)money="+"+money;
				tvMoney.setTextColor(activity.getResources().getColor(R.color.win_color));
				break;
			case 6:
				//抽水
				tvTitle.setText(R.string.com_fun_record_text20);	
				num="";
				money="0";
				// The fee row always uses the lose colour. It shows "0" unless tea is positive, in
				// which case the formatted amount gets a leading minus.
				if(recordInfo.tea>0){
					money="-"+NumberUtils.getGapNumAll(recordInfo.tea);
				}
				tvMoney.setTextColor(activity.getResources().getColor(R.color.lose_color));
				break;
				
			}
			tvNum.setText(num);
			tvMoney.setText(money);
			
		}
	}
	
	/**
	 * 获取盈利信息
	 * @param isAnte : true为底注
	 */
	String getMoney(boolean isAnte,TextView textView,String money){
		String result="";
		int color=activity.getResources().getColor(R.color.win_color);
		// The ante follows its own rule. On a win it pays only when playerCardKind is 5 or more;
		// otherwise it shows "0" in the lose colour. A draw (-1) also shows "0". Any other result
		// shows the stake as lost. For example, a win with kind 3 and a stake of 100 shows "0".
		if(isAnte){	
			//底注
			if(recordInfo.GameResult==1){
				if(recordInfo.playerCardKind>=5){
					result="+"+money;
				}else{
					result="0";					
					color=activity.getResources().getColor(R.color.lose_color);
				}
			}else if(recordInfo.GameResult==-1){
				result="0";	
				color=activity.getResources().getColor(R.color.lose_color);
			}else{
				result="-"+money;
				color=activity.getResources().getColor(R.color.lose_color);
			}
		}else{	
			//普通下注
			switch(recordInfo.GameResult){
			// For the other stakes, -1 gives "0", 0 gives a minus, 1 gives a plus and 2 gives a
			// fixed marker string. Any other result value returns "" in the win colour.
			case -1:
				result="0";
				break;
			case 0:
				result="-"+money;
				color=activity.getResources().getColor(R.color.lose_color);
				break;
			case 1:
				result="+"+money;
				break;
			case 2:
				result="一";		
				break;
			}
		}
		textView.setTextColor(color);
		return result;
	}
	
	void setText(int resId,String text){
		TextView textView=(TextView)parentView.findViewById(resId);
		textView.setText(text);
	}
	
	/**
	 * 结果描述
	 */
	void showResult(int result){
	    ImageView ivResultLine=(ImageView)parentView.findViewById(R.id.ivResultLine);
	    ShaderTextView stvResult=(ShaderTextView)parentView.findViewById(R.id.stvResult);
		// Each known result value picks a matching line drawable, label string, border colour and
		// start/end shader colours. An unknown value leaves the banner as it already is.
		switch(result){
		case -1:
			//平局
			ivResultLine.setBackgroundResource(R.drawable.type_line_g);
			stvResult.setText(R.string.com_fun_record_text16);
	    	stvResult.setBorderColor(activity.getResources().getColor(R.color.draw_border));
	    	stvResult.setColor(activity.getResources().getColor(R.color.draw_start), activity.getResources().getColor(R.color.draw_end));			
			break;
		case 0:
			//失败
			ivResultLine.setBackgroundResource(R.drawable.type_line_r);
			stvResult.setText(R.string.com_fun_record_text15);
	    	stvResult.setBorderColor(activity.getResources().getColor(R.color.failure_border));
	    	stvResult.setColor(activity.getResources().getColor(R.color.failure_start), activity.getResources().getColor(R.color.failure_end));			
			break;
		case 1:
			//胜利
			ivResultLine.setBackgroundResource(R.drawable.type_line_y);
			stvResult.setText(R.string.com_fun_record_text14);
	    	stvResult.setBorderColor(activity.getResources().getColor(R.color.victory_border));
	    	stvResult.setColor(activity.getResources().getColor(R.color.victory_start), activity.getResources().getColor(R.color.victory_end));			
			break;
		case 2:
			//放弃
			ivResultLine.setBackgroundResource(R.drawable.type_line_b);
			stvResult.setText(R.string.com_fun_record_text11);
	    	stvResult.setBorderColor(activity.getResources().getColor(R.color.discard_border));
	    	stvResult.setColor(activity.getResources().getColor(R.color.discard_start), activity.getResources().getColor(R.color.discard_end));			
		    break;
		
		}	
	}
	
	/**
	 * 显示牌型
	 */
	void showPattern(int resId,int cardType){
		if(cardType>0){
			TextView tvPatterns=(TextView)parentView.findViewById(resId);
			// The string resource name is built from the type number, e.g. type 5 looks up
			// com_texas_text_cardtype5. A type of zero or below leaves the label untouched.
			int patternId=activity.getResources().getIdentifier("com_texas_text_cardtype"+cardType, "string", activity.getPackageName());
			tvPatterns.setText(patternId);	
		}
	}
	
	/**
	 * 彩金显示或隐藏
	 */
	void showBJ(int resId,int num){
		ImageView imageView=(ImageView)parentView.findViewById(resId);
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when
        // there is no reward.
        if(num>0){
        	imageView.setVisibility(View.VISIBLE);            	
        }else{
        	imageView.setVisibility(View.INVISIBLE);  
		}
	}
	
	/**
	 * Nine view ids, in the order that matches the positions in recordInfo.cardNum.
	 */
	private int[] _arrCards={
			R.id.ivCard1,
			R.id.ivCard2,
            R.id.ivCard3,
            R.id.ivCard4,
            R.id.ivCard5,
            R.id.ivCard6,
            R.id.ivCard7,
            R.id.ivCard8,
            R.id.ivCard9		
    };

}
