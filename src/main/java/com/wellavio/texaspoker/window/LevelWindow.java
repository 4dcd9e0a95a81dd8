/*
 * Shows the player's level-up screen: experience progress toward the next level and the rewards
 * that level grants. The constructor binds the views from the inflated layout, then calls
 * UdateIcon. UdateIcon reads the QPlayer and LevelRewardData singletons, fills the progress bar
 * and text, and passes the next level's reward list to the one-argument GetReward. That overload
 * routes each reward by iconId: ids 1, 2 and 5 set tvChipNum, ids 3, 4 and 6 set tvPinkNum, and
 * any other id is collected into lists so its icon can be loaded into one of two image views. The
 * other GetReward overloads build LevelImage views and append them to llNextGetIcon or
 * llNextUnlockIcon.
 */
package com.wellavio.texaspoker.window;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellavio.texaspoker.R;
import com.wellavio.texaspoker.data.GiftData;
import com.wellavio.texaspoker.data.LevelRewardData;
import com.wellavio.texaspoker.data.PropListData;
import com.wellavio.texaspoker.data.ResourceUrlData;
import com.wellavio.texaspoker.game.QPlayer;
import com.wellavio.texaspoker.info.LevelInfo;
import com.wellavio.texaspoker.info.RewardInfo;
import com.wellavio.texaspoker.moudle.LevelImage;
import com.wellavio.texaspoker.moudle.MagicTextView;
import com.wellavio.texaspoker.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class LevelWindow extends WindowBase{

	TextView tvPlan ;    //升级的进度
	TextView tvChipNum; //筹码数目
	TextView tvPinkNum; //钻石数目
	MagicTextView tvNextTitle; //下一个称号
	TextView tvNowTitle; //当前称号
	TextView tvWlLevel; //等级显示
	LinearLayout llNextGetIcon;//下一个等级获得的奖励
	LinearLayout llNextUnlockIcon; //下一个等级解锁的奖励
	LinearLayout	llUnlockIcon; //已经解锁的奖励
	ImageView ivLevelIcon1,ivLevelIcon2; //获得奖励的图标
	ProgressBar pblevelProgress; //升级进度条

	/**
	 * Raw list of ResIdInfo filled by the one-argument GetReward; reset to null at the start of
	 * each call and left null when no reward falls outside the chip and diamond ids.
	 */
	List lists;//临时记录这一次奖励的id数组
	/**
	 * Holder for one reward iconId, so it can be stored in the raw lists field and cast back when
	 * the icons are loaded.
	 */
	class ResIdInfo
	{
		public int resId;
	}
	
	public LevelWindow(Activity context)
	{
		// parentView comes from the base constructor and is used for every view lookup below.
		super(context, R.layout.window_level, true);
		tvPlan = (TextView) parentView.findViewById(R.id.tvPlan);
		tvChipNum = (TextView) parentView.findViewById(R.id.tvChipNum);
		tvPinkNum = (TextView) parentView.findViewById(R.id.tvPinkNum);
		tvNextTitle = (MagicTextView) parentView.findViewById(R.id.tvNextTitle);
		tvNowTitle = (TextView) parentView.findViewById(R.id.tvNowTitle);
		tvWlLevel = (TextView) parentView.findViewById(R.id.tvWlLevel);
		llUnlockIcon = (LinearLayout) parentView.findViewById(R.id.llUnlockIcon);
		llNextGetIcon = (LinearLayout) parentView.findViewById(R.id.llNextGetIcon);
		llNextUnlockIcon = (LinearLayout) parentView.findViewById(R.id.llNextUnlockIcon);
		ivLevelIcon1 = (ImageView) parentView.findViewById(R.id.ivLevelIcon1);
		ivLevelIcon2 = (ImageView) parentView.findViewById(R.id.ivLevelIcon2);
		
		pblevelProgress = (ProgressBar) parentView.findViewById(R.id.pblevelProgress);
		
		// Called only after every view is bound, because UdateIcon and GetReward write into them.
		UdateIcon();
	}

	private void UdateIcon()
	{
		QPlayer player = QPlayer.getInstance();
		LevelRewardData levelData = LevelRewardData.getInstance();
		// maxExp is both the bar maximum and the denominator in the text, so exp 120 with maxExp
		// 500 shows "120/500" and a bar about a quarter full.
		int maxExp = levelData.getExp(player.level);  //根据当前等级，得到当前等级向下一个等级的升级经验
		tvPlan.setText(String.valueOf(player.exp)+"/"+String.valueOf(maxExp));
		pblevelProgress.setMax(maxExp);
		pblevelProgress.setProgress(player.exp);
		
		int y35 = activity.getResources().getDimensionPixelSize(R.dimen.y35);
		
		ArrayList<RewardInfo> nextRewardInfos = levelData.getNextReward(player.level); //获得下一等级的奖励
		
		// With no reward list for the next level, nothing below runs and the reward views keep
		// their layout defaults.
		if(nextRewardInfos != null)
		{
			GetReward(nextRewardInfos);  //你要升级成功获得的奖励
			// Unlocked gifts are fetched only when the next level also has rewards.
			ArrayList<LevelInfo> nextLevelInfos	= GiftData.getInstance().getNextUnlock(player.level);//下一个等级解锁的礼物
			if(nextLevelInfos != null)
			{
				int size = nextLevelInfos.size();
				for(int i= 0;i< size;i++)
				{
					LevelInfo levelInfo = nextLevelInfos.get(i);
					int needPartnerLevel = levelInfo.unLock;
					
				}
			}
		}
		
		
	}
	
	/**
	 * Builds a LevelImage for each reward, sized y140 by y170 and placed at left; only rewards
	 * outside the chip and diamond ids are added to llNextGetIcon, and only when their bitmap
	 * loads.
	 */
	public void GetReward(ArrayList<RewardInfo> nextRewardInfos, LevelImage leveImage, int left)
	{
		for(int i= 0; i< nextRewardInfos.size(); i++)
		{
			RewardInfo info = nextRewardInfos.get(i);
			Log.v("leveluowindow", info.iconId + " =============  ");
			int effectnum = PropListData.getInstance().getEffectNum(info.iconId);
			if(info.iconId ==1 || info.iconId  ==2 || info.iconId ==5)
			{
				LevelImage levelImage=  new LevelImage(activity);
				
				levelImage.setParams(activity.getResources().getDimensionPixelSize(R.dimen.y140), activity.getResources().getDimensionPixelSize(R.dimen.y170), left, 0);
			}
			else if((info.iconId) ==3 || info.iconId ==4 || info.iconId == 6)
			{
				LevelImage levelImage=  new LevelImage(activity);
				levelImage.setParams(activity.getResources().getDimensionPixelSize(R.dimen.y140), activity.getResources().getDimensionPixelSize(R.dimen.y170), left, 0);
			}
			else
			{
				LevelImage levelImage=  new LevelImage(activity);
				// The prop icon resolves in two steps: PropListData maps the reward iconId to an
				// icon id, and ResourceUrlData maps that icon id to a path.
				int propId = PropListData.getInstance().getIcon(info.iconId);
				String strRal = ResourceUrlData.getInstance().getPath(propId);
				// loadImageSync blocks the calling thread until the image loads or fails; a null
				// result skips this reward.
				Bitmap btm = ImageLoader.getInstance().loadImageSync(strRal, ImageLoaderUtil.getInstance().getOptionsWithGift());
				
				if(btm != null)
				{
					levelImage.SetIcon(btm, info.num, effectnum);
					levelImage.setParams(activity.getResources().getDimensionPixelSize(R.dimen.y140), activity.getResources().getDimensionPixelSize(R.dimen.y170), left, 0);
					llNextGetIcon.addView(levelImage);
				}
			}

		
		}
	}
	public void GetReward(ArrayList<RewardInfo> nextRewardInfos)
	{
		// Reset so prop ids from a previous call never carry over into this one.
		lists = null;
		for(int i= 0; i< nextRewardInfos.size(); i++)
		{
			ResIdInfo info1 = new ResIdInfo();
			RewardInfo info = nextRewardInfos.get(i);
			if(info.iconId ==1 || info.iconId  ==2 || info.iconId ==5)
			{
				// Repeated chip rewards overwrite each other, so the last one in list order wins:
				// id 1 with num 100 followed by id 5 with num 300 shows "300".
				tvChipNum.setText(String.valueOf(info.num));
			}
			else if((info.iconId) ==3 || info.iconId ==4 || info.iconId == 6)
			{
				tvPinkNum.setText(String.valueOf(info.num));
				
			}
			else
			{
				// Created lazily, so a null list tells the code below that no prop rewards were
				// found.
				if(lists == null) lists = new ArrayList();
				info1.resId = info.iconId;
				lists.add(info1);
			}
		}

		// 只有筹码或钻石奖励时没有道具列表
		if(lists == null)
		{
			return;
		}

		// Only the first two prop rewards are shown, in ivLevelIcon1 and ivLevelIcon2; a third or
		// later one is still loaded but displayed nowhere.
		for(int i =0; i < lists.size(); i++)
		{
			int rId = ((ResIdInfo) lists.get(i)).resId;
			Log.v("level", "==" + rId);
			int effectnum = PropListData.getInstance().getEffectNum(rId);
			int propId = PropListData.getInstance().getIcon(rId);
			String strRal = ResourceUrlData.getInstance().getPath(propId);
			Bitmap btm = ImageLoader.getInstance().loadImageSync(strRal, ImageLoaderUtil.getInstance().getOptionsWithGift());
			// A failed load yields a null bitmap, which setImageBitmap accepts and which leaves
			// the view empty.
			if(i == 0) ivLevelIcon1.setImageBitmap(btm);
			else if(i == 1) ivLevelIcon2.setImageBitmap(btm);
		}
	}
	
	/**
	 * Builds one y130-square LevelImage at left for a single iconId and appends it to
	 * llNextUnlockIcon; chip and diamond ids use bundled drawables, and any other id is loaded
	 * from a path.
	 */
	public void GetReward(int iconId, LevelImage levelImage, int left)
	{

		if(iconId ==1 || iconId  ==2 || iconId ==5)
		{
			LevelImage levelUpImage=  new LevelImage(activity);
			levelUpImage.SetIcon(R.drawable.chips_3);
			levelUpImage.setParams(activity.getResources().getDimensionPixelSize(R.dimen.y130), activity.getResources().getDimensionPixelSize(R.dimen.y130), left, 0);
			llNextUnlockIcon.addView(levelUpImage);
		}
		else if(iconId==3 || iconId ==4 || iconId == 6)
		{
			LevelImage levelUpImage=  new LevelImage(activity);
			levelUpImage.SetIcon(R.drawable.diamonds_3);
			levelUpImage.setParams(activity.getResources().getDimensionPixelSize(R.dimen.y130), activity.getResources().getDimensionPixelSize(R.dimen.y130), left, 0);
			llNextUnlockIcon.addView(levelUpImage);
		}
		else
		{
			
			LevelImage levelUpImage =  new LevelImage(activity);
			// Unlike the prop path in the other overloads, iconId goes straight to ResourceUrlData
			// without the PropListData icon lookup.
			String propurl = ResourceUrlData.getInstance().getPath(iconId);
			Bitmap btm = ImageLoader.getInstance().loadImageSync(propurl, ImageLoaderUtil.getInstance().getOptionsWithGift());
			
			if(btm != null)
			{
				levelUpImage.SetIcon(btm);
				levelUpImage.setParams(activity.getResources().getDimensionPixelSize(R.dimen.y130), activity.getResources().getDimensionPixelSize(R.dimen.y130), left, 0);
				llNextUnlockIcon.addView(levelUpImage);
			}
		}
	}
	
}
